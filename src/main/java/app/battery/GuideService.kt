/*
 * Broadcasts one boolean result to every callback registered through addCallback.
 */
package app.battery

import cm.lib.core.im.CMObserver

/** Tells its callbacks whether the wallpaper guide's setting succeeded. */
class GuideService : CMObserver<OnResultCallback>() {
    fun addCallback(callback: OnResultCallback) = addListener(callback)

    fun onResult(result: Boolean) = notifyListeners { it.onResult(result) }
}
