// Stand-in for the app's backend (api.example, server.example, growth.example and
// growth.service.example), which can't be had: a small HTTP server on this machine that keeps each
// device's coins, balance, bound accounts, check-ins, bubbles and withdrawals in memory and answers
// /api/v7/chargebao/v1/<name>/... and /api/v7/rewards/v1/<name>/... in the app's BaseBean
// {code, data} shapes. start() listens on a free port and points HostSettings at it.
package server

import app.battery.DialogType
import app.battery.HostSettings
import app.battery.UpdateInfo
import com.alvaza.chargebao.bean.AccountInfoBean
import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.BindAliPayBean
import com.alvaza.chargebao.bean.BubbleBean
import com.alvaza.chargebao.bean.ChargeConfigBean
import com.alvaza.chargebao.bean.ChargeInfo
import com.alvaza.chargebao.bean.CheckInInfo
import com.alvaza.chargebao.bean.DailyCoinBean
import com.alvaza.chargebao.bean.DailyWithdrawBean
import com.alvaza.chargebao.bean.HomeFooter
import com.alvaza.chargebao.bean.InspireVideo
import com.alvaza.chargebao.bean.LoginBean
import com.alvaza.chargebao.bean.MineWithdrawBean
import com.alvaza.chargebao.bean.ReceiveGoldBean
import com.alvaza.chargebao.bean.SignInBean
import com.alvaza.chargebao.bean.TaskBean
import com.alvaza.chargebao.bean.UrlBean
import com.alvaza.chargebao.bean.WithdrawOutBean
import com.alvaza.chargebao.bean.WithdrawRecordBean
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.UUID

class BackendServer {

    /** One device's state, found by the access token that its requests carry. */
    class Device(val userId: Long, val token: String) {
        var balance = 0L
        val bound = HashSet<Int>()
        val bubbles = ArrayList<BubbleBean>()
        val tasks = ArrayList<TaskBean>()
        var newUser = true
        var footer = HomeFooter(0, 0.0, 0L)
        var checkinDays = 0
        var checkinDate: LocalDate? = null
        var checkinTime = 0L
        var thirdRedPacket = 0
        var seventhRedPacket = 0
        val records = ArrayList<WithdrawRecordBean>()
        var day: LocalDate = LocalDate.now()
        var dailyCoin = 0
        var dailyDone = false
    }

    private val gson = Gson()
    private var http: HttpServer? = null
    private val devices = HashMap<String, Device>()
    private val byDeviceId = HashMap<String, Device>()
    /** Hooks already applied, run again on each device that appears later. */
    private val setups = ArrayList<(Device) -> Unit>()
    private var nextUserId = 10001L
    private var nextId = 1

    var exchangeRate = 10000L
    var dailyThreshold = 3000
    var generalCoin = 50
    var doubleMultiple = 3
    var newUserCoin = 3000
    var redPacketCoin = 1000
    var cashoutMoney = listOf("0.3", "1", "5", "10", "20", "50")
    var update: UpdateInfo? = null

    /** Listens on a free port of this machine, points [HostSettings] here and returns the port. */
    fun start(): Int {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
        http = server
        val port = server.address.port
        HostSettings.getInstance().setBaseUrl("http://${server.address.address.hostAddress}:$port")
        return port
    }

    /** Stops listening; the setting keeps pointing here, so later requests fail. */
    fun stop() {
        http?.stop(0)
        http = null
    }

    // Test hooks: each applies to every device, now and later.
    fun setBalance(coins: Long) = hook { it.balance = coins }
    /** Bubbles as (type, coin) pairs: type 1 and 3 small, 2 big. */
    fun setBubbles(vararg bubbles: Pair<Int, Int>) = hook { d ->
        d.bubbles.clear()
        bubbles.forEach { (type, coin) -> d.bubbles.add(BubbleBean(nextId++, coin, type)) }
    }
    fun setFooterTip(tip: Int, money: Double, timeMillis: Long) = hook { it.footer = HomeFooter(tip, money, timeMillis) }
    fun setNewUser(newUser: Boolean) = hook { it.newUser = newUser }
    /** Days signed in so far; today's sign-in is still open. */
    fun setSignInDays(days: Int) = hook { it.checkinDays = days; it.checkinDate = null }
    fun setBound(way: Int, bound: Boolean) = hook { if (bound) it.bound.add(way) else it.bound.remove(way) }
    fun setDailyCoin(coins: Int) = hook { today(it); it.dailyCoin = coins }
    fun addRecords(count: Int, money: String) = hook { d -> repeat(count) { record(d, BigDecimal(money)) } }

    @Synchronized
    private fun hook(block: (Device) -> Unit) {
        setups.add(block)
        devices.values.forEach(block)
    }

