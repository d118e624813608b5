/*
 * One day tile of the weekly sign-in strip: a day number, a background and an icon that can shake
 * on a timer. startTimer replaces any running timer with one whose ticks play a short rotation of
 * the icon, and stopAll halts both the timer and any shake in progress. When hosted by an
 * AppCompatActivity, stopAll also runs automatically on ON_DESTROY.
 */
package com.alvaza.chargebao.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.battery.CMLibFactory
import app.battery.RepeatTimer
import app.battery.TimerListener
import app.battery.ViewSignInDayBinding

class SignInDayView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    val mBinding: ViewSignInDayBinding = ViewSignInDayBinding.inflate(LayoutInflater.from(context))
    val mDegree = 20f
    var mTimer: RepeatTimer
    /**
     * Only the icon rotates, through ±20 degrees and back to 0 within 500 ms; the tile itself
     * stays still.
     */
    val mAnimator = ObjectAnimator.ofFloat(
        mBinding.ivIcon, "rotation",
        0f, mDegree, -mDegree, mDegree, -mDegree, 0f
    ).apply {
        duration = 500
        interpolator = LinearInterpolator()
    }

    init {
        addView(mBinding.root)
        // Automatic cleanup happens only for AppCompatActivity hosts; in any other context the
        // owner must call stopAll.
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        (this@SignInDayView.context as AppCompatActivity).lifecycle
                            .removeObserver(this)
                        stopAll()
                    }
                }
            })
        }
        // Created idle: nothing shakes until startTimer is called.
        mTimer = CMLibFactory.getInstance().createInstance(RepeatTimer::class.java)
    }

    fun startTimer() {
        // Stopping before replacing keeps repeated calls from stacking timers.
        mTimer.stop()
        mTimer = CMLibFactory.getInstance().createInstance(RepeatTimer::class.java)
        mTimer.start(0L, 3000L, object : TimerListener {
            override fun onTick(p: Long) {
                mAnimator.start()
            }

        })
    }

    fun stopAll() {
        mTimer.stop()
        // Cancelling an ObjectAnimator leaves the rotation at its current value, so a tile stopped
        // mid-shake can stay tilted.
        mAnimator.cancel()
    }

    fun setBackground(res: Int) {
        mBinding.root.setBackgroundResource(res)
    }

    fun setDay(day: Int) {
        mBinding.tvNum.text = day.toString()
    }

    fun setIcon(res: Int) {
        mBinding.ivIcon.setImageResource(res)
    }
}
