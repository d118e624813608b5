/*
 * Check-in state; both red packet fields are var, so they can be updated after parsing.
 */
package com.alvaza.chargebao.bean

data class CheckInInfo(
    val checkined_days: Int?,
    val general_coin: Int?,
    val protect_time: Long?,
    val last_time: Long?,
    var seventh_red_packet: Int?,
    val surplus_times: Int?,
    var third_red_packet: Int?
)
