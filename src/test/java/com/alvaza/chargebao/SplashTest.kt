/*
 * Walks SplashActivity from first launch to MainActivity and checks the routes of later launches,
 * with BackendServer running for each test. Robolectric launches nothing, so the test reads each
 * started intent from the splash's shadow and builds screens like the agreement alert itself. It
 * hands the alert's result back with receiveResult, and it passes permission answers straight to
 * onRequestPermissionsResult. The route to main waits on a timer, so the test advances the
 * looper's clock rather than real time for it.
 */
package com.alvaza.chargebao

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.FrameLayout
import android.widget.TextView
import app.battery.BatteryListener
import app.battery.BatteryManager
import app.battery.PreferenceUtils
import app.battery.ServiceFactory
import com.alvaza.chargebao.main.MainActivity
import com.alvaza.chargebao.main.alert.AgreementGuideAlert
import com.alvaza.chargebao.main.anim.CourseAnimActivity
import com.alvaza.chargebao.main.webview.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** The splash, its agreement guide, the permissions, the splash ad and the route. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val server = BackendServer()
    private val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() = server.stop()

    /** The latest activity started. */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun firstLaunchAgreesThenAsksPermissionsShowsAdAndRoutesToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // nextStartedActivity takes launches from the queue oldest first, so successive calls
        // return them in start order.
        val guide = started(splash)
        assertEquals(AgreementGuideAlert::class.java.name, guide.component?.className)
        val alert = Robolectric.buildActivity(AgreementGuideAlert::class.java, guide).setup().get()
        // The agreement text holds clickable spans, and the second one opens the privacy page in
        // WebViewActivity.
        val agreement = alert.findViewById<TextView>(R.id.tv_agreement)
        (agreement.text as Spanned).getSpans(0, agreement.text.length, ClickableSpan::class.java)[1].onClick(agreement)
        val page = started(alert)
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra("extra_url")!!.endsWith("charge-privacy.html"))
        alert.findViewById<TextView>(R.id.tv_agree).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(alert).resultCode)

        // Handing the alert's OK back to the splash stores the agreement and moves on to asking
        // for the two permissions.
        shadowOf(splash).receiveResult(guide, Activity.RESULT_OK, null)
        assertTrue(PreferenceUtils.getBoolean("agreement_guide_key", false))
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(permissions.toList(), asked.requestedPermissions.toList())

        var loaded = false
        ServiceFactory.getInstance().createInstance(BatteryManager::class.java)
            .addListener(splash, object : BatteryListener { override fun onChargeConfigLoaded() { loaded = true } })
        // -1 is PERMISSION_DENIED for both permissions. The splash still goes on, showing a toast
        // about missing permissions and then its ad.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1, -1))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("应用缺少必要的权限"))
        val ad = splash.findViewById<FrameLayout>(R.id.fl_ad).getChildAt(0) as TextView
        assertEquals("广告", ad.text)
        // Polls up to 250 rounds of 20 ms, about 5 s, for the charge config to load from the
        // server.
        repeat(250) {
            if (!loaded) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        }
        assertTrue(loaded)

        // At 9 s of looper time the splash is still open. One more second, 10 s in all, routes it
        // to main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000))
        assertFalse(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val main = started(splash)
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // The config has loaded, so main is not asked to request it.
        assertFalse(main.hasExtra("extra_request_config"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun laterLaunchRoutesSceneOverMainOrAsksConfigWhenItFailed() {
        // With the agreement already stored and both permissions granted, the splash skips the
        // guide and the permission request.
        PreferenceUtils.putBoolean("agreement_guide_key", true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            .putExtra("intent_extra_scene", "pull_battery")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // No guide: the ad shows at once, and a tap on it closes it and routes.
        (splash.findViewById<FrameLayout>(R.id.fl_ad).getChildAt(0) as TextView).performClick()
        // The pull_battery scene starts the course animation with type 2 first, then MainActivity.
        val anim = started(splash)
        assertEquals(CourseAnimActivity::class.java.name, anim.component?.className)
        assertEquals(2, anim.getIntExtra("course_anim_type", 0))
        assertEquals(MainActivity::class.java.name, started(splash).component?.className)

        server.stop()
        val failed = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With the server stopped, the config load fails. About 1 s of idling lets that failure
        // arrive before the ad is tapped.
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        (failed.findViewById<FrameLayout>(R.id.fl_ad).getChildAt(0) as TextView).performClick()
        val main = started(failed)
        // Because the config failed, main is told to request it itself.
        assertTrue(main.getBooleanExtra("extra_request_config", false))
    }
}
