/*
 * Replaces Throwable.addSuppressed so that adding a throwable to itself is ignored; the platform
 * call rejects self-suppression with IllegalArgumentException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")

package app.battery

import kotlin.internal.IMPLEMENTATIONS

@SinceKotlin("1.1")
@kotlin.internal.HidesMembers
public inline fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        IMPLEMENTATIONS.addSuppressed(this, exception)
    }
}
