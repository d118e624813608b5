/*
 * Casts the head section's root to LinearLayout and looks up the four BubbleView ids, so callers
 * reach each bubble by position without their own lookups.
 */
package app.battery

import android.view.View
import android.widget.LinearLayout
import com.alvaza.chargebao.R
import com.alvaza.chargebao.view.BubbleView

/**
 * View binding of the four bubbles in res/layout/fragment_home_head.xml, in the form the
 * view-binding plugin generates.
 */
class BubbleBinding private constructor(
    val root: LinearLayout,
    val bubble1: BubbleView,
    val bubble2: BubbleView,
    val bubble3: BubbleView,
    val bubble4: BubbleView,
) {
    companion object {
        /**
         * Only bind exists, so the caller supplies the inflated view; the cast throws if its root
         * is another type.
         */
        @JvmStatic
        fun bind(view: View): BubbleBinding = BubbleBinding(
            view as LinearLayout,
            view.findViewById(R.id.bubble1),
            view.findViewById(R.id.bubble2),
            view.findViewById(R.id.bubble3),
            view.findViewById(R.id.bubble4),
        )
    }
}
