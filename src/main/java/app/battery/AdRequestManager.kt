/*
 * Holds AdRequestListeners through CMObserver; each listener is given the key and scene of the ad
 * to show.
 */
package app.battery

import cm.lib.core.im.CMObserver

/** The listeners that show an ad when one is asked for, with its key and scene. */
class AdRequestManager : CMObserver<AdRequestListener>()

interface AdRequestListener {
    fun onAdRequest(adKey: String, showScene: String)
}
