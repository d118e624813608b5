package app.battery

import android.content.Context

class AppInfo {
    companion object {
        /** The app's name as the launcher shows it. */
        @JvmStatic
        fun getName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
    }
}
