/*
 * Exercises managers from ServiceFactory under Robolectric against a BackendServer that is started
 * before each test and stopped after it. Answers arrive through the main looper, so each test
 * sends a request and then spins await until a listener flag or value shows the result. Listeners
 * are removed after each wait, so they do not hear later tests.
 */
package app.battery

import android.app.Activity
import android.os.Looper
import com.alvaza.chargebao.main.withdraw.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** The app's managers against the backend stand-in, over HTTP. */
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private val server = BackendServer()
    /**
     * Fetched from ServiceFactory on each access rather than stored.
     */
    private val battery get() = ServiceFactory.getInstance().createInstance(BatteryManager::class.java) as ChargeManager
    private val account get() = ServiceFactory.getInstance().createInstance(BindRepository::class.java)

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the main thread until [done] holds, while the request runs on its own thread. */
    private fun await(done: () -> Boolean) {
        // 250 rounds of idling plus a 20 ms sleep give about five seconds before the test fails.
        repeat(250) {
            // Idling the main looper runs the posted callbacks, which is where listener results
            // are delivered.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("no answer from the backend")
    }

    @Test
    fun configComesFromTheServer() {
        // The server values are set first, so the loaded config can be checked against them.
        server.setFooterTip(1, 1.5, 60000L)
        server.setSignInDays(2)
        var loaded = false
        val listener = object : BatteryListener {
            override fun onChargeConfigLoaded() { loaded = true }
        }
        battery.addListener(listener)
        battery.requestChargeConfig(true)
        await { loaded }
        battery.removeListener(listener)
        // The tip money of 1.5 and the 2 sign-in days must arrive exactly as the server was given
        // them.
        assertEquals(1.5, battery.getHomeFooter()?.tip_money)
        assertEquals(2, battery.getCheckin()?.checkined_days)
    }

    @Test
    fun receivedCoinsShowInTheBalance() {
        server.setBalance(1000)
        var received = false
        val listener = object : BatteryListener {
            override fun onCoinReceived(success: Boolean, type: DialogType, subtype: Int, coin: Int, sourceId: Int) {
                received = success
            }
        }
        battery.addListener(listener)
        // The server starts at 1000, so receiving 120 should leave 1120.
        battery.receiveCoin(DialogType.CHARGE_INCOME_TYPE, 1, 120, 0)
        await { received }
        battery.removeListener(listener)
        account.loadAccountInfo()
        // The balance is reloaded from the server, so reaching 1120 shows the server recorded the
        // coins.
        await { account.getTotalCoin() == 1120L }
    }

    @Test
    fun cashoutOfAnUnboundWayStartsBinding() {
        server.setBalance(100000)
        // The app still holds a bound flag that the server no longer has.
        account.setBound(true, 2)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Way 2, with the server holding no bound account, should start LoginActivity from the
        // given activity and make no payout.
        ServiceFactory.getInstance().createInstance(WithdrawManager::class.java).submitWithdraw("1", 0, 2, activity)
        await { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun noServerGivesTheFailurePaths() {
        // With no server, both requests take their failure paths and must still call back.
        server.stop()
        var failed = false
        var coinResult: Boolean? = null
        val listener = object : BatteryListener {
            override fun onChargeConfigFailed() { failed = true }
            override fun onCoinReceived(success: Boolean, type: DialogType, subtype: Int, coin: Int, sourceId: Int) {
                coinResult = success
            }
        }
        battery.addListener(listener)
        battery.requestChargeConfig(true)
        battery.receiveCoin(DialogType.CHARGE_INCOME_TYPE, 1, 120, 0)
        // Waits for both callbacks; a null coinResult means the coin callback has not come yet.
        await { failed && coinResult != null }
        battery.removeListener(listener)
        assertTrue(coinResult == false)
    }
}
