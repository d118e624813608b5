/*
 * Every setter funnels into one helper that finds the first match of the part and spans it, so
 * later matches stay unstyled.
 */
package app.battery

import android.content.Context
import android.text.Spannable
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View

/** Styles the first occurrence of a part of a spannable text; a part not found is left alone. */
object SpanUtils {
    private fun span(text: Spannable, part: String, what: Any) {
        val start = text.indexOf(part)
        // An empty part would match at 0 with zero length, so it is skipped. For example, the part
        // "100" in "Get 100 coins" starts at 4, and the span covers 4 to 7.
        if (start < 0 || part.isEmpty()) return
        // Exclusive at both ends, so text inserted right at either edge doesn't take the style.
        text.setSpan(what, start, start + part.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    @JvmStatic
    fun setColorSpan(text: Spannable, part: String, color: Int) = span(text, part, ForegroundColorSpan(color))

    /** Size in sp. */
    @JvmStatic
    fun setTextSizeSpan(text: Spannable, part: String, sizeSp: Int) = span(text, part, AbsoluteSizeSpan(sizeSp, true))

    /**
     * When drawn, the image takes the place of the matched characters.
     */
    @JvmStatic
    fun setImageSpan(text: Spannable, context: Context, part: String, drawableId: Int) =
        span(text, part, ImageSpan(context, drawableId))

    /** Makes the part clickable; a [color] of -1 keeps the link colour. Needs a LinkMovementMethod. */
    @JvmStatic
    fun setClickSpan(text: Spannable, color: Int, part: String, onClick: () -> Unit) =
        span(text, part, object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            // super applies the link colour and underline first; the override colour and the
            // removed underline then win. Since -1 is also opaque white as an ARGB int, white
            // can't be chosen here.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                if (color != -1) ds.color = color
                ds.isUnderlineText = false
            }
        })
}
