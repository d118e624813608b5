/*
 * Queues the task on the shared background pool, so downloadSo returns at once.
 */
package app.battery

/** Runs the download of the mini-game SDK's native library off the main thread. */
class SoLibService {
    fun downloadSo(task: Task) {
        ThreadUtils.defaultExecutor().execute(task)
    }
}
