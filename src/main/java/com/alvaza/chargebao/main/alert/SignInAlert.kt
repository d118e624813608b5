/*
 * Runs the daily check-in dialog. Each onResume, refreshContent reads the check-in record from
 * BatteryManager and fills the hint, the remaining count, the normal-sign label and the week view,
 * or closes the screen if there is no record. The normal button calls signIn(1) at once. The
 * senior button first plays the "page_ad_senior_signin" reward ad, and signIn(2) runs only after
 * that ad is both rewarded and closed. pendingSeniorAd and adRewarded carry this state between the
 * click handler and the ad callbacks. One SignInListener handles every sign-in result, and the
 * screen finishes after each one.
 */
package com.alvaza.chargebao.main.alert

import app.battery.setClickListener
import app.battery.AdConfig
import app.battery.AlertReporter
import app.battery.BaseAdActivity
import app.battery.BatteryManager
import app.battery.ClickTracker
import app.battery.DialogType
import app.battery.LoadState
import app.battery.showRewardAd
import app.battery.ServiceFactory
import app.battery.SignInListener
import app.battery.SignInService
import app.battery.StringUtils
import app.battery.setVisible

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.alvaza.chargebao.R
import com.alvaza.chargebao.bean.SignInBean
import com.alvaza.chargebao.view.SignInWeekView

class SignInAlert : BaseAdActivity(R.layout.activity_sign_in_alert) {

    private val signInService: SignInService =
        ServiceFactory.getInstance().createInstance(SignInService::class.java)
    /**
     * Set only by onAdRewarded for the senior key and read in onAdClosed, so closing the ad
     * without a reward never signs in.
     */
    private var adRewarded = false
    /**
     * True while a senior-ad click is waiting for the ad to load; onAdLoaded consumes it.
     */
    private var pendingSeniorAd = false

    override fun getAdContainer(): ViewGroup = findViewById<RelativeLayout>(R.id.fl_ad)

    fun refreshContent() {
        val dataService = ServiceFactory.getInstance().createInstance(BatteryManager::class.java)
        val checkInInfo = dataService.getCheckin()
        if (checkInInfo == null) {
            finish()
            return
        }
        // Example: 1 day gives "2 days" to the third-day packet. With the third packet claimed, 5
        // days gives "2 days" to the seventh. If both packets are claimed at 7 or more days, the
        // hint is empty and the title is hidden. Every other case keeps the default "claimable"
        // text.
        val daysInLine = checkInInfo.checkined_days ?: 0
        var tips = "您有<font color='#f18c24'>现金红包</font>可领取"

        if (daysInLine < 3) {
            tips = "再签到<font color='#f18c24'>${3 - daysInLine}天</font>可以获得<font color='#f18c24'>现金红包</font>"
        } else if (checkInInfo.third_red_packet == 1) {
            if (daysInLine < 7) {
                tips = "再签到<font color='#f18c24'>${7 - daysInLine}天</font>可以获得<font color='#f18c24'>现金红包</font>"
            } else if (checkInInfo.seventh_red_packet == 1) {
                tips = ""
            }
        }
        findViewById<TextView>(R.id.tv_title).apply {
            // 提示为空时隐藏标题
            setVisible(StringUtils.isNotEmpty(tips))
            text = HtmlCompat.fromHtml(
                tips,
                HtmlCompat.FROM_HTML_MODE_LEGACY,
            )
        }
        findViewById<TextView>(R.id.tv_surplus_times).apply {
            text = "今天剩余：${checkInInfo.surplus_times}次"
        }
        findViewById<TextView>(R.id.tv_normal_sign).apply {
            text = "普通签到（${checkInInfo.general_coin}金币）"
        }
        // Tapping a day opens the red-packet dialog only if the streak has reached that day. Days
        // above 3 are reported as the second packet.
        findViewById<SignInWeekView>(R.id.week_view).setupDays(
            daysInLine,
            checkInInfo.third_red_packet == 1,
            checkInInfo.seventh_red_packet == 1,
        ) { day ->
            if (daysInLine >= day) {
                AlertReporter.reportClickWithType("sign_in", if (day > 3) "red_bag2" else "red_bag1")
                RedPackageAlert.launch(
                    this@SignInAlert,
                    DialogType.SIGN_IN_TYPE,
                    day,
                    0,
                    0,
                    2,
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        AlertReporter.reportShow("sign_in")
        signInService.registerSignInListener(this, object : SignInListener {
            override fun onSignInResult(signSucceed: Boolean, signType: Int, signInResultBean: SignInBean?) {
                // On success the result screen is told whether this was a senior sign-in (any type
                // other than 1). Success and failure both close this dialog.
                if (signSucceed) {
                    // 类型 1 为普通签到，其它类型的结果页不再提供翻倍
                    SignInResultAlert.start(
                        this@SignInAlert,
                        signInResultBean!!,
                        signType != 1,
                        "sign",
                    )
                    finish()
                } else {
                    finish()
                }
            }
        })
        findViewById<TextView>(R.id.tv_double_sign).apply {
            setClickListener {
                // showRewardAd returns LOADING when the senior ad is not ready yet. The pending flag
                // lets onAdLoaded show it as soon as it arrives.
                if (showRewardAd(getAdManager(), this@SignInAlert, "page_ad_senior_signin", "signin_click", "main") == LoadState.LOADING) {
                    setSeniorPending(true)
                }
                AlertReporter.reportClickWithType("sign_in", "senior")
            }
        }
        findViewById<TextView>(R.id.tv_normal_sign).setOnClickListener {
            ClickTracker.trackClick(it)
            // Type 1 needs no ad; its result comes back through the listener registered in
            // onCreate.
            signInService.signIn(1)
            AlertReporter.reportClickWithType("sign_in", "normal")
        }
        findViewById<ImageView>(R.id.iv_close).apply {
            setOnClickListener {
                ClickTracker.trackClick(it)
                finish()
            }
        }
        // Called after the click listener is set, so the close button keeps its handler whatever
        // visibility rule BaseAdActivity applies.
        setCloseButtonVisible(findViewById<ImageView>(R.id.iv_close))
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here as well as on first show brings back updated counts after returning from
        // the red-packet or result screens.
        refreshContent()
    }

    override fun onAdLoaded(iMediationConfig: AdConfig, extra: Any?) {
        super.onAdLoaded(iMediationConfig, extra)
        // The flag is cleared before showing, so a later load of the same key does not pop the ad
        // up again unasked.
        if (iMediationConfig.getAdKey() == "page_ad_senior_signin" && pendingSeniorAd) {
            pendingSeniorAd = false
            getAdManager().showAd(this, iMediationConfig.getAdKey(), "main")
        }
    }

    override fun onAdRewarded(iMediationConfig: AdConfig, extra: Any?) {
        super.onAdRewarded(iMediationConfig, extra)
        if (iMediationConfig.getAdKey() == "page_ad_senior_signin") {
            adRewarded = true
        }
    }

    override fun onAdClosed(iMediationConfig: AdConfig, extra: Any?) {
        super.onAdClosed(iMediationConfig, extra)
        // 看完视频后进行高级签到
        if (iMediationConfig.getAdKey() == "page_ad_senior_signin" && adRewarded) {
            signInService.signIn(2)
        }
    }

    fun setSeniorPending(pending: Boolean) {
        pendingSeniorAd = pending
    }
}
