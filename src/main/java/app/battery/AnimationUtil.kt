/*
 * Both helpers detach listeners before stopping, for plain animators and for Lottie views alike.
 */
package app.battery

import android.animation.Animator
import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView

/** Stops animations whose listeners must not outlive their page. */
object AnimationUtil {
    @JvmStatic
    fun cancel(animator: Animator?) {
        if (animator == null) return
        // Listeners are removed first because cancel itself calls onAnimationCancel and
        // onAnimationEnd, which would otherwise run page code.
        animator.removeAllListeners()
        (animator as? ValueAnimator)?.removeAllUpdateListeners()
        animator.cancel()
    }

    @JvmStatic
    fun release(view: LottieAnimationView) {
        view.removeAllAnimatorListeners()
        view.removeAllUpdateListeners()
        view.cancelAnimation()
    }
}
