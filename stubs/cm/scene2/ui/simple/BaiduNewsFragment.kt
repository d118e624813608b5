// Stand-in for the maker's news page (cm.scene2.ui.simple.BaiduNewsFragment), which is not
// rebuilt: a Fragment showing a plain page that names its news channel.
package cm.scene2.ui.simple

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class BaiduNewsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            text = "资讯（频道 ${requireArguments().getInt(KEY_CHANNEL_ID)}）"
        }

    companion object {
        private const val KEY_CHANNEL_ID = "channel_id"

        /** The page of news channel [channelId]. */
        @JvmStatic
        fun e(channelId: Int): BaiduNewsFragment = BaiduNewsFragment().apply {
            arguments = Bundle().apply { putInt(KEY_CHANNEL_ID, channelId) }
        }
    }
}
