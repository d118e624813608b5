/*
 * Extends Continuation with a two-step resume, where tryResume yields a token that is then passed
 * to completeResume. It also adds cancellation handlers and undispatched resumption on a given
 * dispatcher.
 */
package app.battery

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi

public interface ResumableContinuation<in T> : Continuation<T> {
    /**
     * Callers must opt in to InternalCoroutinesApi or ExperimentalCoroutinesApi to use these
     * marked members.
     */
    @InternalCoroutinesApi
    public fun tryResume(value: T, idempotent: Any? = null): Any?

    @InternalCoroutinesApi
    public fun completeResume(token: Any)

    public fun invokeOnCancellation(handler: Function1<Throwable?, Unit>)

    @InternalCoroutinesApi
    public fun tryResumeWithException(exception: Throwable): Any?

    @ExperimentalCoroutinesApi
    public fun resumeUndispatched(dispatcher: CoroutineDispatcher, value: T)

}
