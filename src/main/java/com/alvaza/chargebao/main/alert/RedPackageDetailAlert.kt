/*
 * Shows the coins just earned, the current balance and how much is still missing to reach the
 * minimum cashout. It reads the extras red_package_type, extra_gold and sub_type, which come
 * either from launch or from the intent that RedPackageAlert forwards. onCreate registers a
 * BalanceListener before calling loadAccountInfo, so the balance texts fill in when the account
 * data arrives. The action button notifies the lucky-wheel page according to the packet type, then
 * closes.
 */
package com.alvaza.chargebao.main.alert

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.battery.AlertReporter
import app.battery.BalanceListener
import app.battery.BaseAdActivity
import app.battery.BindRepository
import app.battery.ClickTracker
import app.battery.DialogType
import app.battery.LuckyWheelJsBridge
import app.battery.MoneyFormatter
import app.battery.ServiceFactory
import app.battery.SpanUtils
import app.battery.setVisible
import com.alvaza.chargebao.R

class RedPackageDetailAlert : BaseAdActivity(R.layout.dialog_red_package_detail) {

    val presenter: BindRepository =
        ServiceFactory.getInstance().createInstance(BindRepository::class.java)
    /**
     * The red packet type, which is also compared with DialogType.NEW_USER_TYPE.code to decide the
     * show report.
     */
    private val packageTypeLazy = lazy { intent.getIntExtra("red_package_type", 0) }

    /**
     * 0:幸运转盘激励视频
     * 1:每日激励视频
     * 2:签到红包激励视频
     */
    private val packageType: Int
        get() = packageTypeLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        if (packageType == DialogType.NEW_USER_TYPE.code) {
            AlertReporter.reportShowWithType("gold_get", "new_user")
        }
        presenter.addListener(this, object : BalanceListener {
            override fun onBalanceChanged(balance: Long, money: String) {
                // The remaining amount is the minimum cashout minus the balance: a minimum of 3000
                // with a balance of 1200 leaves 1800 coins, which coinToMoney converts for
                // display.
                val withdrawMoney = presenter.fetchMinCashout()
                val lastBalance = withdrawMoney - balance
                findViewById<TextView>(R.id.tv_balance).text = String.format(getString(R.string.red_package_balance_text), balance)
                // The label shows only while the balance is below the withdraw money.
                findViewById<TextView>(R.id.tv_last_withdraw_amount).setVisible(balance < withdrawMoney)
                findViewById<TextView>(R.id.tv_last_withdraw_amount).text = String.format(getString(R.string.last_withdraw_amount, MoneyFormatter.coinToMoney(lastBalance)))

            }
        })
        // The listener is registered first so that the result of this load reaches it.
        presenter.loadAccountInfo()
        val extraGold = intent.getIntExtra("extra_gold", 0)
        val moneyAmount = MoneyFormatter.coinToMoney(extraGold)
        // Builds the text "+<coins>金币(≈<money>元)" and shrinks the "+" and the bracketed money part
        // to size 12.
        findViewById<TextView>(R.id.tv_amount).text = SpannableString("+${extraGold}金币(≈${moneyAmount}元)").apply {
            SpanUtils.setTextSizeSpan(this, "+", 12)
            SpanUtils.setTextSizeSpan(this, "(≈${moneyAmount}元)", 12)
        }
        findViewById<TextView>(R.id.tv_making_money).setOnClickListener { view ->
            ClickTracker.trackClick(view)
            // Type 0 sends the return signal and type 1 sends the envelope with its sub_type; any
            // other type just closes.
            when (packageType) {
                0 -> {
                    LuckyWheelJsBridge.getInstance().sendReturn()
                }
                1 -> {
                    LuckyWheelJsBridge.getInstance().sendEnvelope(intent.getIntExtra("sub_type", 0))
                }
            }
            finish()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { view ->
            ClickTracker.trackClick(view)
            finish()
        }
        // The base class decides when the close button becomes visible.
        setCloseButtonVisible(findViewById<ImageView>(R.id.iv_close))
    }

    override fun getViewModel(): Void? {
        return null
    }

    companion object Launcher {
        fun launch(context: Context?, gold: Int, redPackageType: Int, subType: Int) {
            // A null context falls back to the application, which is not an Activity, so NEW_TASK
            // is then added.
            val context = context ?: ServiceFactory.getApplication()
            val intent = Intent(context, RedPackageDetailAlert::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("extra_gold", gold)
            intent.putExtra("red_package_type", redPackageType)
            intent.putExtra("sub_type", subType)
            context.startActivity(intent)
        }
    }
}
