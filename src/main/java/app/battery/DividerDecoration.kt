/*
 * Reserves space after each list item in getItemOffsets and paints a rectangle into exactly that
 * space in onDraw. Both methods read orientation and dividerWidth, so changing the geometry on one
 * side alone would leave gaps or overdraw. The paint's colour is what dividerColor reads and
 * writes.
 */
package app.battery

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of [dividerWidth] px in [dividerColor] after each item of a list laid out in
 * [orientation] (RecyclerView.HORIZONTAL or VERTICAL).
 */
class DividerDecoration @JvmOverloads constructor(private val orientation: Int = RecyclerView.VERTICAL) :
    RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = 0xFFEEEEEE.toInt() }

    var dividerColor: Int
        get() = paint.color
        set(value) { paint.color = value }

    var dividerWidth: Int = 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the right edge (horizontal) or bottom edge (vertical) gets the offset, so the last
        // item also gets a trailing divider.
        if (orientation == RecyclerView.HORIZONTAL) outRect.set(0, 0, dividerWidth, 0)
        else outRect.set(0, 0, 0, dividerWidth)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == RecyclerView.HORIZONTAL) {
                c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + dividerWidth).toFloat(), child.bottom.toFloat(), paint)
            } else {
                // Example: a child spanning 0 to 1080 with bottom 200 and width 1 gets the rect
                // (0,200)-(1080,201), the strip that getItemOffsets left free.
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + dividerWidth).toFloat(), paint)
            }
        }
    }
}
