/*
 * Shows the coin reward at the end of charging, computed from battery data, with a take button and
 * a close button. start stores the caller's block in the shared companion field before launching,
 * and each instance captures that block when it is built. Take runs whatever block the shared
 * field holds at that moment. Close shows the close ad and finishes without running any block.
 */
package com.alvaza.chargebao.main.alert

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.battery.AlertReporter
import app.battery.BaseAdActivity
import app.battery.BatteryManager
import app.battery.ClickTracker
import app.battery.ServiceFactory
import app.battery.SpanUtils
import app.battery.StringUtils
import com.alvaza.chargebao.R

class ChargeEndAlert : BaseAdActivity(R.layout.activity_checkout) {
    /**
     * Captured when the activity object is built, which happens after start has stored the block.
     * onDestroy compares against it to tell whether a newer start has since replaced the shared
     * field.
     */
    private val block = action

    companion object {
        /**
         * One shared holder for all instances. start replaces it, and onDestroy of a finishing alert
         * sets it to ResetCallback, unless a later start has replaced it, so the block of a closed
         * alert is not kept.
         */
        var action: () -> Unit = EmptyCallback
        fun start(context: Context, block: () -> Unit) {
            action = block
            val intent = Intent(context, ChargeEndAlert::class.java)
            // Starting from a context that is not an activity requires FLAG_ACTIVITY_NEW_TASK.
            if(context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    override fun getAdContainer(): RelativeLayout {
        return findViewById(R.id.fl_ad)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        AlertReporter.reportShow("charge_end")
        // Divisor for the reward. It falls back to 1000 when getCharge returns null or its
        // charge_speed_time is null.
        val time = ServiceFactory.getInstance().createInstance(BatteryManager::class.java).getCharge()?.charge_speed_time ?: 1000
        // The reward is the text of the quotient. For example, a virtual duration of 5000 with the
        // fallback divisor of 1000 gives 5, shown as "+5 金币".
        val amount =
            (ServiceFactory.getInstance().createInstance(BatteryManager::class.java).getVirtualChargeDuration() / time).toString()
        val spanStr = SpannableString("+$amount 金币")
        SpanUtils.setColorSpan(
            spanStr,
            "+$amount",
            StringUtils.getColor(R.color.colorGreenLeaf)
        )

        SpanUtils.setTextSizeSpan(spanStr, "金币", 14)
        findViewById<TextView>(R.id.tv_amount).text = spanStr
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            ClickTracker.trackClick(it)
            AlertReporter.reportClickWithType("charge_end", "more")
            showCloseAd()
            finish()
        }

        findViewById<TextView>(R.id.tv_take).setOnClickListener {
            ClickTracker.trackClick(it)
            AlertReporter.reportClickWithType("charge_end", "receive")
            // Invokes the shared field, not block. If a later start has replaced the field, that
            // newer block is the one that runs.
            action.invoke()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing && action === block) action = ResetCallback
    }
    /**
     * EmptyCallback is the initial value and ResetCallback the value set after cleanup. Because
     * they are separate objects, the two states differ by identity.
     */
    internal object EmptyCallback : () -> Unit {
        override fun invoke() {

        }
    }

    internal object ResetCallback : () -> Unit {
        override fun invoke() {

        }
    }
}
