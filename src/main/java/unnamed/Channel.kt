/*
 * Reads the meta-data anew on each call and turns a value of any type into its string form. It
 * gives "" when the key or the whole meta-data bundle is missing.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager

/**
 * The channel that the app is packaged for: the manifest's application meta-data "CHANNEL".
 */
fun getChannel(context: Context): String {
    val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    return info.metaData?.get("CHANNEL")?.toString() ?: ""
}
