/*
 * Five nullable strings in a data class, so copy and value equality are generated.
 */
package com.alvaza.chargebao.bean

data class UrlBean(val cy: String?, val dzp: String?, val txgz: String?, val ysxy: String?, val yhxy: String?)
