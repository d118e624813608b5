/*
 * Checks what HApplication does while Robolectric creates it from the manifest: stored ad and log
 * ids, login, a notification, scene setup and the guide callback. BackendServer lives in the
 * companion and runs for the whole class, because the application is created before any instance
 * method runs. The login answers on another thread, so the test alternates sleeps with looper
 * idles until the token is stored.
 */
package com.alvaza.chargebao

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import app.battery.AppFactory
import app.battery.GuideService
import app.battery.PreferenceUtils
import app.battery.SceneFactory
import app.battery.SceneManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/** HApplication, created by Robolectric from the manifest against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        private val server = BackendServer()

        /** Before the application is created, so its login reaches the stand-in. */
        @BeforeClass @JvmStatic
        fun startServer() {
            server.start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun startStoresIdsLogsInPostsNotificationAndSetsScenes() {
        val app = RuntimeEnvironment.getApplication() as HApplication
        // The log id is read back exactly, while the two ad ids only need to be present.
        assertEquals("YOUR_LOG_APP_ID", app.mmkv.getString("log_app_id", ""))
        assertTrue(app.mmkv.getString("ad_app_id", "")!!.isNotEmpty())
        assertTrue(app.mmkv.getString("em_ad_id", "")!!.isNotEmpty())
        assertTrue(app.isInitialized)

        // Up to 250 rounds of a 20 ms sleep and a looper idle, about 5 s, with both skipped once
        // the token has arrived.
        repeat(250) {
            if (PreferenceUtils.getString("access_token_key", "").isEmpty()) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(PreferenceUtils.getString("access_token_key", "").isNotEmpty())
        assertTrue(PreferenceUtils.getString("user_id_key", "").isNotEmpty())

        // single fails unless exactly one notification was posted. Its tap intent opens
        // SplashActivity.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("点我！点我！有钱赚！", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(SplashActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)

        val scenes = SceneFactory.getInstance().createInstance(SceneManager::class.java)
        // Scene setup registers eight ids, with the notification's text as its title.
        assertEquals(8, scenes.ids.size)
        assertEquals("点我！点我！有钱赚！", scenes.title)
        assertNotNull(scenes.listener)

        // GuideCallback hears the guide's result.
        AppFactory.getInstance().createInstance(GuideService::class.java).onResult(true)
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        assertTrue(PreferenceUtils.getBoolean("has_show_guide_page", false))
    }
}
