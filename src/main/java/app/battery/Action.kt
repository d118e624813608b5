/*
 * Being a fun interface, it accepts a Kotlin lambda directly.
 */
package app.battery

/** A piece of work that a handler runs when it is called. */
fun interface Action {
    fun run()
}
