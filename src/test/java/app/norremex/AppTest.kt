/*
 * Robolectric tests of the app as a whole. The launcher activity must start, resume and adopt a
 * new intent, and the two WeChat callback activities must resolve by exact name and finish
 * canceled. A delete broadcast must close only its own notification, and the screenshot watcher
 * plugin must refuse to start while no plugin context is set. The notification tests share
 * CustomNotification's global map, so showTwo() clears it first.
 */
package app.norremex

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import app.norremex.plugins.screenshot_watcher.ScreenShotWatcherPlugin
import core.plugins.common.notification.CustomNotification
import io.dcloud.common.DHInterface.StandardFeature
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = CustomNotification.getNotifications()

    @Test
    fun launchesAndTakesNewIntent() {
        assertTrue(app is NorremexApplication)
        val controller = buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        assertTrue(controller.get().isResumed)
        val next = Intent("next")
        assertSame(next, controller.newIntent(next).get().intent)
    }

    // WeChat starts it by its exact name.
    private fun assertCallbackCanceled(name: String) {
        val intent = Intent().setClassName(app, name)
        // Resolving shows that the manifest declares an activity under that exact name, not merely
        // that the class exists.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        val activity = buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun weChatSignInCallback() = assertCallbackCanceled("app.norremex.wxapi.WXEntryActivity")

    @Test
    fun weChatPayCallback() = assertCallbackCanceled("app.norremex.wxapi.WXPayEntryActivity")

    private fun showTwo() {
        notifications.clear()
        CustomNotification(app, 1, "first", "one").show()
        CustomNotification(app, 2, "second", "two").show()
    }

    @Test
    fun dismissedNotificationIsClosed() {
        showTwo()
        // Sending the delete intent is what the system does when the user swipes notification 1
        // away. The receiver runs only once the main looper is idled.
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1).deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(2), notifications.keys)
    }

    @Test
    fun deleteWithMissingOrUnknownIdClosesNothing() {
        showTwo()
        val intent = Intent("app.norremex.plugins.custom_notification.EdnNotification.DELETE__CUSTOM_NOTIFICATION").setPackage(app.packageName)
        // The first broadcast carries no id and the second an id never shown, and both must leave
        // notifications 1 and 2 in place.
        app.sendBroadcast(intent)
        app.sendBroadcast(intent.putExtra("notificationId", 3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(1, 2), notifications.keys)
    }

    @Test
    fun watcherWillNotStartBeforeTheApp() {
        // With the context cleared, start() must throw with exactly this message.
        StandardFeature.dPluginContext = null
        val error = assertThrows(Exception::class.java) { ScreenShotWatcherPlugin().start(null, JSONArray()) }
        assertEquals("系统未完成初始化", error.message)
    }
}
