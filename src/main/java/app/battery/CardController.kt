/*
 * A companion function switches a given view between VISIBLE and GONE; using GONE rather than
 * INVISIBLE means a hidden card takes no layout space.
 */
package app.battery

import android.view.View

/** Controls a card; the card's view shows while the card is shown. */
class CardController {
    companion object {
        /** Shows or hides the [controller]'s card view. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun updateView(controller: CardController, shown: Boolean, view: View) {
            view.visibility = if (shown) View.VISIBLE else View.GONE
        }
    }
}
