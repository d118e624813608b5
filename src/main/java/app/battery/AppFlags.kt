/*
 * A mutable global; its value is whatever the last writer set.
 */
package app.battery

/** Process-wide switches, set as the application starts. */
object AppFlags {
    @JvmField
    var debug = false
}
