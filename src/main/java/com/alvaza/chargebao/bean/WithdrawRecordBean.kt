/*
 * Six nullable read-only fields, all strings, coin and money included.
 */
package com.alvaza.chargebao.bean

class WithdrawRecordBean(val serial_number: String?, val coin: String?, val money: String?,
                         val status: String?, val status_tip : String?,  val create_date: String?)
