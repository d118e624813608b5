/*
 * An overlay that a page lays over itself and steers with setState. Tapping its error text
 * switches it to loading and then calls the retry.
 */
package app.battery

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Covers a page with its loading or error state; in the data state it steps aside. A tap on the
 * error state runs the retry given to [attach].
 */
class StateLayout(context: Context) : FrameLayout(context) {
    enum class State { STATE_LOADING, STATE_DATA, STATE_ERROR }

    private val loading = ProgressBar(context)
    private val error = TextView(context).apply { text = "加载失败，点击重试"; textSize = 16f }

    init {
        // Clickable, with a white background, so while shown it hides the page and swallows taps
        // meant for it.
        isClickable = true
        setBackgroundColor(Color.WHITE)
        addView(loading, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(error, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun attach(parent: ViewGroup, retry: () -> Unit) {
        (this.parent as? ViewGroup)?.removeView(this)
        parent.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        error.setClickListener {
            // Loading is shown before the retry runs; the retry must call setState with its
            // outcome, or the spinner stays.
            setState(State.STATE_LOADING)
            retry()
        }
    }

    /**
     * Until the first call, both the spinner and the error text show.
     */
    fun setState(state: State) {
        setVisible(state != State.STATE_DATA)
        loading.setVisible(state == State.STATE_LOADING)
        error.setVisible(state == State.STATE_ERROR)
    }
}
