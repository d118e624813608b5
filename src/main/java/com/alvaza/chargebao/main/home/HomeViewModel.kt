/*
 * Holds the home page's battery and coin state. observeBattery registers one receiver on the
 * application context, and each battery broadcast updates level, health and plugged state; the two
 * LiveData carry these changes to the page. The coin counter lives only in memory: it is set from
 * the backend, bumped while charging and cleared by the caller. The count of free simulated
 * charges is kept in preferences, and onCleared unregisters the receiver.
 */
package com.alvaza.chargebao.main.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.battery.HealthManager
import app.battery.PreferenceUtils
import app.battery.ServiceFactory

/**
 * The state of the home page: the battery as the system broadcasts it (plugged state, level,
 * health), the coins counted while charging and the free simulated charges left.
 */
class HomeViewModel : ViewModel() {
    /**
     * Set on every broadcast, even when unchanged, so observers redraw on each battery update.
     */
    private val chargeState = MutableLiveData<Boolean>()
    /**
     * Only ever set to true, and only when the health code differs from the last one; it signals a
     * change and carries no value.
     */
    private val healthChanged = MutableLiveData<Boolean>()
    private var batteryLevel = 0
    /**
     * -1 is no health code the broadcast gives, so the first broadcast always counts as a change.
     */
    private var health = -1
    private var chargeCoin = 0
    /**
     * Non-null means the receiver is registered; it is kept so onCleared can unregister.
     */
    private var context: Context? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = onBatteryChanged(intent)
    }

    /** Follows the system's battery broadcast; the sticky last value is applied at once. */
    fun observeBattery(context: Context?) {
        // A null context or a second call does nothing, so the receiver is never registered twice.
        if (context == null || this.context != null) return
        // The application context outlives any activity, so keeping it here holds no screen.
        this.context = context.applicationContext
        // For ACTION_BATTERY_CHANGED, registerReceiver returns the last sticky broadcast, so the
        // values are filled at once.
        this.context!!.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let { onBatteryChanged(it) }
    }

    private fun onBatteryChanged(intent: Intent) {
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Level as a percentage of scale: level 45 with scale 50 gives 90. A zero or negative
        // scale falls back to 100, and integer division rounds down.
        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (if (scale > 0) scale else 100)
        val newHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
        if (newHealth != health) {
            health = newHealth
            healthChanged.value = true
        }
        // Any plug source counts as charging; 0 means unplugged.
        chargeState.value = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
    }

    fun getChargeState(): LiveData<Boolean> = chargeState

    /**
     * False until the first broadcast arrives.
     */
    fun isCharging(): Boolean = chargeState.value == true

    fun getBatteryLevel(): Int = batteryLevel

    fun getHealthChanged(): LiveData<Boolean> = healthChanged

    fun getHealthPercent(): Int = ServiceFactory.getInstance().createInstance(HealthManager::class.java).getHealthPercent()

    /** The counter starts from the coins the backend holds as not yet received. */
    fun setUnreceivedCoin(coin: Int) {
        chargeCoin = coin
    }

    fun getChargeCoin(): Int = chargeCoin

    fun addChargeCoin() {
        chargeCoin++
    }

    /** Sets the counter; with [notify] the card is redrawn through the charge state. */
    fun setChargeCoin(coin: Int, notify: Boolean) {
        chargeCoin = coin
        // Setting the same value again still notifies observers, which redraws the card with the
        // new count.
        if (notify) chargeState.value = chargeState.value
    }

    fun clearChargeCoin() {
        chargeCoin = 0
    }

    /**
     * Stored as a long; three are granted until the first is used.
     */
    fun getFreeChargeCount(): Int = PreferenceUtils.getLong(KEY_FREE_CHARGES, FREE_CHARGES.toLong()).toInt()

    /** A finished simulated charge uses up one of the free ones. */
    fun endVirtualCharge() {
        // The count drops by one and stops at zero: 3 becomes 2, and 0 stays 0.
        PreferenceUtils.putLong(KEY_FREE_CHARGES, (getFreeChargeCount() - 1).coerceAtLeast(0).toLong())
    }

    override fun onCleared() {
        context?.unregisterReceiver(receiver)
        context = null
    }

    companion object {
        private const val KEY_FREE_CHARGES = "free_virtual_charge_count"
        private const val FREE_CHARGES = 3
    }
}
