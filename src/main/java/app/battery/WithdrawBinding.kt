/*
 * Wraps the daily withdraw card of the home header, exposing its coin text, withdraw labels and
 * progress bar.
 */
package app.battery

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvaza.chargebao.R
import com.alvaza.chargebao.view.DailyWithdrawProgressView

/**
 * View binding of the daily withdraw card in res/layout/fragment_home_head.xml, in the form the
 * view-binding plugin generates.
 */
class WithdrawBinding private constructor(
    val root: LinearLayout,
    val tvCurrentGold: TextView,
    val tvWithdraw: TextView,
    val tvWithdrawSubtitle: TextView,
    val withdrawProgress: DailyWithdrawProgressView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): WithdrawBinding = WithdrawBinding(
            view as LinearLayout,
            view.findViewById(R.id.tv_current_gold),
            view.findViewById(R.id.tv_withdraw),
            view.findViewById(R.id.tv_withdraw_subtitle),
            view.findViewById(R.id.withdraw_progress),
        )
    }
}
