/*
 * Checks that reporter objects turn each call into one log entry under the AppLog tag: an event
 * name followed by a JSON body. setUp clears ShadowLog, so each test sees only its own entries, in
 * call order.
 */
package app.battery

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The reporters' events reach the analytics stand-in, which logs them under "AppLog". */
@RunWith(RobolectricTestRunner::class)
class EventReportingTest {
    @Before
    fun setUp() = ShadowLog.clear()

    /**
     * Keeps only the message text, for example home_bd {"action":"click"}.
     */
    private fun events() = ShadowLog.getLogsForTag("AppLog").map { it.msg }

    @Test
    fun reportersHandTheirJsonToTheTracker() {
        EventReporter.reportBdEvent("home", "click")
        EventReporter.reportTtEvent("home", "open")
        AlertReporter.reportShow("main")
        AlertReporter.reportClickWithType("main", "coin")
        assertEquals(listOf(
            """home_bd {"action":"click"}""",
            """home_TT {"action":"open"}""",
            """alert_show {"from":"main","type":""}""",
            """alert_click {"from":"main","type":"coin"}"""), events())
    }

    @Test
    fun reportByTitlePicksTheEventFromTheTitle() {
        // Only titles the reporters know produce an event, so an unknown title and null add
        // nothing, and five calls give three entries. The same title gets the main prefix with
        // from "2" and the charge prefix with an empty from.
        ChargeReporter.reportCharge("看视频领金币")
        ChargeReporter.reportMain("幸运抽奖")
        ChargeReporter.reportCharge("幸运抽奖")
        ChargeReporter.reportMain("其他")
        ChargeReporter.reportMain(null)
        assertEquals(listOf(
            """charge_reward_video {"from":""}""",
            """main_lucky_wheel {"from":"2"}""",
            """charge_lucky_wheel {"from":""}"""), events())
    }
}
