/*
 * Hosts the main tabbed pager and sets up ads, the floating video button and the coin listeners.
 * setupPager must run before setupTabs, because it sets newsEnabled, which setupTabs reads, and
 * gives the pager the adapter that setupTabs attaches to. With daily withdraw enabled, a news page
 * is inserted at position 2. Both the tab listener and the page callback toggle the top view and
 * refresh the last page, and only the page callback tracks page views. Back presses go to the home
 * screen, and each resume re-enables the guide that GuideWallPagerActivity turns off.
 */
package com.alvaza.chargebao.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.battery.AdManager
import app.battery.AdReporter
import app.battery.AdRequestListener
import app.battery.AdRequestManager
import app.battery.AlertAdConfig
import app.battery.BaseActivity
import app.battery.BatteryFragment
import app.battery.BatteryListener
import app.battery.BatteryManager
import app.battery.ClickTracker
import app.battery.DailyCoinListener
import app.battery.DailyCoinManager
import app.battery.DailyWithdrawManager
import app.battery.FragmentRegistry
import app.battery.HomeFragment
import app.battery.LogicFactory
import app.battery.LogicManager
import app.battery.MainPagerAdapter
import app.battery.MediationFactory
import app.battery.MineFragment
import app.battery.PageTracker
import app.battery.RandomSource
import app.battery.ReportConstants
import app.battery.ResourceLimits
import app.battery.SceneConfig
import app.battery.SceneFactory
import app.battery.ServiceFactory
import app.battery.TabController
import app.battery.setVisible
import app.battery.showToast
import cm.scene2.ui.simple.BaiduNewsFragment
import com.alvaza.chargebao.R
import com.alvaza.chargebao.bean.InspireVideo
import com.alvaza.chargebao.main.alert.HomeTakeCashAlert
import com.alvaza.chargebao.view.ChargeBaoMainTabLayout
import com.alvaza.chargebao.view.MainFloatView

class MainActivity : BaseActivity(R.layout.activity_new_main) {
    
    private val inspireVideoMgr: BatteryManager = ServiceFactory.getInstance().createInstance(BatteryManager::class.java)
    private val dailyCoinMgr: DailyCoinManager = ServiceFactory.getInstance().createInstance(DailyCoinManager::class.java)
    /**
     * Set once in setupPager; until then every isNewsPosition check is false.
     */
    private var newsEnabled = false
    
    /**
     * With news on the pages are Home, Battery, News, Mine; with news off they are Home, Battery,
     * Mine, so index 2 is then Mine.
     */
    private val newsTabPosition = 2
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reportAdExposure()
        setupPager()
        setupTabs()
        setupFloatView()
        
