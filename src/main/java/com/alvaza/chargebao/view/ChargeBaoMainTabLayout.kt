/*
 * Builds a fixed four-tab bottom bar on BaseTabLayout. Every tab pairs an unselected and a
 * selected icon with a label, and all tabs share one selected and one unselected text color.
 */
package com.alvaza.chargebao.view

import android.content.Context
import android.util.AttributeSet
import app.battery.BaseTabLayout
import app.battery.StringUtils
import app.battery.TabItem
import com.alvaza.chargebao.R

class ChargeBaoMainTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : BaseTabLayout(context, attrs) {
    init {
        val selectedTextColor = StringUtils.getColor(R.color.color_EF712B)
        val unselectedTextColor = StringUtils.getColor(R.color.color_B3B4B5)
        val tabs = arrayOf(
            TabItem(context, R.mipmap.ic_tab_fuli, R.mipmap.ic_tab_fuli_s, "福利", selectedTextColor, unselectedTextColor),
            TabItem(context, R.mipmap.ic_tab_battery, R.mipmap.ic_tab_battery_s, "省电", selectedTextColor, unselectedTextColor),
            TabItem(context, R.mipmap.ic_tab_hotsearch, R.mipmap.ic_tab_hotsearch_s, "热门头条", selectedTextColor, unselectedTextColor),
            TabItem(context, R.mipmap.ic_tab_my, R.mipmap.ic_tab_my_s, "我的", selectedTextColor, unselectedTextColor),
        )
        // Tabs are added in array order, so reordering the array changes which tab sits at each
        // position of the bar.
        for (tab in tabs) {
            addTab(tab)
        }
    }
}
