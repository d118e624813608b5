/*
 * One shared tracker holds the current footer weakly, together with its pull progress; update
 * turns the progress into the footer's hint.
 */
package app.battery

import android.widget.TextView
import com.alvaza.chargebao.R
import java.lang.ref.WeakReference

/** The video card footer's hint, following how far the footer has been pulled in (1 = fully). */
class VideoCardTracker private constructor() {
    private var footer = WeakReference<TextView>(null)

    /**
     * Setting this changes nothing on screen until update runs.
     */
    var progress = 0f

    fun attach(footerView: TextView) {
        footer = WeakReference(footerView)
        update()
    }

    /** From half way the hint says that letting go opens the videos. */
    fun update() {
        // 0.5 shows the release hint and 0.49 the more hint; with no footer, or one already
        // collected, nothing happens.
        footer.get()?.setText(if (progress >= 0.5f) R.string.ttdp_video_card_release else R.string.ttdp_video_card_more)
    }

    companion object {
        private val instance = VideoCardTracker()

        @JvmStatic
        fun getInstance(): VideoCardTracker = instance
    }
}
