/*
 * Wraps the floating-view layout so callers reach its root row and info text without looking them
 * up again; inflate builds it detached, bind wraps a view already inflated.
 */
package app.battery

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvaza.chargebao.R

/** View binding of res/layout/view_main_float.xml, in the form the view-binding plugin generates. */
class ViewMainFloatBinding private constructor(
    val root: LinearLayout,
    val tvInfo: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewMainFloatBinding =
            bind(inflater.inflate(R.layout.view_main_float, null, false))

        @JvmStatic
        fun bind(view: View): ViewMainFloatBinding = ViewMainFloatBinding(
            view as LinearLayout,
            view.findViewById(R.id.tv_info),
        )
    }
}
