/*
 * Drives MainActivity's tabs, float view, back key and new intents, and GuideWallPagerActivity's
 * buttons, with BackendServer started fresh for each test. Asynchronous results are awaited by
 * polling with looper idles and short real sleeps. Launches are read from the activity's own queue
 * of started intents, and results set by finishing screens are read from their shadows. Listener
 * checks register on ServiceFactory's managers before the call that should trigger them.
 */
package com.alvaza.chargebao

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.battery.BatteryListener
import app.battery.BatteryManager
import app.battery.LogicFactory
import app.battery.LogicManager
import app.battery.ServiceFactory
import com.alvaza.chargebao.main.GuideWallPagerActivity
import com.alvaza.chargebao.main.MainActivity
import com.alvaza.chargebao.main.alert.HomeTakeCashAlert
import com.alvaza.chargebao.view.MainFloatView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/** The main screen and the wallpaper guide, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Up to 250 rounds of a looper idle and a 20 ms real sleep, about 5 s, before it fails.
     */
    private fun await(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun tabsSwitchPagesFloatViewOpensTakeCashBackGoesHome() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val pager = main.findViewById<ViewPager2>(R.id.view_pager)
        val tabs = main.findViewById<ViewGroup>(R.id.layout_tab)
        val top = main.findViewById<View>(R.id.view_top)
        // There are four pages, one per tab, so tab child i selects page i.
        assertEquals(4, pager.adapter!!.itemCount)
        tabs.getChildAt(2).performClick()
        assertEquals(2, pager.currentItem)
        // The top view shows on page 2 and is gone on page 3, the last.
        assertEquals(View.VISIBLE, top.visibility)
        tabs.getChildAt(3).performClick()
        assertEquals(3, pager.currentItem)
        assertEquals(View.GONE, top.visibility)
        // Switching to the last tab logs a main_page event whose payload contains "me".
        assertTrue(ShadowLog.getLogsForTag("AppLog").any { it.msg.startsWith("main_page") && it.msg.contains("\"me\"") })

        val float = main.findViewById<MainFloatView>(R.id.view_float)
        // The float view's counter text comes from the server, so it is awaited before the click.
        await { float.mBinding.tvInfo.text == "0/10" }
        float.performClick()
        // first skips other started intents and throws if none is the take-cash alert. The gold it
        // carries must fall in 60 to 99.
        val cash = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == HomeTakeCashAlert::class.java.name }
        assertTrue(cash.getIntExtra("gold", 0) in 60..99)

        // Back starts a home-category intent instead of finishing the activity.
        main.onBackPressed()
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(main.isFinishing)

        var asked = false
        ServiceFactory.getInstance().createInstance(BatteryManager::class.java)
            .addListener(main, object : BatteryListener { override fun onChargeConfigLoaded() { asked = true } })
        // A new intent with extra_request_config makes the main screen load the charge config
        // again, which the listener above hears.
        controller.newIntent(Intent().putExtra("extra_request_config", true))
        await { asked }
    }

    @Test
    fun wallpaperButtonSetsWallpaperTurnsGuideOffAndCloses() {
        // The controller is kept so the main activity can be paused and resumed later against the
        // guide flag.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val logic = LogicFactory.getInstance().createInstance(LogicManager::class.java)
        val guide = Robolectric.buildActivity(GuideWallPagerActivity::class.java).setup().get()
        // Back is ignored on the guide, which stays open.
        guide.onBackPressed()
        assertFalse(guide.isFinishing)
        guide.findViewById<View>(R.id.set_wallpaper_button).performClick()
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(guide).nextStartedActivity.action)
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        assertFalse(logic.isGuideEnabled())
        assertTrue(guide.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(guide).resultCode)
        // Resuming the main screen turns the guide back on after the wallpaper button turned it
        // off.
        main.pause().resume()
        assertTrue(logic.isGuideEnabled())

        val closed = Robolectric.buildActivity(GuideWallPagerActivity::class.java).setup().get()
        closed.findViewById<View>(R.id.close_button).performClick()
        assertTrue(closed.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(closed).resultCode)
    }
}
