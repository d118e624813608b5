/*
 * Delays or repeats a callback on the main looper, and the typealiases give the class three more
 * names. Each instance has only one live schedule, because start() stops the previous one.
 */
package app.battery

import android.os.Handler
import android.os.Looper

typealias Timer = CountdownTimer
typealias TickTimer = CountdownTimer
typealias RepeatTimer = CountdownTimer

fun interface TimerListener {
    fun onTick(millisUntilFinished: Long)
}

/**
 * Ticks on the main thread: first after [start]'s delay, then every period; a period of 0 ticks
 * once. Each tick hands the listener the time since the start.
 */
class CountdownTimer {
    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    fun start(delay: Long, period: Long, listener: TimerListener) {
        stop()
        val startTime = System.currentTimeMillis()
        val runnable = object : Runnable {
            override fun run() {
                // Re-posting before the listener runs lets the listener call stop() and remove the
                // next tick. A one-shot clears tick first, so a start() inside the listener is not
                // undone.
                if (period > 0) handler.postDelayed(this, period) else tick = null
                listener.onTick(System.currentTimeMillis() - startTime)
            }
        }
        tick = runnable
        handler.postDelayed(runnable, delay)
    }

    fun stop() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }
}
