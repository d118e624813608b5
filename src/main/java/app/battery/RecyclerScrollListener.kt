/*
 * Tells a pull on the list's footer apart from a page change. onScrolled keeps the last non-zero
 * horizontal step and reports the footer's position live. onScrollStateChanged waits for the list
 * to rest after a drag, then picks one of the two open hooks from that step's sign.
 */
package app.battery

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll callbacks of a horizontal list whose last item is a footer: [onFooterScroll] gets the
 * footer's screen x while it is in view, with touchScrolling true once a forward drag has come to
 * rest; [onPageSelected] gets the first visible position once any other drag has come to rest,
 * with slideLeft true when the list was moved back towards its start.
 */
open class RecyclerScrollListener : RecyclerView.OnScrollListener() {
    /**
     * Set when a drag starts and cleared at the next rest, so a fling after a drag still reports
     * on rest, but a programmatic scroll alone does not.
     */
    private var dragged = false
    /**
     * Zero steps are skipped so the direction of the last real movement survives. After a last
     * step of dx = -12, the rest gives onPageSelected(true, first visible position).
     */
    private var lastDx = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dx != 0) lastDx = dx
        footerX(recyclerView)?.let { onFooterScroll(it, false) }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            dragged = true
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && dragged) {
            dragged = false
            val footerX = footerX(recyclerView)
            // The cast needs a LinearLayoutManager; any other layout manager throws here.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (lastDx > 0 && footerX != null) onFooterScroll(footerX, true)
            else onPageSelected(lastDx < 0, layoutManager.findFirstVisibleItemPosition())
        }
    }

    private fun footerX(recyclerView: RecyclerView): Int? {
        val layoutManager = recyclerView.layoutManager ?: return null
        val footer = layoutManager.findViewByPosition(layoutManager.itemCount - 1) ?: return null
        val location = IntArray(2)
        footer.getLocationOnScreen(location)
        return location[0]
    }

    open fun onFooterScroll(dx: Int, touchScrolling: Boolean) {}

    open fun onPageSelected(slideLeft: Boolean, position: Int) {}
}
