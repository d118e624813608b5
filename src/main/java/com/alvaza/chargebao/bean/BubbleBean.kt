package com.alvaza.chargebao.bean

/**
 * 冒泡奖励
 */
class BubbleBean(
    val id: Int?,
    val coin: Int?,
    val type: Int?
)
