/*
 * A plain holder that the main screen fills through setters and reads back through read-only
 * properties.
 */
package app.battery

/** The scene config under the name the main screen uses. */
typealias SceneConfig = SceneManager

/**
 * The scenes the app takes part in (the news channels; the first is the main screen's news page),
 * the title shown with them and the listener of their guides.
 */
class SceneManager {
    var ids = IntArray(0)
        private set
    var title = ""
        private set
    var listener: GuideSceneAdapter? = null
        private set

    fun setSceneIds(ids: IntArray) {
        this.ids = ids
    }

    fun setSceneTitle(title: String) {
        this.title = title
    }

    fun setSceneListener(listener: GuideSceneAdapter) {
        this.listener = listener
    }

    /**
     * The first id, or 0 while the array is empty.
     */
    fun getChannelId(): Int = ids.firstOrNull() ?: 0
}
