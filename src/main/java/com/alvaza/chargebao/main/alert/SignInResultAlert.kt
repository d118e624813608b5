/*
 * Shows the coins earned by a check-in and offers to double them. start packs the SignInBean, a
 * senior flag and a source tag into the intent, and onCreate reads them back. In normal mode the
 * button plays the "page_ad_double" reward ad. Once that ad is rewarded and closed, onAdClosed
 * reports doubleReward through receiveCoin. The BatteryListener waits for the matching DOUBLE_TYPE
 * event and relaunches this screen in senior mode with the new amount. Senior mode hides the
 * give-up text and the multiplier and turns the button into a close action. Two endless animators
 * start in onCreate and are cancelled in onDestroy.
 */
package com.alvaza.chargebao.main.alert

import app.battery.showRewardAd
import app.battery.setClickListener
import app.battery.AdConfig
import app.battery.AlertReporter
import app.battery.AnimationUtil
import app.battery.BaseAdActivity
import app.battery.BatteryListener
import app.battery.BatteryManager
import app.battery.ClickTracker
import app.battery.DialogType
import app.battery.LoadState
import app.battery.ServiceFactory
import app.battery.hide

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.alvaza.chargebao.R
import com.alvaza.chargebao.bean.SignInBean
import com.alvaza.chargebao.view.SignInWeekView

class SignInResultAlert : BaseAdActivity(R.layout.activity_sign_in_result) {

    companion object {
        fun start(
            context: Context,
            signResult: SignInBean,
            isSenior: Boolean,
            from: String,
        ) {
            val intent = Intent(context, SignInResultAlert::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("sign_in_result", signResult)
            // The "is_finial" key carries isSenior, and onCreate reads it back under the same
            // spelling.
            intent.putExtra("is_finial", isSenior)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    private var signInBean: SignInBean? = null
    private val dataService: BatteryManager = ServiceFactory.getInstance().createInstance(BatteryManager::class.java)
    /**
     * The coin amount sent to receiveCoin, computed once in onCreate.
     */
    private var doubleReward: Int = 0
    private var adRewarded = false
    /**
     * Set when a double click finds the ad still loading, so onAdLoaded shows the ad when it
     * arrives.
     */
    private var doubleRequested = false

    // 文字放大缩小动画
    private val scaleAnimator = ValueAnimator.ofFloat(1f, 1.1f, 0.9f, 1f).apply {
        interpolator = LinearInterpolator()
        duration = 1000
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            // Each frame resets both axes to the same factor, moving 1 → 1.1 → 0.9 → 1 once per
            // second.
            findViewById<TextView>(R.id.tv_double_sign).scaleX = it.animatedValue as Float
            findViewById<TextView>(R.id.tv_double_sign).scaleY = it.animatedValue as Float
        }
    }

    // 光效旋转动画
    private val rotateAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
        // One full turn every 2000 ms, restarting at 0 so the spin never reverses.
        duration = 2000
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            findViewById<ImageView>(R.id.iv_light).rotation = it.animatedValue as Float
        }
    }

    override fun getAdContainer(): RelativeLayout = findViewById(R.id.rl_ad)

    override fun onAdLoaded(
        iMediationConfig: AdConfig,
        extra: Any?,
    ) {
        super.onAdLoaded(iMediationConfig, extra)
        if (iMediationConfig.getAdKey() == "page_ad_double" && doubleRequested) {
            doubleRequested = false
            getAdManager().showAd(this, iMediationConfig.getAdKey(), "main")
        }
    }

