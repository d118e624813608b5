package com.alvaza.chargebao.bean

//日收益金币进度
class DailyCoinBean(
    val daily_coin: Int?,
    val threshold_coin: Int?,
    val daily_cashout_status: Int?
)
