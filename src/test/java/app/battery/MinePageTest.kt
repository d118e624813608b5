/*
 * Drives the Mine tab of MainActivity and the withdraw, record, login and setting screens under
 * Robolectric. BackendServer starts fresh before each test and stops after it. Server setters fix
 * the balance, binding and daily coins before a screen is built, because screens read them when
 * they load. Asynchronous steps go through await, which alternates main-looper time with short
 * real sleeps, and through started, which pulls the next matching launch from the application's
 * queue. A test builds each started screen itself from that intent, since Robolectric does not
 * launch it. minePage and withdraw chain these steps into the tab-and-grid path that most tests
 * take.
 */
package app.battery

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alvaza.chargebao.R
import com.alvaza.chargebao.main.MainActivity
import com.alvaza.chargebao.main.alert.DailyWithdrawShortAlert
import com.alvaza.chargebao.main.alert.WithdrawConfirmAlert
import com.alvaza.chargebao.main.alert.WithdrawFailAlert
import com.alvaza.chargebao.main.setting.SettingActivity
import com.alvaza.chargebao.main.withdraw.LoginActivity
import com.alvaza.chargebao.main.withdraw.WithdrawRecordActivity
import com.alvaza.chargebao.main.withdraw.WithdrawSuccessActivity
import com.alvaza.chargebao.view.DailyWithdrawProgressView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import java.time.Duration

