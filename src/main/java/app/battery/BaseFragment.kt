/*
 * Defers the subclass's loading from view creation to the first onResume; later resumes skip it.
 */
package app.battery

import androidx.fragment.app.Fragment

/** A fragment over [layoutId] whose [onLazyLoad] runs the first time it is resumed. */
abstract class BaseFragment(layoutId: Int) : Fragment(layoutId) {
    /**
     * The flag belongs to the instance, so a recreated fragment loads again on its first resume.
     */
    private var loaded = false

    abstract fun onLazyLoad()

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            onLazyLoad()
        }
    }
}
