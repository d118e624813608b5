/*
 * Empty model classes plus an adapter base whose defaults let every guide show. shouldShow answers
 * true, handlers, infos and delays are null, and the callbacks do nothing.
 */
package app.battery

/** A scene guide's settings. */
class GuideItem

/** What a trigger scene shows. */
class GuideInfo

/** An alert shown by a scene. */
class AlertInfoBean

/** Hears the scene guides; each step has a default, so a listener overrides only what it needs. */
open class GuideSceneAdapter {
    open fun onStart() {}
    open fun onGuideClosed() {}
    open fun getHandler(guide: String): GuideHandler? = null
    /**
     * Overriding this is the way to hold a guide back, since the default never refuses.
     */
    open fun shouldShow(guide: String, triggerScene: String?, requestScene: Int, alert: GuideItem): Boolean = true
    open fun getShowDelay(): Long? = null
    open fun getHideDelay(): Long? = null
    open fun getInfo(triggerScene: String): GuideInfo? = null
    open fun onAlertShow(alert: AlertInfoBean) {}
    open fun onAlertClose(alert: AlertInfoBean) {}
}
