/*
 * Tabs are appended with equal weights, and each one captures its index for its click handler.
 * Taps and setInitialTab check the tab and notify the listener. setSelectedTab and pager swipes
 * check it silently, so a change driven by the pager does not echo back through the listener.
 */
package app.battery

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2

/** A row of [TabItem]s, one checked at a time; a tap tells the listener, a swiped pager checks its tab. */
open class BaseTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), TabController {
    private val tabs = ArrayList<TabItem>()
    private var listener: TabController.Listener? = null

    fun addTab(tab: TabItem) {
        val index = tabs.size
        tabs.add(tab)
        // A width of 0 with weight 1 splits the row evenly among the tabs.
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        // The index is captured when the tab is added; the list only grows, so the captured index
        // stays right.
        tab.setOnClickListener { select(index, true) }
    }

    override fun setTabListener(listener: TabController.Listener) {
        this.listener = listener
    }

    override fun setSelectedTab(index: Int) = select(index, false)

    override fun setInitialTab(index: Int) = select(index, true)

    override fun attachPager(pager: ViewPager2) {
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = select(position, false)
        })
    }

    private fun select(index: Int, notify: Boolean) {
        // Out-of-range indices, including any index on an empty row, are ignored and leave the
        // current check as it is.
        if (index !in tabs.indices) return
        tabs.forEachIndexed { i, tab -> tab.setChecked(i == index) }
        if (notify) listener?.onTabChanged(index, index)
    }
}
