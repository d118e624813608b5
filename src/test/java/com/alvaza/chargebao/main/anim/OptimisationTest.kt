/*
 * Runs CourseAnimActivity, picking its kind through the "course_anim_type" extra, under
 * Robolectric. The first test plays each type to its end and checks that it then starts
 * CompletePageActivity, whose status text must match the expected pattern and whose container
 * holds one child. It also checks that back finishes that page. The second test holds the
 * animation at its first frame and checks three things: back marks it cancelled with its result
 * shown, resuming makes it finish, and no result page is started.
 */
package com.alvaza.chargebao.main.anim

import android.content.Intent
import android.os.Looper
import com.alvaza.chargebao.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The optimisation animation and its result page. */
@RunWith(RobolectricTestRunner::class)
class OptimisationTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(type: Int) = Robolectric.buildActivity(CourseAnimActivity::class.java,
        Intent(app, CourseAnimActivity::class.java).putExtra("course_anim_type", type)).setup()

    /**
     * Polls up to 200 times, each time advancing the main looper by 50 ms and then sleeping 10 ms
     * of real time. That allows up to 200 × 50 ms = 10 s of looper time before the final assert
     * reports the check as failed.
     */
    private fun await(check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (check()) return
            Thread.sleep(10)
        }
        assertTrue(check())
    }

    @Test
    fun eachTypeAnimatesThenItsResultAdOpensTheResultPage() {
        // Regexes for the result text. For type 1, "\\d" allows one digit, so "降温完成，温度降低了3℃"
        // matches but "…12℃" does not; type 2 allows any number of minutes. Type 2 runs twice, and
        // the second run expects the already-optimised text, so each entry depends on the runs
        // before it in this test.
        val expected = listOf(
            1 to "降温完成，温度降低了\\d℃", 2 to "优化完成，续航延长了\\d+分钟",
            3 to "已优化至最佳状态", 4 to "已优化至最佳状态", 2 to "已优化至最佳状态"
        )
        for ((type, text) in expected) {
            val anim = start(type).get()
            await { anim.isFinishing }
            if (type == 2) assertEquals(app.getString(R.string.plan_battery_4), anim.statusText.text.toString())
            if (type == 1) assertEquals(app.getString(R.string.plan_cooling_6), anim.statusText.text.toString())
            val next = shadowOf(anim).nextStartedActivity
            assertEquals(CompletePageActivity::class.java.name, next.component!!.className)
            val page = Robolectric.buildActivity(CompletePageActivity::class.java, next).setup().get()
            // The actual text is passed as the message so that a mismatch shows what the page
            // displayed.
            assertTrue(page.statusText.text.toString(), page.statusText.text.matches(Regex(text)))
            assertEquals(1, page.container.childCount)
            page.onBackPressed()
            assertTrue(page.isFinishing)
            // Lets the finishing page's queued work run before the next type is started.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun backDuringTheAnimationShowsTheCancelAdAndLeaves() {
        ShadowChoreographer.setPaused(true) // holds the animation at its first frame
        val page = start(1)
        val anim = page.get()
        assertFalse(anim.isResultShown)
        anim.onBackPressed()
        assertTrue(anim.isCancelled && anim.isResultShown)
        // Coming back from the cancel ad leaves too.
        page.pause().resume()
        await { anim.isFinishing }
        // Leaving after a cancel must not open the result page.
        assertNull(shadowOf(anim).nextStartedActivity)
    }
}
