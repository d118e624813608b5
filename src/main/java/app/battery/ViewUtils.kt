/*
 * Small View and Animator helpers: visibility toggles that collapse the view, click listeners
 * routed through ClickTracker, animator teardown, and rounded-corner clipping by outline.
 */
package app.battery

import android.animation.Animator
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.show() = setVisible(true)

fun View.hide() = setVisible(false)

/** A click listener that counts the click first. */
fun View.setClickListener(block: (View) -> Unit) {
    setOnClickListener {
        // The click is tracked before block runs, so it is counted even if block closes or hides
        // the view.
        ClickTracker.trackClick(it)
        block(it)
    }
}

/** Stops an animator and drops its listeners. */
fun Animator?.destroy() {
    if (this == null) return
    // Listeners are dropped before cancel, so cancel does not call their onAnimationCancel or
    // onAnimationEnd; a null receiver does nothing.
    removeAllListeners()
    cancel()
}

object ViewUtils {
    /** Clips the view to rounded corners of [radiusDp]. */
    @JvmStatic
    fun setRoundCorner(view: View, radiusDp: Int) {
        val radius = StringUtils.dp(radiusDp).toFloat()
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                // The size is read at each outline request, so the rounding follows later resizes;
                // the pixel radius is fixed when setRoundCorner is called.
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        // Without clipToOutline the outline only shapes the shadow and drawing is not clipped.
        view.clipToOutline = true
    }
}
