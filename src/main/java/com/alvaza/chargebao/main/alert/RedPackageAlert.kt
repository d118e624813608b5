/*
 * Shows a full-screen red-packet dialog where the user watches a rewarded ad to claim coins. The
 * extras packed by launch are read back lazily, and redPackageType picks the ad key (pageId), the
 * ad position and the report labels. Tapping the background asks showRewardAd to play the ad, and
 * if the ad is still loading, pendingShow lets onAdLoaded play it later. onAdImpression sets
 * adShown, then onAdClosed claims the coins through presenter.receiveCoin, and a matching
 * onCoinReceived forwards this intent to RedPackageDetailAlert. The close button stays hidden
 * until getCloseDelay() seconds have passed.
 */
package com.alvaza.chargebao.main.alert

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import app.battery.showRewardAd
import app.battery.AdConfig
import app.battery.AlertReporter
import app.battery.BaseAdActivity
import app.battery.BatteryListener
import app.battery.BatteryManager
import app.battery.ClickTracker
import app.battery.DailyWithdrawManager
import app.battery.DialogType
import app.battery.LoadState
import app.battery.LuckyWheelJsBridge
import app.battery.ServiceFactory
import app.battery.setClickListener
import app.battery.setVisible
import com.alvaza.chargebao.R

class RedPackageAlert : BaseAdActivity(R.layout.dialog_red_package), BatteryListener {

    /**
     * Each extra is read lazily, on first use rather than while the activity is being constructed;
     * a missing int extra reads as 0.
     */
    private val redPackageTypeLazy = lazy { intent.getIntExtra("red_package_type", 0) }
    /**
     * A missing "type" extra, or one that is not a DialogType, falls back to DialogType.UNKNOWN.
     */
    private val packageTypeLazy = lazy { intent.getSerializableExtra("type") as? DialogType ?: DialogType.UNKNOWN }
    private val subTypeLazy = lazy { intent.getIntExtra("sub_type", 0) }
    private val coinLazy = lazy { intent.getIntExtra("coin", 0) }
    private val sourceIdLazy = lazy { intent.getIntExtra("source_id", 0) }
    val presenter: BatteryManager =
        ServiceFactory.getInstance().createInstance(BatteryManager::class.java)

    /**
     * 0:幸运转盘激励视频
     * 1:每日激励视频
     * 2:签到红包激励视频
     */
    val redPackageType: Int
        get() = redPackageTypeLazy.value


    val packageType: DialogType
        get() = packageTypeLazy.value

    val subType: Int
        get() = subTypeLazy.value

    val coin: Int
        get() = coinLazy.value

    val sourceId: Int
        get() = sourceIdLazy.value

    /**
     * The ad key of this page, compared with adKey in every ad callback so that only events for
     * this page's ad are acted on; for example, type 1 gives "page_ad_bonus".
     */
    val pageId: String
        get() {
            return when (redPackageType) {
                0 -> {
                    "page_ad_lucky_wheel_video"
                }
                1 -> {
                    "page_ad_bonus"
                }
                2 -> {
                    "page_ad_signin_redbag"
                }
                else -> ""
            }
        }

    val buttonAction: String
        get() {
            return when (redPackageType) {
                0 -> {
                    "button_click"
                }
                1 -> {
                    "button_click"
                }
                2 -> {
                    "button_click"
                }
                else -> {
                    "button_click"
                }
            }
        }

    /**
     * The placement passed to showRewardAd and showAd: types 0 and 1 both give "lucky_wheel", and
     * type 2 gives "main".
     */
    val pagePosition: String
        get() {
            return when (redPackageType) {
                0 -> {
                    "lucky_wheel"
                }
                1 -> {
                    "lucky_wheel"
                }
                2 -> {
                    "main"
                }
                else -> {
                    ""
                }
            }
        }
    /**
     * Set when the user tapped while the ad was still loading; onAdLoaded clears it as it shows
     * the ad.
     */
    private var pendingShow: Boolean = false
    /**
     * Set only by an impression of this page's ad, so the reward claim in onAdClosed needs the ad
     * to have actually been displayed.
     */
    private var adShown: Boolean = false

    // Once the ad of this page has been closed, request the reward
    override fun onAdClosed(iMediationConfig: AdConfig, payload: Any?) {
        super.onAdClosed(iMediationConfig, payload)
        // The key check ignores close events for other ad keys, and adShown keeps a close without
        // an impression from claiming coins.
        if (iMediationConfig.adKey == pageId && adShown) {
            presenter.receiveCoin(packageType, subType, coin, sourceId)
        }
    }

    override fun getViewModel(): Void? {
        return null
    }

