/*
 * Filters the requested permissions down to the ones not granted. An empty result means all are
 * held, and the caller may change the returned list.
 */
package app.battery

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {
    /** The permissions of [permissions] that the app does not hold, in the given order. */
    @JvmStatic
    fun findDenied(context: Context, vararg permissions: String): MutableList<String> =
        permissions.filterTo(ArrayList()) {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
}
