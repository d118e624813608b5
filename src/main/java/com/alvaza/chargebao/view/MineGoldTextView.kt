/*
 * A text view that counts its shown number from start to end with a ValueAnimator over 800 ms.
 */
package com.alvaza.chargebao.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The mine page's coin balance; [animateNumber] counts the shown number from one value to another.
 */
class MineGoldTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var animator: ValueAnimator? = null

    fun animateNumber(start: Int, end: Int) {
        // A running count is cancelled first, so two animators never take turns writing the text.
        animator?.cancel()
        animator = ValueAnimator.ofInt(start, end).apply {
            duration = 800
            // Each frame writes the current integer, and the last frame shows end.
            addUpdateListener { text = (it.animatedValue as Int).toString() }
            start()
        }
    }
}
