/*
 * Drives ScreenShotWatcherPlugin end to end. Each test sets watermarks through the plugin, adds an
 * image to Robolectric's media store and reads back which watermarks were stamped on it. The test
 * class acts as both web view and app: it resolves image names under filesDir and records the
 * system event listeners the plugin registers, so tests can fire pause and resume themselves.
 * Native graphics mode makes bitmaps really draw, so their pixels can be checked.
 */
package app.norremex.plugins.screenshot_watcher

import android.content.ContentValues
import android.graphics.*
import android.provider.MediaStore.Images.Media
import io.dcloud.common.DHInterface.*
import io.dcloud.common.DHInterface.ISysEventListener.SysEventType
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The test is the runtime's web view and app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatermarkPluginTest : IWebview, IApp {
    private val app = RuntimeEnvironment.getApplication()
    private val plugin = ScreenShotWatcherPlugin()
    private val sysEventListeners = mutableListOf<ISysEventListener>()
    /**
     * org.json accepts the unquoted keys and values used in these two lists.
     */
    private val text = JSONArray("[{content: W, color: ${Color.RED}, position: TOP_LEFT}]")
    private val image = JSONArray("[{type: image, image: logo.png, scaleType: FIT_WIDTH, scaleValue: 0.5, marginX: 10, position: BOTTOM_RIGHT}]")

    init {
        // A 10×10 blue logo under filesDir, where convert2AbsFullPath looks up the image name.
        write(File(app.filesDir, "logo.png"), Color.BLUE, 10, 10)
    }

    override fun obtainApp() = this

    override fun registerSysEventListener(listener: ISysEventListener?, type: SysEventType) {
        // Kept so that tests can send onPause and onResume to the plugin by hand.
        sysEventListeners += listener!!
    }

    override fun convert2AbsFullPath(path: String) = File(app.filesDir, path).path

    private fun write(file: File, color: Int, width: Int, height: Int) = file.outputStream().use {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    /** Adds a white 200×400 image to the media store; tells which watermarks it got. */
    private fun shoot(name: String = "Screenshot.png"): String {
        val uri = app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(Media.DISPLAY_NAME, name) })
        // The new row's DATA column gives the path the image is written to, and its folder may not
        // exist yet.
        val file = File(app.contentResolver.query(uri!!, arrayOf(Media.DATA), null, null)!!.use { it.moveToFirst(); it.getString(0) })
        file.parentFile!!.mkdirs()
        write(file, Color.WHITE, 200, 400)
        // The checks below rely on the observer having stamped the file before it is decoded.
        app.contentResolver.notifyChange(Media.EXTERNAL_CONTENT_URI, null)
        // Text counts if any pixel in the top-left 60×60 block is red: it runs from 0 to 3599,
        // with x = it % 60 and y = it / 60. The image lands at x 90 to 190 and y 300 to 400, so
        // (140, 350) lies inside it and (195, 350) in the 10-pixel margin.
        val shot = BitmapFactory.decodeFile(file.path)
        // the text top left; the image 100×100 bottom right, 10 from the edge
        return listOfNotNull(
            "text".takeIf { (0 until 3600).any { shot.getPixel(it % 60, it / 60) == Color.RED } },
            "image".takeIf { shot.getPixel(140, 350) == Color.BLUE && shot.getPixel(195, 350) == Color.WHITE }
        ).joinToString(" ")
    }

    @Test
    fun startStampsTextAndImage() {
        assertEquals("true", plugin.start(this, JSONArray(listOf(text[0], image[0]))))
        assertEquals("text image", shoot())
    }

    @Test
    fun setWatermarkReplacesTheList() {
        plugin.start(this, text)
        plugin.setWatermark(this, image)
        assertEquals("image", shoot())
    }

    @Test
    fun pauseAndResume() {
        plugin.start(this, text)
        plugin.pause(this, JSONArray())
        assertEquals("", shoot())
        plugin.resume(this, JSONArray())
        assertEquals("text", shoot())
    }

    @Test
    fun stopAndStartAgain() {
        plugin.start(this, text)
        assertEquals("true", plugin.stop(this, JSONArray()))
        assertEquals("", shoot())
        plugin.start(this, text)
        assertEquals("text", shoot())
    }

    @Test
    fun backgroundAndForeground() {
        plugin.start(this, text)
        sysEventListeners.forEach { it.onExecute(SysEventType.onPause, null) }
        assertEquals("", shoot())
        sysEventListeners.forEach { it.onExecute(SysEventType.onResume, null) }
        assertEquals("text", shoot())
    }

    @Test
    fun otherNewImagesStayUntouched() {
        plugin.start(this, text)
        // The name lacks "screenshot", so the watcher passes over it and nothing is stamped.
        assertEquals("", shoot("IMG.png"))
    }
}
