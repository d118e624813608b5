/*
 * Wraps one nullable Int code that is read-only after construction.
 */
package com.alvaza.chargebao.bean

class StatusBean(val code: Int?)
