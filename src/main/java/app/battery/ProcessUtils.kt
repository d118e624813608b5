/*
 * Finds this process's name by matching its pid among the running app processes. When the list or
 * the entry is missing it answers true, while a process named, for example, package:push answers
 * false.
 */
package app.battery

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object ProcessUtils {
    /** True in the process named after the package, where the app's screens run. */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val name = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        return name == null || name == context.packageName
    }
}
