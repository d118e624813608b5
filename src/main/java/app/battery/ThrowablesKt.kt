@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.battery

@SinceKotlin("1.1")
@kotlin.internal.HidesMembers
public inline fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        z64.a_5.a(this, exception)
    }
}
