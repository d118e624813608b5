/*
 * Result of binding an Alipay account, holding only a nullable status code.
 */
package com.alvaza.chargebao.bean

class BindAliPayBean(
    val status: Int?
)
