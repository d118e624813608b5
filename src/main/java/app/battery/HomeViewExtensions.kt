/*
 * Also replaces any padding the view had with the same value on all four sides.
 */
package app.battery

import android.view.View

/** Sets the background ([resId] 0 clears it) and keeps [margin] px of padding on every side. */
fun View.setBackgroundWithMargin(resId: Int, margin: Int) {
    setBackgroundResource(resId)
    setPadding(margin, margin, margin, margin)
}
