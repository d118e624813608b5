/*
 * Opens the system wallpaper picker and reports whether it opened twice: first to every registered
 * FinishListener, then to the GuideService made by AppFactory. launch is separate and brings a
 * chosen activity back to the front.
 */
package app.battery

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import cm.lib.core.im.CMObserver

/**
 * Leads the user to the system's wallpaper setting, then tells its [FinishListener]s and the
 * [GuideService] whether that could be opened.
 */
class WallpaperMgr : CMObserver<FinishListener>() {

    /** Brings [activity] to the front, over the screens above it, for the user to return to. */
    fun launch(activity: Class<out Activity>) {
        val context = ServiceFactory.getContext()
        context.startActivity(
            Intent(context, activity).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        )
    }

    fun setWallpaper(context: Context) {
        val opened = try {
            context.startActivity(Intent(Intent.ACTION_SET_WALLPAPER))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
        notifyListeners { it.onFinish(opened) }
        AppFactory.getInstance().createInstance(GuideService::class.java).onResult(opened)
    }
}
