/*
 * load() has an empty body, so calling it has no effect.
 */
package app.battery

/**
 * Loads the app's native code before the application attaches. This build ships no native
 * library (the SDKs that bring theirs are stand-ins), so there is nothing to load.
 */
object NativeLoader {
    @JvmStatic
    fun load() {}
}
