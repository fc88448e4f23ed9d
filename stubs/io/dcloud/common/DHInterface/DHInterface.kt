package io.dcloud.common.DHInterface

import android.content.Context

// Stand-ins for the runtime's plug-in base and interfaces.

open class StandardFeature {
    companion object {
        /** Null until the app has started. */
        var dPluginContext: Context? = null
    }
}

interface IWebview {
    fun obtainApp(): IApp
}

interface IApp {
    fun registerSysEventListener(listener: ISysEventListener?, type: ISysEventListener.SysEventType)

    fun convert2AbsFullPath(path: String): String
}

interface ISysEventListener {
    /**
     * Only pause and resume exist here, while the runtime's own event type also has others, such
     * as activity results and key presses.
     */
    enum class SysEventType { onPause, onResume }

    fun onExecute(type: SysEventType?, args: Any?): Boolean
}
