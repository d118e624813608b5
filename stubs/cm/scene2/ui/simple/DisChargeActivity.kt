// Stand-in for the maker's discharge page (cm.scene2.ui.simple.DisChargeActivity), which is not
// rebuilt: an activity showing a plain page.
package cm.scene2.ui.simple

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

class DisChargeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = "放电保护"
        })
    }

    companion object {
        const val EXTRA_FROM_OTHER = "from_other"

        @JvmStatic
        fun start(context: Context, fromOther: Boolean) {
            val intent = Intent(context, DisChargeActivity::class.java).putExtra(EXTRA_FROM_OTHER, fromOther)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
