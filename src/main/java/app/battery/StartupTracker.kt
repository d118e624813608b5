/*
 * Sends one app start event whose payload names where the start came from.
 */
package app.battery

import org.json.JSONObject

/** Reports that the application start has finished. */
object StartupTracker {
    @JvmStatic
    fun record(from: String) {
        EventTracker.track("app", "start", JSONObject().put("from", from))
    }
}
