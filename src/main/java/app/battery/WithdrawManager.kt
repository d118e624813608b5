/*
 * Contracts for withdrawals, account balance, third-party binding, login and startup alerts. Each
 * manager takes listeners tied to a LifecycleOwner, and results come back through those listeners,
 * not as return values. Listener methods with empty bodies let an implementer override only the
 * events it needs.
 */
package app.battery

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.alvaza.chargebao.bean.MineWithdrawBean
import com.alvaza.chargebao.bean.WithdrawRecordBean

/** Withdrawals: the options, the confirm step, the cashout and the paged records. */
interface WithdrawManager {
    fun addListener(owner: LifecycleOwner, listener: WithdrawListener)
    fun refresh()
    fun loadNextPage()
    fun confirmWithdraw(money: String, type: Int, activity: Activity)
    /**
     * The activity can be used to start another screen, as when a withdrawal to an unbound way
     * opens LoginActivity.
     */
    fun submitWithdraw(money: String, type: Int, way: Int, activity: Activity)
    fun setWithdrawList(list: ArrayList<MineWithdrawBean>?)
}

interface WithdrawListener {
    /**
     * When isMore is false, list is a first page, and the receiver replaces what it shows, as
     * WithdrawRecordActivity does.
     */
    fun showRecords(list: List<WithdrawRecordBean>?, isMore: Boolean) {}
    fun onWithdrawResult(success: Boolean, money: String, serialNumber: String?, type: Int) {}
    fun onWithdrawListLoaded(withdrawList: ArrayList<MineWithdrawBean>?) {}
}

/** The account: balance, exchange rate and the bound Alipay / WeChat flags. */
interface BindRepository {
    fun addListener(owner: LifecycleOwner, listener: BalanceListener)
    fun loadAccountInfo()
    fun getTotalCoin(): Long
    fun getExchangeRate(): Long
    fun isAliPayBound(): Boolean
    fun isWeChatBound(): Boolean
    /**
     * type is 1 for Alipay and 2 for WeChat, as in BindContract.
     */
    fun isBound(type: Int): Boolean
    fun fetchMinCashout(): Long
    fun getAccessToken(): String
    fun setBound(isBound: Boolean, type: Int)
}

interface BalanceListener {
    fun onBalanceChanged(balance: Long, money: String)
}

/** Binding an Alipay or WeChat account (type 1 or 2) for withdrawals. */
interface BindContract {
    fun addListener(owner: LifecycleOwner, listener: BindObserver)
    fun startLogin(activity: Activity, type: Int)
    fun unbindThirdParty(type: Int)
}

interface BindObserver {
    fun onBind(type: Int) {}
    fun onUnbind(type: Int) {}
}

interface LoginContract {
    fun requestLogin()
}

/** Startup alerts: one block per key, the highest key first, each while its owner is resumed. */
interface AlertManager {
    fun register(lifecycleOwner: LifecycleOwner, key: Int, block: Provider<Unit>)
    fun clear()
    fun restartTimer()
}

/**
 * A function with no arguments that gives a T; AlertManager takes it with Unit as the block to
 * run.
 */
typealias Provider<T> = () -> T
