package app.battery

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Wraps [handler] in an [oc4] and registers it on this continuation.
 */
@InternalCoroutinesApi
public fun ya4<*>.invokeOnCancellation(handler: nc4) {
    c(oc4(handler))
}

internal fun <T> g64<T>.getOrCreateCancellableContinuation(): za4<T> {
    return if (this is hc4<T>) {
        m()?.takeIf { it.D() } ?: za4(this, 0)
    } else {
        za4(this, 0)
    }
}
