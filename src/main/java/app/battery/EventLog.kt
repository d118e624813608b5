/*
 * Two static shortcuts that fix the page to "main" before handing off to ChargeReporter.
 */
package app.battery

/** The events of the home page, reported as page "main". */
object EventLog {
    @JvmStatic
    fun log(event: String) = ChargeReporter.reportEvent("main", event)

    @JvmStatic
    fun logValue(event: String, from: String) = ChargeReporter.reportEventFrom("main", event, from)
}
