/*
 * The steps chain by callbacks. onAgreementAccepted asks only for the missing permissions, or
 * skips the dialog when none are missing. The permission answer reaches onPermissionsResult, which
 * calls the subclass's granted or denied hook and then always starts showSplashAd. showSplashAd
 * races a countdown against the ad's closed and failed callbacks. Whichever comes first calls
 * finishSplash, which stops the timer and calls route.
 */
package app.battery

import android.content.pm.PackageManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat

/**
 * The start screen's steps: once the agreement is accepted the [requiredPermissions] are asked;
 * whatever the answer, the subclass goes on ([proceed], which may [initConfig]), then the splash
 * ad shows in [adContainer] and [route] runs when it closes or fails, or after [timeoutMillis].
 */
abstract class AdSplashActivity : BaseActivity() {
    /**
     * There is one timer per screen. It is stopped both in finishSplash and in onDestroy.
     */
    private val timer = ServiceFactory.getInstance().createInstance(CountdownTimer::class.java)
    /**
     * Guards finishSplash: the timeout, onAdClosed and onAdFailed can all fire, but route runs at
     * most once.
     */
    private var routed = false

    abstract fun requiredPermissions(): Array<String>
    abstract fun permissionRationale(): String
    abstract fun onPermissionsGranted(permissions: MutableList<String>?)
    abstract fun onPermissionsDenied(permissions: MutableList<String>?)
    abstract fun proceed()
    abstract fun adPosition(): String
    abstract fun adContainer(): FrameLayout
    abstract fun timeoutMillis(): Long
    abstract fun route()

    fun onAgreementAccepted() {
        // When nothing is missing, no system dialog is shown and the full required list counts as
        // granted.
        val denied = PermissionUtils.findDenied(this, *requiredPermissions())
        if (denied.isEmpty()) {
            onPermissionsResult(requiredPermissions().toMutableList(), denied)
        } else {
            ActivityCompat.requestPermissions(this, denied.toTypedArray(), PERMISSION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Answers to other request codes are ignored.
        if (requestCode != PERMISSION_REQUEST) return
        val granted = ArrayList<String>()
        val denied = ArrayList<String>()
        permissions.forEachIndexed { i, permission ->
            if (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) granted.add(permission) else denied.add(permission)
        }
        onPermissionsResult(granted, denied)
    }

    /**
     * Both branches go on to showSplashAd, so a denial still ends in route and never blocks the
     * start screen.
     */
    private fun onPermissionsResult(granted: MutableList<String>, denied: MutableList<String>) {
        if (denied.isEmpty()) {
            onPermissionsGranted(granted)
        } else {
            Toast.makeText(this, permissionRationale(), Toast.LENGTH_LONG).show()
            onPermissionsDenied(denied)
        }
        showSplashAd()
    }

    /** Asks for the config; [ConfigService] follows the answer for [route]. */
    fun initConfig() {
        ServiceFactory.getInstance().createInstance(ConfigService::class.java).requestConfig(this)
    }

    private fun showSplashAd() {
        // The timer starts before the ad is requested, so an ad that never answers still ends the
        // splash after timeoutMillis.
        timer.start(timeoutMillis(), 0L) { finishSplash() }
        val manager = ServiceFactory.getInstance().createInstance(AdManager::class.java)
        manager.addListener(this, object : MediationListener() {
            override fun onAdClosed(config: AdConfig, extra: Any?) {
                // Callbacks for other keys are ignored; only this screen's slot may end the
                // splash.
                if (config.getAdKey() == adPosition()) finishSplash()
            }

            override fun onAdFailed(config: AdConfig, errorCode: Int, errorMessage: Any?) {
                if (config.getAdKey() == adPosition()) finishSplash()
            }
        })
        manager.showAdInContainer(adPosition(), adContainer())
    }

    /** Routes once, whether the ad ended or the time ran out. */
    private fun finishSplash() {
        // isFinishing also stops routing when the screen is already closing.
        if (routed || isFinishing) return
        routed = true
        timer.stop()
        route()
    }

    override fun onDestroy() {
        timer.stop()
        super.onDestroy()
    }

    companion object {
        private const val PERMISSION_REQUEST = 101
    }
}
