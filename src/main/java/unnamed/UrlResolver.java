/*
 * Takes the page url from the intent the screen was opened with.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class UrlResolver {
    private UrlResolver() {}

    /** The "url" extra that the web page screen was opened with, or "" when there is none. */
    public static String resolve(Context context) {
        // A context that is not an Activity has no intent, so it gets the same result as a missing
        // extra.
        String url = context instanceof Activity ? ((Activity) context).getIntent().getStringExtra("url") : null;
        return url == null ? "" : url;
    }
}
