/*
 * Gives the fixed scene name and slot count for ad reports, both as constants and as static
 * getters for Java callers.
 */
package app.battery

/** The fixed values that the ad reports carry. */
object ReportConstants {
    const val SCENE_MAIN = "main"
    const val MAIN_SLOT = 1

    /** The scene that the app's screens report in. */
    @JvmStatic
    fun getCurrentScene(): String = SCENE_MAIN

    /** How many ad slots the main screen has. */
    @JvmStatic
    fun getMainSlot(): Int = MAIN_SLOT
}
