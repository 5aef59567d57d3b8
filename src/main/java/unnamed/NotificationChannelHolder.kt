/*
 * Supplies the channel id for the ongoing notification and creates the channel first on Android 8
 * and later.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.velnotix.fish.R

object NotificationChannelHolder {
    private const val CHANNEL_ID = "ongoing"

    /**
     * Creates the app's low-importance channel where the platform has channels and returns its id.
     */
    fun getChannelId(context: Context): String {
        // Below API 26 there are no channels. The same id is still returned, and
        // NotificationCompat ignores it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java)
            // Creating a channel with an id that already exists adds no second channel, so every
            // call can repeat this step.
            manager?.createNotificationChannel(NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        }
        return CHANNEL_ID
    }
}
