/*
 * Registers one forwarding listener with the shared AdManager, tied to this activity's lifecycle.
 * Each callback is routed to an overridable open method. The alert ad is placed right after the
 * content is set, and that placement is released in onDestroy. A subclass turns the ad on by
 * overriding getAdContainer.
 */
package app.battery

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

/**
 * An alert over [layoutId] that hears the ad callbacks of the shared [AdManager] while it lives,
 * shows its native ad in [getAdContainer] when [shouldShowAd], and offers the close ad.
 */
abstract class BaseAdActivity(layoutId: Int) : BaseActivity(layoutId) {
    /**
     * Fetched when the activity object is constructed, before onCreate runs.
     */
    private val adManager: AdManager = ServiceFactory.getInstance().createInstance(AdManager::class.java)

    /**
     * Forwards to the activity's own open methods, so subclasses override plain methods instead of
     * registering listeners.
     */
    private val adListener = object : MediationListener() {
        override fun onAdLoaded(config: AdConfig, extra: Any?) = this@BaseAdActivity.onAdLoaded(config, extra)
        override fun onAdImpression(config: AdConfig, extra: Any?) = this@BaseAdActivity.onAdImpression(config, extra)
        override fun onAdRewarded(config: AdConfig, extra: Any?) = this@BaseAdActivity.onAdRewarded(config, extra)
        override fun onAdClosed(config: AdConfig, extra: Any?) = this@BaseAdActivity.onAdClosed(config, extra)
        override fun onAdFailed(config: AdConfig, errorCode: Int, errorMessage: Any?) =
            this@BaseAdActivity.onAdFailed(config, errorCode, errorMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate has set the content, so getAdContainer can look up views.
        adManager.addListener(this, adListener)
        val container = getAdContainer()
        // Both checks are needed: a subclass may override shouldShowAd to true while still
        // returning no container.
        if (shouldShowAd() && container != null) {
            adManager.showAdInContainer(getAdPlacementName(), container)
        }
    }

    override fun onDestroy() {
        // Releases the same placement name that onCreate used, even when no ad was shown.
        adManager.releaseAd(getAdPlacementName())
        super.onDestroy()
    }

    open fun shouldShowAd(): Boolean = getAdContainer() != null

    open fun getAdContainer(): ViewGroup? = null

    /**
     * The default slot for alerts. Subclasses with another slot override it, and onDestroy
     * releases whichever name it returns.
     */
    open fun getAdPlacementName(): String = "view_ad_alert"

    open fun getViewModel(): Void? = null

    fun getAdManager(): AdManager = adManager

    /** The close button shows after a short delay, so the alert is seen first. */
    fun setCloseButtonVisible(close: View) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it appears after CLOSE_DELAY.
        close.visibility = View.INVISIBLE
        close.postDelayed({ close.visibility = View.VISIBLE }, CLOSE_DELAY)
    }

    /** Shows the close ad as the alert goes away. */
    fun showCloseAd() {
        // Uses the fixed close slot and the main scene, whatever placement the alert itself uses.
        adManager.showAd(this, "page_ad_close", "main")
    }

    open fun onAdLoaded(config: AdConfig, extra: Any?) {}
    open fun onAdImpression(config: AdConfig, extra: Any?) {}
    open fun onAdRewarded(config: AdConfig, extra: Any?) {}
    open fun onAdClosed(config: AdConfig, extra: Any?) {}
    open fun onAdFailed(config: AdConfig, errorCode: Int, errorMessage: Any?) {}

    companion object {
        /**
         * In milliseconds, as postDelayed expects.
         */
        const val CLOSE_DELAY = 2000L
    }
}
