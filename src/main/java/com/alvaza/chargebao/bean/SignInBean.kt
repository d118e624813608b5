/*
 * Six nullable Int fields; the class is Serializable, and only checkin_coin can be reassigned
 * after construction.
 */
package com.alvaza.chargebao.bean

import java.io.Serializable

class SignInBean(var checkin_coin: Int?, val checkin_double_multiple: Int?,
                 val checkin_id: Int?, val checkined_days: Int?,
                 val seventh_red_packet: Int?, val third_red_packet: Int?) : Serializable