/** The mine page and its withdrawals, and binding an account, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MinePageTest {
    private val server = BackendServer()
    /**
     * A getter, so each use asks ServiceFactory again rather than the test holding one instance
     * from construction.
     */
    private val account get() = ServiceFactory.getInstance().createInstance(BindRepository::class.java)

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls done up to 250 times. Each round advances the main looper's clock by 100 ms, then
     * sleeps 20 ms of real time so server calls on other threads can answer. That gives about 25 s
     * of looper time and at least 5 s of wall time before it throws.
     */
    private fun await(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** The next start of an activity of [cls], from any screen. */
    private fun started(cls: Class<*>): Intent {
        // Drains the application's queue of started intents until one names cls, inside await so
        // it keeps trying while launches are still pending. Intents for other classes met on the
        // way are consumed and lost to later calls. found is a captured var because await returns
        // nothing.
        var found: Intent? = null
        await {
            found = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    /** MainActivity on its Mine tab (the last), once the account has loaded into the grid. */
    private fun minePage(): Pair<MainActivity, View> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        // The Mine tab is the pager's last page, index 3 of the four pages. false switches without
        // a smooth scroll, so no animation has to run.
        pager.setCurrentItem(pager.adapter!!.itemCount - 1, false)
        // Waits for the fragment to be resumed, because requireView below throws while the
        // fragment has no view.
        await { activity.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed } }
        val view = activity.supportFragmentManager.fragments.first { it is MineFragment }.requireView()
        // A view holder at position 0 exists only once the grid's adapter has items, which is
        // taken as the account having loaded.
        await { view.findViewById<RecyclerView>(R.id.recycle_view).findViewHolderForAdapterPosition(0) != null }
        return activity to view
    }

    /** Chooses the grid's option [position] and confirms it with the default way, WeChat. */
    private fun withdraw(view: View, position: Int) {
        // The !! fails the test at once if the grid has no item at position.
        view.findViewById<RecyclerView>(R.id.recycle_view).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The click only queues the confirm alert's intent. Building the alert from that intent is
        // what runs it, and its withdraw button sends the request.
        Robolectric.buildActivity(WithdrawConfirmAlert::class.java, started(WithdrawConfirmAlert::class.java)).setup().get()
            .findViewById<View>(R.id.tv_withdraw).performClick()
    }

    @Test
    fun minePageShowsTheAccountAndWithdraws() {
        // These values are set before minePage, so the page's first load already sees them.
        server.setBalance(35000)
        server.setBound(2, true)
        server.setDailyCoin(1200)
        val (activity, view) = minePage()
        await { view.findViewById<TextView>(R.id.tv_balance).text.toString() == "35000" }
        // A balance of 35000 is expected to show as 3.5, so the page divides the coin count by
        // 10000.
        assertEquals("≈3.5元", view.findViewById<TextView>(R.id.tv_cash).text.toString())
        val grid = view.findViewById<RecyclerView>(R.id.recycle_view)
        // Six options at three to a row fill two rows.
        assertEquals(6, grid.childCount)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        val progress = view.findViewById<DailyWithdrawProgressView>(R.id.progress_view)
        // The progress bar's maximum arrives with the account, so it is awaited before 1200 is
        // checked against it.
        await { progress.max == 3000 }
        assertEquals(1200, progress.progress)

        withdraw(view, 0)
        // A successful withdrawal of option 0 starts the success page. The test builds that page
        // from the intent to read the amount and serial number it was handed.
        val success = started(WithdrawSuccessActivity::class.java)
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast())
        val page = Robolectric.buildActivity(WithdrawSuccessActivity::class.java, success).setup().get()
        assertEquals("0.3元", page.findViewById<TextView>(R.id.tv_money).text.toString())
        assertTrue(page.findViewById<TextView>(R.id.tv_serial_number).text.contains("CB"))

        // The daily withdraw button, below the threshold, opens the short alert.
        view.findViewById<View>(R.id.tv_take_cash).performClick()
        started(DailyWithdrawShortAlert::class.java)

        // The idiom entry opens the idiom dialog on the config's cy page.
        view.findViewById<View>(R.id.ll_cy).performClick()
        await { activity.supportFragmentManager.findFragmentByTag("idiom")?.view != null }
        val idiom = activity.supportFragmentManager.findFragmentByTag("idiom") as DialogFragment
        assertTrue(shadowOf(idiom.view as WebView).lastLoadedUrl.endsWith("/cy.html"))
    }

    @Test
    fun tooSmallABalanceOpensTheFailAlert() {
        // 1000 coins, against the 35000 that lets option 0 succeed above, sends the same path to
        // the fail alert instead.
        server.setBalance(1000)
        server.setBound(2, true)
        val view = minePage().second
        withdraw(view, 0)
        val alert = Robolectric.buildActivity(WithdrawFailAlert::class.java, started(WithdrawFailAlert::class.java)).setup().get()
        // The fail alert's task button leads back to MainActivity, checked by the next launch of
        // that class.
        alert.findViewById<View>(R.id.tv_take_gold_task).performClick()
        started(MainActivity::class.java)
    }

    @Test
    fun anUnboundWayIsBoundThroughLoginThenWithdraws() {
        server.setBalance(35000)
        // Unbinding goes through the repository rather than the server setter, and it happens
        // before the alert is built.
        account.setBound(false, 2)
        // The alert is built directly with money 1 and type 0 instead of through the grid, so no
        // mine page is involved.
        val alert = Robolectric.buildActivity(WithdrawConfirmAlert::class.java,
            Intent().putExtra("money", "1").putExtra("type", 0)).setup().get()
        alert.findViewById<View>(R.id.tv_withdraw).performClick()
        // With the way unbound, the withdraw button starts LoginActivity rather than a withdrawal.
        val loginPage = Robolectric.buildActivity(LoginActivity::class.java, started(LoginActivity::class.java)).setup().get()
        loginPage.findViewById<View>(R.id.tv_login_wx).performClick()
        // The login page finishes itself once binding completes, so isFinishing marks the end of
        // the bind call.
        await { loginPage.isFinishing }
        assertTrue(account.isBound(2))
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())

        // result is nullable so the await below can tell "no answer yet" apart from a failed
        // withdrawal.
        var result: Boolean? = null
        ServiceFactory.getInstance().createInstance(WithdrawManager::class.java).addListener(alert, object : WithdrawListener {
            override fun onWithdrawResult(success: Boolean, money: String, serialNumber: String?, type: Int) {
                result = success
            }
        })
        // A withdrawal that goes through reloads the account; the unbind below waits for it.
        var reloaded = false
        account.addListener(alert, object : BalanceListener {
            override fun onBalanceChanged(balance: Long, money: String) { reloaded = true }
        })
        alert.findViewById<View>(R.id.tv_withdraw).performClick()
        await { result != null && reloaded }
        // A successful withdrawal also closes the alert.
        assertTrue(result!! && alert.isFinishing)

        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Unbinding from settings clears way 2 and hides the unbind button itself.
        setting.findViewById<View>(R.id.tv_unbind_wx).performClick()
        await { !account.isBound(2) }
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, setting.findViewById<View>(R.id.tv_unbind_wx).visibility)
    }

    @Test
    fun recordsLoadAPageAtATime() {
        // Fifteen records arrive in pages of ten. The first load shows 10, and scrolling to index
        // 9, the last loaded row, fetches the remaining 5.
        server.addRecords(15, "0.3")
        val activity = Robolectric.buildActivity(WithdrawRecordActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_record)
        await { list.adapter!!.itemCount == 10 }
        list.scrollToPosition(9)
        await { list.adapter!!.itemCount == 15 }
    }
}
