/*
 * Each instance owns one worker thread, so its tasks run in the order they were submitted and
 * never in parallel.
 */
package app.battery

import java.util.concurrent.Executors

/** Runs the work behind the optimisation animations, one task after another off the main thread. */
class AnimTaskManager {
    private val executor = Executors.newSingleThreadExecutor()

    fun runTask(task: Runnable) {
        executor.execute(task)
    }
}
