/*
 * Shows the user agreement and privacy prompt: a bundled HTML page in a web view above a text
 * whose two bracketed titles are clickable links, plus agree and refuse buttons. onCreate reports
 * the show, configures the web view before loading the page, builds the spanned text, then wires
 * the buttons. Every exit, including back, agree and refuse, goes through finish, so the starter
 * gets RESULT_OK in each case.
 */
package com.alvaza.chargebao.main.alert

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.battery.AlertReporter
import app.battery.BaseAdActivity
import app.battery.ClickTracker
import app.battery.SpanUtils
import com.alvaza.chargebao.R
import com.alvaza.chargebao.main.webview.WebViewActivity
import com.alvaza.chargebao.view.FixBugWebView

class AgreementGuideAlert : BaseAdActivity(R.layout.activity_agreement2) {
    override fun getAdContainer(): ViewGroup? = null

    private fun initWebView() {
        // Each findViewById call returns the same web view. These settings are applied before
        // onCreate loads the asset page, so they are in effect for that load.
        val settings = findViewById<FixBugWebView>(R.id.web_view).settings
        findViewById<FixBugWebView>(R.id.web_view).requestFocus()
        findViewById<FixBugWebView>(R.id.web_view).scrollBarStyle =
            WebView.SCROLLBARS_OUTSIDE_OVERLAY//滚动条风格
        settings.useWideViewPort = true//将图片调整到适合webview的大小
        settings.loadWithOverviewMode = true// 缩放至屏幕的大小
        settings.builtInZoomControls = true//设置是否支持缩放
        settings.displayZoomControls = false
        settings.defaultTextEncodingName = "utf-8"//设置编码格式
        settings.cacheMode = WebSettings.LOAD_NO_CACHE//不加载缓存内容
    }


    /**
     * Sets RESULT_OK before closing, so a caller that started this for a result sees the same code
     * whichever way the prompt is closed.
     */
    override fun finish() {
        setResult(RESULT_OK)
        super.finish()
    }

    /**
     * Back skips the default handling and goes through finish, so the result is set the same way
     * as for the buttons.
     */
    override fun onBackPressed() {
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertReporter.reportShow("privacy")
        initWebView()
        findViewById<FixBugWebView>(R.id.web_view).loadUrl("file:///android_asset/agreement.html")
        //主要代码  设置highlightColor透明去除长按发生的背景色
        findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_agreement).highlightColor = Color.TRANSPARENT
        val spanStr =
            SpannableString("您可以通过阅读完整版《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务")

        // Makes the first title in the text clickable and colored. Tapping it opens the agreement
        // page in WebViewActivity with that title. The span is set here because the text is
        // assigned to the view only afterwards.
        SpanUtils.setClickSpan(spanStr, ContextCompat.getColor(this, R.color.windowBackground), "用户协议") {
            WebViewActivity.start(this, "https://h5.agreement.example/h5/Charge_1/charge-use.html", "用户协议")
        }

        SpanUtils.setClickSpan(spanStr, ContextCompat.getColor(this, R.color.windowBackground), "隐私政策") {
            WebViewActivity.start(this, "https://h5.agreement.example/h5/Charge_1/charge-privacy.html", "隐私政策")
        }

        findViewById<TextView>(R.id.tv_agreement).text=spanStr

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            ClickTracker.trackClick(it)
            AlertReporter.reportClickWithType("privacy", "allow")
            finish()
        }
        // Refuse also reports and closes. It differs from agree only in the reported type.
        findViewById<TextView>(R.id.tv_un_agree).setOnClickListener {
            ClickTracker.trackClick(it)
            AlertReporter.reportClickWithType("privacy", "refuse")
            finish()
        }

    }
}
