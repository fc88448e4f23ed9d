/*
 * One shared watcher observes the external image store and, on each change, looks up the newest
 * entry. Only a path that contains "screenshot" in any case, and that differs from the last one
 * handled, goes to the listener. start() must come first: it unregisters any earlier registration
 * and registers again. stop() unregisters but keeps the context and listener.
 */
package core.plugins.common.screenshot

import android.content.Context
import android.database.ContentObserver
import android.provider.MediaStore.Images.Media

/** Hands each new screenshot in the device's media store to its listener. */
class ScreenshotWatcher private constructor() {
    companion object {
        private val instance = ScreenshotWatcher()

        fun getInstance() = instance
    }

    private var context: Context? = null
    private var listener: ScreenshotListener? = null
    private var lastPath: String? = null

    // No handler: a change is handled off the main thread.
    private val observer = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            // Date added has one-second resolution, so ties are broken by the highest id, the
            // latest insert.
            val sortOrder = "${Media.DATE_ADDED} DESC, ${Media._ID} DESC"
            val path = context?.contentResolver?.query(Media.EXTERNAL_CONTENT_URI, arrayOf(Media.DATA), null, null, sortOrder)
                ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: return
            // An image may be announced more than once, as when it is written back.
            if (path.contains("screenshot", true) && path != lastPath) {
                lastPath = path
                listener?.onScreenshot(path)
            }
        }
    }

    /** A second call swaps the context and listener in. */
    fun start(context: Context?, listener: ScreenshotListener?) {
        stop()
        this.context = context
        this.listener = listener
        context?.contentResolver?.registerContentObserver(Media.EXTERNAL_CONTENT_URI, true, observer)
    }

    fun stop() {
        context?.contentResolver?.unregisterContentObserver(observer)
    }
}
