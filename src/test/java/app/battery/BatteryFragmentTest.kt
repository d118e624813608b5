/*
 * Drives MainActivity under Robolectric against a BackendServer that is started before and stopped
 * after each test, and checks the BatteryFragment on the pager's second page. The test waits until
 * the list and header have filled, then checks the health and protection texts. It then pushes a
 * sticky battery broadcast and waits for the health text to follow it. Last, it clicks four tiles
 * and checks the activity each one starts and the animation type that activity receives.
 */
package app.battery

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alvaza.chargebao.R
import com.alvaza.chargebao.main.MainActivity
import com.alvaza.chargebao.main.anim.CourseAnimActivity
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
import java.time.Duration

/** The battery page of the main screen. */
@RunWith(RobolectricTestRunner::class)
class BatteryFragmentTest {
    /**
     * JUnit 4 makes a new instance for every test method, so each test gets its own server, which
     * setUp starts and tearDown stops.
     */
    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls up to 100 times. Each pass moves the paused main looper 50 ms forward so posted UI
     * work runs, and returns as soon as check holds. It then sleeps 20 ms of real time so work on
     * other threads, such as backend replies, can arrive. After 100 passes (5 s of looper time,
     * about 2 s of sleep) it asserts check once more, so a timeout fails instead of passing
     * silently.
     */
    private fun await(check: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (check()) return
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    @Test
    fun headerShowsHealthAndProtectListsTasksAndTilesOpenTheirAnimation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 1 is the battery page, and false switches to it without the smooth scroll
        // animation.
        activity.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
        // single() fails if the fragment manager holds no BatteryFragment or more than one.
        val root = activity.supportFragmentManager.fragments.filterIsInstance<BatteryFragment>().single().requireView()
        val list = root.findViewById<RecyclerView>(R.id.recycle_view)
        // The header and the two tasks of the backend.
        await { list.adapter!!.itemCount == 3 && root.findViewById<View>(R.id.tv_healthy_percent) != null }
        val health = root.findViewById<TextView>(R.id.tv_healthy_percent)
        assertEquals("电池健康度：80%", health.text.toString())
        assertEquals("电池保护：未开启", root.findViewById<TextView>(R.id.tv_battery_protect).text.toString())

        activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT))
        // Reporting overheating is expected to lower the shown health from 80% to 60%.
        await { health.text.toString() == "电池健康度：60%" }

        // Drains the activities already started during setup, so each nextStartedActivity read
        // below belongs to the click just made.
        while (shadowOf(activity).nextStartedActivity != null) continue
        // Each tile's view id is paired with the course_anim_type its click must send; for
        // example, view_cool sends 1 and view_boost sends 4.
        for ((id, type) in listOf(R.id.view_battery to 2, R.id.view_cool to 1, R.id.view_clear to 3, R.id.view_boost to 4)) {
            root.findViewById<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(CourseAnimActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("course_anim_type", 0))
        }
    }
}
