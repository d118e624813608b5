/*
 * Sends each mine-page click as mine_click with the given action.
 */
package app.battery

import org.json.JSONObject

/** Click events of the mine page. */
object MineReporter {
    fun reportClick(action: String) {
        EventTracker.track("mine", "click", JSONObject().put("action", action))
    }
}
