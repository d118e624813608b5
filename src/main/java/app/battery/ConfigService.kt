/*
 * Tracks one outstanding config request. requestConfig() stamps the time, clears both flags and
 * asks the manager, and the listener callbacks then set loaded or failed. needsConfigRequest()
 * compares those flags and the time passed against loadTimeout.
 */
package app.battery

import android.content.Intent
import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner

/**
 * Follows the start's config request: a new request is needed when the intent asks for one, or
 * when the first one failed or has not come back within the load timeout.
 */
class ConfigService : BatteryListener {
    private var loadTimeout = 0L
    private var requestedAt = 0L
    private var loaded = false
    private var failed = false

    fun setLoadTimeout(timeout: Long) {
        loadTimeout = timeout
    }

    /** Asks [BatteryManager] for the config and hears its answer while [owner] lives. */
    fun requestConfig(owner: LifecycleOwner) {
        val manager = ServiceFactory.getInstance().createInstance(BatteryManager::class.java)
        manager.addListener(owner, this)
        // The reset comes before the request, so an answer delivered during requestChargeConfig is
        // not wiped out.
        requestedAt = SystemClock.elapsedRealtime()
        loaded = false
        failed = false
        manager.requestChargeConfig(true)
    }

    fun needsConfigRequest(intent: Intent?): Boolean {
        if (intent?.getBooleanExtra(EXTRA_REQUEST_CONFIG, false) == true) return true
        // Example: loadTimeout 5000 and a request at 1000 ms since boot. With no answer this is
        // false at 4000 and true at 6000. Once loaded, it stays false until the next request
        // clears the flag.
        return !loaded && (failed || SystemClock.elapsedRealtime() - requestedAt >= loadTimeout)
    }

    override fun onChargeConfigLoaded() {
        loaded = true
    }

    override fun onChargeConfigFailed() {
        failed = true
    }

    companion object {
        const val EXTRA_REQUEST_CONFIG = "extra_request_config"
    }
}
