/*
 * The suppression opens the coroutine library's internal AbstractCoroutine and exception routing,
 * which these two job classes build on.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.battery

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

/** The Job that [launchCoroutine] returns; an uncaught failure goes to the context's handler. */
@OptIn(InternalCoroutinesApi::class)
open class StandaloneCoroutine(parentContext: CoroutineContext, active: Boolean) :
    AbstractCoroutine<Unit>(parentContext, initParentJob = true, active = active) {
    /**
     * Sends the failure to the context's CoroutineExceptionHandler or the library's fallback, and
     * returning true marks it as handled here.
     */
    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}

/** A [StandaloneCoroutine] whose block first runs when it is started or joined. */
class LazyStandaloneCoroutine(
    parentContext: CoroutineContext,
    private val block: suspend CoroutineScope.() -> Unit
) : StandaloneCoroutine(parentContext, active = false) {
    override fun onStart() {
        // The coroutine is both the block's scope and its completion, so the block's end completes
        // this job.
        block.startCoroutine(this, this)
    }
}
