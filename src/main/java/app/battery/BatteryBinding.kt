/*
 * Casts the header's root to LinearLayout and looks up, by id, its ad container, the protection
 * and health texts and the four tool tiles. The battery page then reaches these views without its
 * own lookups.
 */
package app.battery

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alvaza.chargebao.R

/**
 * View binding of res/layout/layout_battery_head.xml (the battery list header), in the form the
 * view-binding plugin generates.
 */
class BatteryBinding private constructor(
    val root: LinearLayout,
    val adContainer: FrameLayout,
    val tvBatteryProtect: TextView,
    val tvHealthyPercent: TextView,
    val viewBattery: TextView,
    val viewBoost: TextView,
    val viewClear: TextView,
    val viewCool: TextView,
) {
    companion object {
        /**
         * There is no inflate method, so the caller supplies an already inflated view. The cast
         * throws if its root is another layout type.
         */
        @JvmStatic
        fun bind(view: View): BatteryBinding = BatteryBinding(
            view as LinearLayout,
            view.findViewById(R.id.ad_container),
            view.findViewById(R.id.tv_battery_protect),
            view.findViewById(R.id.tv_healthy_percent),
            view.findViewById(R.id.view_battery),
            view.findViewById(R.id.view_boost),
            view.findViewById(R.id.view_clear),
            view.findViewById(R.id.view_cool),
        )
    }
}
