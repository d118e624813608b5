/*
 * Two nullable read-only fields in a plain class, so equality is by identity.
 */
package com.alvaza.chargebao.bean

class LoginBean(val user_id: Long?, val access_token: String?)
