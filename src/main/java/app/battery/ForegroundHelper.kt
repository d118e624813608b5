/*
 * Posts a notification under one fixed channel. On Android 8 and later, where a notification needs
 * a channel, that channel is created first.
 */
package app.battery

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/** Posts the app's standing notification in its own channel. */
object ForegroundHelper {
    @JvmStatic
    fun start(context: Context, id: Int, notification: Notification, ongoing: Boolean) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every call; creating a channel whose id already exists adds no second
            // channel.
            manager.createNotificationChannel(
                NotificationChannel(
                    NotificationConstants.CHANNEL_ID, NotificationConstants.CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        // Changes the caller's Notification object itself, so the flags stay on it for any later
        // post.
        if (ongoing) notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
        manager.notify(id, notification)
    }
}
