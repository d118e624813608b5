/*
 * Exposes one shared instance; getLimit returns the fixed ALERT_MARGIN_DP constant.
 */
package app.battery

/** The view ad of the alerts: it is [getLimit] dp narrower than the screen (the alert's margins). */
class AlertAdConfig private constructor() {

    fun getLimit(): Int = ALERT_MARGIN_DP

    companion object {
        private const val ALERT_MARGIN_DP = 60

        @JvmStatic
        val shared = AlertAdConfig()
    }
}
