/*
 * Full-screen notice that reports a cash_fail show event when created. iv_close simply finishes
 * it, while the task button opens MainActivity and then finishes, so the user lands there.
 */
package com.alvaza.chargebao.main.alert

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import app.battery.AlertReporter
import app.battery.BaseAdActivity
import app.battery.ClickTracker
import com.alvaza.chargebao.R
import com.alvaza.chargebao.main.MainActivity
import kotlinx.android.synthetic.main.activity_withdraw_fail_alert.*

class WithdrawFailAlert : BaseAdActivity(R.layout.activity_withdraw_fail_alert) {
    override fun getAdContainer(): ViewGroup? {
        return fl_ad
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        iv_close.setOnClickListener {
            ClickTracker.trackClick(it)
            finish()
        }

        tv_take_gold_task.setOnClickListener {
            ClickTracker.trackClick(it)
            // MainActivity is launched without extras or flags, and this notice finishes right
            // after.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        AlertReporter.reportShow("cash_fail")
    }
}
