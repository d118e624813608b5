/*
 * Shows a full-screen dialog that offers a bubble gold reward the user claims by watching the
 * "page_ad_bigbubble" rewarded ad. start passes the gold amount and a source id as extras.
 * onCreate shows the amount, loads the account balance through a BalanceListener, and wires the
 * receive button to request the ad. If that ad is still loading, pendingReceive makes onAdLoaded
 * show it once it arrives. onAdRewarded sets rewardReady, and onAdClosed then calls receiveCoin
 * with the same type, subtype and source id that the BatteryListener filters on before it opens
 * TakeGoldAlert and finishes.
 */
package com.alvaza.chargebao.main.alert

import app.battery.showRewardAd
import app.battery.setClickListener
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.battery.AdConfig
import app.battery.AlertReporter
import app.battery.BalanceListener
import app.battery.BaseAdActivity
import app.battery.BatteryListener
import app.battery.BatteryManager
import app.battery.BindRepository
import app.battery.ClickTracker
import app.battery.DialogType
import app.battery.LoadState
import app.battery.ServiceFactory
import app.battery.SpanUtils
import app.battery.ViewUtils
import com.alvaza.chargebao.R

class LuckyGoldAlert : BaseAdActivity(R.layout.dialog_lucky_gold) {

    /**
     * Set only by onAdRewarded for the bubble ad. Without it, onAdClosed requests no reward.
     */
    private var rewardReady = false
    private var goldAmount = 0
    /**
     * Tells this bubble's reward apart from others in onCoinReceived and is passed to receiveCoin.
     */
    private var sourceId = 0
    /**
     * True only while a receive tap is waiting for the ad to finish loading.
     */
    private var pendingReceive = false
    private var viewCache: HashMap<Int, View?>? = null

    private val balanceManager = ServiceFactory.getInstance().createInstance(BindRepository::class.java)
    private val rewardVideoManager = ServiceFactory.getInstance().createInstance(BatteryManager::class.java)

    /**
     * The ad container is rl_ad, which onCreate also gives rounded corners.
     */
    override fun getAdContainer(): RelativeLayout? {
        return getCachedView(R.id.rl_ad) as RelativeLayout?
    }

    override fun onAdLoaded(config: AdConfig, payload: Any?) {
        super.onAdLoaded(config, payload)
        // The ad is shown automatically only when a tap got LoadState.LOADING. The flag is cleared
        // first, so a later load does not show it again.
        if (config.getAdKey() == "page_ad_bigbubble" && pendingReceive) {
            pendingReceive = false
            getAdManager().showAd(this, config.getAdKey(), "main")
        }
    }

    override fun onAdRewarded(config: AdConfig, ad: Any?) {
        super.onAdRewarded(config, ad)
        when (config.getAdKey()) {
            "page_ad_bigbubble" -> {
                rewardReady = true
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        (getCachedView(R.id.iv_close) as ImageView).setOnClickListener { v ->
            ClickTracker.trackClick(v)
            AlertReporter.reportClickWithType("big_bubble","more")
            // The close path shows its own ad and finishes at once, without requesting any reward.
            showCloseAd()
            finish()
        }
        balanceManager.addListener(this, object : BalanceListener {
            override fun onBalanceChanged(balance: Long, money: String) {
                // "image" is a placeholder that the image span replaces with the gold icon. For
                // example, balance 1200 and money "0.12" give "我的金币:image1200≈0.12元", with "0.12元"
                // coloured.
                val str = "我的金币:image${balance}≈${money}元"
                val spannable = SpannableString(str)
                SpanUtils.setImageSpan(spannable, (getCachedView(R.id.tv_balance) as TextView).context, "image", R.mipmap.icon_gold_tiny)
                val moneyStr = "${money}元"
                SpanUtils.setColorSpan(spannable, moneyStr,Color.parseColor("#f18c24"))
                (getCachedView(R.id.tv_balance) as TextView).text =  spannable
            }
        })
        // The listener is registered before this call, so a balance reported by it can update
        // tv_balance.
        balanceManager.loadAccountInfo()

        rewardVideoManager.addListener(this, object : BatteryListener {

            override fun onCoinReceived(success: Boolean, type: DialogType, subtype: Int, coin: Int, sourceId: Int) {
                // Subtype 2 and this alert's sourceId match the arguments of receiveCoin below.
                // Failed rewards and results for other bubbles are therefore ignored. `coin` is the
                // amount shown next.
                if (type == DialogType.BUBBLE_TYPE && subtype == 2 && sourceId == this@LuckyGoldAlert.sourceId && success) {
                    TakeGoldAlert.start(this@LuckyGoldAlert, coin,false,DialogType.UNKNOWN,2,1,
                        DialogType.BUBBLE_TYPE)
                    finish()
                }
            }
        })

        // Both extras default to 0 when missing. The values are kept in fields because onAdClosed
        // and onCoinReceived need them later.
        goldAmount = intent.getIntExtra("extra_gold",0)
        sourceId = intent.getIntExtra("source_id",0)
        // For goldAmount 50 the text is "+50金币". "+50" is coloured, "50" is sized 44 and "+" is
        // sized 37.
        val str = "+${goldAmount}金币"
        (getCachedView(R.id.tv_content) as TextView).text  = SpannableString(str).apply {
            SpanUtils.setColorSpan(this, "+$goldAmount",Color.parseColor("#FF3E13"))
            SpanUtils.setTextSizeSpan(this, goldAmount.toString(),44)
            SpanUtils.setTextSizeSpan(this, "+",37)
        }

        (getCachedView(R.id.tv_receive_reward) as TextView).setClickListener {
            AlertReporter.reportClickWithType("big_bubble","receive")
            // pendingReceive is set only for LOADING. In any other state no automatic show is
            // arranged here.
            val loadState = showRewardAd(getAdManager(),this,"page_ad_bigbubble","alert_show","main")
            if(loadState == LoadState.LOADING){
                pendingReceive = true
            }
        }

        ViewUtils.setRoundCorner((getCachedView(R.id.rl_ad) as RelativeLayout), 5)
        AlertReporter.reportShowWithType("gold_get","big_bubble")
    }

    override fun onAdClosed(config: AdConfig, ad: Any?) {
        super.onAdClosed(config, ad)
        if (config.getAdKey() != "page_ad_bigbubble") {
            return
        }
        // If the ad never reached onAdRewarded, no reward is requested and the dialog stays open.
        if (rewardReady) {
            // Subtype 2 and sourceId here must match the filter in onCoinReceived, or the result
            // would be ignored and the dialog would stay open.
            rewardVideoManager.receiveCoin(DialogType.BUBBLE_TYPE, 2, goldAmount, sourceId)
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

    companion object {
        /**
         * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start the dialog. The two extras
         * are the ones onCreate reads.
         */
        fun start(context: Context, goldAmount: Int,sourceId: Int) {
            val intent = Intent(context, LuckyGoldAlert::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("extra_gold", goldAmount)
            intent.putExtra("source_id", sourceId)
            context.startActivity(intent)
        }
    }
}
