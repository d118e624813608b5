/*
 * The id and channel are fixed at construction; the log level, logger and encryption default to 0,
 * none and off.
 */
package app.battery

/** The settings that the analytics SDK is started with. */
class AppLogConfig(val appId: String, val channel: String) {
    var logLevel = 0
    var logger: AppLogger? = null
    var enableEncrypt = false
}

/** Receives the analytics SDK's own log lines. */
interface AppLogger {
    fun log(tag: String?, e: Throwable?)
}
