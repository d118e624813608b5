/*
 * Tells the user that their coins fall short of a daily cash-out. It shows the required total and
 * the current count, each highlighted in gold, and offers a button that opens MainActivity and
 * closes the alert. Both counts come from the start intent through lazy reads.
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
import com.alvaza.chargebao.main.MainActivity

class DailyWithdrawShortAlert : BaseAdActivity(R.layout.activity_daily_withdraw_short) {
    companion object {
        fun start(context: Context, totalCoin: Int, currentCoin: Int) {
            val intent = Intent(context, DailyWithdrawShortAlert::class.java)
            if(context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("total_coin", totalCoin)
            intent.putExtra("current_coin", currentCoin)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily so the intent is attached before first access. A missing extra gives 0.
     */
    private val totalCoinLazy = lazy {
        intent.getIntExtra("total_coin", 0)
    }
    private val currentCoinLazy = lazy {
        intent.getIntExtra("current_coin", 0)
    }

    val totalCoin: Int
        get() {
            return totalCoinLazy.value
        }

    val currentCoin: Int
        get() {
            return currentCoinLazy.value
        }

    override fun getAdContainer(): ViewGroup? {
        return findViewById<RelativeLayout>(R.id.rl_ad)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        AlertReporter.reportShowWithType("daily_cashout", "unenough")
        // Highlight key, which has to match text inside the formatted title for the color span to
        // land. For totalCoin 3000 the key is "3000金币".
        val tipsGold = "${totalCoin}金币"
        val spanStr = SpannableString(getString(R.string.take_cash_short_title, totalCoin))
        SpanUtils.setColorSpan(spanStr, tipsGold, ContextCompat.getColor(this, R.color.colorGoldSimple))
        findViewById<TextView>(R.id.tv_tips).text = spanStr

        val subtitle = "${currentCoin}金币"
        // Same pattern as the title: the key built from currentCoin, for example "1200金币", is
        // colored within the formatted subtitle.
        val subtitleSpan = SpannableString(getString(R.string.take_cash_short_subtitle, currentCoin))
        SpanUtils.setColorSpan(subtitleSpan, subtitle, ContextCompat.getColor(this, R.color.colorGoldSimple))
        findViewById<TextView>(R.id.tv_subtitle).text = subtitleSpan
        findViewById<TextView>(R.id.tv_make_gold).setOnClickListener {
            ClickTracker.trackClick(it)
            // Opens MainActivity from this one, then finishes so the alert is not left in the back
            // stack beneath it.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
