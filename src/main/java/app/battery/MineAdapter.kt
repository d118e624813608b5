/*
 * Shows withdraw options from its own copy of the list and marks one as selected. A tap records
 * the click, moves the mark and starts WithdrawManager's withdraw for that row's money and type.
 */
package app.battery

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.chargebao.R
import com.alvaza.chargebao.bean.MineWithdrawBean

/**
 * The mine page's withdraw options; choosing one marks it and starts its withdraw.
 */
class MineAdapter : RecyclerView.Adapter<MineAdapter.Holder>() {
    private val withdrawList = ArrayList<MineWithdrawBean>()
    /**
     * -1 means nothing is selected.
     */
    private var selectedPosition = -1

    fun setWithdrawList(list: List<MineWithdrawBean>?) {
        withdrawList.clear()
        // A null list leaves the adapter empty; later changes to the caller's list show only after
        // another call.
        list?.let { withdrawList.addAll(it) }
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount() = withdrawList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine_withdraw, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = withdrawList[position]
        // A missing money value shows only the unit, and a missing coin count shows 0.
        holder.money.text = "${bean.money ?: ""}元"
        holder.coin.text = "${bean.coin ?: 0}金币"
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener {
            ClickTracker.trackClick(it)
            // Uses the holder's current position while the bean stays the one bound. The cast
            // below requires the view's context to be an Activity.
            setSelectedPosition(holder.adapterPosition)
            ServiceFactory.getInstance().createInstance(WithdrawManager::class.java)
                .confirmWithdraw(bean.money ?: "", bean.type ?: 0, it.context as Activity)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val money: TextView = view.findViewById(R.id.tv_money)
        val coin: TextView = view.findViewById(R.id.tv_coin)
    }
}
