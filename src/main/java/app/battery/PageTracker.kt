/*
 * Sends the page name as the main_page analytics event.
 */
package app.battery

import org.json.JSONObject

/** Reports the page of the main screen that the user turned to. */
object PageTracker {
    @JvmStatic
    fun track(page: String) {
        EventTracker.track("main", "page", JSONObject().put("page", page))
    }
}
