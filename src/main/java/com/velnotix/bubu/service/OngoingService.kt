/*
 * Shows a foreground notification with a title and text, and can remove it again. The running
 * flag, title, text and lock-screen option come either from the start intent or from values saved
 * in private preferences on an earlier start. onStartCommand works out these four values, saves
 * any that came from the intent, and then calls showNotification to post the notification or
 * stopForeground to remove it. A boolean resource decides whether the notification is built by the
 * custom builder or in the plain form. A screen on/off receiver is kept in a field so that
 * onDestroy can unregister it.
 */
package com.velnotix.bubu.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.velnotix.bubu.broadcast.OngoingBroadcastReceiver
import com.velnotix.bubu.broadcast.ScreenStateReceiver
import com.velnotix.fish.R
import unnamed.CustomNotificationHolder
import unnamed.NotificationChannelHolder
import java.util.Locale

class OngoingService : Service() {
    private var screenReceiver: ScreenStateReceiver? = null

    private fun getNotificationIcon(): Int {
        // The manufacturer is upper-cased with Locale.ROOT, so "Google" or "google" still matches
        // "GOOGLE" whatever the device locale is. Every other manufacturer gets the launcher
        // mipmap.
        val useCustomIcon = arrayOf("GOOGLE", "SONY").contains(Build.MANUFACTURER.toUpperCase(Locale.ROOT))
        return if (useCustomIcon) R.drawable.ic_notification else R.mipmap.ic_launcher
    }

    private fun showNotification(title: String, content: String) {
        // Tapping the notification sends a broadcast to OngoingBroadcastReceiver. Because request
        // code 0 is used with FLAG_UPDATE_CURRENT, repeated calls update one PendingIntent instead
        // of adding new ones.
        val notificationBuilder = NotificationCompat.Builder(this, NotificationChannelHolder.getChannelId(this))
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(
                        PendingIntent.getBroadcast(
                                this,
                                0,
                                Intent(this, OngoingBroadcastReceiver::class.java),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )
        // Both branches post under the same NOTIFICATION_ID, so each call replaces the
        // notification that is already showing.
        if (resources.getBoolean(R.bool.use_custom_notification)) {
            val customNotificationBuilder = CustomNotificationHolder.getCustomNotificationBuilder()
            val notification = customNotificationBuilder.build(this, notificationBuilder, title, content)
            startForeground(NOTIFICATION_ID, notification)
        } else {
            startForeground(
                    NOTIFICATION_ID,
                    notificationBuilder
                            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                            .build()
            )
        }
    }

    private fun registerScreenReceiver() {
        // An existing receiver instance is reused. The field then holds the registered receiver so
        // onDestroy can unregister it.
        val receiver = screenReceiver ?: ScreenStateReceiver()
        val intentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        registerReceiver(receiver, intentFilter)
        screenReceiver = receiver
    }

    /**
     * Binding is not supported, so the service can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        // A null field means no receiver was ever registered, so there is nothing to unregister.
        screenReceiver?.also {
            unregisterReceiver(it)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val preferences = getSharedPreferences("ongoing_service", Context.MODE_PRIVATE)
        // The values come back from a List<Any>, which drops their static types, so the checks
        // below cast them back.
        val (running, title, content, lockScreenEnabled) =
                if (intent?.getBooleanExtra("use_previous_setting", true) == false) {
                    val running = intent.getBooleanExtra("running", false)
                    val title = intent.getStringExtra("title") ?: ""
                    val content = intent.getStringExtra("content") ?: ""
                    val lockScreenEnabled = intent.getBooleanExtra("lock_screen_enabled", true)
                    // The values are saved so that a later start without fresh values rebuilds the
                    // same notification. apply writes them asynchronously.
                    preferences.edit()
                            .putBoolean("ongoing_running", running)
                            .putString("ongoing_title", title)
                            .putString("ongoing_content", content)
                            .putBoolean("ongoing_lock_screen_enabled", lockScreenEnabled)
                            .apply()
                    listOf(running, title, content, lockScreenEnabled)
                } else {
                    // Preferences never written give these defaults: not running, app name as
                    // title, empty text, lock screen enabled.
                    listOf(
                            preferences.getBoolean("ongoing_running", false),
                            preferences.getString("ongoing_title", getString(R.string.app_name)) ?: "",
                            preferences.getString("ongoing_content", "") ?: "",
                            preferences.getBoolean("ongoing_lock_screen_enabled", true)
                    )
                }
        if (running as Boolean) {
            showNotification(title as String, content as String)
            // The receiver is registered only when both the resource flag and the per-request flag
            // are true.
            if (resources.getBoolean(R.bool.lock_screen_enabled) && lockScreenEnabled as Boolean) {
                registerScreenReceiver()
            }
        } else {
            // Removes the notification and leaves the foreground state. The service itself is not
            // stopped.
            stopForeground(true)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        /**
         * The hash code of the class object is fixed for the life of the process, so every post
         * targets the same notification.
         */
        private val NOTIFICATION_ID = OngoingService::class.java.hashCode()
    }
}