    private fun device(key: String): Device = devices.getOrPut(key) {
        Device(nextUserId++, key).also { d ->
            d.bubbles.addAll(listOf(BubbleBean(nextId++, 50, 1), BubbleBean(nextId++, 200, 2), BubbleBean(nextId++, 30, 3)))
            d.tasks.add(TaskBean(1, "看视频领金币", "每次可得金币", "热门", "", "去完成", 1, ""))
            d.tasks.add(TaskBean(2, "幸运大转盘", "转一转赢现金", "", "", "去抽奖", 2, url("dzp")))
            setups.forEach { it(d) }
        }
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val params = params(exchange)
        val segments = exchange.requestURI.path.split('/')
        val name = segments.getOrNull(segments.indexOf("v1") + 1) ?: ""
        val d = device(params["access_token"].orEmpty().ifEmpty { params["user_id"].orEmpty() })
        today(d)
        val answer: BaseBean<*>? = when (name) {
            "login" -> login(params["device_id"].orEmpty())
            "config" -> ok(config(d))
            "task_list" -> ok(d.tasks)
            "bubble_list" -> ok(d.bubbles)
            "receive_coin" -> receiveCoin(d, params)
            "account" -> ok(account(d))
            "alipay_bind" -> bind(d, 1, params)
            "wechat_bind" -> bind(d, 2, params)
            "cashout" -> cashout(d, params)
            "cashout_list" -> cashoutList(d, params)
            "daily_coin" -> ok(DailyCoinBean(d.dailyCoin, dailyThreshold, dailyStatus(d)))
            "daily_withdraw" -> ok(dailyWithdraw(d))
            "daily_cashout" -> dailyCashout(d)
            "checkin" -> checkin(d, params["type"]?.toIntOrNull() ?: 1)
            "update" -> ok(update?.takeIf { (it.version_code ?: 0) > (params["version_code"]?.toIntOrNull() ?: 0) })
            else -> null
        }
        val body = gson.toJson(answer ?: BaseBean<Any>(SERVER_ERROR, null)).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** The query string's and the JSON body's parameters, as strings. */
    private fun params(exchange: HttpExchange): Map<String, String> {
        val result = HashMap<String, String>()
        exchange.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val pair = it.split('=', limit = 2)
            result[URLDecoder.decode(pair[0], "UTF-8")] = URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
        }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (body.isNotBlank()) {
            gson.fromJson(body, Map::class.java).forEach { (key, value) ->
                result[key.toString()] = if (value is Double && value % 1 == 0.0) value.toLong().toString() else value?.toString() ?: ""
            }
        }
        return result
    }

    private fun <T> ok(data: T?) = BaseBean(SUCCESS, data)

    private fun login(deviceId: String): BaseBean<LoginBean> {
        val d = byDeviceId.getOrPut(deviceId) { device(UUID.randomUUID().toString()) }
        return ok(LoginBean(d.userId, d.token))
    }

    private fun url(page: String) = "https://h5.agreement.example/h5/Charge_1/$page.html"

    private fun config(d: Device) = ChargeConfigBean(
        ChargeInfo(1000L, 100, 0),
        CheckInInfo(d.checkinDays, generalCoin, 0L, d.checkinTime, d.seventhRedPacket,
            if (d.checkinDate == LocalDate.now()) 0 else 1, d.thirdRedPacket),
        if (d.newUser) 1 else 0,
        d.footer,
        InspireVideo(10, 0),
        UrlBean(url("cy"), url("dzp"), url("txgz"), url("charge-privacy"), url("charge-use"))
    )

    private fun pay(d: Device, coin: Int): BaseBean<ReceiveGoldBean> {
        d.balance += coin
        d.dailyCoin += coin
        return ok(ReceiveGoldBean(coin, nextId++))
    }

    private fun receiveCoin(d: Device, params: Map<String, String>): BaseBean<ReceiveGoldBean> {
        val type = params["type"]?.toIntOrNull() ?: return BaseBean(MISSING_PARAM, null)
        val subtype = params["subtype"]?.toIntOrNull() ?: 0
        val coin = params["coin"]?.toIntOrNull() ?: 0
        val sourceId = params["source_id"]?.toIntOrNull() ?: 0
        return when (type) {
            DialogType.BUBBLE_TYPE.code -> {
                val bubble = d.bubbles.firstOrNull { it.id == sourceId } ?: return BaseBean(USED_UP, null)
                d.bubbles.remove(bubble)
                pay(d, bubble.coin ?: 0)
            }
            DialogType.NEW_USER_TYPE.code -> {
                if (!d.newUser) return BaseBean(USED_UP, null)
                d.newUser = false
                pay(d, if (coin > 0) coin else newUserCoin)
            }
            DialogType.SIGN_IN_TYPE.code -> {
                val taken = if (subtype == 3) d.thirdRedPacket else if (subtype == 7) d.seventhRedPacket else 1
                if (taken == 1 || d.checkinDays < subtype) return BaseBean(USED_UP, null)
                if (subtype == 3) d.thirdRedPacket = 1 else d.seventhRedPacket = 1
                pay(d, if (coin > 0) coin else redPacketCoin)
            }
            DialogType.WHEEL_TYPE.code -> pay(d, if (coin > 0) coin else redPacketCoin)
            else -> if (coin > 0) pay(d, coin) else BaseBean(MISSING_PARAM, null)
        }
    }

    private fun money(coins: Long): String =
        BigDecimal(coins).divide(BigDecimal(exchangeRate), 2, RoundingMode.DOWN).toPlainString()

