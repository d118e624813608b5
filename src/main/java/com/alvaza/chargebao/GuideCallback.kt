/*
 * Handles a guide result: on true it shows a toast, dismisses the guide and stores
 * has_show_guide_page as true; a false result does nothing.
 */
package com.alvaza.chargebao

import app.battery.GuideHelper
import app.battery.OnResultCallback
import app.battery.PreferenceUtils
import app.battery.StringUtils

object GuideCallback : OnResultCallback {
    override fun onResult(result: Boolean) {
        if (result) {
            StringUtils.showToast("设置成功")
            GuideHelper.dismiss()
            PreferenceUtils.putBoolean("has_show_guide_page", true)
        }
    }
}
