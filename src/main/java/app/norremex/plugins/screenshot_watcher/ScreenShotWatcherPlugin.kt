/*
 * Exposes screenshot interception with watermarks to the page through StandardFeature methods.
 * start makes sure the shared watcher and listener exist, rebuilds the listener's watermark list
 * from a JSON array, and enables the listener. On its first call per plugin instance, start also
 * registers a lifecycle listener that disables the listener on pause and re-enables it on resume.
 * The watcher and listener live in the companion object, so every plugin instance drives the same
 * pair. pause, resume and stop act only on what start created; before that they do nothing.
 */
package app.norremex.plugins.screenshot_watcher

import android.util.Log
import core.plugins.common.screenshot.ScreenshotListener
import core.plugins.common.screenshot.ScreenshotWatcher
import io.dcloud.common.DHInterface.ISysEventListener
import io.dcloud.common.DHInterface.IWebview
import io.dcloud.common.DHInterface.StandardFeature
import io.dcloud.common.util.JSUtil
import org.json.JSONArray

class ScreenShotWatcherPlugin: StandardFeature() {
    companion object {
        /**
         * Shared by all plugin instances and created lazily by startWatcher; both stay null until
         * the first start.
         */
        private  var watcher:ScreenshotWatcher? = null;
        private  var listener:ScreenshotListener? = null;
        fun getListener(): ScreenshotListener? {
            return listener;
        }
    }
    /**
     * Per-instance guard so each plugin instance registers the lifecycle callbacks only once.
     */
    private var sysEventListener: ISysEventListener? = null;

    /**
     * A single object reading the listener through getListener, so it always toggles whichever
     * shared listener currently exists.
     */
    private object LifecycleListener: ISysEventListener {
        override fun onExecute(eventType: ISysEventListener.SysEventType?, args: Any?): Boolean {
            when (eventType) {
                ISysEventListener.SysEventType.onPause -> {
                    Log.i("ScreenShotWatcherPlugin", "应用后台执行")
                    getListener()?.setEnabled(false)//应用后台执行
                }
                ISysEventListener.SysEventType.onResume -> {
                    Log.i("ScreenShotWatcherPlugin", "应用前台执行")
                    getListener()?.setEnabled(true)//应用前台执行
                }
                else -> {}
            }
            // Reports every event as handled, including the ignored types.
            return true
        }
    }

    fun startWatcher() {
        if (listener == null) {
            // Throws before any listener is created, so a later call retries the whole setup.
            if (dPluginContext == null) throw Exception("系统未完成初始化")
            listener = ScreenshotListener(null)
        }
        if (watcher == null) {
            watcher = ScreenshotWatcher.getInstance();
        }

        // Runs on every start call, handing the shared listener to the watcher with the plugin
        // context.
        watcher?.start(dPluginContext, listener)
        Log.i("ScreenShotWatcherPlugin", "已启动，正在监听截图信息")
    }

    fun stopWatcher() {
        watcher?.stop()
        Log.i("ScreenShotWatcherPlugin", "已结束监听截图信息")
    }

    /**
     * Also rebinds the listener to the calling webview; the array argument is unused.
     */
    fun pause(webview: IWebview?, array: JSONArray) {
        listener?.setWebview(webview)
        listener?.setEnabled(false)
    }

    fun resume(webview: IWebview?, array: JSONArray) {
        listener?.setWebview(webview)
        listener?.setEnabled(true)
    }

