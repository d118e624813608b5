// Stand-in for the maker's ad mediation behind AdManager (no ad network is reached). An ad loads
// at once: onAdLoaded follows on the main thread. A page ad, when shown, reports impression,
// reward and close in that order; a view ad is a plain "广告" placeholder placed in its container,
// reporting its impression, and closed by a tap. Ad ids come from a small fixed table; ad events
// go to the analytics stand-in.
package app.battery

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import cm.lib.core.im.CMObserver
import com.bytedance.applog.AppLog
import org.json.JSONObject

class MediationAdManager : AdManager {
    private val listeners = CMObserver<AdListener>()
    private val handler = Handler(Looper.getMainLooper())
    private val loaded = HashSet<String>()
    private val views = HashMap<String, View>()

    override fun addListener(listener: AdListener) = listeners.addListener(listener)

    override fun addListener(owner: LifecycleOwner, listener: AdListener) = listeners.addListener(owner, listener)

    override fun removeListener(listener: AdListener) = listeners.removeListener(listener)

    override fun preloadAd(adKey: String, scene: String) {
        loaded.add(adKey)
        report("ad_request", adKey, scene)
        handler.post { listeners.notifyListeners { it.onAdLoaded(AdConfig(adKey), null) } }
    }

    override fun isAdLoaded(adKey: String): Boolean = adKey in loaded

    override fun showAd(activity: Activity?, adKey: String, scene: String): Boolean {
        val config = AdConfig(adKey)
        if (activity == null || activity.isFinishing) {
            handler.post { listeners.notifyListeners { it.onAdFailed(config, NO_ACTIVITY, "no activity to show over") } }
            return false
        }
        loaded.remove(adKey)
        report("ad_show", adKey, scene)
        handler.post {
            listeners.notifyListeners { it.onAdImpression(config, null) }
            listeners.notifyListeners { it.onAdRewarded(config, null) }
            listeners.notifyListeners { it.onAdClosed(config, null) }
        }
        return true
    }

    override fun showAdInContainer(adKey: String, container: ViewGroup): Boolean {
        loaded.remove(adKey)
        val config = AdConfig(adKey)
        val placeholder = TextView(container.context).apply {
            text = "广告"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#5C6BC0"))
            minHeight = (resources.displayMetrics.density * 60).toInt()
            setOnClickListener {
                container.removeView(this)
                views.remove(adKey)
                listeners.notifyListeners { l -> l.onAdClosed(config, null) }
            }
        }
        container.removeAllViews()
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        views[adKey] = placeholder
        handler.post { listeners.notifyListeners { it.onAdImpression(config, null) } }
        return true
    }

    override fun releaseAd(adKey: String) {
        loaded.remove(adKey)
        views.remove(adKey)?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    override fun reportAdEvent(adKey: String, action: String, scene: String, index: Int) =
        report("ad_event", adKey, scene, JSONObject().put("action", action).put("index", index))

    override fun logPage(adKey: String, scene: String) = report("ad_page", adKey, scene)

    override fun logView(adKey: String, scene: String, width: Int, height: Int) =
        report("ad_view", adKey, scene, JSONObject().put("width", width).put("height", height))

    override fun getAdId(adKey: String): String = AD_IDS[adKey] ?: ""

    private fun report(event: String, adKey: String, scene: String, params: JSONObject = JSONObject()) {
        AppLog.onEventV3(event, params.put("key", adKey).put("scene", scene))
    }

    companion object {
        private const val NO_ACTIVITY = -1
        private val AD_IDS = mapOf("page_ad_phone" to "945000001", "splash_ad" to "887000001")
    }
}
