/*
 * Keeps money as text, coin as a Long and an Int type, all nullable.
 */
package com.alvaza.chargebao.bean

class MineWithdrawBean(val money: String?, val coin: Long?, val type: Int?)
