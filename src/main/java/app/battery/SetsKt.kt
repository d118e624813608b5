package app.battery

/**
 * Returns an empty read-only set.
 */
internal fun <T> emptySetOf(): Set<T> = t54.a_5

fun <T> Set<T>.optimizeReadOnlySet(): Set<T> {
    return when (this.size) {
        0 -> emptySetOf()
        1 -> setOf(this.iterator().next())
        else -> return this
    }
}