        val mgr = ServiceFactory.getInstance().createInstance(AdRequestManager::class.java)
        // Every ad request is shown through the ad manager with this activity as host, passing
        // adKey and showScene unchanged.
        mgr.addListener(this, object : AdRequestListener {
            override fun onAdRequest(adKey: String, showScene: String) {
                val manager = MediationFactory.getInstance().createInstance(AdManager::class.java)
                manager.showAd(this@MainActivity, adKey, showScene)
            }
        })
    }
    
    private fun setupTabs() {
        val tabController = findViewById<ChargeBaoMainTabLayout>(R.id.layout_tab)
        tabController.setTabListener(object : TabController.Listener {
            override fun onTabChanged(position: Int, index: Int) {
                // The pager moves to index, not position, without smooth scrolling.
                findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(index, false)
                val topView = findViewById<View>(R.id.view_top)
                // The top view shows only on the news page; with news off it is always hidden.
                val visible = isNewsPosition(index)
                topView.setVisible(visible)
                refreshPageFragment(index)
            }
        })
        
        findViewById<ViewPager2>(R.id.view_pager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    val topView = findViewById<View>(R.id.view_top)
                    val visible = isNewsPosition(position)
                    topView.setVisible(visible)
                    refreshPageFragment(position)
                    
                    // With news off, position 2 is Mine and is tracked as "me". Position 3 exists
                    // only when news is on.
                    when (position) {
                        0 -> PageTracker.track("wefare")
                        1 -> PageTracker.track("charge")
                        2 -> {
                            if (newsEnabled) {
                                PageTracker.track("news")
                            } else {
                                PageTracker.track("me")
                            }
                        }
                        3 -> PageTracker.track("me")
                    }
                }
            })
        
        // With news off, tab 2 is selected on the layout before the initial tab is set to 0 and
        // the pager is attached.
        if (!newsEnabled) {
            findViewById<ChargeBaoMainTabLayout>(R.id.layout_tab).setSelectedTab(newsTabPosition)
        }
        
        tabController.setInitialTab(0)
        tabController.attachPager(findViewById<ViewPager2>(R.id.view_pager))
    }
    
    private fun setupFloatView() {
        val floatView = findViewById<MainFloatView>(R.id.view_float)
        floatView.setOnClickListener {
            ClickTracker.trackClick(it)
            // A null count is treated as false, so the limit toast is shown.
            val hasCount = findViewById<MainFloatView>(R.id.view_float).mHasGetCount == true
            if (!hasCount) {
                "视频观看次数已达上限".showToast()
                return@setOnClickListener
            }
            // The random draw is offset by 60; for example, a draw of 0 gives 60 coins.
            val coin = RandomSource.nextInt(40) + 60
            HomeTakeCashAlert.start(this@MainActivity, coin)
        }
        
        // Bound now, and rebound whenever the charge config loads or a video finishes.
        val video = inspireVideoMgr.getInspireVideo()
        findViewById<MainFloatView>(R.id.view_float).bindVideo(video)
        
        inspireVideoMgr.addListener(this, object : BatteryListener {
            override fun onChargeConfigLoaded() {
                val video = inspireVideoMgr.getInspireVideo()
                findViewById<MainFloatView>(R.id.view_float).bindVideo(video)
            }
            
            override fun onInspireVideoDone(video: InspireVideo?) {
                super.onInspireVideoDone(video)
                findViewById<MainFloatView>(R.id.view_float).bindVideo(video)
            }
        })
        dailyCoinMgr.addListener(this, object : DailyCoinListener {
            override fun onScrollToLast() {
                // Passes itemCount, one past the last index; ViewPager2 clamps it, so the pager
                // scrolls to the last page.
                findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(
                    (findViewById<ViewPager2>(R.id.view_pager).adapter?.itemCount
                        ?: 0)
                )
            }
        })
    }
    
    private fun setupPager() {
        val fragmentList =
            arrayListOf<Fragment>(HomeFragment(), BatteryFragment(), MineFragment())
        val enabled =
            ServiceFactory.getInstance().createInstance(DailyWithdrawManager::class.java).isDailyWithdrawEnabled()
        this.newsEnabled = enabled
        if (enabled) {
            val sceneConfig = SceneFactory.getInstance().createInstance(SceneConfig::class.java)
            val fragment = BaiduNewsFragment.e(sceneConfig.getChannelId())
            val registry = ServiceFactory.getInstance().createInstance(FragmentRegistry::class.java)
            registry.register(fragment, supportFragmentManager)
            // Inserting at 2 shifts MineFragment to index 3.
            fragmentList.add(newsTabPosition, fragment)
        }
        findViewById<ViewPager2>(R.id.view_pager).apply {
            // The limit equals the page count, keeping every page alive offscreen.
            offscreenPageLimit = fragmentList.size
        }.adapter = MainPagerAdapter(
            this,
            fragmentList.size,
            FragmentProvider(fragmentList)
        )
    }
    
    private fun isNewsPosition(position: Int): Boolean {
        // Always false while news is disabled, whatever the position.
        return newsEnabled && position == newsTabPosition
    }
    
    override fun onBackPressed() {
        // super is not called, so the activity is not finished; the home screen is brought to the
        // front instead.
        goHome()
    }
    
    private fun reportAdExposure() {
        val logger = MediationFactory.getInstance().createInstance(AdManager::class.java)
        logger.logPage("page_ad_senior_signin", "main_create")
        val limit = ResourceLimits.resolveLimit()
        // Reports the resolved limit minus the alert ad limit; for example, 10 and 3 give 7.
        logger.logView("view_ad_alert_in", "main_create", limit - AlertAdConfig.shared.getLimit(), 0)
        val mainSlot = ReportConstants.getMainSlot()
        logger.logView("view_ad_main", "main_create", mainSlot, 0)
        logger.logPage("page_ad_charge_receive", "main_create")
        logger.logPage("page_ad_reward_video", "main_create")
        AdReporter.report(this, "main_create")
    }
    
    private fun goHome() {
        val intent = Intent().apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_HOME)
        }
        startActivity(intent)
    }
    
    override fun onDestroy() {
        super.onDestroy()
    }
    
    override fun onResume() {
        super.onResume()
        val logicManager = LogicFactory.getInstance().createInstance(LogicManager::class.java)
        // Runs on every resume, undoing the disable from GuideWallPagerActivity's set-wallpaper
        // click.
        logicManager.setGuideEnabled(true)
    }
    
    /**
     * Returns the fragment for a pager position.
     */
    class FragmentProvider(private val fragmentList: ArrayList<Fragment>) :
        Function1<Int, Fragment> {
        override fun invoke(position: Int): Fragment {
            // The adapter's item count is this list's size, so positions stay in range.
            return fragmentList[position]
        }
    }
    
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or an absent extra both give false.
        val requestConfig = intent?.getBooleanExtra("extra_request_config", false) ?: false
        if (requestConfig) {
            // The charge config is requested only when the extra is true.
            inspireVideoMgr.requestChargeConfig(true)
        }
    }
    
    private fun refreshPageFragment(position: Int) {
        try {
            // This is the last page index. An empty or missing adapter gives -1, which the
            // countPage >= 0 check skips.
            val countPage =
                (findViewById<ViewPager2>(R.id.view_pager).adapter?.itemCount ?: 0) - 1
            if (position == countPage && countPage >= 0) {
                // The same index is looked up in the fragment manager's list. For example, with
                // news off and 3 pages, countPage is 2. Only a MineFragment found there is
                // refreshed; any other fragment is ignored.
                val fragment = supportFragmentManager.fragments[countPage]
                when (fragment) {
                    is MineFragment -> {
                        fragment.refreshAdapter()
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, including an out-of-range index, is printed and then dropped, so tab
            // switching carries on.
            e.printStackTrace()
        }
    }
}
