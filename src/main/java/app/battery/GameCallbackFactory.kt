/*
 * Returns a fresh, empty implementation on each call, leaving every method to the interface's
 * defaults.
 */
package app.battery

import com.bytedance.pangolin.empower.GameCallback

/** Makes the app's callback for the mini-game SDK; the app answers none of the games' calls. */
object GameCallbackFactory {
    @JvmStatic
    fun create(): GameCallback = object : GameCallback {}
}
