/*
 * The contract that a tab row meets in order to drive a ViewPager2 and report taps.
 */
package app.battery

import androidx.viewpager2.widget.ViewPager2

/** A row of tabs that drives a pager. */
interface TabController {
    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface Listener {
        /** [position] is the tapped tab's place among the tabs, [index] the page it stands for. */
        fun onTabChanged(position: Int, index: Int)
    }

    fun setTabListener(listener: Listener)
    fun setSelectedTab(index: Int)
    fun setInitialTab(index: Int)
    fun attachPager(pager: ViewPager2)
}
