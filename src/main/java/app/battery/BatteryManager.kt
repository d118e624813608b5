/*
 * Request methods start loads whose outcome arrives through BatteryListener. The getters then read
 * the loaded data, and the nullable ones may return null. receiveCoin names the reward's source by
 * DialogType. onCoinReceived carries the same type, subtype, coin and sourceId with a success
 * flag, so a listener can match the answer to its request.
 */
package app.battery

import androidx.lifecycle.LifecycleOwner
import com.alvaza.chargebao.bean.BubbleBean
import com.alvaza.chargebao.bean.ChargeInfo
import com.alvaza.chargebao.bean.CheckInInfo
import com.alvaza.chargebao.bean.HomeFooter
import com.alvaza.chargebao.bean.InspireVideo
import com.alvaza.chargebao.bean.TaskBean
import com.alvaza.chargebao.bean.UrlBean

/** The home data from the backend: config, tasks, bubbles and received coins. */
interface BatteryManager {
    /**
     * Registration takes a lifecycle owner; removeListener takes a listener out explicitly.
     */
    fun addListener(owner: LifecycleOwner, listener: BatteryListener)
    fun removeListener(listener: BatteryListener)
    fun requestChargeConfig(force: Boolean)
    fun requestTaskList()
    fun startBubbleTimer()
    fun getHomeFooter(): HomeFooter?
    fun setNewerRed(isNewerRed: Boolean)
    fun isNewerRed(): Boolean
    fun getCharge(): ChargeInfo?
    fun getBubbleList(): List<BubbleBean>
    fun getUrl(): UrlBean?
    fun receiveCoin(type: DialogType, subtype: Int, coin: Int, sourceId: Int = 0)
    fun onInspireVideoWatched()
    fun getInspireVideo(): InspireVideo?
    fun getTaskList(): List<TaskBean>
    fun getCheckin(): CheckInInfo?
    fun getRefreshInterval(): Long
    /** How long a simulated charge runs: until one claim's worth of coins is counted. */
    fun getVirtualChargeDuration(): Long
}

interface BatteryListener {
    /**
     * Every callback has an empty default body, so a listener overrides only the ones it uses.
     */
    fun onChargeConfigLoaded() {}
    fun onChargeConfigFailed() {}
    fun onTaskListLoaded() {}
    fun onBubbleListLoaded() {}
    fun onCoinReceived(success: Boolean, type: DialogType, subtype: Int, coin: Int, sourceId: Int) {}
    fun onInspireVideoDone(video: InspireVideo?) {}
}

/**
 * Each constant's code matches its position, from UNKNOWN at 0 to WHEEL_TYPE at 7.
 */
enum class DialogType(val code: Int) {
    UNKNOWN(0),
    BUBBLE_TYPE(1),
    CHARGE_INCOME_TYPE(2),
    DOUBLE_TYPE(3),
    NEW_USER_TYPE(4),
    REWARD_VIDEO_TYPE(5),
    SIGN_IN_TYPE(6),
    WHEEL_TYPE(7),
}