    fun setWatermark(webview: IWebview?, array: JSONArray) {
        // Clearing first makes each call replace the whole list; an empty array leaves no
        // watermarks.
        listener?.watermarks?.clear()
        listener?.setWebview(webview)
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            val watermark = ScreenshotListener.Watermark()
            //类型
            val type = item.optString("type", "text")
            // Any type other than "text" or "image" keeps the Watermark default type.
            watermark.type = when(type) {
                "text" -> ScreenshotListener.WatermarkType.TEXT;
                "image" -> ScreenshotListener.WatermarkType.IMAGE;
                else -> watermark.type
            }
            // Text fields are read only for TEXT; every other type takes the image branch.
            if (watermark.type == ScreenshotListener.WatermarkType.TEXT) {

                watermark.content = item.optString("content", "示例水印")
                watermark.size = item.optInt("size", watermark.size)
                watermark.color = item.optInt("color", watermark.color)
            } else {
                watermark.image = item.optString("image", "")
                //大小提供方式
                val scaleType = item.optString("scaleType", "FIT_HEIGHT")
                watermark.scaleType = when(scaleType) {
                    "FIT" -> ScreenshotListener.ScaleType.FIT
                    "FILL" -> ScreenshotListener.ScaleType.FILL
                    "FIT_WIDTH" -> ScreenshotListener.ScaleType.FIT_WIDTH
                    "FILL_WIDTH" -> ScreenshotListener.ScaleType.FILL_WIDTH
                    "FIT_HEIGHT" -> ScreenshotListener.ScaleType.FIT_HEIGHT
                    "FILL_HEIGHT" -> ScreenshotListener.ScaleType.FILL_HEIGHT
                    else -> watermark.scaleType
                }
                // For example, "scaleValue": 0.5 gives 0.5f, and a missing key gives 1.0f.
                watermark.scaleValue =
                    item.optDouble("scaleValue", 1.0).toFloat()
                watermark.alpha =
                    item.optDouble("alpha", 1.0).toFloat()
            }
            // Margins apply to both watermark kinds and default to 0.
            watermark.marginX = item.optInt("marginX", 0)
            watermark.marginY = item.optInt("marginY", 0)

            val position = item.optString("position", "BOTTOM_CENTER")
            // An unknown position string keeps the Watermark default, while a missing one means
            // BOTTOM_CENTER.
            watermark.position = when(position) {
                "CENTER_CENTER" -> ScreenshotListener.Position.CENTER_CENTER
                "CENTER_RIGHT" -> ScreenshotListener.Position.CENTER_RIGHT
                "CENTER_LEFT" -> ScreenshotListener.Position.CENTER_LEFT
                "BOTTOM_CENTER" -> ScreenshotListener.Position.BOTTOM_CENTER
                "BOTTOM_RIGHT" -> ScreenshotListener.Position.BOTTOM_RIGHT
                "BOTTOM_LEFT" -> ScreenshotListener.Position.BOTTOM_LEFT
                "TOP_CENTER" -> ScreenshotListener.Position.TOP_CENTER
                "TOP_RIGHT" -> ScreenshotListener.Position.TOP_RIGHT
                "TOP_LEFT" -> ScreenshotListener.Position.TOP_LEFT
                else -> watermark.position
            }
            listener?.watermarks?.add(watermark);

        }
    }

    fun start(webview: IWebview?, array: JSONArray): String {
        //启动拦截，并配置水印
        startWatcher()
        // Must follow startWatcher, which guarantees the listener exists; otherwise the safe calls
        // would drop every watermark on the first start.
        setWatermark(webview, array)
        listener?.setEnabled(true)//启用截图干预
        //监听前后台切换
        if (sysEventListener == null) {
            sysEventListener = LifecycleListener
            // Needs a non-null webview on the first call per instance, when registration happens.
            webview!!.obtainApp().registerSysEventListener(sysEventListener, ISysEventListener.SysEventType.onResume)
            webview.obtainApp().registerSysEventListener(sysEventListener, ISysEventListener.SysEventType.onPause)
        }

        return JSUtil.wrapJsVar(true)
    }

    fun stop(webview: IWebview?, array: JSONArray): String {
        // Only the watcher stops; the listener keeps its watermarks and the lifecycle callbacks
        // stay registered.
        stopWatcher();
        return JSUtil.wrapJsVar(true)
    }


}
