// Stand-in for the removed Kotlin Android Extensions compiler plugin: the synthetic view
// properties of res/layout/activity_withdraw_confirm_alert.xml that the code uses, each a findViewById.
package kotlinx.android.synthetic.main.activity_withdraw_confirm_alert

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alvaza.chargebao.R

/**
 * Each read searches the views again, while the plugin's properties keep a cache for each
 * activity.
 */
val Activity.fl_ad get() = findViewById<FrameLayout>(R.id.fl_ad)
val Activity.iv_close get() = findViewById<ImageView>(R.id.iv_close)
val Activity.iv_wx get() = findViewById<ImageView>(R.id.iv_wx)
val Activity.iv_zfb get() = findViewById<ImageView>(R.id.iv_zfb)
val Activity.tv_withdraw get() = findViewById<TextView>(R.id.tv_withdraw)
val Activity.tv_wx get() = findViewById<TextView>(R.id.tv_wx)
val Activity.tv_zfb get() = findViewById<TextView>(R.id.tv_zfb)
