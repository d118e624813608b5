/*
 * Deletes the contents of folders in the background. Constructing a CleanupTask puts it in the
 * queue of the one shared CleanupExecutor, and nothing runs until trigger() is called. trigger()
 * then runs every waiting task in turn on a single daemon thread. A task made after that wait for
 * the next trigger.
 */
package app.battery

import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors

/** A folder whose files are cleaned up. */
class CleanupTarget(val dir: File)

/** Deletes the files of [target]; a new task waits in [CleanupExecutor] until that is triggered. */
class CleanupTask(private val target: CleanupTarget) : Runnable {
    init {
        CleanupExecutor.getInstance().add(this)
    }

    override fun run() {
        // Deletes each entry but keeps the folder itself; a missing or unreadable folder gives
        // null and the task does nothing.
        target.dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}

/** Runs the waiting cleanup tasks, one after another, off the main thread. */
class CleanupExecutor private constructor() {
    private val pending = ConcurrentLinkedQueue<CleanupTask>()
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "battery-cleanup").apply { isDaemon = true }
    }

    fun add(task: CleanupTask) {
        pending.add(task)
    }

    fun trigger() {
        executor.execute {
            // The loop ends when poll() finds the queue empty, so one trigger also runs tasks
            // added while it is draining.
            while (true) {
                (pending.poll() ?: break).run()
            }
        }
    }

    companion object {
        private val instance = CleanupExecutor()

        @JvmStatic
        fun getInstance(): CleanupExecutor = instance
    }
}
