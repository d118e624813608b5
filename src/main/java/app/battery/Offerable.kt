/*
 * A single-method interface that offers an element and reports whether it was accepted.
 */
package app.battery

fun interface Offerable<E> {

    fun offer(element: E): Boolean
}
