/*
 * Writes one debug log line per click, naming the view.
 */
package app.battery

import android.util.Log
import android.view.View

/** Logs each click with the clicked view's resource name. */
object ClickTracker {
    @JvmStatic
    fun trackClick(view: View?) {
        if (view == null) return
        val name = if (view.id == View.NO_ID) view.javaClass.simpleName
        else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString())
        Log.d("ClickTracker", "click $name")
    }
}
