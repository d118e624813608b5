/*
 * Daily withdrawal state: status, coin threshold, coins earned today and a money amount.
 */
package com.alvaza.chargebao.bean

class DailyWithdrawBean (
    val status:Int?,
    val threshold_coin:Int?,
    val daily_coin:Int?,
    val money:Float?
)
