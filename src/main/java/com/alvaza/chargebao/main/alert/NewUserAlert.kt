/*
 * Shows a full-screen new-user dialog with a fixed "8.88元" amount and links to three agreements.
 * Tapping the action button requests the "page_ad_newuser" rewarded ad. onAdLoaded shows that ad
 * each time it loads, onAdRewarded sets adReady, and onAdClosed uses adReady to decide whether to
 * call receiveCoin for NEW_USER_TYPE and finish. Each agreement link gets the URL set from
 * BatteryManager at tap time and opens it in WebViewActivity, passing an empty string when the set
 * or its field is null.
 */
package com.alvaza.chargebao.main.alert

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.battery.showRewardAd
import app.battery.AdConfig
import app.battery.AlertReporter
import app.battery.BaseAdActivity
import app.battery.BatteryManager
import app.battery.ClickTracker
import app.battery.DialogType
import app.battery.ServiceFactory
import app.battery.SpanUtils
import app.battery.setClickListener
import com.alvaza.chargebao.R
import com.alvaza.chargebao.main.webview.WebViewActivity

class NewUserAlert : BaseAdActivity(R.layout.dialog_new_user) {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Set only by onAdRewarded for the new-user ad, and read in onAdClosed.
     */
    private var adReady = false

    override fun getAdContainer(): RelativeLayout? {
        return getCachedView(R.id.rl_ad) as RelativeLayout?
    }

    override fun onAdLoaded(config: AdConfig, payload: Any?) {
        super.onAdLoaded(config, payload)
        when (config.getAdKey()) {
            "page_ad_newuser" -> {
                // There is no once-flag here, so every load of this key shows the ad.
                getAdManager().showAd(this, "page_ad_newuser", "main")
            }
        }
    }

    override fun onAdRewarded(config: AdConfig, ad: Any?) {
        super.onAdRewarded(config, ad)
        when(config.getAdKey()){
            "page_ad_newuser"->{
                adReady = true
            }
        }
    }

    override fun getAdPlacementName(): String {
        return "view_ad_alert_newuser"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        (getCachedView(R.id.tv_action) as TextView).setClickListener {
            showRewardAd(getAdManager(),this, "page_ad_newuser", "button_click", "main")
            AlertReporter.reportClick("new_user_redbag")
        }

        (getCachedView(R.id.iv_close) as ImageView).setOnClickListener { v ->
            ClickTracker.trackClick(v)
            finish()
        }
        setCloseButtonVisible(getCachedView(R.id.iv_close) as ImageView)

        (getCachedView(R.id.tv_money) as TextView).text = SpannableString("8.88元").apply {
            SpanUtils.setTextSizeSpan(this, "元",16)
        }

        (getCachedView(R.id.tv_warn) as TextView).text = SpannableString("继续即代表同意《用户协议》《隐私政策》及《提现协议》").apply {
            // The URLs are fetched when the link is tapped, not when the dialog is created, so the
            // current set is used.
            SpanUtils.setClickSpan(this, -1,"用户协议"){
                val urls = ServiceFactory.getInstance().createInstance(BatteryManager::class.java).getUrl()
                WebViewActivity.start(this@NewUserAlert,urls?.yhxy ?:"","用户协议")
            }
            SpanUtils.setClickSpan(this, -1,"隐私政策"){
                val urls = ServiceFactory.getInstance().createInstance(BatteryManager::class.java).getUrl()
                WebViewActivity.start(this@NewUserAlert,urls?.ysxy?:"","隐私政策")
            }
            SpanUtils.setClickSpan(this, -1,"提现协议"){
                val urls = ServiceFactory.getInstance().createInstance(BatteryManager::class.java).getUrl()
                WebViewActivity.start(this@NewUserAlert,urls?.txgz ?:"","提现协议")
            }
        }
        (getCachedView(R.id.tv_warn) as TextView).movementMethod = LinkMovementMethod.getInstance()
        (getCachedView(R.id.tv_warn) as TextView).highlightColor = Color.TRANSPARENT
        AlertReporter.reportShow("new_user_redbag")
    }

    override fun onAdClosed(config: AdConfig, ad: Any?) {
        super.onAdClosed(config, ad)
        when (config.getAdKey()) {
            "page_ad_newuser" -> {
                // If the ad never reached onAdRewarded, closing it leaves the dialog open and
                // requests nothing.
                if (adReady) {
                    // The reward is requested with subtype 1 and amount 0 and no source id. The
                    // dialog finishes right away instead of waiting for a result.
                    ServiceFactory.getInstance().createInstance(BatteryManager::class.java)
                        .receiveCoin(DialogType.NEW_USER_TYPE, 1, 0)
                    finish()
                }
            }
        }
    }

    /**
     * A null result from findViewById is stored, but because the null check cannot tell it apart
     * from a miss, that id is looked up again on every call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
