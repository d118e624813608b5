/*
 * Records each tracked event's start on the monotonic clock, so end can report the elapsed
 * milliseconds under the event name with _end added.
 */
package app.battery

import android.os.SystemClock
import org.json.JSONObject

/** Reports the wallpaper guide's events; [end] reports how long the [track]ed event lasted. */
object Reporter {
    private val started = HashMap<String, Long>()

    @JvmStatic
    fun track(event: String) {
        started[event] = SystemClock.elapsedRealtime()
        EventTracker.track("wallpaper_guide", event, JSONObject())
    }

    @JvmStatic
    fun end(event: String) {
        // An end without a track, or a second end, finds no start and reports nothing; a second
        // track restarts the clock.
        val start = started.remove(event) ?: return
        EventTracker.track("wallpaper_guide", "${event}_end", JSONObject().put("duration", SystemClock.elapsedRealtime() - start))
    }
}
