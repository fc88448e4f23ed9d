/*
 * Closes a custom notification when a broadcast with the delete action arrives. It reads the
 * notification id from the intent and looks it up in the shared map returned by
 * CustomNotification.getNotifications().
 */
package app.norremex.plugins.custom_notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import core.plugins.common.notification.CustomNotification

class CustomNotificationDeleteReciver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("CustomNotifiDelReciver", "Intent.action = ${intent?.action}")
        if (intent != null && intent.action == "app.norremex.plugins.custom_notification.EdnNotification.DELETE__CUSTOM_NOTIFICATION") {
            val notificationId = intent.getIntExtra("notificationId", 0);
            Log.d("CustomNotifiDelReciver", "notificationId = $notificationId")
            // An id of 0 is treated as absent, because 0 is the default passed to getIntExtra. Ids
            // not in the map are ignored, so the lookup below only runs for a key that was just
            // found.
            if (notificationId != 0 && notificationId in CustomNotification.getNotifications()) {
                CustomNotification.getNotifications()[notificationId]!!.close(true)
                Log.d("CustomNotifiDelReciver", "notification closed $notificationId")
            }
        }
    }
}
