/*
 * Can be called at any point; the body is empty, so the call has no effect.
 */
package app.battery

/**
 * Starts the maker's remaining SDKs once the application is set up. They are not part of this
 * build (no served package and no stand-in is needed by the app's code), so there is nothing to
 * start.
 */
object SdkInitializer {
    @JvmStatic
    fun init() {}
}
