/*
 * Swaps the context handed to WebView on API 21 and 22 only; other versions get the caller's
 * context unchanged.
 */
package com.alvaza.chargebao.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that works around the Android 5.x WebView crash when it is inflated with an AppCompat
 * context: on those versions it gets a context with a fresh configuration.
 */
class FixBugWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(fixContext(context), attrs) {

    private companion object {
        /**
         * Lives in the companion because it runs before the superclass constructor, when no
         * instance exists yet; an empty Configuration gives a context with default settings.
         */
        fun fixContext(context: Context): Context =
            if (Build.VERSION.SDK_INT in 21..22) context.createConfigurationContext(Configuration()) else context
    }
}
