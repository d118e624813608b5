/*
 * Builds a one-field JSON payload per call and sends it through EventTracker. Ad events arrive as
 * ad_<action> and page events as page_<action>.
 */
package app.battery

import android.app.Activity
import android.view.View
import org.json.JSONObject

/** Reports the events of the ad places and pages of the optimisation flow. */
object EventLogger {
    @JvmStatic
    fun log(adKey: String, action: String) {
        EventTracker.track("ad", action, JSONObject().put("key", adKey))
    }

    @JvmStatic
    fun logPage(activity: Activity, action: String) {
        EventTracker.track("page", action, JSONObject().put("page", activity.javaClass.simpleName))
    }

    /** Reports whether an ad view filled the container. */
    @JvmStatic
    fun logAdView(shown: Boolean, container: View) {
        // Example: shown false sends ad_no_fill with the container's class name.
        EventTracker.track("ad", if (shown) "impression" else "no_fill", JSONObject().put("view", container.javaClass.simpleName))
    }
}
