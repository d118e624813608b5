/*
 * Runs MainActivity's home page under Robolectric against a BackendServer whose answers each test
 * sets first. It covers loading and retry, bubbles, real and simulated charging, the withdrawal
 * tip, daily withdrawal, sign-in, updates and the lucky wheel. The main looper is paused, so
 * helpers move it by hand: idle advances time, await polls a condition, and started picks the next
 * launched activity of a class. The test builds each started alert from its intent and clicks
 * inside it, then checks what the next step starts.
 */
package app.battery

import android.content.Intent
import android.os.BatteryManager as SystemBattery
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.chargebao.R
import com.alvaza.chargebao.bean.SignInBean
import com.alvaza.chargebao.main.MainActivity
import com.alvaza.chargebao.main.alert.ChargeEndAlert
import com.alvaza.chargebao.main.alert.DailyWithdrawAlert
import com.alvaza.chargebao.main.alert.DailyWithdrawShortAlert
import com.alvaza.chargebao.main.alert.LuckyGoldAlert
import com.alvaza.chargebao.main.alert.NewUserAlert
import com.alvaza.chargebao.main.alert.RedPackageAlert
import com.alvaza.chargebao.main.alert.RedPackageDetailAlert
import com.alvaza.chargebao.main.alert.SignInAlert
import com.alvaza.chargebao.main.alert.SignInResultAlert
import com.alvaza.chargebao.main.alert.TakeGoldAlert
import com.alvaza.chargebao.main.alert.WithdrawConfirmAlert
import com.alvaza.chargebao.main.webview.BigWheelActivity
import com.alvaza.chargebao.view.BubbleView
import com.alvaza.chargebao.view.DailyWithdrawProgressView
import com.alvaza.chargebao.view.SignInWeekView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import server.BackendServer
import java.time.Duration

