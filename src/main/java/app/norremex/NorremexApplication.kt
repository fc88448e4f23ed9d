/*
 * Application class that adds nothing beyond what DCloudApplication already provides.
 */
package app.norremex

import io.dcloud.application.DCloudApplication

class NorremexApplication: DCloudApplication() {
}
