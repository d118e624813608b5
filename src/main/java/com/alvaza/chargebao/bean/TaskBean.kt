/*
 * Eight nullable read-only fields: a Long id, an Int type, and the rest strings.
 */
package com.alvaza.chargebao.bean

class TaskBean(val id: Long?, val title: String?, val sub_title: String?, val label: String?,
               val icon_url: String?, val button_txt: String?, val type: Int?, val jump_url: String?)
