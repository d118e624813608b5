/*
 * Hosts the lucky wheel page in a bare WebView. The shared LuckyWheelJsBridge is attached to this
 * view and activity and exposed to the page as the android object, and its callbacks go through
 * postAction. onDestroy stops pending actions and releases the bridge before the view is
 * destroyed.
 */
package com.alvaza.chargebao.main.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.battery.LuckyWheelJsBridge

/** The lucky wheel page: a web view of the wheel URL with [LuckyWheelJsBridge] attached. */
class BigWheelActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.webViewClient = WebViewClient()
        val bridge = LuckyWheelJsBridge.getInstance()
        bridge.attach(webView, this)
        // The page's scripts reach the bridge under the name android; attach runs first, so the
        // view and activity are set before the page loads.
        webView.addJavascriptInterface(bridge, "android")
        // A missing url extra loads an empty string.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    /** Runs [action] on the main thread after [delay] ms; the bridge's calls arrive off it. */
    fun postAction(delay: Long, action: () -> Unit) {
        // The finishing check runs when the action fires, not when it is posted, so actions due
        // after close are dropped.
        handler.postDelayed({ if (!isFinishing) action() }, delay)
    }

    override fun onDestroy() {
        // Pending actions are removed first, so none runs against a released bridge or destroyed
        // view.
        handler.removeCallbacksAndMessages(null)
        LuckyWheelJsBridge.getInstance().release()
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun start(context: Context, url: String) {
            val intent = Intent(context, BigWheelActivity::class.java).putExtra(EXTRA_URL, url)
            // A start from a non-activity context needs NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
