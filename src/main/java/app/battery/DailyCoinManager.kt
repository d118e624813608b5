/*
 * Fetches today's coin count and the daily withdraw results, then fans the parsed answers out to
 * the registered listeners. Both withdraw calls share one path: parse the answer and let
 * BeanLoader.load check it with a default failure message. After that, the listeners are notified
 * and today's coins are requested again. A withdraw is therefore followed by a fresh
 * onDailyCoinLoaded whenever that request succeeds.
 */
package app.battery

import androidx.lifecycle.LifecycleOwner
import cm.lib.core.im.CMObserver
import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.DailyCoinBean
import com.alvaza.chargebao.bean.DailyWithdrawBean
import com.google.gson.reflect.TypeToken

/** Today's coins against the daily withdraw threshold, and the daily withdraw itself. */
interface DailyCoinManager {
    fun addListener(owner: LifecycleOwner, listener: DailyCoinListener)
    fun requestDailyCoin()
    /** Asks for the daily withdraw status; the answer goes to listeners with [from]. */
    fun requestDailyWithdraw(from: String)
    /** Withdraws today's money; the answer goes to listeners from "home". */
    fun startDailyWithdraw()
}

interface DailyCoinListener {
    fun onDailyCoinLoaded(dailyCoinBean: DailyCoinBean) {}
    fun onDailyWithdrawResult(dailyWithdrawBean: DailyWithdrawBean, from: String) {}
    fun onScrollToLast() {}
}

typealias DailyWithdrawListener = DailyCoinListener

class DailyCoinManagerImpl : CMObserver<DailyCoinListener>(), DailyCoinManager {

    override fun requestDailyCoin() {
        BatteryReporter.request("https://growth.example/api/v7/chargebao/v1/daily_coin/com.alvaza.chargebao", emptyMap()) { response ->
            val bean = BeanLoader.parse(response, object : TypeToken<BaseBean<DailyCoinBean>>() {})
            val data = bean?.data
            // An answer that BeanLoader marks invalid, or one with no data, reaches no listener,
            // so callers hear nothing on failure.
            if (!BeanLoader.isInvalid(bean) && data != null) notifyListeners { it.onDailyCoinLoaded(data) }
        }
    }

    override fun requestDailyWithdraw(from: String) {
        withdraw("https://growth.example/api/v7/chargebao/v1/daily_withdraw/com.alvaza.chargebao", from)
    }

    override fun startDailyWithdraw() {
        withdraw("https://growth.service.example/api/v7/rewards/v1/daily_cashout/com.example.rewards", "home")
    }

    private fun withdraw(url: String, from: String) {
        BatteryReporter.request(url, emptyMap()) { response ->
            val bean = BeanLoader.parse(response, object : TypeToken<BaseBean<DailyWithdrawBean>>() {})
            BeanLoader.load(bean, "网络请求失败，请检查手机网络") {
                // The withdraw result goes out before the coin refresh is requested; a missing
                // data field skips only the notification.
                bean?.data?.let { data -> notifyListeners { it.onDailyWithdrawResult(data, from) } }
                requestDailyCoin()
            }
        }
    }
}
