/*
 * Sends one battery click event, carrying the tile name, through EventTracker.
 */
package app.battery

import org.json.JSONObject

/** Reports the taps on the battery page's tiles. */
object BatteryTracker {
    @JvmStatic
    fun logClick(name: String) {
        EventTracker.track("battery", "click", JSONObject().put("name", name))
    }
}
