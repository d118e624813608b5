/*
 * Builds a bar in code from an icon at the start and a title centred over the whole bar; callers
 * set the icon, title, colour and the icon's click handler.
 */
package com.alvaza.chargebao.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/** A title bar: a back icon at the start, whose tap goes to the close listener, and a centred title. */
class MyToolbar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val leftView = ImageView(context)
    private val titleView = TextView(context)

    init {
        // 48 dp in pixels: with density 2.0, the icon's square is 96 px.
        val size = (48 * resources.displayMetrics.density).toInt()
        // CENTER keeps the icon unscaled in the middle of the square, so the whole square stays
        // tappable.
        leftView.scaleType = ImageView.ScaleType.CENTER
        addView(leftView, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        // Centred in the full bar, so the title stays at the bar's middle whatever the icon's
        // width.
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setLeftIcon(icon: Drawable?) {
        leftView.setImageDrawable(icon)
    }

    /** Takes a colour resource id. */
    fun setTitleColor(colorRes: Int) {
        // A raw colour value given instead of a resource id fails the lookup with
        // Resources.NotFoundException.
        titleView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setOnClickCloseListener(listener: View.OnClickListener?) {
        // Null removes the handler.
        leftView.setOnClickListener(listener)
    }
}
