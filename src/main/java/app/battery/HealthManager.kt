/*
 * Scores battery health from the system's sticky battery broadcast plus the optimisations that
 * ProtectStatusManager records. It also makes random result figures for the optimisation screens.
 */
package app.battery

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import kotlin.random.Random

/** The battery health score and the gains that an optimisation reports. */
class HealthManager {
    private val protectManager = ServiceFactory.getInstance().createInstance(ProtectStatusManager::class.java)

    /**
     * 80 while the system reports the battery good (or nothing yet), 60 otherwise, plus 10 for
     * each of cooling and battery optimisation that has been done.
     */
    fun getHealthPercent(): Int {
        // With a null receiver nothing is registered; the call only returns the last battery
        // broadcast, or null if there is none.
        val battery = ServiceFactory.getContext().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val health = battery?.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
            ?: BatteryManager.BATTERY_HEALTH_UNKNOWN
        val base = if (health == BatteryManager.BATTERY_HEALTH_GOOD || health == BatteryManager.BATTERY_HEALTH_UNKNOWN) 80 else 60
        // Example: health good with only type 1 optimised gives 90; overheat with both types
        // optimised gives 80.
        return base + 10 * listOf(1, 2).count { protectManager.isOptimized(it) }
    }

    /** The temperature drop of a cooling (type 1), or the battery time gained (type 2). */
    fun getResultText(type: Int): String = when (type) {
        // The figure is random on each call: 1 to 5 here, or 10 to 60 for type 2, because the
        // upper bound is exclusive.
        1 -> "${Random.nextInt(1, 6)}℃"
        2 -> "${Random.nextInt(10, 61)}分钟"
        else -> ""
    }
}
