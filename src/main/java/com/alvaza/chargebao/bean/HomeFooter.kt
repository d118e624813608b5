/*
 * Holds three nullable values and, as a data class, compares them by value.
 */
package com.alvaza.chargebao.bean

data class HomeFooter(val tip: Int?, val tip_money: Double?, val tip_time: Long?)
