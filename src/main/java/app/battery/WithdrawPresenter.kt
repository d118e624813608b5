/*
 * Fetches paged withdrawal records and submits withdrawal requests over HTTP GET, parses the JSON
 * replies with Gson and passes the results to registered WithdrawListener observers. refresh and
 * loadNextPage share currentPage: refresh resets it to the first page and loadNextPage advances it
 * before fetching. submitWithdraw first checks the binding for the chosen way and starts a login
 * flow instead of a request when that way is unbound. Some reply codes lead back to that same
 * login flow.
 */
package app.battery

import android.app.Activity
import cm.lib.core.im.CMObserver
import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.MineWithdrawBean
import com.alvaza.chargebao.bean.WithdrawOutBean
import com.alvaza.chargebao.bean.WithdrawRecordBean
import com.alvaza.chargebao.main.alert.WithdrawConfirmAlert
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class WithdrawPresenter : WithdrawManager, CMObserver<WithdrawListener>() {

    private val startPage = 1

    /**
     * Only refresh resets this counter; loadNextPage increments it.
     */
    private var currentPage = startPage

    private fun loadPage(page: Int) {
        BatteryReporter.get("https://growth.service.example/api/v7/rewards/v1/cashout_list/com.example.rewards",mapOf("page" to page,"page_size" to 10),callback = {
            val bean = try {
                // A missing buffer or an empty body becomes an empty string, which yields a null
                // bean.
                val json = it.buffer?.toString(Charsets.UTF_8) ?: ""
                if (json.isNotEmpty()) Gson().fromJson<BaseBean<List<WithdrawRecordBean>?>>(
                    json,
                    object : TypeToken<BaseBean<List<WithdrawRecordBean>?>>() {}.type
                ) else null
            } catch (e: Exception) {
                // Parse failures also yield null, so they take the same path as an empty body.
                null
            }
            if (EmptyChecks.isEmpty(bean)) {
                // The flag is true only for pages after the first. For example, page 3 gives true,
                // while refresh gives false.
                notifyListeners { listener -> listener.showRecords(null, page > startPage) }
            } else EmptyChecks.handleResult(bean, "") {
                val data = bean?.data
                notifyListeners { listener -> listener.showRecords(data, page > startPage) }
            }
        })
    }

    override fun refresh() {
        currentPage = startPage
        loadPage(currentPage)
    }

    override fun loadNextPage() {
        // Pre-increment: starting from 1, the first call requests page 2.
        val page = ++currentPage
        loadPage(page)
    }

    override fun confirmWithdraw(money: String, type: Int, activity: Activity) {
        WithdrawConfirmAlert.start(activity, money, type)
    }

    override fun submitWithdraw(money: String, type: Int, way: Int, activity: Activity) {
        val info = ServiceFactory.getInstance().createInstance(BindRepository::class.java)
        // If the way is unbound, the user is sent to login and no request is sent.
        if (!info.isBound(way)) {
            val bind = ServiceFactory.getInstance().createInstance(BindContract::class.java)
            bind.startLogin(activity,way)
            return
        }
        BatteryReporter.get("https://growth.service.example/api/v7/rewards/v1/cashout/com.example.rewards", mapOf( "money" to money,"type" to type,"way" to way),
            callback = {
                val bean = try {
                    val json = it.buffer?.toString(Charsets.UTF_8) ?: ""
                    if (json.isNotEmpty()) Gson().fromJson<BaseBean<WithdrawOutBean>>(
                        json,
                        object : TypeToken<BaseBean<WithdrawOutBean>>() {}.type
                    ) else null
                } catch (e: Exception) {
                    null
                }
                if (bean != null && (bean.code == 1 || bean.code == 3205)) {
                    // Codes 1 and 3205 are both reported to listeners. Success means data.status
                    // equals 1, and missing data counts as false.
                    val positive = bean.data?.status == 1
                    notifyListeners { listener ->
                        listener.onWithdrawResult(positive, money, bean.data?.serial_number,type)
                    }
                    // Account info is reloaded only after a successful withdrawal.
                    if (positive) {
                        ServiceFactory.getInstance().createInstance(BindRepository::class.java).loadAccountInfo()
                    }
                } else if (bean?.code == 3200 || bean?.code == 3100) {
                    // Codes 3200 and 3100 go to the same login flow as an unbound way.
                    val bind = ServiceFactory.getInstance().createInstance(BindContract::class.java)
                    bind.startLogin(activity,way)
                } else {
                    // Any other code, including a null bean, is passed to showError.
                    EmptyChecks.showError(bean) {}
                }
            })
    }

    /**
     * Forwards the given list to listeners unchanged, without a network request.
     */
    override fun setWithdrawList(list: ArrayList<MineWithdrawBean>?) {
        notifyListeners { listener ->
            listener.onWithdrawListLoaded(list)
        }
    }
}
