/*
 * Maps each fragment to its manager in a HashMap; registering the same fragment again replaces the
 * stored manager.
 */
package app.battery

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Keeps the fragment manager that hosts each page fragment handed in by the main screen. */
class FragmentRegistry {
    private val hosts = HashMap<Fragment, FragmentManager>()

    fun register(fragment: Fragment, manager: FragmentManager) {
        hosts[fragment] = manager
    }
}
