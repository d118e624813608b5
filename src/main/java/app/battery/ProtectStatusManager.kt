/*
 * Stores, for each optimisation type, the time it last ran in the preferences under the key prefix
 * plus the type number, and answers from those times whether a type has run, the protect status
 * text and a JSON record.
 */
package app.battery

import com.alvaza.chargebao.R
import org.json.JSONObject

/**
 * Remembers which optimisations have run (1 cool, 2 battery, 3 clean, 4 boost) and when. The
 * battery protect is on once the battery has been optimised.
 */
class ProtectStatusManager {

    /**
     * True only once a positive time is stored: after markOptimized(2), the key optimized_time_2
     * holds the current milliseconds.
     */
    fun isOptimized(type: Int): Boolean = PreferenceUtils.getLong(KEY + type) > 0

    fun markOptimized(type: Int) {
        PreferenceUtils.putLong(KEY + type, System.currentTimeMillis())
    }

    fun getOpenStatus(): String =
        StringUtils.getString(if (isOptimized(2)) R.string.protect_open else R.string.protect_closed)

    /** The record of a type's last optimisation, for [Dispatcher]. */
    fun getRecord(type: Int): JSONObject =
        JSONObject().put("type", type).put("time", PreferenceUtils.getLong(KEY + type))

    private companion object {
        const val KEY = "optimized_time_"
    }
}
