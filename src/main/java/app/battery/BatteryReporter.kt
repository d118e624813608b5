/*
 * Every public request goes through send. send copies the parameters, adds user_id and
 * access_token from preferences, rewrites the host and runs connect on an executor. connect makes
 * a blocking HttpURLConnection call and turns any exception into code -1 with no body. The result
 * is then posted to the main looper. showAdView is a separate helper over AdManager.
 */
package app.battery

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executor

/**
 * The backend client. Requests carry the given parameters plus the stored user id and access
 * token, run on a background executor, and hand their [HttpResponse] to the callback on the main
 * thread. The host of each URL follows [HostSettings]. It also places view ads.
 */
object BatteryReporter {
    /** POSTs the parameters as a JSON body. */
    @JvmStatic
    fun request(url: String, params: Map<String, Any?>, callback: (HttpResponse) -> Unit) =
        send(url, params, true, ThreadUtils.defaultExecutor(), callback)

    /** POSTs only the session on the given executor. */
    @JvmStatic
    fun request(url: String, executor: Executor, callback: (HttpResponse) -> Unit) =
        send(url, emptyMap(), true, executor, callback)

    /** GETs with the parameters in the query string. */
    @JvmStatic
    fun get(url: String, params: Map<String, Any?>, callback: (HttpResponse) -> Unit) =
        send(url, params, false, ThreadUtils.defaultExecutor(), callback)

    /**
     * Puts the loaded view ad of [adKey] into [container] and reports [action]; an ad not loaded
     * yet is loaded, and the caller places it from onAdLoaded.
     */
    @JvmStatic
    fun showAdView(
        adManager: AdManager, container: ViewGroup, adKey: String, action: String, scene: String, index: Int
    ): Boolean {
        // Unlike showRewardAd, the event is reported only when the ad is already loaded, and a
        // fresh load returns false.
        if (!adManager.isAdLoaded(adKey)) {
            adManager.preloadAd(adKey, scene)
            return false
        }
        adManager.reportAdEvent(adKey, action, scene, index)
        return adManager.showAdInContainer(adKey, container)
    }

    private fun send(
        url: String, params: Map<String, Any?>, post: Boolean, executor: Executor,
        callback: (HttpResponse) -> Unit
    ) {
        // A copy, so the caller's map is left unchanged and may be read-only; LinkedHashMap keeps
        // insertion order.
        val all = LinkedHashMap(params)
        // The stored values overwrite caller keys of the same name.
        all["user_id"] = PreferenceUtils.getString("user_id_key", "")
        all["access_token"] = PreferenceUtils.getString("access_token_key", "")
        // The host is rewritten on the calling thread, before the background work starts.
        val target = HostSettings.getInstance().rewrite(url)
        executor.execute {
            val response = connect(target, all, post)
            // A main-looper Handler posts the callback, so callbacks always run on the main
            // thread, in the order the requests complete.
            Handler(Looper.getMainLooper()).post { callback(response) }
        }
    }

    private fun connect(url: String, params: Map<String, Any?>, post: Boolean): HttpResponse {
        var connection: HttpURLConnection? = null
        return try {
            // The query is built for both methods but appended only for GET; for POST the same map
            // goes into the JSON body. For example, {a=1, b=null} gives a=1&b= followed by the
            // session pairs.
            val query = params.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value?.toString() ?: "", "UTF-8")
            }
            connection = URL(if (post) url else "$url?$query").openConnection() as HttpURLConnection
            // Timeouts in milliseconds, one for connecting and one for each read.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            if (post) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // use closes the output stream once the body has been written.
                connection.outputStream.use { it.write(Gson().toJson(params).toByteArray(Charsets.UTF_8)) }
            }
            // Reading responseCode sends the request and blocks until the status arrives.
            val code = connection.responseCode
            // Codes of 400 and above read the error stream, for example on a 404. That stream may
            // be null, which gives a null buffer.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            HttpResponse(code, stream?.use { it.readBytes() })
        } catch (e: Exception) {
            // Any failure, such as a malformed URL, no network or a timeout, becomes code -1 with
            // no body, so callers never see an exception.
            HttpResponse(-1, null)
        } finally {
            // Runs on success and on failure; by then the body has been read fully.
            connection?.disconnect()
        }
    }
}
