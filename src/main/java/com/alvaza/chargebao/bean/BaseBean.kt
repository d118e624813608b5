/*
 * Generic response wrapper that pairs an integer code with a nullable payload of type T.
 */
package com.alvaza.chargebao.bean

class BaseBean<T>(
    val code: Int,
    val data: T?
)
