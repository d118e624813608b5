/*
 * Holds the charge configuration, task list and bubble list fetched from the server, and serves
 * them through the BatteryManager getters, which return null or empty lists until a fetch
 * succeeds. Each fetch goes through BatteryReporter.request. Its callback decodes the response
 * buffer with Gson into a BaseBean wrapper, checks it through BeanLoader, stores the data and then
 * notifies the registered BatteryListener observers. requestChargeConfig must succeed before
 * config-backed values such as getCharge, getUrl and getInspireVideo are non-null.
 * startBubbleTimer keeps the bubble list refreshed on a fixed schedule.
 */
package app.battery

import cm.lib.core.im.CMObserver
import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.BubbleBean
import com.alvaza.chargebao.bean.ChargeConfigBean
import com.alvaza.chargebao.bean.ChargeInfo
import com.alvaza.chargebao.bean.CheckInInfo
import com.alvaza.chargebao.bean.HomeFooter
import com.alvaza.chargebao.bean.InspireVideo
import com.alvaza.chargebao.bean.ReceiveGoldBean
import com.alvaza.chargebao.bean.TaskBean
import com.alvaza.chargebao.bean.UrlBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ChargeManager() : CMObserver<BatteryListener>(), BatteryManager {
    /**
     * Source for the home footer, newer-red flag, charge, url, check-in and inspire video getters;
     * it is replaced only by a successful requestChargeConfig.
     */
    private var chargeConfig: ChargeConfigBean? = null
    private var taskList: List<TaskBean>? = null
    private var bubbleList: List<BubbleBean>? = null
    /**
     * Replaced with a fresh instance on every startBubbleTimer call.
     */
    private var timer: Timer = LibFactory.getInstance().createInstance(Timer::class.java)

    override fun getHomeFooter(): HomeFooter? {
        return chargeConfig?.home_footer
    }

    override fun setNewerRed(isNewerRed: Boolean) {
        // Writes into the cached config object, so it does nothing before a config has loaded and
        // is lost when the next config replaces it.
        chargeConfig?.newer_red = if (isNewerRed) 1 else 0
    }

    override fun isNewerRed(): Boolean {
        return chargeConfig?.newer_red == 1
    }

    fun setBubbleList(bubbleList: List<BubbleBean>?) {
        this.bubbleList = bubbleList
    }

    override fun getCharge(): ChargeInfo? {
        return chargeConfig?.charge
    }

    fun setChargeConfig(chargeConfig: ChargeConfigBean?) {
        this.chargeConfig = chargeConfig
    }

    fun setTaskList(taskList: List<TaskBean>?) {
        this.taskList = taskList
    }

    override fun requestChargeConfig(force: Boolean) {
        // The throttle only applies once a config is cached, so a failed first fetch never blocks
        // a retry.
        val lastTime = PreferenceUtils.getLong(
            "last_request_charge_config_time",
            0
        )
        // Skip the request if a config is present and the last one was less than 5 seconds ago
        if (chargeConfig != null && !force
            && System.currentTimeMillis() - lastTime < 5000L
        ) {
            return
        }
        // The timestamp is saved before the request is sent, so a request that later fails still
        // counts toward the 5-second window.
        PreferenceUtils.putLong(
            "last_request_charge_config_time",
            System.currentTimeMillis()
        )
        BatteryReporter.request(
            "https://api.example/api/v7/chargebao/v1/config/com.alvaza.chargebao",
            emptyMap()
        ) { response ->
            val config: BaseBean<ChargeConfigBean>? = try {
                // An empty body or any parse exception leaves the result null, and the failure
                // branch then reports it to listeners.
                val str = if (response.buffer == null) "" else String(response.buffer!!)
                if (str.isNotEmpty()) {
                    val type =
                        object : TypeToken<BaseBean<ChargeConfigBean>?>() {}.type
                    Gson().fromJson<BaseBean<ChargeConfigBean>>(str, type)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            if (BeanLoader.isInvalid(config)) {
                notifyListeners { listener -> listener.onChargeConfigFailed() }
            } else {
                setChargeConfig(config!!.data)
                notifyListeners { listener -> listener.onChargeConfigLoaded() }
            }
        }
        // Sits outside the response callback, so it runs whatever the response turns out to be.
        val reportInfo = LogicFactory.getInstance().createInstance(ReportInfo::class.java)
        if (!reportInfo.isExpired) {
            reportInfo.setReportEnabled(true)
        }
    }

    override fun getBubbleList(): List<BubbleBean> {
        // Gives a new empty list when nothing has loaded, never null.
        return if (bubbleList != null) bubbleList!! else ArrayList()
    }

    override fun getUrl(): UrlBean? {
        return chargeConfig?.url
    }

    override fun receiveCoin(type: DialogType, subtype: Int, coin: Int, sourceId: Int) {
        val url = "https://api.example/api/v7/chargebao/v1/receive_coin/com.alvaza.chargebao"
        val json = mapOf(
            "type" to type.code,
            "subtype" to subtype,
            "coin" to coin,
            "source_id" to sourceId,
        )
        BatteryReporter.request(url, json) { response ->
            val config: BaseBean<ReceiveGoldBean>? = try {
                val str = if (response.buffer == null) "" else String(response.buffer!!)
                if (str.isNotEmpty()) {
                    val listType =
                        object : TypeToken<BaseBean<ReceiveGoldBean>?>() {}.type
                    Gson().fromJson<BaseBean<ReceiveGoldBean>>(str, listType)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            // The error toast falls back to a default message when the code is missing, and
            // listeners are still notified below with success set to false.
            if (BeanLoader.isInvalid(config)) {
                StringUtils.showToast(
                    BeanLoader
                        .errorMessage(config?.code ?: 0, "网络请求失败，请检查手机网络")
                )
            }
            notifyListeners { listener ->
                // Bubble subtypes 1 and 3 report the coin detail id when the server returned one
                val id = if (type == DialogType.BUBBLE_TYPE
                    && (subtype == 1 || subtype == 3)
                ) {
                    // For example, a bubble with subtype 3 and a server coin_detail_id of 57
                    // reports 57, while a missing or zero id reports sourceId instead.
                    if (config?.data?.coin_detail_id ?: 0
                        == 0
                    ) sourceId else (config?.data?.coin_detail_id ?: 0)
                } else {
                    sourceId
                }
                // The coin amount comes from the response and is 0 when the response was invalid.
                listener.onCoinReceived(
                    !BeanLoader.isInvalid(config),
                    type,
                    subtype,
                    config?.data?.coin ?: 0, id
                )
            }
        }
    }

    override fun onInspireVideoWatched() {
        val video = getInspireVideo()
        if (video != null) {
            // Counts the view only on the cached config, and a null done_times stays null.
            // Listeners are notified even when no video is configured.
            video.done_times = video.done_times?.plus(1)
        }
        notifyListeners { listener -> listener.onInspireVideoDone(video) }
    }

    override fun requestTaskList() {
        BatteryReporter.request(
            "https://api.example/api/v7/chargebao/v1/task_list/com.alvaza.chargebao",
            emptyMap()
        ) { response ->
            var config: BaseBean<List<TaskBean>>? = null
            try {
                val str = if (response.buffer == null) "" else String(response.buffer!!)
                if (str.isNotEmpty()) {
                    val listType =
                        object : TypeToken<BaseBean<List<TaskBean>>?>() {}.type
                    config = Gson().fromJson(str, listType)
                }
            } catch (ignored: Exception) {
            }
            // The list and the loaded notification are applied inside BeanLoader.load's callback.
            BeanLoader.load(config, "") {
                setTaskList(config?.data)
                notifyListeners { listener -> listener.onTaskListLoaded() }
            }
        }
    }

    override fun getInspireVideo(): InspireVideo? {
        return chargeConfig?.inspire_video
    }

    override fun startBubbleTimer() {
        // The old timer is stopped before it is replaced, so a repeated call restarts the polling
        // schedule.
        timer.stop()
        timer = LibFactory.getInstance().createInstance(Timer::class.java)
        // Reload the bubble list right away and then every 5 minutes
        timer.start(
            0, 300000L,
            object : TimerListener {
                override fun onTick(times: Long) {
                    BatteryReporter.request(
                        "https://api.example/api/v7/chargebao/v1/bubble_list/com.alvaza.chargebao",
                        emptyMap()
                    ) { response ->
                        var config: BaseBean<List<BubbleBean>>? = null
                        try {
                            val str = if (response.buffer == null) "" else String(response.buffer!!)
                            if (str.isNotEmpty()) {
                                val type =
                                    object : TypeToken<BaseBean<List<BubbleBean>>?>() {}.type
                                config = Gson().fromJson(str, type)
                            }
                        } catch (ignored: Exception) {
                        }
                        BeanLoader.load(
                            config, ""
                        ) {
                            setBubbleList(config?.data)
                            notifyListeners { listener -> listener.onBubbleListLoaded() }
                        }
                    }
                }
            })
    }

    override fun getTaskList(): List<TaskBean> {
        return if (taskList != null) taskList!! else ArrayList()
    }

    override fun getCheckin(): CheckInInfo? {
        return chargeConfig?.checkin
    }

    override fun getRefreshInterval(): Long {
        // Matches the 300000 ms bubble polling period.
        return 300000L
    }

    override fun getVirtualChargeDuration(): Long {
        // The product of charge_speed_time and single_receive_coin. For example, 500 and 20 give
        // 10000. With no charge info the defaults give 1000 × 100 = 100000.
        return (getCharge()?.charge_speed_time ?: 1000L) * (getCharge()?.single_receive_coin ?: 100)
    }
}
