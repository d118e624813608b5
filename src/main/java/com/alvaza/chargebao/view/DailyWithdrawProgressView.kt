/*
 * A horizontal progress bar where one call sets both the range and the value.
 */
package com.alvaza.chargebao.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The daily withdraw progress: today's coins against the threshold.
 */
class DailyWithdrawProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    fun setProgress(coin: Int, threshold: Int) {
        // max is set first, so progress is clamped against the new range: 150 coins against a
        // threshold of 100 shows full.
        max = threshold
        progress = coin
    }
}
