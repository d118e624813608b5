/*
 * Sets both listeners on the holder's item view on each bind call, replacing the previous pair.
 */
package app.battery

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Passes clicks and long clicks on a list item to [listener], with the item's data and position. */
class ItemClickDelegate(private val listener: ItemClickListener) {

    interface ItemClickListener {
        fun onItemClick(view: View, itemData: Any?, itemViewHolder: ItemViewHolder?, pos: Int)

        fun onItemLongClick(view: View, itemData: Any?, itemViewHolder: ItemViewHolder?, pos: Int): Boolean
    }

    fun bind(holder: ItemViewHolder, itemData: Any?) {
        // The data is captured at bind time, but the position is read at click time. It therefore
        // follows moves, and for a removed item it is NO_POSITION (-1).
        holder.itemView.setOnClickListener { listener.onItemClick(it, itemData, holder, holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener { listener.onItemLongClick(it, itemData, holder, holder.bindingAdapterPosition) }
    }
}

open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
