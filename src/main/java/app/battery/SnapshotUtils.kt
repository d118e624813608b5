/*
 * Chains three steps on nullable bitmaps: capture draws the window's root view into a new bitmap,
 * scale halves it and saveToFile writes it. A null at any step makes the later steps return null.
 */
package app.battery

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Takes a picture of an activity's window, makes it smaller and saves it; each step passes a null on. */
object SnapshotUtils {
    private const val SCALE = 0.5f

    /** The activity's window as it is drawn now, or null without an activity or a laid out window. */
    @JvmStatic
    fun capture(activity: Activity?): Bitmap? {
        val view = activity?.window?.decorView ?: return null
        // Before the first layout the view measures zero, and a bitmap can't be created with a
        // zero side.
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    @JvmStatic
    fun scale(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        // Each side is halved, rounded down, but never below one pixel. 1080 by 2340 becomes 540
        // by 1170, and 1 by 1 stays 1 by 1.
        val width = (bitmap.width * SCALE).toInt().coerceAtLeast(1)
        val height = (bitmap.height * SCALE).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** Writes the picture as a PNG into the cache folder; null when there is nothing to write or it fails. */
    @JvmStatic
    fun saveToFile(context: Context?, bitmap: Bitmap?): File? {
        if (context == null || bitmap == null) return null
        // The file name never changes, so each save replaces the previous snapshot.
        val file = File(context.cacheDir, "snapshot.png")
        return try {
            // PNG is lossless, so the quality of 100 has no effect. use closes the stream even
            // when writing throws.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file
        } catch (e: IOException) {
            null
        }
    }
}
