/*
 * Sends an ad chance event, carrying the key, through EventTracker.
 */
package app.battery

import org.json.JSONObject

/** Reports a chance to show the ad of a key, made before the app asks for it. */
object Analytics {
    @JvmStatic
    fun track(adKey: String) {
        EventTracker.track("ad", "chance", JSONObject().put("key", adKey))
    }
}
