/*
 * A plain flag that starts false, so the guide stays hidden until something enables it.
 */
package app.battery

/** Whether the guide may show; off while the wallpaper is being set, on again on the main screen. */
class LogicManager {
    private var guideEnabled = false

    fun isGuideEnabled() = guideEnabled

    fun setGuideEnabled(enabled: Boolean) {
        guideEnabled = enabled
    }
}
