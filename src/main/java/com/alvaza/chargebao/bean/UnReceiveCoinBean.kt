/*
 * Wraps a single nullable Int status, fixed at construction.
 */
package com.alvaza.chargebao.bean

class UnReceiveCoinBean(val status: Int?)
