/*
 * Declares the ad contract. AdManager loads, shows and releases ads by key. AdListener receives
 * per-key callbacks that all have empty defaults. showRewardAd combines the loaded check, the
 * preload and the show into one three-way result: a caller that gets LOADING waits for onAdLoaded
 * and then calls again.
 */
package app.battery

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

/**
 * The ad mediation: page ads shown over an activity, view ads placed in a container, and the
 * callbacks of both to its listeners. One shared instance comes from [ServiceFactory].
 */
interface AdManager {
    fun addListener(listener: AdListener)
    fun addListener(owner: LifecycleOwner, listener: AdListener)
    fun removeListener(listener: AdListener)
    /** Loads the ad of [adKey]; its listeners hear onAdLoaded. */
    fun preloadAd(adKey: String, scene: String)
    fun isAdLoaded(adKey: String): Boolean
    /** Shows the page ad of [adKey] over [activity]; false when it can't be shown. */
    fun showAd(activity: Activity?, adKey: String, scene: String): Boolean
    /** Puts the view ad of [adKey] into [container]. */
    fun showAdInContainer(adKey: String, container: ViewGroup): Boolean
    fun releaseAd(adKey: String)
    fun reportAdEvent(adKey: String, action: String, scene: String, index: Int)
    fun logPage(adKey: String, scene: String)
    fun logView(adKey: String, scene: String, width: Int, height: Int)
    fun getAdId(adKey: String): String
}

/** The callbacks of an ad; each names its slot in the [AdConfig]. */
interface AdListener {
    fun onAdLoaded(config: AdConfig, data: Any?) {}
    fun onAdFailed(config: AdConfig, errorCode: Int, data: Any?) {}
    fun onAdImpression(config: AdConfig, data: Any?) {}
    fun onAdRewarded(config: AdConfig, data: Any?) {}
    fun onAdClosed(config: AdConfig, data: Any?) {}
}

/** An [AdListener] to extend, overriding only the callbacks that are needed. */
open class MediationListener : AdListener

/**
 * Shows the rewarded ad of [adKey] when it is loaded, else starts loading it and answers
 * [LoadState.LOADING], so the caller shows it from onAdLoaded. The [action] that asked is reported.
 */
fun showRewardAd(adManager: AdManager, activity: Activity?, adKey: String, action: String, scene: String): LoadState {
    // The request is reported before the loaded check, so every attempt is counted, including ones
    // that only start a load.
    adManager.reportAdEvent(adKey, action, scene, 0)
    if (!adManager.isAdLoaded(adKey)) {
        adManager.preloadAd(adKey, scene)
        return LoadState.LOADING
    }
    // A loaded ad that showAd refuses gives SHOW_FAIL, not LOADING, so the caller does not wait
    // for another onAdLoaded.
    return if (adManager.showAd(activity, adKey, scene)) LoadState.SHOW_SUCCESS else LoadState.SHOW_FAIL
}
