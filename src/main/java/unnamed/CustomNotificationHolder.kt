/*
 * Shares one builder object process-wide and fills the ongoing notification layout's title and
 * content before building. The caller supplies the NotificationCompat.Builder, so the channel,
 * icon and intents all come from the caller. This code only sets the custom content view.
 */
package unnamed

import android.app.Notification
import android.content.Context
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import com.velnotix.fish.R

object CustomNotificationHolder {
    private val builder = CustomNotificationBuilder()

    fun getCustomNotificationBuilder() = builder

    /**
     * Builds the ongoing notification with the custom layout that shows its title and content.
     */
    class CustomNotificationBuilder {
        fun build(context: Context, builder: NotificationCompat.Builder, title: String, content: String): Notification {
            val views = RemoteViews(context.packageName, R.layout.notification_ongoing)
            views.setTextViewText(R.id.notification_title, title)
            views.setTextViewText(R.id.notification_content, content)
            // setCustomContentView replaces only the collapsed content. The rest of the builder's
            // settings are kept as the caller left them.
            return builder.setCustomContentView(views).build()
        }
    }
}
