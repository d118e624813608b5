/*
 * Checks that AlertManager, from ServiceFactory, keeps blocks of different owners apart when they
 * share a key. Two activities each register a block under key 5. The first is destroyed before the
 * main looper runs anything. After one second of looper time, only the second owner's block has
 * run, and it has run once.
 */
package com.alvaza.chargebao.core.alert

import android.os.Looper
import androidx.activity.ComponentActivity
import app.battery.AlertManager
import app.battery.ServiceFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The queue of the home page's alerts. */
@RunWith(RobolectricTestRunner::class)
class AlertMgrImplTest {

    @Test
    fun aDestroyedOwnerLeavesTheBlockThatAnotherOwnerQueuedUnderItsKey() {
        val alerts = ServiceFactory.getInstance().createInstance(AlertManager::class.java)
        val first = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val second = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        var ran = ""
        alerts.register(first.get(), 5) { ran += "first" }
        alerts.register(second.get(), 5) { ran += "second" }
        // The first owner is destroyed before any queued work runs, so its block must be dropped
        // while the second owner's block for the same key 5 stays queued.
        first.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("second", ran)
    }
}
