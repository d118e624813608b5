/*
 * Lets the user confirm a withdrawal of the amount and type passed in the launch Intent, pick a
 * payout channel and submit it to WithdrawManager. setChannel keeps selectedChannel and the two
 * check marks in step, and the withdraw button sends money, type and the chosen channel. The
 * listener registered in onCreate closes the screen when a result of type 0 or 1 arrives, whatever
 * its success flag.
 */
package com.alvaza.chargebao.main.alert

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import app.battery.BaseAdActivity
import app.battery.ClickTracker
import app.battery.DailyWithdrawManager
import app.battery.MyFactory
import app.battery.StringUtils
import app.battery.WithdrawListener
import app.battery.WithdrawManager
import app.battery.setVisible
import com.alvaza.chargebao.R
import kotlinx.android.synthetic.main.activity_withdraw_confirm_alert.*

class WithdrawConfirmAlert : BaseAdActivity(R.layout.activity_withdraw_confirm_alert) {

    private val withdrawService = MyFactory.getInstance().createInstance(WithdrawManager::class.java)

    override fun getAdContainer(): ViewGroup? {
        return fl_ad
    }

    /**
     * 金额
     */
    private val moneyLazy = lazy {
        // An absent extra becomes an empty string, which is submitted as is.
        intent.getStringExtra("money").orEmpty()
    }

    /**
     * 金额
     */
    private val money by moneyLazy

    /**
     * 类型
     */
    private val typeLazy = lazy {
        // Defaults to 0 when absent and is forwarded unchanged to submitWithdraw.
        intent.getIntExtra("type", 0)
    }

    /**
     * 类型
     */
    private val type by typeLazy

    /**
     * 提现渠道，1，支付宝，2，微信
     */
    private var selectedChannel = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        tv_zfb.setOnClickListener {
            ClickTracker.trackClick(it)
            setChannel(1)
        }
        tv_wx.setOnClickListener {
            ClickTracker.trackClick(it)
            setChannel(2)
        }

        tv_withdraw.setOnClickListener {
            ClickTracker.trackClick(it)
            if (selectedChannel == -1) {
                StringUtils.showToast("请选择提现方式")
            } else {
                // Passes this activity along with the amount, type and channel. The outcome
                // arrives through the listener registered below.
                withdrawService.submitWithdraw(money, type, selectedChannel,this)
            }
        }

        withdrawService.addListener(this, object : WithdrawListener {
            override fun onWithdrawResult(
                success: Boolean,
                money: String,
                serialNumber: String?,
                type: Int
            ) {
                super.onWithdrawResult(success, money, serialNumber, type)
                // The result's type parameter shadows the field, so this checks the result, not
                // the field. Other result types keep the screen open.
                if (type == 1 || type == 0) {
                    finish()
                }
            }
        })

        iv_close.setOnClickListener {
            ClickTracker.trackClick(it)
            finish()
        }
        setCloseButtonVisible(iv_close)

        val dailyWithdrawService = MyFactory.getInstance().createInstance(DailyWithdrawManager::class.java)
        //是否支持支付宝
        val isSupportAliPay = dailyWithdrawService.isSupportAliPay()
        // Hides the first channel's icon and label when unsupported. The setChannel call below
        // then sets iv_zfb again from the current selection.
        iv_zfb.setVisible(isSupportAliPay)
        tv_zfb.setVisible(isSupportAliPay)
        setChannel(selectedChannel)
    }

    // Closes directly instead of delegating to the base back handling.
    override fun onBackPressed() {
        finish()
    }

    /**
     * 设置渠道
     * @param channel 渠道，1，支付宝，2，微信
     */
    private fun setChannel(channel: Int) {
        // Shows only the chosen channel's check mark.
        selectedChannel = channel
        iv_wx.setVisible(selectedChannel == 2)
        iv_zfb.setVisible(selectedChannel == 1)
    }

    companion object Launcher {
        fun start(context: Context, money: String, type: Int) {
            val intent = Intent(context, WithdrawConfirmAlert::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("money", money)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
