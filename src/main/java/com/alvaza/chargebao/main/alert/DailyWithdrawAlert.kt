/*
 * Offers a daily cash-out of the amount passed to start through one of two payment buttons, then
 * moves on to the success alert. Intent extras are read lazily. onCreate reports the show, wires
 * the buttons to withdraw, registers a listener with the WithdrawManager and sets the first
 * button's visibility from Alipay support. withdraw either hands the home flow to DailyCoinManager
 * and closes, or submits a withdraw whose result reaches the listener.
 */
package com.alvaza.chargebao.main.alert

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.battery.AlertReporter
import app.battery.BaseAdActivity
import app.battery.ClickTracker
import app.battery.DailyCoinManager
import app.battery.DailyWithdrawManager
import app.battery.ServiceFactory
import app.battery.setVisible
import app.battery.WithdrawListener
import app.battery.WithdrawManager
import com.alvaza.chargebao.R
import com.alvaza.chargebao.view.TakeCashView

class DailyWithdrawAlert : BaseAdActivity(R.layout.activity_daily_withdraw) {
    companion object {
        fun start(context: Context, money: Float, totalCoin: Int, from: String) {
            val intent = Intent(context, DailyWithdrawAlert::class.java)
            if(context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("money", money)
            intent.putExtra("total_coin", totalCoin)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    /**
     * Obtained when the activity object is constructed. The listener registered in onCreate is
     * added to this same instance.
     */
    private val presenter: WithdrawManager =
        ServiceFactory.getInstance().createInstance(WithdrawManager::class.java)
    /**
     * Lazy because getIntent is only set once the activity is attached, which happens after field
     * initializers run. Missing extras give 0, 0F and null.
     */
    private val totalCoinLazy = lazy {
        intent.getIntExtra("total_coin", 0)
    }

    private val moneyLazy = lazy {
        intent.getFloatExtra("money", 0F)
    }


    private val fromLazy = lazy {
        intent.getStringExtra("from")
    }

    val money: Float
        get() {
            return moneyLazy.value
        }

    val totalCoin: Int
        get() {
            return totalCoinLazy.value
        }

    val from: String?
        get() {
            return fromLazy.value
        }

    override fun getAdContainer(): ViewGroup? {
        return findViewById<RelativeLayout>(R.id.rl_ad)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        AlertReporter.reportShowWithType("daily_cashout", "success")
        findViewById<TextView>(R.id.tv_withdraw_zfb).setOnClickListener {
            ClickTracker.trackClick(it)
            // This button passes pay type 1 and the other passes 2, both handed on to
            // submitWithdraw.
            withdraw(1)
        }
        findViewById<TextView>(R.id.tv_withdraw_wx).setOnClickListener {
            ClickTracker.trackClick(it)
            withdraw(2)
        }
        findViewById<TextView>(R.id.tv_tips).text = getString(R.string.take_cash_success_tips, money.toString())
        // Only a result with type 2 opens the success alert and closes this one. Any other
        // type leaves the prompt open.
        presenter.addListener(this, object : WithdrawListener {
            override fun onWithdrawResult(success: Boolean, money: String, serialNumber: String?, type: Int) {
                super.onWithdrawResult(success, money, serialNumber, type)

                if (type != 2) {
                    return
                }
                // Passes the total coin count from the start intent on to the success alert.
                DailyWithdrawSuccessAlert.start(this@DailyWithdrawAlert, totalCoin)
                finish()
            }
        })
        val dailyWithdrawManager = ServiceFactory.getInstance().createInstance(DailyWithdrawManager::class.java)
        // setVisible shows or hides this button according to whether DailyWithdrawManager reports
        // Alipay support.
        findViewById<TextView>(R.id.tv_withdraw_zfb).setVisible(dailyWithdrawManager.isSupportAliPay())
    }

    fun withdraw(payType: Int) {
        // TextUtils.equals treats a null from as unequal, so a missing extra takes the submit
        // path. When from is home, nothing is submitted here: DailyCoinManager takes over and this
        // alert closes.
        if (TextUtils.equals(from, "home")) {
            ServiceFactory.getInstance().createInstance(DailyCoinManager::class.java).startDailyWithdraw()
            finish()
            return
        }
        // Submits with type 2, the only type the listener acts on, so the result of this call is
        // what opens the success alert.
        presenter.submitWithdraw(money.toString(), 2, payType, this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the amount is shown again each time the alert returns to the
        // front. For money 0.5F the text is "0.5元".
        findViewById<TakeCashView>(R.id.take_cash_view).showAmount(money.toString() + "元", 500)
    }
}