/** The home page of MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    private val server = BackendServer()
    private lateinit var home: HomeFragment
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, read anew on each use, so it always returns the list's current first child, the
     * header.
     */
    private val head get() = home.requireView().findViewById<RecyclerView>(R.id.recycle_view).getChildAt(0)

    @Before
    fun setUp() {
        server.start()
        server.setNewUser(false)
        server.setSignInDays(0)
        // Every test starts unplugged, so charging begins only when a test sends plugged 1.
        battery(plugged = 0)
    }

    /** The page goes away with its running animations, which would otherwise tick on in the next test. */
    @After
    fun tearDown() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        server.stop()
    }

    /**
     * Sticky, so receivers registered later still get the latest state. Level 50 of scale 100 is
     * half charge.
     */
    private fun battery(plugged: Int) = RuntimeEnvironment.getApplication().sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(SystemBattery.EXTRA_PLUGGED, plugged)
            .putExtra(SystemBattery.EXTRA_LEVEL, 50).putExtra(SystemBattery.EXTRA_SCALE, 100)
    )

    /**
     * Moves the paused main looper's clock forward by ms and runs everything that falls due in
     * that span.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * While charging, the +N float animates without a break; with frames on demand, a second a step,
     * Robolectric's clock stops running ahead on them.
     */
    private fun chargeFor(seconds: Int) {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofSeconds(1))
        // For example, chargeFor(50) gives 50 frames over 50 seconds of looper time.
        repeat(seconds) { idle(1000) }
    }

    private fun await(done: () -> Boolean) {
        // Up to 250 passes of 100 ms looper time plus 20 ms of real sleep, about 25 s of looper
        // time, before throwing.
        repeat(250) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** The next activity started of [cls], skipping the others. */
    private fun started(cls: Class<*>): Intent {
        var found: Intent? = null
        val app = shadowOf(RuntimeEnvironment.getApplication())
        await {
            // Discards activities of other classes until one of cls turns up. If none is queued
            // yet, it breaks out so await can advance the looper and try again. found survives
            // across passes, so a match is never lost.
            while (found == null) {
                val next = app.nextStartedActivity ?: break
                if (next.component?.className == cls.name) found = next
            }
            found != null
        }
        return found!!
    }

    /**
     * The StateLayout is the loading and error overlay; the page counts as loaded once it turns
     * GONE.
     */
    private fun stateLayout() = (home.requireView() as ViewGroup).children.filterIsInstance<StateLayout>().first()

    /** MainActivity on its Home page, once the config has loaded ([loaded]). */
    private fun launch(loaded: Boolean = true): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Waits until a resumed HomeFragment exists before reading it, since home is used by every
        // later helper.
        await { activity.supportFragmentManager.fragments.any { it is HomeFragment && it.isResumed } }
        home = activity.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // loaded = false skips this wait, because with the backend down the overlay stays visible
        // with its error.
        if (loaded) await { stateLayout().visibility == View.GONE }
        return activity
    }

    /** The home page with a 0.3 yuan tip due in a minute, 10000 coins and WeChat bound. */
    private fun launchWithWithdrawTip(): MainActivity {
        server.setFooterTip(1, 0.3, 60_000)
        server.setBalance(10000)
        server.setBound(2, true)
        return launch()
    }

    /** The bound way is known once the account has loaded. */
    private fun loadBoundAccount() {
        // ServiceFactory hands out shared instances, so the account loaded here is the one the
        // withdrawal checks.
        val account = ServiceFactory.getInstance().createInstance(BindRepository::class.java)
        account.loadAccountInfo()
        await { account.isBound(2) }
    }

    private fun text(id: Int) = head.findViewById<TextView>(id).text.toString()

    @Test
    fun homeDataLoadsAfterAFailureOnRetry() {
        // With the server stopped the first load fails and the overlay shows its error, so launch
        // must not wait for the overlay to hide.
        server.stop()
        launch(loaded = false)
        val error = stateLayout().children.filterIsInstance<TextView>().first()
        await { error.visibility == View.VISIBLE }
        server.start()
        // Clicking the error view retries the load, now against the restarted server.
        error.performClick()
        await { stateLayout().visibility == View.GONE }
        val list = home.requireView().findViewById<RecyclerView>(R.id.recycle_view)
        // The backend's two tasks follow the header.
        await { list.adapter!!.itemCount == 3 }
        // Scrolling makes the list lay out rows past the header; adapter position 1 is the first
        // task.
        list.scrollToPosition(2)
        await { list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView as ViewGroup
        assertEquals("看视频领金币", (row.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun smallBubbleIsReceivedAndBigBubbleAsksTheAd() {
        server.setBubbles(1 to 50, 2 to 200)
        launch()
        val bubbles = listOf(R.id.bubble1, R.id.bubble2).map { head.findViewById<BubbleView>(it) }
        await { bubbles.all { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, head.findViewById<View>(R.id.bubble3).visibility)

        // The small bubble, 50 coins, opens TakeGoldAlert directly with its coins.
        bubbles[0].performClick()
        val take = started(TakeGoldAlert::class.java)
        assertEquals(50, take.getIntExtra("extra_gold", 0))
        await { bubbles[0].visibility == View.GONE }
        // Hidden while it swings (Robolectric ends an endless swing early, so it swings again here), the
        // bubble still stops with the page.
        bubbles[0].startAnimation()
        // Pausing and stopping the activity must stop the bubble's animation even while the bubble
        // is hidden.
        controller.pause().stop()
        assertFalse(bubbles[0].mAnim!!.isRunning)
        // Back to resumed, so the later clicks start activities from a live page.
        controller.start().resume()
        // The double: its ad's reward and close take the coins again, and the alert reopens with them.
        val alert = Robolectric.buildActivity(TakeGoldAlert::class.java, take).setup().get()
        alert.findViewById<View>(R.id.tv_take_double_gold).performClick()
        assertEquals(50, started(TakeGoldAlert::class.java).getIntExtra("extra_gold", 0))

        // The big bubble, 200 coins, goes through LuckyGoldAlert first; that alert's receive
        // button then leads to TakeGoldAlert with the 200.
        bubbles[1].performClick()
        val lucky = Robolectric.buildActivity(LuckyGoldAlert::class.java, started(LuckyGoldAlert::class.java)).setup().get()
        lucky.findViewById<View>(R.id.tv_receive_reward).performClick()
        assertEquals(200, started(TakeGoldAlert::class.java).getIntExtra("extra_gold", 0))
    }

    @Test
    fun chargingAddsCoinsUntilTheClaim() {
        launch()
        // plugged 1 starts charging. After 50 seconds the card still shows its earning text, and
        // after 100 it shows the claim text.
        battery(plugged = 1)
        chargeFor(50)
        assertEquals("赚取金币中", text(R.id.tv_main_text))
        chargeFor(50)
        assertEquals("领取收益", text(R.id.tv_main_text))
        battery(plugged = 0)
        // Unplugging must switch the card to the tap-to-claim text within one second of looper
        // time.
        idle(1000)
        assertEquals("点击领取收益", text(R.id.tv_main_text))
        head.findViewById<View>(R.id.iv_receive).performClick()
        // The claim must carry 100 coins after the 100 one-second frames of charging.
        assertEquals(100, started(TakeGoldAlert::class.java).getIntExtra("extra_gold", 0))
        // Claimed while unplugged, the card offers a simulated charge again instead of the claim.
        assertEquals("点击模拟充电", text(R.id.tv_main_text))
    }

    @Test
    fun simulatedChargeEndsWithTheEndAlertThenOffersItsCoins() {
        // PreferenceUtils must be initialised before writing. One free simulated charge makes the
        // card offer it right after launch.
        PreferenceUtils.init(RuntimeEnvironment.getApplication())
        PreferenceUtils.putLong("free_virtual_charge_count", 1)
        launch()
        assertEquals("点击模拟充电", text(R.id.tv_main_text))
        head.findViewById<View>(R.id.iv_receive).performClick()
        // The simulated charge must run its course within 101 seconds, ending in ChargeEndAlert
        // and the tap-to-claim text.
        chargeFor(101)
        val end = started(ChargeEndAlert::class.java)
        assertEquals("点击领取收益", text(R.id.tv_main_text))
        // Turned (destroyed unfinished and made again), the alert still takes the coins through the claim's ad.
        Robolectric.buildActivity(ChargeEndAlert::class.java, end).setup().pause().stop().destroy()
        Robolectric.buildActivity(ChargeEndAlert::class.java, end).setup().get().findViewById<View>(R.id.tv_take).performClick()
        assertEquals(100, started(TakeGoldAlert::class.java).getIntExtra("extra_gold", 0))
        // Its one free charge used up, the card asks to plug in.
        assertEquals("请插上充电电线", text(R.id.tv_main_text))
    }

    @Test
    fun withdrawTipCountsDownThenWithdrawsAndHides() {
        val activity = launchWithWithdrawTip()
        val tip = activity.findViewById<TextView>(R.id.tv_warn_withdraw)
        // Before the tip falls due, the text shows a countdown instead of the withdraw offer.
        assertTrue(tip.text.contains("分"))
        // A full minute of looper time reaches the tip's due time of 60_000 ms, so the text turns
        // to the offer.
        idle(60_000)
        assertEquals("今日可提现0.3元 去提取", tip.text.toString())
        loadBoundAccount()
        activity.findViewById<View>(R.id.rl_warn_withdraw).performClick()
        Robolectric.buildActivity(WithdrawConfirmAlert::class.java, started(WithdrawConfirmAlert::class.java))
            .setup().get().findViewById<View>(R.id.tv_withdraw).performClick()
        // After the confirm alert's withdrawal, the tip row must hide.
        await { activity.findViewById<View>(R.id.rl_warn_withdraw).visibility == View.GONE }
    }

    @Test
    fun aPageWhoseViewIsGoneHearsNothingAndItsNewViewHearsOnce() {
        val activity = launchWithWithdrawTip()
        // Captured before detaching, because detach destroys the fragment's view and head would
        // then fail in requireView.
        val header = head
        activity.supportFragmentManager.beginTransaction().detach(home).commitNow()
        // Neither the tip's countdown nor a withdrawal reaches the page without its view.
        idle(2000)
        loadBoundAccount()
        // Submits a withdrawal directly through the shared WithdrawManager and waits until its
        // listener reports success, while the page is still detached.
        var done = false
        ServiceFactory.getInstance().createInstance(WithdrawManager::class.java).apply {
            addListener(activity, object : WithdrawListener {
                override fun onWithdrawResult(success: Boolean, money: String, serialNumber: String?, type: Int) { done = success }
            })
        }.submitWithdraw("0.3", 1, 2, activity)
        await { done }
        // commitNow applies the attach at once, so the click below runs against the reattached
        // page.
        activity.supportFragmentManager.beginTransaction().attach(home).commitNow()
        header.findViewById<View>(R.id.tv_withdraw).performClick()
        started(DailyWithdrawShortAlert::class.java)
        idle(500)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // generateSequence drains the remaining started activities; none may be a second
        // DailyWithdrawShortAlert, which would mean the page reacted twice.
        assertFalse(generateSequence { app.nextStartedActivity }.any { it.component?.className == DailyWithdrawShortAlert::class.java.name })
    }

    @Test
    fun dailyWithdrawOpensTheAlertOfItsStatus() {
        server.setDailyCoin(1200)
        launch()
        val progress = head.findViewById<DailyWithdrawProgressView>(R.id.withdraw_progress)
        // Waits for the daily progress to load: a maximum of 3000 and a progress of 1200 from the
        // server.
        await { progress.max == 3000 }
        assertEquals(1200, progress.progress)
        head.findViewById<View>(R.id.tv_withdraw).performClick()
        // With 1200 of 3000 the short alert opens. After the server reports 3000, the same click
        // opens DailyWithdrawAlert, so the status is read again on each click.
        started(DailyWithdrawShortAlert::class.java)
        server.setDailyCoin(3000)
        head.findViewById<View>(R.id.tv_withdraw).performClick()
        started(DailyWithdrawAlert::class.java)
    }

    @Test
    fun newUserPacketThenSignInWithItsRedPackets() {
        // A new user with three signed-in days must see NewUserAlert first.
        server.setNewUser(true)
        server.setSignInDays(3)
        launch()
        val newUser = Robolectric.buildActivity(NewUserAlert::class.java, started(NewUserAlert::class.java)).setup().get()
        newUser.findViewById<View>(R.id.tv_action).performClick()
        // Its action must lead to a 3000-coin red package detail.
        assertEquals(3000, started(RedPackageDetailAlert::class.java).getIntExtra("extra_gold", 0))
        // The sign-in waits for the page to be resumed again.
        controller.pause().resume()
        // Kept as a controller so the sign-in alert can be paused and resumed after the packet.
        val signInPage = Robolectric.buildActivity(SignInAlert::class.java, started(SignInAlert::class.java)).setup()
        val signIn = signInPage.get()
        // Day 3 in the week view holds an unopened packet, reached through the day's icon.
        val day3 = signIn.findViewById<SignInWeekView>(R.id.week_view).findViewById<View>(R.id.day3).findViewById<View>(R.id.iv_icon)
        day3.performClick()
        val packet = Robolectric.buildActivity(RedPackageAlert::class.java, started(RedPackageAlert::class.java)).setup().get()
        packet.findViewById<View>(R.id.iv_bg).performClick()
        // The day 3 packet must give 1000 coins.
        assertEquals(1000, started(RedPackageDetailAlert::class.java).getIntExtra("extra_gold", 0))
        // Back on the sign-in, the taken packet opens no more.
        signInPage.pause().resume()
        day3.performClick()
        idle()
        // The second tap on the taken packet must start nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        signIn.findViewById<View>(R.id.tv_normal_sign).performClick()
        val result = started(SignInResultAlert::class.java)
        // A normal sign-in adds one day, so the result shows 4 after the 3 set in the server.
        assertEquals(4, (result.getSerializableExtra("sign_in_result") as SignInBean).checkined_days)
        // The double ad of the result pays the coins times the multiple.
        val doubled = Robolectric.buildActivity(SignInResultAlert::class.java, result).setup()
        doubled.get().findViewById<View>(R.id.tv_double_sign).performClick()
        assertEquals(150, (started(SignInResultAlert::class.java).getSerializableExtra("sign_in_result") as SignInBean).checkin_coin)
        doubled.pause().stop().destroy()
        // A result without a check-in id doubles too.
        Robolectric.buildActivity(SignInResultAlert::class.java, Intent(result).putExtra("sign_in_result", SignInBean(50, 3, null, 4, 0, 1)))
            .setup().get().findViewById<View>(R.id.tv_double_sign).performClick()
        assertEquals(150, (started(SignInResultAlert::class.java).getSerializableExtra("sign_in_result") as SignInBean).checkin_coin)
    }

    @Test
    fun anUpdateOpensTheUpdateDialog() {
        // The page is expected to show a dialog once it reads this update info during launch.
        server.update = UpdateInfo(1, 0, 999, "9.9", "新版本", "")
        launch()
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun luckyWheelOpensTheWheelPageWithItsBridgeAndExtraEnvelope() {
        launch()
        // The wheel button starts BigWheelActivity, whose content view is a WebView expected to
        // load the wheel page.
        head.findViewById<View>(R.id.iv_lucky_wheel).performClick()
        val intent = started(BigWheelActivity::class.java)
        val page = Robolectric.buildActivity(BigWheelActivity::class.java, intent).setup().get()
        val web = page.window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/dzp.html"))
        // The bridge is one shared instance, so calls made on it here act on the page's WebView
        // and must already hold a token.
        val bridge = LuckyWheelJsBridge.getInstance()
        assertNotNull(bridge.getToken())
        // showAD must answer the page by loading the javascript: URL that calls appReturn.
        bridge.showAD()
        await { shadowOf(web).lastLoadedUrl == "javascript:appReturn()" }
        // Type 2 opens TakeGoldAlert marked as coming from the web view; type 1 opens a red packet
        // whose detail carries its 40 coins.
        bridge.showDialog(2, 30, 5)
        val take = started(TakeGoldAlert::class.java)
        assertEquals("webView", take.getStringExtra("extra_from"))
        bridge.showDialog(1, 40, 5)
        val packet = Robolectric.buildActivity(RedPackageAlert::class.java, started(RedPackageAlert::class.java)).setup().get()
        packet.findViewById<View>(R.id.iv_bg).performClick()
        assertEquals(40, started(RedPackageDetailAlert::class.java).getIntExtra("extra_gold", 0))
        // The extra envelope sends no coin: the backend picks it, and 赚更多 hands the count back.
        bridge.showExtraDialog(3)
        Robolectric.buildActivity(RedPackageAlert::class.java, started(RedPackageAlert::class.java)).setup().get()
            .findViewById<View>(R.id.iv_bg).performClick()
        val detail = Robolectric.buildActivity(RedPackageDetailAlert::class.java, started(RedPackageDetailAlert::class.java)).setup().get()
        assertTrue(detail.findViewById<TextView>(R.id.tv_amount).text.startsWith("+1000金币"))
        // The awaited balance of 1040 is the 40 coins from the packet above plus this envelope's
        // 1000.
        await { detail.findViewById<TextView>(R.id.tv_balance).text.toString() == "我的金币：1040" }
        // Below the least withdrawal (3000), the rest still missing shows.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_last_withdraw_amount).visibility)
        detail.findViewById<View>(R.id.tv_making_money).performClick()
        assertEquals("javascript:appEnvelope(3)", shadowOf(web).lastLoadedUrl)
    }
}
