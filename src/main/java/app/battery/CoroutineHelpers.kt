/*
 * Two extension helpers over kotlinx.coroutines internals, which the file-level suppressions and
 * opt-in make reachable here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.battery

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.DispatchedContinuation

/**
 * Registers [handler] on this continuation.
 */
@InternalCoroutinesApi
public fun CancellableContinuation<*>.invokeOnCancellation(handler: CompletionHandler) {
    // In Kotlin a member beats an extension of the same signature, so this call goes to the
    // continuation's own method.
    invokeOnCancellation(handler)
}

internal fun <T> Continuation<T>.getOrCreateCancellableContinuation(): CancellableContinuationImpl<T> {
    return if (this is DispatchedContinuation<T>) {
        // Reuses the held continuation when it can be claimed and reset; otherwise a fresh one is
        // made with resume mode 0.
        claimReusableCancellableContinuation()?.takeIf { it.resetStateReusable() } ?: CancellableContinuationImpl(this, 0)
    } else {
        CancellableContinuationImpl(this, 0)
    }
}
