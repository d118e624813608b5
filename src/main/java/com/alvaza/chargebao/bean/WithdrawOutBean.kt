/*
 * Pairs a nullable Int status with a nullable String serial_number.
 */
package com.alvaza.chargebao.bean

class WithdrawOutBean(val status: Int?, val serial_number: String?)
