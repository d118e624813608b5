/*
 * Draws a circular progress ring: a full background circle plus a green arc that starts at twelve
 * o'clock and grows clockwise. An infinite linear animator feeds sweep angles into setProgress,
 * which stores the angle and requests a redraw, and onDraw paints from the last size seen by
 * onSizeChanged. startAnimation begins the loop, reset stops it and clears the arc, and release
 * tears the animator down, called automatically on ON_DESTROY when the context is a
 * LifecycleOwner.
 */
package com.alvaza.chargebao.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.battery.StringUtils
import app.battery.destroy

/**
 * 块圆弧
 */
class ChargeCircleProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : View(context, attrs) {
    /**
     * Stays 0 until the first positive size arrives, and onDraw skips drawing until then.
     */
    private var viewWidth: Int = 0
    private var viewHeight: Int= 0

    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object :  LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (Lifecycle.Event.ON_DESTROY == event) {
                    (this@ChargeCircleProgressBar.context as LifecycleOwner).lifecycle.removeObserver(this)
                    release()
                }
            }
        })
    }

    private var progress: Float = 0f
    private val strokeWidth: Float = StringUtils.dp(4).toFloat()
    private val backgroundPaintLazy: Lazy<Paint> = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFCE7809L.toInt()
            style = Paint.Style.STROKE
            strokeWidth = this@ChargeCircleProgressBar.strokeWidth
        }
    }
    private val progressPaintLazy: Lazy<Paint> = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GREEN
            style = Paint.Style.STROKE
            // The progress stroke is 80% of the background stroke, so the arc sits inside the
            // ring's width.
            strokeWidth = this@ChargeCircleProgressBar.strokeWidth * 0.8f
            strokeCap = Paint.Cap.ROUND
        }
    }
    /**
     * Sweep runs from 0 to 350 degrees and restarts at 0, so the arc stops 10 degrees short of a
     * closed circle.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 350f).apply {
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            setProgress(it.animatedValue as Float)
        }
    }

    fun release() {
        animator.destroy()
    }

    /**
     * time is the length of one sweep in milliseconds. Calls while the animator is started, or
     * with time 0 or less, are ignored, so changing the duration needs reset first.
     */
    fun startAnimation(time: Long) {
        if (!animator.isStarted) {
            if (!animator.isRunning && time > 0) {
                animator.duration = time
                animator.start()
            }
        }
    }

    /**
     * Progress 0 makes onDraw skip the arc and leave only the background circle.
     */
    fun reset() {
        animator.cancel()
        setProgress(0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (viewWidth <= 0 || viewHeight <= 0) {
            return
        }
        // The radius is inset by half the stroke so the stroke stays inside the view. Example:
        // width 100px with a 12px stroke gives radius 44. Only width is used, so a non-square view
        // gets a circle sized to its width.
        canvas.drawCircle(
            viewWidth / 2f,
            viewHeight / 2f,
            viewWidth / 2f - strokeWidth / 2f,
            mBackgroundPaint
        )
        if (progress > 0) {
            // The arc's bounds are inset by the same half stroke, and -90 degrees starts it at the
            // top.
            val rect = strokeWidth / 2f
            canvas.drawArc(
                0f + rect,
                0f + rect,
                viewWidth - rect,
                viewHeight - rect,
                -90f,
                progress,
                false,
                mPaint
            )
        }
    }

    /**
     * 尺寸变化
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero or negative sizes are ignored, so the last valid size is kept for drawing.
        if (w <= 0 || h <= 0) {
            return
        }
        this.viewWidth = w
        this.viewHeight = h
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        // postInvalidate rather than invalidate lets this be called from any thread, not only the
        // UI thread.
        postInvalidate()
    }

    private val mBackgroundPaint: Paint
        get() = backgroundPaintLazy.value

    private val mPaint: Paint
        get() = progressPaintLazy.value
}
