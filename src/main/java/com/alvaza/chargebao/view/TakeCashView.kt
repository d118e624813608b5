/*
 * A large centred text view for a cash amount, which fades in each time it is set.
 */
package com.alvaza.chargebao.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** The cash amount of a withdraw prompt; it fades in over the given time. */
class TakeCashView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        textSize = 36f
    }

    fun showAmount(amount: String, duration: Int) {
        text = amount
        // Alpha is zeroed first, so every call fades in from invisible, even when the view was
        // already shown; the duration is in milliseconds.
        alpha = 0f
        animate().alpha(1f).setDuration(duration.toLong()).start()
    }
}