    override fun onAdRewarded(iMediationConfig: AdConfig, extra: Any?) {
        // Only the double ad's reward counts; onAdClosed checks this flag before granting
        // anything.
        if (iMediationConfig.getAdKey() == "page_ad_double") {
            adRewarded = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        signInBean = intent.getSerializableExtra("sign_in_result") as SignInBean
        val isSenior = intent.getBooleanExtra("is_finial", false)
        val from = intent.getStringExtra("from")
        // Without a result there is nothing to display, so the screen closes before any view is
        // filled.
        if (signInBean == null) {
            finish()
            return
        }
        // "sign" comes from the check-in dialog, and "normal_sign" from this screen's own relaunch
        // after a double.
        if (TextUtils.equals(from, "sign")) {
            AlertReporter.reportShowWithType("gold_get", if (isSenior) "senior" else "normal")
        } else if (TextUtils.equals(from, "normal_sign")) {
            AlertReporter.reportShowWithType("gold_get", "normal_double")
        }
        // Example: checkin_coin 20 with multiple 3 gives 60. A missing coin value or a missing
        // multiple gives 0.
        doubleReward = signInBean?.checkin_coin?.let { it * (signInBean?.checkin_double_multiple ?: 0) } ?: 0
        dataService.addListener(
            this,
            object : BatteryListener {
                override fun onCoinReceived(
                    success: Boolean,
                    type: DialogType,
                    subtype: Int,
                    coin: Int,
                    sourceId: Int,
                ) {
                    // Reacts only to the double reward (subtype 2) for this check-in. A missing
                    // checkin_id is compared as 0, the id onAdClosed sends for it.
                    if (type == DialogType.DOUBLE_TYPE && subtype == 2 && (signInBean?.checkin_id ?: 0) == sourceId) {
                        if (success) {
                            // The event's coin value replaces checkin_coin, so the relaunched
                            // screen's title shows it. The relaunch passes senior mode, so it
                            // offers no second double.
                            signInBean?.checkin_coin = coin
                            SignInResultAlert.start(this@SignInResultAlert, signInBean!!, true, "normal_sign")
                        }
                        // The screen closes for a matching event whether or not the grant
                        // succeeded. Events for other types, subtypes or check-ins are ignored.
                        finish()
                    }
                }
            },
        )
        if (isSenior) {
            findViewById<TextView>(R.id.tv_give_up).apply {
                hide()
            }
            findViewById<TextView>(R.id.tv_double_sign).apply {
                text = "赚更多奖励"
            }
            findViewById<TextView>(R.id.tv_plus_num).apply {
                hide()
            }
        }
        val title = "恭喜获得<font color='#f18c24'>${signInBean?.checkin_coin}金币</font>"
        findViewById<TextView>(R.id.tv_title).apply {
            text = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        val daysInLine = signInBean?.checkined_days ?: 0
        // The count targets day 3 below three days and day 7 after that. For example, 1 day gives
        // 2 and 5 days gives 2, while 7 days gives 0.
        val nextDays = if (daysInLine < 3) 3 - daysInLine else 7 - daysInLine
        val tips = "再签到<font color='#f18c24'>${nextDays}天</font>可以获得<font color='#f18c24'>现金红包</font>"
        findViewById<TextView>(R.id.tv_sub).apply {
            text = HtmlCompat.fromHtml(tips, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        findViewById<SignInWeekView>(R.id.week_view).setupDays(
            daysInLine,
            signInBean?.third_red_packet == 1,
            signInBean?.seventh_red_packet == 1,
        ) { day ->
            if (daysInLine >= day) {
                AlertReporter.reportClickWithType("sign_in", if (day > 3) "red_bag2" else "red_bag1")
                RedPackageAlert.launch(
                    this@SignInResultAlert,
                    DialogType.SIGN_IN_TYPE,
                    day,
                    0,
                    0,
                    2,
                )
            }
        }
        // Give-up and close do the same thing: report "normal_more", run the close ad, then
        // finish.
        findViewById<TextView>(R.id.tv_give_up).apply {
            setOnClickListener {
                ClickTracker.trackClick(it)
                AlertReporter.reportClickWithType("gold_get", "normal_more")
                showCloseAd()
                finish()
            }
        }
        findViewById<ImageView>(R.id.iv_close).apply {
            setOnClickListener {
                ClickTracker.trackClick(it)
                AlertReporter.reportClickWithType("gold_get", "normal_more")
                showCloseAd()
                finish()
            }
        }
        setCloseButtonVisible(findViewById<ImageView>(R.id.iv_close))
        findViewById<TextView>(R.id.tv_plus_num).apply {
            text = "x${signInBean?.checkin_double_multiple}"
        }
        findViewById<TextView>(R.id.tv_double_sign).apply {
            setClickListener {
                // In senior mode the button only closes the screen. In normal mode it starts the
                // double-reward ad flow.
                if (isSenior) {
                    AlertReporter.reportClickWithType("gold_get", "senior_more")
                    showCloseAd()
                    finish()
                } else {
                    AlertReporter.reportClickWithType("gold_get", "normal_double")
                    if (showRewardAd(getAdManager(), this@SignInResultAlert, "page_ad_double", "double_click", "main") == LoadState.LOADING) {
                        doubleRequested = true
                    }
                }
            }
        }
        // The pulse runs only while a double is on offer; the light spins in both modes.
        if (!isSenior) {
            scaleAnimator.start()
        }
        rotateAnimator.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both animators repeat forever and their listeners touch this activity's views, so they
        // are stopped when the screen is destroyed.
        AnimationUtil.cancel(scaleAnimator)
        AnimationUtil.cancel(rotateAnimator)
    }

    override fun onAdClosed(
        iMediationConfig: AdConfig,
        extra: Any?,
    ) {
        super.onAdClosed(iMediationConfig, extra)
        // 看完视频后领取翻倍奖励
        if (iMediationConfig.getAdKey() == "page_ad_double" && adRewarded) {
            // Reports doubleReward for this check-in. The outcome arrives in onCoinReceived, which
            // reopens or closes the screen.
            dataService.receiveCoin(DialogType.DOUBLE_TYPE, 2, doubleReward, signInBean?.checkin_id ?: 0)
        }
    }
}
