/*
 * Shows a finished cashout: start puts the amount and serial number into extras, and onCreate
 * reads them back into the labels.
 */
package com.alvaza.chargebao.main.withdraw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.battery.BaseActivity
import app.battery.setClickListener
import com.alvaza.chargebao.R

/** Shows a cashout that went through: its money and serial number. */
class WithdrawSuccessActivity : BaseActivity(R.layout.activity_withdraw_success) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.iv_close).setClickListener { finish() }
        // The currency unit follows the amount; a missing extra shows only the unit.
        findViewById<TextView>(R.id.tv_money).text = "${intent.getStringExtra("money").orEmpty()}元"
        // A null serial number leaves only the label prefix.
        findViewById<TextView>(R.id.tv_serial_number).text = "流水号：${intent.getStringExtra("serial_number").orEmpty()}"
    }

    companion object {
        fun start(context: Context, money: String, serialNumber: String?) {
            // The extra names must match the ones read in onCreate.
            context.startActivity(Intent(context, WithdrawSuccessActivity::class.java)
                .putExtra("money", money).putExtra("serial_number", serialNumber))
        }
    }
}
