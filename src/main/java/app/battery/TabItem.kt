/*
 * A vertical tab, icon over label, whose setChecked swaps the icon, the text colour and the
 * selected state together.
 */
package app.battery

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** One tab: an icon over a label, each in its selected or plain form. */
class TabItem(
    context: Context,
    private val iconRes: Int,
    private val selectedIconRes: Int,
    text: String,
    private val selectedTextColor: Int,
    private val textColor: Int,
) : LinearLayout(context) {
    private val icon = ImageView(context)
    /**
     * Inside apply, the bare text is the constructor argument, which shadows the TextView's own
     * property; this.text is the label's.
     */
    private val label = TextView(context).apply { this.text = text }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon, LayoutParams(StringUtils.dp(24), StringUtils.dp(24)))
        addView(label)
        // Starts plain, so a new tab shows the unselected icon and colour until setChecked(true).
        setChecked(false)
    }

    fun setChecked(checked: Boolean) {
        isSelected = checked
        icon.setImageResource(if (checked) selectedIconRes else iconRes)
        label.setTextColor(if (checked) selectedTextColor else textColor)
    }
}
