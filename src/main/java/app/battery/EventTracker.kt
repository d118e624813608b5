/*
 * Joins category and action with an underscore, so ("mine", "click") becomes mine_click; report is
 * an alias of track.
 */
package app.battery

import com.bytedance.applog.AppLog
import org.json.JSONObject

/** The app's analytics events, handed to the analytics SDK as "<category>_<action>". */
object EventTracker {
    @JvmStatic
    fun track(category: String, action: String, params: JSONObject) {
        AppLog.onEventV3(category + "_" + action, params)
    }

    @JvmStatic
    fun report(category: String, action: String, params: JSONObject) = track(category, action, params)
}
