/*
 * Shows a full-screen popup announcing the gold amount from its launch Intent, with a spinning
 * background and an optional double-gold button. Launcher.startFrom packs every value into Intent
 * extras, and the lazy fields read them back on first use. Tapping double runs a reward ad keyed
 * page_ad_double. Once that ad has rewarded and then closed, the same type, subType, gold and
 * sourceId go to BatteryManager.receiveCoin. The listener registered in onCreate waits for the
 * matching result, opens a fresh popup with the returned gold and no double option, and finishes
 * this one.
 */
package com.alvaza.chargebao.main.alert

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.battery.showRewardAd
import app.battery.AdConfig
import app.battery.AlertReporter
import app.battery.BaseAdActivity
import app.battery.BatteryListener
import app.battery.BatteryManager
import app.battery.ClickTracker
import app.battery.DialogType
import app.battery.LuckyWheelJsBridge
import app.battery.MyFactory
import app.battery.setClickListener
import app.battery.show
import com.alvaza.chargebao.R
import kotlinx.android.synthetic.main.activity_take_gold_alert.*

class TakeGoldAlert : BaseAdActivity(R.layout.activity_take_gold_alert) {

    /**
     * 背景旋转动画
     */
    private lateinit var mRotateAnimation: RotateAnimation

    /**
     * 翻倍广告是否已获得奖励
     */
    private var doubleAdReady = false

    // Ads are enabled unconditionally for this popup.
    override fun shouldShowAd(): Boolean = true

    // Hands the layout's fl_ad view over as this screen's ad container.
    override fun getAdContainer(): RelativeLayout {
        return fl_ad
    }

    /**
     * 金币服务
     */
    private val goldService =
        MyFactory
            .getInstance()
            .createInstance(BatteryManager::class.java)

    /**
     * 弹窗类型
     */
    private val typeLazy = lazy {
        // Deferred with lazy because the launch Intent is not yet attached while fields are
        // initialized. A missing or non-DialogType extra falls back to DialogType.UNKNOWN.
        intent.getSerializableExtra("extra_type") as? DialogType ?: DialogType.UNKNOWN
    }

    /**
     * 类型
     */
    private val type by typeLazy

    /**
     * 金币类型
     */
    private val goldTypeLazy = lazy {
        // Only used to pick the show event reported at the end of onCreate, with the same UNKNOWN
        // fallback as type.
        intent.getSerializableExtra("extra_gold_type") as? DialogType ?: DialogType.UNKNOWN
    }

    /**
     * 类型
     */
    private val goldType by goldTypeLazy

    /**
     * 分类
     */
    private val subTypeLazy = lazy {
        // Together with type and sourceId, forms the key that onCoinReceived matches against.
        // Defaults to 0 when absent, although startFrom always puts a value.
        intent.getIntExtra("extra_sub_type", 0)
    }

    /**
     * 分类
     */
    private val subType by subTypeLazy

    /**
     * 来源Id
     */
    private val sourceIdLazy = lazy {
        intent.getIntExtra("extra_source_id", 0)
    }

    /**
     * 来源Id
     */
    private val sourceId by sourceIdLazy

    /**
     * 金币
     */
    private val goldLazy = lazy {
        // Shown in the headline and passed unchanged to receiveCoin when the double ad completes.
        // Reads 0 if absent.
        intent.getIntExtra("extra_gold", 0)
    }

    /**
     * 金币
     */
    private val gold by goldLazy


    /**
     * 页面来源，用于区分WebView
     */
    private val fromLazy = lazy {
        // Null when absent. Launcher.start passes an empty string, so only startFrom callers can
        // set webView, and the follow-up popup inherits this value through startFrom in the coin
        // callback.
        intent.getStringExtra("extra_from")
    }

