/*
 * One shared pool of background threads, all named battery-io.
 */
package app.battery

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ThreadUtils {
    /**
     * A cached pool starts a new thread whenever none is idle, with no upper bound, and ends
     * threads left idle. Daemon threads don't keep the JVM running.
     */
    private val executor: Executor = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "battery-io").apply { isDaemon = true }
    }

    /** The shared background executor for backend requests. */
    @JvmStatic
    fun defaultExecutor(): Executor = executor
}
