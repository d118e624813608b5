/*
 * A plain mutable holder with Java-visible fields. Strings default to empty, numbers to 0, appUrls
 * to null and adItems to an empty list, so any field the JSON lacks keeps these values.
 */
package app.battery

import android.content.Context

/** A mini app's info, as [AppInfoParser] reads it from JSON. */
class AppInfo {
    @JvmField var ttId: String = ""
    @JvmField var appId: String = ""
    @JvmField var appName: String = ""
    @JvmField var session: String = ""
    @JvmField var version: String = ""
    @JvmField var versionCode: Int = 0
    /**
     * This is the only nullable field, so callers must check it before use.
     */
    @JvmField var appUrls: List<String>? = null
    @JvmField var launchFrom: String = ""
    @JvmField var location: String = ""
    @JvmField var icon: String = ""
    @JvmField var versionState: Int = 0
    @JvmField var shareTicket: String = ""
    @JvmField var shareLevel: Int = 0
    @JvmField var adSiteVersionFromMeta: String = ""
    @JvmField var versionType: String = ""
    @JvmField var scene: String = ""
    @JvmField var subScene: String = ""
    @JvmField var type: Int = 0
    @JvmField var md5: String = ""
    @JvmField var privacyPolicyUrl: String = ""
    @JvmField var bdpLaunchQuery: String = ""
    @JvmField var bdpLog: String = ""
    @JvmField var adSiteVersionFromSchema: String = ""
    @JvmField var domains: String = ""
    @JvmField var authPass: Int = 0
    @JvmField var roomId: String = ""
    /**
     * Holds the entries of adArray, each kept as an AdItem.
     */
    @JvmField var adItems: List<AdItem> = emptyList()

    companion object {
        /** The app's name as the launcher shows it. */
        @JvmStatic
        fun getName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
    }
}