    /**
     * 页面来源
     */
    private val mFrom by fromLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        // Read once here rather than lazily, since only onCreate needs it.
        val hasDoubleGold = intent.getBooleanExtra("value_string_has_double_gold", false)
        // For gold = 50 this renders 恭喜获得 followed by 50金币 in orange, because legacy HTML mode
        // applies the font color attribute.
        val amountStr = "恭喜获得<font color='#FF9C04'>${gold}金币</font>"
        tv_amount.text = HtmlCompat.fromHtml(amountStr, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Reports the more click under gold_get before closing. The iv_close handler below skips
        // this report but also calls showCloseAd.
        tv_take_more_gold.setOnClickListener {
            ClickTracker.trackClick(it)
            AlertReporter.reportClickWithType("gold_get", "more")
            showCloseAd()
            finish()
        }

        iv_close.setOnClickListener {
            ClickTracker.trackClick(it)
            showCloseAd()
            finish()
        }

        startRotation()

        goldService.addListener(this, object : BatteryListener {

            override fun onCoinReceived(
                success: Boolean,
                type: DialogType,
                subType: Int,
                gold: Int,
                sourceId: Int
            ) {
                // The callback parameters shadow the fields of the same name, so
                // this@TakeGoldAlert is needed to compare against the popup's own values. Only a
                // result with this popup's type, subType and sourceId is acted on, and a failed
                // result leaves the popup open.
                if (type == this@TakeGoldAlert.type && subType == this@TakeGoldAlert.subType && sourceId == this@TakeGoldAlert.sourceId) {
                    if (success) {
                        // The follow-up gets the callback's gold, no double option, type UNKNOWN,
                        // and subType and sourceId 1. goldType keeps its UNKNOWN default, so both
                        // the double-button branch and the show report are skipped there.
                        startFrom(this@TakeGoldAlert, gold, false, DialogType.UNKNOWN, 1, 1, mFrom)
                        finish()
                    }
                }
            }
        })
        // When doubling is offered, the double button is made visible and the more button is
        // restyled with a white background and black text.
        if (hasDoubleGold) {
            tv_take_double_gold.show()
            tv_take_more_gold.setBackgroundResource(R.drawable.bg_white_22r)
            tv_take_more_gold.setTextColor(ContextCompat.getColor(this, R.color.black))
            tv_take_double_gold.setClickListener {
                AlertReporter.reportClickWithType("gold_get", "double")
                // Passes key page_ad_double, which onAdLoaded, onAdRewarded and onAdClosed test
                // for.
                showRewardAd(getAdManager(), this, "page_ad_double", "double_click", "main")
            }
        }


        when (goldType) {
            // subType 1 reports small_bubble and any other value big_bubble. Types other than
            // bubble and wheel report nothing.
            DialogType.BUBBLE_TYPE -> AlertReporter.reportShowWithType("gold_get", if (subType == 1) "small_bubble" else "big_bubble")
            DialogType.WHEEL_TYPE -> AlertReporter.reportShowWithType("gold_get",  "wheel_gold")
            else -> {}
        }
    }

    /**
     * 开始旋转
     */
    private fun startRotation() {
        // Spins from 0 to 359 degrees around the view's center, so wrapping back to 0 does not
        // repeat the same angle.
        mRotateAnimation = RotateAnimation(
            0f, 359f,
            android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
            android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            interpolator = LinearInterpolator()
            duration = 3000
            // One full turn every 3000 ms, repeating forever.
            repeatCount = android.view.animation.Animation.INFINITE
            fillAfter = true
        }
        // mRotateAnimation is lateinit, so it must be assigned here in onCreate before onDestroy
        // cancels it.
        iv_bg.animation = mRotateAnimation
        mRotateAnimation.start()
    }

    override fun onAdLoaded(
        iMediationConfig: AdConfig,
        extraData: Any?
    ) {
        super.onAdLoaded(iMediationConfig, extraData)
        // Shows the double ad as soon as it loads. Other keys are left to the base class.
        if (iMediationConfig.getAdKey() == "page_ad_double") {
            getAdManager().showAd(this, iMediationConfig.getAdKey(), "main")
        }
    }

    override fun onAdRewarded(
        iMediationConfig: AdConfig,
        extraData: Any?
    ) {
        super.onAdRewarded(iMediationConfig, extraData)
        if (iMediationConfig.getAdKey() == "page_ad_double") {
            // Set only when the reward callback fires, so closing the ad early grants nothing.
            doubleAdReady = true
        }
    }

    override fun onAdClosed(
        iMediationConfig: AdConfig,
        extraData: Any?
    ) {
        super.onAdClosed(iMediationConfig, extraData)
        if (iMediationConfig.getAdKey() == "page_ad_double") {
            if (doubleAdReady) {
                // The original type, subType, gold and sourceId are reused, so the result passes
                // the filter in onCoinReceived.
                goldService.receiveCoin(type, subType, gold, sourceId)
            }
        }
    }

    override fun onDestroy() {
        mRotateAnimation.cancel()
        iv_bg?.clearAnimation()
        // Runs for every popup launched with from set to webView.
        if (mFrom != null && "webView" == mFrom) {
            LuckyWheelJsBridge.getInstance().sendReturn()
        }
        super.onDestroy()
    }

    companion object Launcher {

        /**
         * 启动领取金币弹窗
         */
        fun start(
            context: Context,
            gold: Int,
            hasDoubleGold: Boolean = false,
            type: DialogType = DialogType.UNKNOWN, subType: Int = 1,
            sourceId: Int = 1, goldType: DialogType = DialogType.UNKNOWN,
        ) {
            // Uses an empty from, so this popup never triggers the web bridge return on destroy.
            startFrom(context, gold, hasDoubleGold, type, subType, sourceId, "", goldType)
        }

        /**
         * 启动领取金币弹窗
         */
        fun startFrom(
            context: Context,
            gold: Int,
            hasDoubleGold: Boolean = false,
            type: DialogType = DialogType.UNKNOWN, subType: Int = 1,
            sourceId: Int = 1, from: String, goldType: DialogType = DialogType.UNKNOWN
        ) {
            val intent = Intent(context, TakeGoldAlert::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("extra_gold", gold)
            intent.putExtra("value_string_has_double_gold", hasDoubleGold)
            // DialogType values travel as Serializable extras and are read back with a safe cast.
            // These keys must match the ones the lazy fields read.
            intent.putExtra("extra_type", type)
            intent.putExtra("extra_sub_type", subType)
            intent.putExtra("extra_source_id", sourceId)
            intent.putExtra("extra_from", from)
            intent.putExtra("extra_gold_type", goldType)
            context.startActivity(intent)
        }
    }
}
