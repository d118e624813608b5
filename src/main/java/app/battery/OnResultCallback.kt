/*
 * A one-boolean callback that GuideService hands each result to.
 */
package app.battery

fun interface OnResultCallback {
    fun onResult(result: Boolean)
}
