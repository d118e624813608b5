/*
 * Forwards the record unchanged as the optimize_complete analytics event.
 */
package app.battery

import org.json.JSONObject

/** Hands the record of a finished optimisation to the event reporting. */
object Dispatcher {
    @JvmStatic
    fun dispatch(record: JSONObject) {
        EventTracker.track("optimize", "complete", record)
    }
}
