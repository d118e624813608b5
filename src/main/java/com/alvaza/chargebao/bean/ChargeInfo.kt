/*
 * Charge settings; unreceive_coin is var, so it can change after parsing.
 */
package com.alvaza.chargebao.bean

data class ChargeInfo(
    val charge_speed_time: Long?,
    val single_receive_coin: Int?,
    var unreceive_coin: Int?
)
