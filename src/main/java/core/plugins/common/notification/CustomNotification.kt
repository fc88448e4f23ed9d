/*
 * Posts a notification and keeps each shown one in a shared map, keyed by id, until it is closed.
 * show() makes the channel, adds a delete broadcast that carries the id, posts the notification
 * and only then records it. close() drops the entry and cancels the notification unless the user
 * has already dismissed it.
 */
package core.plugins.common.notification

import android.app.*
import android.content.Context
import android.content.Intent

/** Its delete intent has CustomNotificationDeleteReciver close it when dismissed. */
class CustomNotification(private val context: Context, val id: Int, private val title: String, private val content: String) {
    companion object {
        private const val CHANNEL_ID = "custom_notification"
        private val notifications = HashMap<Int, CustomNotification>()

        fun getNotifications(): MutableMap<Int, CustomNotification> = notifications
    }

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun show() {
        // Made when missing; making it again leaves it as it is.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT))
        // The id goes in as an extra here and again as the request code below, so each id gets its
        // own pending intent, and FLAG_UPDATE_CURRENT lets a later show() with the same id refresh
        // it.
        val delete = Intent("app.norremex.plugins.custom_notification.EdnNotification.DELETE__CUSTOM_NOTIFICATION")
            .setPackage(context.packageName)
            .putExtra("notificationId", id)
        val notification = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(content)
            .setDeleteIntent(PendingIntent.getBroadcast(context, id, delete, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(id, notification)
        notifications[id] = this
    }

    /** One that the app closes, not the user, is cancelled too. */
    fun close(dismissed: Boolean) {
        notifications.remove(id)
        if (!dismissed) manager.cancel(id)
    }
}