    override fun onCoinReceived(success: Boolean, type: DialogType, subtype: Int, gold: Int, sourceId: Int) {
        // Results for any other dialog type or sub type are ignored; a failed claim leaves this
        // dialog open.
        if (packageType != type || subType != subtype) return
        if (success) {
            // For sign-in packets only, sub type 3 or 7 marks the matching checkin packet flag as
            // claimed; other sub types change no flag.
            if (redPackageType == 2) {
                when (subtype) {
                    3 -> presenter.getCheckin()?.third_red_packet = 1
                    7 -> presenter.getCheckin()?.seventh_red_packet = 1
                }
            }
            // Reusing this intent carries red_package_type and sub_type over to the detail screen,
            // which reads them; finish() then removes this dialog from the back stack.
            intent.setClass(this, RedPackageDetailAlert::class.java)
            intent.putExtra("extra_gold", gold)
            startActivity(intent)
            finish()
        }
    }

    override fun onAdImpression(iMediationConfig: AdConfig, extra: Any?) {
        super.onAdImpression(iMediationConfig, extra)
        if (iMediationConfig.adKey == pageId) {
            adShown = true
        }

    }

    // Show the ad as soon as it has loaded if the user already asked for it
    override fun onAdLoaded(iMediationConfig: AdConfig, extra: Any?) {
        super.onAdLoaded(iMediationConfig, extra)
        if (iMediationConfig.adKey == pageId && pendingShow) {
            pendingShow = false
            // The flag is cleared before showing, so a later load of the same key does not show
            // the ad a second time.
            getAdManager().showAd(this, iMediationConfig.adKey, pagePosition)
        }
    }

    fun setPendingShow(pendingShow: Boolean) {
        this.pendingShow = pendingShow
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Registers this activity so that presenter results reach onCoinReceived.
        presenter.addListener(this, this)
        // The close button starts hidden; the postDelayed call at the end of onCreate reveals it.
        findViewById<ImageView>(R.id.iv_close).setVisible(false)
        findViewById<ImageView>(R.id.iv_bg).setClickListener {
            when (redPackageType) {
                0 -> {
                    AlertReporter.reportClickWithType("wheel_redbag", "receive")
                }
                1 -> {
                    AlertReporter.reportClickWithType("daily_redbag", "receive")
                }
                2 -> {
                    AlertReporter.reportClickWithType("sign_in_redbag", "receive")
                }
            }
            // Only a LOADING result needs follow-up: the tap is remembered, and onAdLoaded shows
            // the ad once it arrives.
            if (showRewardAd(this.getAdManager(), this, pageId, buttonAction, pagePosition) == LoadState.LOADING) {
                setPendingShow(true)
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { view ->
            ClickTracker.trackClick(view)
            when (redPackageType) {
                0 -> {
                    AlertReporter.reportClickWithType("wheel_redbag", "more")
                }
                1 -> {
                    AlertReporter.reportClickWithType("daily_redbag", "more")
                }
                2 -> {
                    AlertReporter.reportClickWithType("sign_in_redbag", "more")
                }
            }
            // Only the lucky-wheel type tells the wheel page to return before the dialog closes.
            if (redPackageType == 0) {
                LuckyWheelJsBridge.getInstance().sendReturn()
            }
            finish()
        }
        when (redPackageType) {
            0 -> {
                AlertReporter.reportShowWithType("gold_get", "wheel_redbag")
            }
            1 -> {
                AlertReporter.reportShowWithType("gold_get", "daily_redbag")
            }
            2 -> {
                // A sign-in packet reports "red_bag1" for sub type 3 or lower and "red_bag2" above
                // that; for example, sub type 7 gives red_bag2.
                AlertReporter.reportShowWithType("gold_get", "red_bag${if (subType > 3) 2 else 1}")
            }
        }
        val manager = ServiceFactory.getInstance().createInstance(DailyWithdrawManager::class.java)
        // getCloseDelay() is multiplied by 1000, so it counts seconds: a delay of 3 reveals the
        // button after 3000 ms.
        findViewById<ImageView>(R.id.iv_close).postDelayed({
            findViewById<ImageView>(R.id.iv_close).setVisible(true)
        }, ((1000 * manager.getCloseDelay()).toLong()))
    }

    companion object Launcher {
        /**
         * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; the
         * extra keys must match the lazy reads above.
         */
        fun launch(context: Context, type: DialogType, subType: Int, coin: Int, sourceId: Int, redPackageType: Int) {
            val intent = Intent(context, RedPackageAlert::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("type", type)
            intent.putExtra("sub_type", subType)
            intent.putExtra("coin", coin)
            intent.putExtra("source_id", sourceId)
            intent.putExtra("red_package_type", redPackageType)
            context.startActivity(intent)
        }
    }
}
