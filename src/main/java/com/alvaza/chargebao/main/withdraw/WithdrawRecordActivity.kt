/*
 * Keeps one list that grows page by page. refresh asks for the first page, and reaching the bottom
 * calls loadNextPage; each answer arrives in showRecords, which replaces or appends rows and
 * decides whether more pages may follow. The loading flag stops a second request while one is
 * pending.
 */
package com.alvaza.chargebao.main.withdraw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.battery.BaseActivity
import app.battery.ServiceFactory
import app.battery.WithdrawListener
import app.battery.WithdrawManager
import app.battery.setClickListener
import com.alvaza.chargebao.R
import com.alvaza.chargebao.bean.WithdrawRecordBean

/** The withdrawal records, a page at a time: the next page loads when the list is scrolled to its end. */
class WithdrawRecordActivity : BaseActivity(R.layout.activity_withdraw_record) {
    private val withdrawManager = ServiceFactory.getInstance().createInstance(WithdrawManager::class.java)
    /**
     * Shared with the adapter, which reads it directly; only showRecords changes it, and a full
     * list refresh follows each change.
     */
    private val records = ArrayList<WithdrawRecordBean>()
    private val adapter = RecordAdapter(records)
    /**
     * Starts true, so scrolling before the first page arrives requests nothing.
     */
    private var loading = true
    /**
     * Cleared when a page arrives empty or null; after that, scrolling requests nothing more.
     */
    private var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.iv_back).setClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_record)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) being false means the end of the list is on screen.
                if (!loading && hasMore && !rv.canScrollVertically(1)) {
                    // Set before the request, so the scroll events that follow cannot ask for the
                    // same page again.
                    loading = true
                    withdrawManager.loadNextPage()
                }
            }
        })
        withdrawManager.addListener(this, object : WithdrawListener {
            override fun showRecords(list: List<WithdrawRecordBean>?, isMore: Boolean) {
                // A first page (isMore false) replaces the list, so a refresh shows no old rows.
                if (!isMore) records.clear()
                list?.let { records.addAll(it) }
                // A page of 10 rows keeps paging on; a page of 0 rows, or null, stops it.
                hasMore = !list.isNullOrEmpty()
                loading = false
                adapter.notifyDataSetChanged()
            }
        })
        withdrawManager.refresh()
    }

    private class RecordAdapter(val records: List<WithdrawRecordBean>) : RecyclerView.Adapter<RecordAdapter.Holder>() {
        override fun getItemCount() = records.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw_record, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val record = records[position]
            // The amount is framed by the withdraw label and the currency unit; a null amount
            // shows as empty.
            holder.money.text = "提现${record.money.orEmpty()}元"
            // The status tip wins; the raw status shows only when there is no tip.
            holder.status.text = record.status_tip ?: record.status.orEmpty()
            holder.date.text = record.create_date.orEmpty()
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val money: TextView = view.findViewById(R.id.tv_money)
            val status: TextView = view.findViewById(R.id.tv_status)
            val date: TextView = view.findViewById(R.id.tv_date)
        }
    }
}
