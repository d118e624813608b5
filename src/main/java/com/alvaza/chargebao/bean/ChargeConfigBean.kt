/*
 * Charge configuration that groups charge, check-in, footer, video and URL sections.
 */
package com.alvaza.chargebao.bean

data class ChargeConfigBean(
    val charge: ChargeInfo?,
    val checkin: CheckInInfo?,
    var newer_red: Int?,
    val home_footer:HomeFooter?,
    val inspire_video: InspireVideo?,
    val url:UrlBean?
)
