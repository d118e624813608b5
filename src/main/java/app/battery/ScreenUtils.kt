package app.battery

import android.content.Context

/** Screen measures. */
object ScreenUtils {
    /** The screen's width in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
