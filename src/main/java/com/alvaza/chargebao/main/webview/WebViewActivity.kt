/*
 * Builds its layout in code: a centred title row over a WebView that fills the rest. The url and
 * title come from the extras that start sets, and http addresses pass through HostSettings before
 * loading. Back walks the page history before it closes the screen.
 */
package com.alvaza.chargebao.main.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import app.battery.BaseActivity
import app.battery.HostSettings
import app.battery.StringUtils
import com.alvaza.chargebao.view.FixBugWebView

/**
 * Shows a web page under a title bar; links open inside it, back goes back in its history. The
 * page's host follows [HostSettings].
 */
class WebViewActivity : BaseActivity() {
    private lateinit var webView: FixBugWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = TextView(this).apply {
            text = intent.getStringExtra(EXTRA_TITLE)
            gravity = Gravity.CENTER
            textSize = 17f
        }
        webView = FixBugWebView(this)
        // Without a WebViewClient, tapped links would open in an external browser.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The title row is 48 dp tall, converted to pixels through StringUtils.dp.
            addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StringUtils.dp(48)))
            // Zero height with weight 1 gives the web view all the space left under the title.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        // Only urls starting with http, which also covers https, get their host rewritten;
        // anything else, including an empty url from a missing extra, loads unchanged.
        webView.loadUrl(if (url.startsWith("http")) HostSettings.getInstance().rewrite(url) else url)
    }

    override fun onBackPressed() {
        // Back pops the page history first; only on the first page does it close the activity.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"

        @JvmStatic
        fun start(context: Context?, url: String, title: String) {
            // A null context starts nothing.
            if (context == null) return
            val intent = Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
            // Needed when starting from an application or service context.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
