/*
 * Wraps the one-day sign-in cell layout, giving its root row, icon and number text; inflate
 * creates a detached copy, bind wraps an existing view.
 */
package app.battery

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvaza.chargebao.R

/** View binding of res/layout/view_sign_in_day.xml, in the form the view-binding plugin generates. */
class ViewSignInDayBinding private constructor(
    val root: LinearLayout,
    val ivIcon: ImageView,
    val tvNum: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewSignInDayBinding =
            bind(inflater.inflate(R.layout.view_sign_in_day, null, false))

        @JvmStatic
        fun bind(view: View): ViewSignInDayBinding = ViewSignInDayBinding(
            view as LinearLayout,
            view.findViewById(R.id.iv_icon),
            view.findViewById(R.id.tv_num),
        )
    }
}
