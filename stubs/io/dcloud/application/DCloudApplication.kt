package io.dcloud.application

import io.dcloud.common.DHInterface.StandardFeature

/** Stand-in for the runtime's application: once created, it hands its context to the plug-ins. */
open class DCloudApplication : android.app.Application() {
    override fun onCreate() {
        super.onCreate()
        StandardFeature.dPluginContext = this
    }
}
