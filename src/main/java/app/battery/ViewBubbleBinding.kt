/*
 * Inflates or wraps the bubble layout and keeps its root and three child views as typed fields.
 */
package app.battery

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvaza.chargebao.R

/** View binding of res/layout/view_bubble.xml, in the form the view-binding plugin generates. */
class ViewBubbleBinding private constructor(
    val root: LinearLayout,
    val ivIcon: ImageView,
    val tvGold: TextView,
    val tvText: TextView,
) {
    companion object {
        /**
         * Inflated with no parent, so the root gets no layout params from one; the caller attaches
         * it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewBubbleBinding =
            bind(inflater.inflate(R.layout.view_bubble, null, false))

        /**
         * The view must be a LinearLayout, or the cast throws. The three ids are looked up beneath
         * it.
         */
        @JvmStatic
        fun bind(view: View): ViewBubbleBinding = ViewBubbleBinding(
            view as LinearLayout,
            view.findViewById(R.id.iv_icon),
            view.findViewById(R.id.tv_gold),
            view.findViewById(R.id.tv_text),
        )
    }
}
