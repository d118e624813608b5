/*
 * Redirects backend URLs through one JVM system property. Every instance and thread sees the same
 * setting, and a change applies to the next rewrite.
 */
package app.battery

import java.net.URI

/**
 * The one setting that points the backend hosts named in the code (api.example, server.example,
 * growth.example, growth.service.example, h5.agreement.example) at another server: the system
 * property `chargebao.backend`, e.g. `http://127.0.0.1:8080`. Unset, the named hosts are used.
 */
class HostSettings {

    /** The backend's scheme, host and port, or null while the named hosts are used. */
    fun getBaseUrl(): String? = System.getProperty(PROPERTY)?.trimEnd('/')?.takeIf { it.isNotEmpty() }

    fun setBaseUrl(baseUrl: String?) {
        // An empty string is stored, but getBaseUrl still reports it as unset.
        if (baseUrl == null) System.clearProperty(PROPERTY) else System.setProperty(PROPERTY, baseUrl)
    }

    /** Swaps the scheme and host of [url] for the backend setting, keeping path and query. */
    fun rewrite(url: String): String {
        val base = getBaseUrl() ?: return url
        val uri = URI(url)
        // Example: a url with path /a/b and query x=1 becomes base + "/a/b?x=1". User info and any
        // fragment are dropped, and a malformed url makes URI throw.
        val rest = uri.rawPath.orEmpty() + (uri.rawQuery?.let { "?$it" } ?: "")
        return base + rest
    }

    companion object {
        const val PROPERTY = "chargebao.backend"
        private val instance = HostSettings()

        @JvmStatic
        fun getInstance(): HostSettings = instance
    }
}
