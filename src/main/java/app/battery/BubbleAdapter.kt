/*
 * Positions are offset by headerCount: position 0 is the header when one is set, and task i sits
 * at i + headerCount. Task rows are built in code as a padded vertical LinearLayout with three
 * TextViews, filled by position.
 */
package app.battery

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.chargebao.bean.TaskBean

/** The home list: the header view first, then one row per task (title, subtitle, button text). */
class BubbleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var header: View? = null
    private val items = ArrayList<TaskBean>()

    fun addHeaderView(view: View) {
        // Setting a header refreshes everything, because every task position shifts by one.
        header = view
        notifyDataSetChanged()
    }

    fun setList(list: List<TaskBean>) {
        // The list is copied, so later changes to the caller's list show only after setList runs
        // again.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Recomputed on each access, so it follows addHeaderView at once.
     */
    private val headerCount get() = if (header == null) 0 else 1

    override fun getItemCount(): Int = headerCount + items.size

    /**
     * For example, with a header and 3 tasks the count is 4; position 0 is the header and
     * positions 1 to 3 are tasks 0 to 2.
     */
    override fun getItemViewType(position: Int): Int = if (position < headerCount) TYPE_HEADER else TYPE_TASK

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            (header!!.parent as? ViewGroup)?.removeView(header)
            return object : RecyclerView.ViewHolder(header!!) {}
        }
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = StringUtils.dp(12)
            setPadding(pad, pad, pad, pad)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Three children in a fixed order, title, subtitle and button text, which
            // onBindViewHolder reads back by index.
            repeat(3) { addView(TextView(parent.context)) }
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header holder needs no binding; its view keeps its own content.
        if (position < headerCount) return
        val task = items[position - headerCount]
        val row = holder.itemView as ViewGroup
        (row.getChildAt(0) as TextView).text = task.title
        (row.getChildAt(1) as TextView).text = task.sub_title
        (row.getChildAt(2) as TextView).text = task.button_txt
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_TASK = 1
    }
}
