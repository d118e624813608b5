/*
 * Turns the guide flag off through the LogicManager that LogicFactory hands out.
 */
package app.battery

object GuideHelper {
    /** Takes the guide down: it stays off until the main screen turns it on again. */
    @JvmStatic
    fun dismiss() {
        LogicFactory.getInstance().createInstance(LogicManager::class.java).setGuideEnabled(false)
    }
}
