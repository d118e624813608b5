/*
 * Holds typed references to the home header's views, so callers skip repeated lookups. bind() is
 * the only way to build one and does every lookup once.
 */
package app.battery

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alvaza.chargebao.R
import com.alvaza.chargebao.view.ChargeCircleProgressBar

/**
 * View binding of the charge card in res/layout/fragment_home_head.xml, in the form the
 * view-binding plugin generates.
 */
class HeadBinding private constructor(
    val root: LinearLayout,
    val chargeProgress: ChargeCircleProgressBar,
    val flDailyWithdraw: FrameLayout,
    val ivBattery: ImageView,
    val ivChargeState: ImageView,
    val ivFlash: ImageView,
    val ivLuckyWheel: ImageView,
    val ivReceive: ImageView,
    val lottieBattery: LottieAnimationView,
    val tvAnim: TextView,
    val tvLeft: TextView,
    val tvMainText: TextView,
    val tvMessage: TextView,
) {
    companion object {
        /**
         * The view must be the header layout's root LinearLayout, or the cast throws. Every child
         * is then looked up by id inside that view, so each id must exist in that layout.
         */
        @JvmStatic
        fun bind(view: View): HeadBinding = HeadBinding(
            view as LinearLayout,
            view.findViewById(R.id.charge_progress),
            view.findViewById(R.id.fl_daily_withdraw),
            view.findViewById(R.id.iv_battery),
            view.findViewById(R.id.iv_charge_state),
            view.findViewById(R.id.iv_flash),
            view.findViewById(R.id.iv_lucky_wheel),
            view.findViewById(R.id.iv_receive),
            view.findViewById(R.id.lottie_battery),
            view.findViewById(R.id.tv_anim),
            view.findViewById(R.id.tv_left),
            view.findViewById(R.id.tv_main_text),
            view.findViewById(R.id.tv_message),
        )
    }
}
