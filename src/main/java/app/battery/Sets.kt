/*
 * The suppression lets this file reach the standard library's internal EmptySet singleton.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.battery

import kotlin.collections.EmptySet

/**
 * Returns an empty read-only set.
 */
internal fun <T> emptySetOf(): Set<T> = EmptySet

/**
 * An empty set gives the shared empty set, one element gives a new single-element set, and
 * anything larger is returned as it is.
 */
fun <T> Set<T>.optimizeReadOnlySet(): Set<T> {
    return when (this.size) {
        0 -> emptySetOf()
        1 -> setOf(this.iterator().next())
        else -> return this
    }
}
