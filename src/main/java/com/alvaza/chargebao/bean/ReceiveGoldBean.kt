/*
 * Two nullable Int fields, fixed at construction and compared by identity.
 */
package com.alvaza.chargebao.bean

class ReceiveGoldBean(val coin: Int?, val coin_detail_id: Int?)
