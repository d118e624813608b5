/*
 * Walks every installed application and asks ActivityManager to kill the background processes of
 * each one that is neither this app nor a system app.
 */
package app.battery

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo

/** The work of cooling and cleaning: stops the background processes of the other user apps. */
object ActivityHelper {
    @JvmStatic
    fun process(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (app in context.packageManager.getInstalledApplications(0)) {
            // A zero result of the FLAG_SYSTEM bit test means the app is not a system app; the own
            // package is skipped so the app keeps its own processes.
            if (app.packageName != context.packageName && app.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                activityManager.killBackgroundProcesses(app.packageName)
            }
        }
    }
}
