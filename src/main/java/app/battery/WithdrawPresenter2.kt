/*
 * Fetches account data over the network, stores the coin balance, exchange rate and two bind flags
 * through PreferenceUtils, and keeps the smallest nonzero cashout amount in memory.
 * loadAccountInfo parses the response and, once BeanLoader.checkResult accepts it, writes each
 * value, notifies BalanceListener observers and hands the cashout list to WithdrawManager. The
 * getters read the stored values, so they return earlier stored values or defaults until a load
 * succeeds; fetchMinCashout stays -1 in each new instance until then.
 */
package app.battery

import cm.lib.core.im.CMObserver
import com.alvaza.chargebao.bean.AccountInfoBean
import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.MineWithdrawBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WithdrawPresenter2 : CMObserver<BalanceListener>(), BindRepository {

    /**
     * Used when the response has no exchange_rate and when no rate has been stored yet.
     */
    private val defaultRate = 10000L
    /**
     * -1 means no usable cashout amount is known.
     */
    private var minCashout = -1L

    // 加载账户信息
    override fun loadAccountInfo() {
        val url = "https://growth.example/api/v7/chargebao/v1/account/com.alvaza.chargebao"
        val executor = ThreadUtils.defaultExecutor()
        BatteryReporter.request(url, executor) { response ->
            // 解析响应
            val bean: BaseBean<AccountInfoBean>? = try {
                // A missing buffer or an empty body yields null, and any parse exception is also
                // turned into null, so bad responses reach checkResult as null instead of
                // throwing.
                val text = if (response.buffer == null) "" else String(response.buffer, Charsets.UTF_8)
                if (text.isNotEmpty()) {
                    Gson().fromJson<BaseBean<AccountInfoBean>>(text, BaseBeanTypeToken().getType())
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            BeanLoader.checkResult(bean) {
                // 成功加载后的处理
                val balance = bean?.data?.balance_coin ?: 0L
                saveTotalCoin(balance)              // 保存总金币
                setBound(bean?.data?.alipay_bind == 1, 1)  // 支付宝绑定状态
                setBound(bean?.data?.wechat_bind == 1, 2)  // 微信绑定状态
                val exchangeRate = bean?.data?.exchange_rate ?: defaultRate
                saveExchangeRate(exchangeRate)      // 保存汇率
                updateMinCashout(bean?.data?.cashout_money_list) // 更新提现列表
                // 通知观察者余额变化
                notifyListeners { listener ->
                    val balanceMoneyStr = bean?.data?.balance_money ?: ""
                    listener.onBalanceChanged(balance, balanceMoneyStr)
                }
                val mgr = ServiceFactory.getInstance().createInstance(WithdrawManager::class.java)
                mgr.setWithdrawList(bean?.data?.cashout_money_list)
            }
        }
    }

    // 金币与提现列表相关操作
    override fun getTotalCoin(): Long = PreferenceUtils.getLong("total_coin_key")
    override fun getExchangeRate(): Long = PreferenceUtils.getLong("exchange_rate_key", defaultRate)
    override fun isAliPayBound() = PreferenceUtils.getBoolean("bind_ali_pay_key", false)
    override fun isWeChatBound() = PreferenceUtils.getBoolean("bind_we_chat_key", false)
    /**
     * Any type other than 1 is treated as the second binding, the same way setBound treats it.
     */
    override fun isBound(type: Int): Boolean = if (type == 1) isAliPayBound() else isWeChatBound()
    override fun fetchMinCashout(): Long = minCashout
    override fun getAccessToken(): String = PreferenceUtils.getString("access_token_key", "")

    /**
     * Keeps the smallest nonzero coin; for example, coins 0, 500 and 200 give 200, while a null,
     * empty or all-zero list leaves -1, and a null coin counts as 0.
     */
    fun updateMinCashout(list: ArrayList<MineWithdrawBean>?) {
        minCashout = -1L
        list?.takeIf { it.isNotEmpty() }?.forEach { bean ->
            val coin = bean.coin ?: 0L
            if (coin != 0L && (minCashout == -1L || minCashout > coin)) {
                minCashout = coin
            }
        }
    }

    override fun setBound(isBound: Boolean, type: Int) {
        if (type == 1) setAliPayBound(isBound) else setWeChatBound(isBound)
    }

    fun setAliPayBound(isBound: Boolean) {
        PreferenceUtils.putBoolean("bind_ali_pay_key", isBound)
    }

    fun setWeChatBound(isBound: Boolean) = PreferenceUtils.putBoolean("bind_we_chat_key", isBound)
    fun saveExchangeRate(rate: Long) = PreferenceUtils.putLong("exchange_rate_key", rate)
    fun saveTotalCoin(coin: Long) = PreferenceUtils.putLong("total_coin_key", coin)

    private class BaseBeanTypeToken : TypeToken<BaseBean<AccountInfoBean>>()
}
