/*
 * Shows a wallpaper guide screen and reports its display. The screen closes with RESULT_OK when
 * the wallpaper manager reports a finished flow or when the close button is pressed. The
 * set-wallpaper button hands off to the wallpaper manager, turns the guide off and finishes
 * without setting a result.
 */
package com.alvaza.chargebao.main

import android.os.Bundle
import app.battery.ActivityGuideWallpaperBinding
import app.battery.BaseActivity
import app.battery.ClickTracker
import app.battery.FinishListener
import app.battery.LogicFactory
import app.battery.LogicManager
import app.battery.Reporter
import app.battery.WallpaperFactory
import app.battery.WallpaperMgr
import com.alvaza.chargebao.R

class GuideWallPagerActivity: BaseActivity(R.layout.activity_guide_wallpaper) {

    private lateinit var viewBinding: ActivityGuideWallpaperBinding

    private var wallpaperMgr: WallpaperMgr = WallpaperFactory.getInstance().createInstance(WallpaperMgr::class.java)
    private var finishListener: FinishListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityGuideWallpaperBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        init()
    }

    private fun init() {
        Reporter.track("show")
        val fin = object : FinishListener {
            override fun onFinish(finished: Boolean) {
                if (finished) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
        this.finishListener = fin
        // Registered with this activity as owner; onFinish(false) leaves the screen open.
        wallpaperMgr.addListener(this, fin)

        viewBinding.setWallpaperButton.setOnClickListener {
            ClickTracker.trackClick(it)
            Reporter.track("click")
            wallpaperMgr.launch(MainActivity::class.java)
            wallpaperMgr.setWallpaper(this)
            // The "show" event is ended only on this path; the close button does not end it.
            Reporter.end("show")
            val logicManager = LogicFactory.getInstance().createInstance(LogicManager::class.java)
            // MainActivity.onResume sets this back to true on every resume.
            logicManager.setGuideEnabled(false)
            // No result is set here, so the caller gets the default cancelled result unless
            // onFinish already set RESULT_OK.
            finish()
        }
        viewBinding.closeButton.setOnClickListener {
            ClickTracker.trackClick(it)
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onBackPressed() {
        // Back press is ignored on this screen.
    }
}
