/*
 * Binds the wallpaper guide screen: inflate builds the layout with no parent and hands it to bind,
 * which casts the root to LinearLayout and looks up the close and set-wallpaper buttons by id.
 * With no parent, the root's layout_ attributes from the XML are not applied.
 */
package app.battery

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvaza.chargebao.R

/** View binding of res/layout/activity_guide_wallpaper.xml, in the form the view-binding plugin generates. */
class ActivityGuideWallpaperBinding private constructor(
    val root: LinearLayout,
    val closeButton: TextView,
    val setWallpaperButton: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityGuideWallpaperBinding =
            bind(inflater.inflate(R.layout.activity_guide_wallpaper, null, false))

        /**
         * The cast throws ClassCastException if the layout's root is another view type.
         */
        @JvmStatic
        fun bind(view: View): ActivityGuideWallpaperBinding = ActivityGuideWallpaperBinding(
            view as LinearLayout,
            view.findViewById(R.id.close_button),
            view.findViewById(R.id.set_wallpaper_button),
        )
    }
}
