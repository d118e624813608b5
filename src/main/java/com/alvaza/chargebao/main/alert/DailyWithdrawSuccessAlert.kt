/*
 * Confirms a completed daily cash-out with a gold-highlighted subtitle and a continue button that
 * only closes the alert. The coin count comes lazily from the start intent.
 */
package com.alvaza.chargebao.main.alert

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.battery.AlertReporter
import app.battery.BaseAdActivity
import app.battery.ClickTracker
import app.battery.SpanUtils
import com.alvaza.chargebao.R

/**
 * Shown after a withdraw result with type 2. Displays totalCoin and reports "cashouted".
 */
class DailyWithdrawSuccessAlert : BaseAdActivity(R.layout.activity_daily_withdraw_success) {
    companion object{
        fun start(context: Context, totalCoin: Int) {
            val intent = Intent(context, DailyWithdrawSuccessAlert::class.java)
            if(context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("total_coin", totalCoin)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily, after the activity is attached. A missing extra shows as 0.
     */
    private val totalCoinLazy = lazy {
        intent.getIntExtra("total_coin", 0)
    }

    val totalCoin: Int
        get() {
            return totalCoinLazy.value
        }

    override fun getAdContainer(): ViewGroup? {
        return findViewById<RelativeLayout>(R.id.rl_ad)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        AlertReporter.reportShowWithType("daily_cashout", "cashouted")
        val tipParts = getString(R.string.take_cash_success_part)
        // The subtitle is the formatted string, then the success part, then "!". Both spans below
        // look up their text inside this combined string.
        val spanStr = SpannableString(getString(R.string.take_cash_success_subtitle, totalCoin)
                + tipParts + "!")
        // Colors the text of totalCoin, for example "500", where it appears in the subtitle. The
        // part string is colored separately on the next line.
        SpanUtils.setColorSpan(spanStr,"$totalCoin", ContextCompat.getColor(this, R.color.colorGoldSimple))
        SpanUtils.setColorSpan(spanStr, tipParts, ContextCompat.getColor(this, R.color.colorGoldSimple))
        findViewById<TextView>(R.id.tv_subtitle).text = spanStr
        findViewById<TextView>(R.id.tv_continue).setOnClickListener {
            ClickTracker.trackClick(it)
            finish()
        }
    }
}
