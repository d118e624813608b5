// Stand-in for the removed Kotlin Android Extensions compiler plugin: the synthetic view
// properties of res/layout/activity_take_gold_alert.xml that the code uses, each a findViewById.
package kotlinx.android.synthetic.main.activity_take_gold_alert

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvaza.chargebao.R

/**
 * Each read searches the views again, while the plugin's properties keep a cache for each
 * activity.
 */
val Activity.fl_ad get() = findViewById<RelativeLayout>(R.id.fl_ad)
val Activity.iv_bg get() = findViewById<ImageView>(R.id.iv_bg)
val Activity.iv_close get() = findViewById<ImageView>(R.id.iv_close)
val Activity.tv_amount get() = findViewById<TextView>(R.id.tv_amount)
val Activity.tv_take_double_gold get() = findViewById<TextView>(R.id.tv_take_double_gold)
val Activity.tv_take_more_gold get() = findViewById<TextView>(R.id.tv_take_more_gold)
