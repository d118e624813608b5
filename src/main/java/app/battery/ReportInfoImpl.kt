/*
 * Keeps the report switch and start time in the preferences and derives expiry and validity from
 * them. The start time is written on its first read, so the day begins whenever something first
 * asks.
 */
package app.battery

import org.json.JSONObject

/** The feedback report settings, kept in the preferences; a report runs for a day from its start. */
class ReportInfoImpl : ReportInfo {
    override fun isReportEnabled(): Boolean = PreferenceUtils.getBoolean(KEY_ENABLED, false)

    override fun setReportEnabled(enabled: Boolean): Boolean {
        PreferenceUtils.putBoolean(KEY_ENABLED, enabled)
        return enabled
    }

    /**
     * Strictly more than a day: exactly 86,400,000 ms after the start is still not expired.
     */
    override fun isExpired(): Boolean = System.currentTimeMillis() - startTime() > DAY

    override fun isValid(): Boolean = isReportEnabled() && !isExpired()

    override fun toJson(): JSONObject = JSONObject()
        .put("report_enabled", isReportEnabled())
        .put("start_time", startTime())
        .put("expired", isExpired())

    /**
     * Zero means unset; the first read stores now, so the first expiry check never reports
     * expired. Turning the report off leaves this time in place.
     */
    private fun startTime(): Long {
        val start = PreferenceUtils.getLong(KEY_START)
        if (start != 0L) return start
        return System.currentTimeMillis().also { PreferenceUtils.putLong(KEY_START, it) }
    }

    private companion object {
        const val KEY_ENABLED = "report_enabled_key"
        const val KEY_START = "report_start_time_key"
        const val DAY = 24 * 60 * 60 * 1000L
    }
}
