/*
 * MMKV is initialised before any preference is read, then the first-open flag is read and cleared
 * before initData runs.
 */
package app.battery

import android.app.Application
import com.tencent.mmkv.MMKV

/**
 * The app's base: [onCreate] hands the subclass its data step (with whether this is the first
 * open of the app) and then preloads the splash ad.
 */
abstract class BaseApplication : Application() {

    abstract fun getConfig(): AppConfig

    abstract fun initData(firstOpen: Boolean)

    abstract fun preloadSplashAd()

    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        // The flag is read and then overwritten at once. The default of true makes only the very
        // first launch see true; every later launch sees false.
        val firstOpen = PreferenceUtils.getBoolean(FIRST_OPEN_KEY, true)
        PreferenceUtils.putBoolean(FIRST_OPEN_KEY, false)
        initData(firstOpen)
        preloadSplashAd()
    }

    companion object {
        private const val FIRST_OPEN_KEY = "first_open_key"
    }
}
