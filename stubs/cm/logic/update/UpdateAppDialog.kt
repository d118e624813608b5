// Stand-in for the maker's update dialog (cm.logic.update.UpdateAppDialog), which is not rebuilt:
// a plain dialog with the new version and its notes. "立即更新" opens the download address; "以后再说"
// closes it, and is not offered, nor is cancelling, when the update is forced.
package cm.logic.update

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.battery.UpdateInfo

class UpdateAppDialog(activity: AppCompatActivity, info: UpdateInfo) : Dialog(activity) {

    init {
        val forced = info.force_update == 1
        setCancelable(!forced)
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(activity).apply {
                gravity = Gravity.CENTER
                textSize = 18f
                text = "发现新版本 ${info.version_name ?: ""}"
            })
            addView(TextView(activity).apply { text = info.content ?: "" })
            addView(Button(activity).apply {
                text = "立即更新"
                setOnClickListener {
                    if (!info.download_url.isNullOrEmpty()) {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.download_url)))
                    }
                    if (!forced) dismiss()
                }
            })
            if (!forced) {
                addView(Button(activity).apply {
                    text = "以后再说"
                    setOnClickListener { dismiss() }
                })
            }
        })
    }
}
