/*
 * Sends one ad_scene event through AppLog, tagged with the scene and the simple class name of the
 * given context.
 */
package app.battery

import android.content.Context
import com.bytedance.applog.AppLog
import org.json.JSONObject

/** Reports that a screen with ads was opened, with its scene, to the analytics. */
object AdReporter {
    @JvmStatic
    fun report(context: Context, scene: String) {
        AppLog.onEventV3("ad_scene", JSONObject().put("scene", scene).put("page", context.javaClass.simpleName))
    }
}
