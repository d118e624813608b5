/*
 * Gives the screen's display metrics and its width in whole dp, dropping any fraction: 1080 pixels
 * at density 2.75 give 392 dp.
 */
package app.battery

import android.content.Context
import android.util.DisplayMetrics

object ResourceUtils {
    /** The screen's metrics. */
    @JvmStatic
    fun load(context: Context): DisplayMetrics = context.resources.displayMetrics

    /** The screen width of [metrics] in dp, the room the main screen's ads are sized against. */
    @JvmStatic
    fun resolveValue(context: Context, metrics: DisplayMetrics): Int = (metrics.widthPixels / metrics.density).toInt()
}
