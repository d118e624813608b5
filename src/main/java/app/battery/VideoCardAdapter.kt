/*
 * Shows three kinds of entry, chosen by each item's class: a spacer for a HeaderItem, a text
 * footer for a FooterItem and a dark title tile for anything else. Items are copied into the
 * adapter's own list, and each change calls the matching notify method. On bind, the footer is
 * handed to VideoCardTracker for its hint, and every row then goes through the click delegate when
 * one is set.
 */
package app.battery

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.chargebao.R
import com.bytedance.sdk.dp.DPWidgetVideoCardParams
import com.bytedance.sdk.dp.core.view.rv.DPHorizontalRecyclerView

/** The video card list's first entry: the space before the first video. */
class HeaderItem

/** The video card list's last entry: pulled in, it opens the videos. */
class FooterItem

/**
 * The video card's list: the header space, a tile with the title of each [FeedItem], and the
 * footer, whose hint [VideoCardTracker] keeps. It holds its own copy of the items.
 */
@Suppress("UNUSED_PARAMETER")
class VideoCardAdapter(
    context: Context,
    params: DPWidgetVideoCardParams?,
    removeListener: ItemRemoveListener,
    recyclerView: DPHorizontalRecyclerView,
    cardStyle: Int,
) : RecyclerView.Adapter<ItemViewHolder>() {

    /**
     * Given the removed entry's view and its position.
     */
    fun interface ItemRemoveListener {
        fun onRemove(view: View?, position: Int)
    }

    /**
     * Filled by copying in setData, so later changes to the caller's list don't show until setData
     * runs again.
     */
    private val data = ArrayList<Any?>()
    private var clickDelegate: ItemClickDelegate? = null

    fun setData(items: List<*>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    /**
     * position must be inside the list, or removeAt throws. Only that row animates out, and later
     * rows move up by one.
     */
    fun removeItem(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    fun setOnItemClickListener(listener: ItemClickDelegate.ItemClickListener) {
        // Only rows bound after this call get the delegate, so set it before the data arrives.
        clickDelegate = ItemClickDelegate(listener)
    }

    override fun getItemCount() = data.size

    /**
     * Anything that is neither a header nor a footer, null included, becomes a feed tile.
     */
    override fun getItemViewType(position: Int) = when (data[position]) {
        is HeaderItem -> TYPE_HEADER
        is FooterItem -> TYPE_FOOTER
        else -> TYPE_FEED
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val res = parent.resources
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        val view = when (viewType) {
            TYPE_HEADER -> View(parent.context).apply {
                // The spacer is the item offset less one divider width: an offset of 16 px and a
                // divider of 4 px give 12 px.
                layoutParams = ViewGroup.LayoutParams(res.getDimensionPixelSize(R.dimen.ttdp_video_card_item_offset) -
                        res.getDimensionPixelSize(R.dimen.ttdp_video_card_item_divider_width), height)
            }
            // Parked, 20dp of the footer shows; it can be pulled in 65dp further.
            TYPE_FOOTER -> TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(StringUtils.dp(85), height)
                setPadding(0, 0, StringUtils.dp(65), 0)
                gravity = Gravity.CENTER
                textSize = 12f
                setTextColor(parent.context.getColor(R.color.color_B3B4B5))
            }
            else -> TextView(parent.context).apply {
                // Fixed 120 dp tiles with 8 dp padding; the title sits at the bottom and is cut
                // off after two lines.
                layoutParams = ViewGroup.LayoutParams(StringUtils.dp(120), height)
                val padding = StringUtils.dp(8)
                setPadding(padding, padding, padding, padding)
                gravity = Gravity.BOTTOM
                maxLines = 2
                setBackgroundColor(parent.context.getColor(R.color.black))
                setTextColor(parent.context.getColor(R.color.white))
            }
        }
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = data[position]
        // A feed tile shows the item's title. The footer goes to the tracker, which holds it
        // weakly and sets its hint from the current progress.
        when (item) {
            is FeedItem -> (holder.itemView as TextView).text = item.title
            is FooterItem -> VideoCardTracker.getInstance().attach(holder.itemView as TextView)
        }
        // Runs after the content is set, for every row type.
        clickDelegate?.bind(holder, item)
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_FEED = 1
        const val TYPE_FOOTER = 2
    }
}
