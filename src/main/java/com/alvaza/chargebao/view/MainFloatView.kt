/*
 * Floating entry view that shows a done/total counter for a reward video and shakes itself on a
 * repeating timer. A size change to a non-empty size (re)starts the timer, each tick plays a
 * half-second rotation shake, and detaching from the window stops the timer.
 */
package com.alvaza.chargebao.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import app.battery.CMLibFactory
import app.battery.RepeatTimer
import app.battery.TimerListener
import app.battery.ViewMainFloatBinding
import com.alvaza.chargebao.bean.InspireVideo

class MainFloatView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    val mDegree = 20f
    val mBinding: ViewMainFloatBinding = ViewMainFloatBinding.inflate(LayoutInflater.from(context))
    /**
     * Rotates the whole view through 0, +20, -20, +20, -20 and back to 0 degrees within 500 ms.
     */
    val mAnimator = ObjectAnimator.ofFloat(
        this, "rotation", 0f, mDegree, -mDegree, mDegree, -mDegree, 0f
    ).apply {
        duration = 500
        interpolator = LinearInterpolator()
    }
    var mTimer: RepeatTimer
    /**
     * Null until the first updateCount. Afterwards it is true while the two counts differ: 3/5
     * gives true and 5/5 gives false.
     */
    var mHasGetCount:Boolean? = null

    init {
        mTimer = CMLibFactory.getInstance().createInstance(RepeatTimer::class.java)
        addView(mBinding.root)
    }

    @SuppressLint("SetTextI18n")
    fun updateCount(hasGet: Int?, all: Int?) {
        mHasGetCount = all != hasGet //可以继续领取吗
        mBinding.tvInfo.text = "$hasGet/$all"
    }

    fun restartTimer() {
        // The old timer is stopped before it is replaced, so repeated calls never leave two timers
        // ticking.
        mTimer.stop()
        mTimer = CMLibFactory.getInstance().createInstance(RepeatTimer::class.java)
        mTimer.start(0L,5000L,object:TimerListener {
            override fun onTick(p: Long) {
                mAnimator.start()
            }

        })
    }

    fun bindVideo(inspireVideo: InspireVideo?) {
        // A null video or missing fields count as 0, so the view shows "0/0" and the flag becomes
        // false.
        val done = inspireVideo?.done_times ?: 0
        val all = inspireVideo?.total_times ?: 0
        updateCount(done, all)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mTimer.stop()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Every non-empty resize restarts the timer, including the first layout.
        if (w > 0 && h > 0) {
            restartTimer()
        }
    }
}
