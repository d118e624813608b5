/*
 * Writes debug lines under one fixed tag, so they filter together.
 */
package app.battery

import android.util.Log

/** Debug log of view life-cycle steps. */
object TraceLogger {
    @JvmStatic
    fun log(message: String) {
        Log.d("TraceLogger", message)
    }
}
