// Stand-in for the removed Kotlin Android Extensions compiler plugin: the synthetic view
// properties of res/layout/activity_withdraw_fail_alert.xml that the code uses, each a findViewById.
package kotlinx.android.synthetic.main.activity_withdraw_fail_alert

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alvaza.chargebao.R

/**
 * Looked up on every read, while the plugin caches the views.
 */
val Activity.fl_ad get() = findViewById<FrameLayout>(R.id.fl_ad)
val Activity.iv_close get() = findViewById<ImageView>(R.id.iv_close)
val Activity.tv_take_gold_task get() = findViewById<TextView>(R.id.tv_take_gold_task)
