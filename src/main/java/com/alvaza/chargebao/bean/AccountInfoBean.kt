/*
 * Account state holding bind flags, coin and money balances, an exchange rate and withdrawal
 * options.
 */
package com.alvaza.chargebao.bean

class AccountInfoBean(
    val alipay_bind: Int?,
    val wechat_bind: Int?,
    val balance_coin: Long?,
    val balance_money: String?,
    val exchange_rate: Long?,
    val cashout_money_list: ArrayList<MineWithdrawBean>?
)
