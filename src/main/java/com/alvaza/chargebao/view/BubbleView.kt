/*
 * Shows a floating reward bubble whose icon and labels depend on a type code and which bobs up and
 * down through an endlessly reversing animator. When the hosting context is a LifecycleOwner, an
 * observer starts the bob on ON_START, cancels it on ON_STOP and tears the animator down on
 * ON_DESTROY. Callers may also drive startAnimation and stopAnimation directly.
 */
package com.alvaza.chargebao.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.battery.StringUtils
import app.battery.ViewBubbleBinding
import app.battery.destroy
import app.battery.setVisible
import com.alvaza.chargebao.R

class BubbleView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    var bubbleBinding: ViewBubbleBinding
    var mAnim: ValueAnimator?

    init {
        val inflater = LayoutInflater.from(context)
        bubbleBinding = ViewBubbleBinding.inflate(inflater)
        addView(bubbleBinding.root)
        // Amplitude of the bob: translation runs from -8dp to +8dp, 2 seconds each way with
        // REVERSE, so one full up-and-down cycle takes 4 seconds.
        val max = StringUtils.dp(8).toFloat()
        mAnim = ValueAnimator.ofFloat(-max, max).apply {
            duration = 2_000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                // translationY only shifts where the view is drawn; its layout position and bounds
                // stay put.
                translationY = it.animatedValue as Float
            }
        }

        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // ON_START is ignored unless the bubble is VISIBLE at that moment.
                if (this@BubbleView.visibility != VISIBLE && event == Lifecycle.Event.ON_START) {
                    return
                }
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        startAnimation()
                    }
                    Lifecycle.Event.ON_STOP -> {
                        stopAnimation()
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        mAnim.destroy()
                        // Unregistering here keeps later events from reaching an animator that
                        // destroy has already torn down.
                        source.lifecycle.removeObserver(this)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun bindInfo(type: Int, amount: Int) {
        bubbleBinding.ivIcon.setImageResource(
            when (type) {
                1, 2 -> R.mipmap.ic_bubble_gold
                else -> R.mipmap.ic_bubble_redpackage
            }
        )
        bubbleBinding.tvGold.setVisible(type == 1 || type == 2)
        bubbleBinding.tvGold.text = amount.toString()
        bubbleBinding.tvText.text = when (type) {
            1 -> {
                "领金币"
            }
            2 -> {
                "限时金币"
            }
            else -> {
                "现金红包"
            }
        }
    }

    fun startAnimation() {
        mAnim?.run {
            // Starting at a random offset in [0, duration) keeps several bubbles on one screen
            // from bobbing in lockstep.
            currentPlayTime = (Math.random() * duration).toLong()
            start()
        }
    }

    fun stopAnimation() {
        mAnim?.cancel()
    }

    /**
     * Overwrites only the amount label; a later bindInfo replaces this text again.
     */
    fun setText(text: String) {
        bubbleBinding.tvGold.text = text
    }
}
