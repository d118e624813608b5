/*
 * Logs the show event through EventLogger when the animation ends; a cancelled animation also
 * calls onAnimationEnd, so it logs too.
 */
package app.battery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity

/** Logs the page as shown once its entry animation has ended. */
class AnimatorEndListener(private val activity: Activity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        EventLogger.logPage(activity, "show")
    }
}