    private fun coins(money: BigDecimal): Long = money.multiply(BigDecimal(exchangeRate)).toLong()

    private fun account(d: Device) = AccountInfoBean(
        if (1 in d.bound) 1 else 0, if (2 in d.bound) 1 else 0, d.balance, money(d.balance), exchangeRate,
        ArrayList(cashoutMoney.map { MineWithdrawBean(it, coins(BigDecimal(it)), 0) })
    )

    /** Type 1 binds the way with the sign-in's code, type 0 unbinds it. */
    private fun bind(d: Device, way: Int, params: Map<String, String>): BaseBean<BindAliPayBean> {
        if (params["type"] == "1") {
            // Any non-empty oauth_code binds the way here. A real server exchanges an OAuth
            // authorisation code with the provider, but this one never checks the code with Alipay
            // or WeChat.
            if (params["oauth_code"].isNullOrEmpty()) return BaseBean(MISSING_PARAM, null)
            d.bound.add(way)
        } else {
            d.bound.remove(way)
        }
        return ok(BindAliPayBean(1))
    }

    private fun record(d: Device, money: BigDecimal): String {
        val serial = "CB" + System.currentTimeMillis() + (nextId++)
        d.records.add(WithdrawRecordBean(serial, coins(money).toString(), money.toPlainString(), "1", "提现成功",
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())))
        return serial
    }

    /**
     * Type 2 is the daily withdraw: open once today's coins reach the threshold, it pays without
     * taking coins. Other withdrawals take their coins off the balance.
     */
    private fun cashout(d: Device, params: Map<String, String>): BaseBean<WithdrawOutBean> {
        val money = params["money"]?.toBigDecimalOrNull() ?: return BaseBean(MISSING_PARAM, null)
        val type = params["type"]?.toIntOrNull() ?: 0
        val way = params["way"]?.toIntOrNull() ?: return BaseBean(MISSING_PARAM, null)
        if (way !in d.bound) return BaseBean(UNBOUND, null)
        val open = if (type == 2) dailyStatus(d) == 1 else d.balance >= coins(money)
        if (!open) return BaseBean(CASHOUT_FAILED, WithdrawOutBean(0, null))
        if (type == 2) d.dailyDone = true else d.balance -= coins(money)
        // The withdrawal is written down as succeeded at once, with status "1" and "提现成功". Nothing
        // is paid out to the bound Alipay or WeChat account.
        return ok(WithdrawOutBean(1, record(d, money)))
    }

    /** Newest first, pages counted from 1. */
    private fun cashoutList(d: Device, params: Map<String, String>): BaseBean<List<WithdrawRecordBean>> {
        val page = params["page"]?.toIntOrNull() ?: 1
        val size = params["page_size"]?.toIntOrNull() ?: 10
        return ok(d.records.reversed().drop((page - 1) * size).take(size))
    }

    private fun today(d: Device) {
        if (d.day != LocalDate.now()) {
            d.day = LocalDate.now()
            d.dailyCoin = 0
            d.dailyDone = false
        }
    }

    /** 0 below the threshold, 1 ready to withdraw, 2 withdrawn today. */
    private fun dailyStatus(d: Device) = if (d.dailyDone) 2 else if (d.dailyCoin >= dailyThreshold) 1 else 0

    private fun dailyMoney() = BigDecimal(dailyThreshold).divide(BigDecimal(exchangeRate), 2, RoundingMode.DOWN)

    private fun dailyWithdraw(d: Device) = DailyWithdrawBean(dailyStatus(d), dailyThreshold, d.dailyCoin, dailyMoney().toFloat())

    /** The daily withdraw without a chosen way; status 2 once done. */
    private fun dailyCashout(d: Device): BaseBean<DailyWithdrawBean> {
        if (dailyStatus(d) == 1) {
            d.dailyDone = true
            record(d, dailyMoney())
        }
        return ok(dailyWithdraw(d))
    }

    /** Once a day: moves the days on (after 7 back to 1) and pays the coins, more for type 2. */
    private fun checkin(d: Device, type: Int): BaseBean<SignInBean> {
        if (d.checkinDate == LocalDate.now()) return BaseBean(USED_UP, null)
        if (d.checkinDays >= 7) {
            d.checkinDays = 0
            d.thirdRedPacket = 0
            d.seventhRedPacket = 0
        }
        d.checkinDays++
        d.checkinDate = LocalDate.now()
        d.checkinTime = System.currentTimeMillis()
        val coin = if (type == 2) generalCoin * doubleMultiple else generalCoin
        pay(d, coin)
        return ok(SignInBean(coin, doubleMultiple, nextId++, d.checkinDays, d.seventhRedPacket, d.thirdRedPacket))
    }

    companion object {
        const val SUCCESS = 1
        /** The codes of ApiErrorMessages, and the cashout codes that WithdrawPresenter reads. */
        const val MISSING_PARAM = 22
        const val USED_UP = 26
        const val SERVER_ERROR = 999
        const val UNBOUND = 3200
        const val CASHOUT_FAILED = 3205
    }
}
