/*
 * Wraps the week sign-in layout, a row of seven SignInDayView cells exposed as day1 to day7.
 * inflate creates the row detached, and bind casts the root and looks up each cell by its id.
 */
package app.battery

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvaza.chargebao.R
import com.alvaza.chargebao.view.SignInDayView

/** View binding of res/layout/view_sign_in_week.xml, in the form the view-binding plugin generates. */
class ViewSignInWeekBinding private constructor(
    val root: LinearLayout,
    val day1: SignInDayView,
    val day2: SignInDayView,
    val day3: SignInDayView,
    val day4: SignInDayView,
    val day5: SignInDayView,
    val day6: SignInDayView,
    val day7: SignInDayView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewSignInWeekBinding =
            bind(inflater.inflate(R.layout.view_sign_in_week, null, false))

        @JvmStatic
        fun bind(view: View): ViewSignInWeekBinding = ViewSignInWeekBinding(
            view as LinearLayout,
            view.findViewById(R.id.day1),
            view.findViewById(R.id.day2),
            view.findViewById(R.id.day3),
            view.findViewById(R.id.day4),
            view.findViewById(R.id.day5),
            view.findViewById(R.id.day6),
            view.findViewById(R.id.day7),
        )
    }
}
