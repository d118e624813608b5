/*
 * The channel id and the user-visible channel name that ForegroundHelper posts under.
 */
package app.battery

object NotificationConstants {
    const val CHANNEL_ID = "chargebao_foreground"
    const val CHANNEL_NAME = "常驻通知"
}
