/*
 * Adapts a fixed page count and a factory lambda to FragmentStateAdapter. The adapter calls the
 * lambda whenever it needs a page, so the lambda should return a new fragment each time.
 */
package app.battery

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The main screen's pages: [count] of them, each made by [provider] from its position. */
class MainPagerAdapter(
    activity: FragmentActivity,
    private val count: Int,
    private val provider: (Int) -> Fragment,
) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = count

    override fun createFragment(position: Int): Fragment = provider(position)
}
