/*
 * Plays one add-gold animation per call. The label is reset, then moved vertically by the screen
 * distance to the target view while it fades out. When the animation ends, the layout hides itself
 * and passes start and end to the listener, which drives the balance count-up.
 */
package com.alvaza.chargebao.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The mine page's add-gold animation: a "+coins" label rises towards the balance number and fades,
 * then the listener is told to count the balance up.
 */
class MineAddGoldLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Optional; without a listener the animation still plays and the layout still hides.
     */
    private var listener: MineAddGoldListener? = null
    private val label = TextView(context).apply { setTextColor(0xFFFFC302.toInt()); textSize = 18f }

    init {
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setMineAddGoldListener(listener: MineAddGoldListener) {
        this.listener = listener
    }

    fun playAddGold(target: View, start: Int, end: Int) {
        // The label shows the difference: start 100 and end 150 give +50.
        label.text = "+${end - start}"
        // Reset so a repeated play starts from the centre, fully visible.
        label.translationY = 0f
        label.alpha = 1f
        val from = IntArray(2).also { label.getLocationOnScreen(it) }
        val to = IntArray(2).also { target.getLocationOnScreen(it) }
        // Only the vertical screen offset is used: a label at y 900 and a target at y 300 move it
        // by -600 pixels, upward.
        label.animate().translationY((to[1] - from[1]).toFloat()).alpha(0f).setDuration(800)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // ViewPropertyAnimator keeps its listener for later animations, so it is
                    // cleared to keep this end handler from firing on them.
                    label.animate().setListener(null)
                    // Hides this whole layout, not only the label.
                    visibility = View.GONE
                    listener?.onGoldChanged(start, end)
                }
            }).start()
    }

    interface MineAddGoldListener {
        fun onGoldChanged(start: Int, end: Int)
    }
}
