/*
 * A single-method callback, so Kotlin lambdas can be passed for it.
 */
package app.battery

fun interface FinishListener {
    fun onFinish(finished: Boolean)
}
