/*
 * Launches fire-and-forget blocks on the main dispatcher in one scope that is never cancelled.
 */
package app.battery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Runs blocks on the main thread, in a scope that lives as long as the process. */
object CoroutineUtils {
    /**
     * With SupervisorJob, one failing block does not cancel the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @JvmStatic
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}
