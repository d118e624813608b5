/*
 * Shows a battery screen whose list header holds an ad slot, a health percentage, a
 * protection-status line and four tiles that each open CourseAnimActivity with a different mode
 * number. onViewCreated sets up the RecyclerView, adds the lazily inflated header, fills the list
 * from batteryManager, and registers listeners on the ad, battery and view-model sources. onResume
 * then requests the main ad again and rewrites the header text. The resumed and adShown flags are
 * shared between the lifecycle callbacks and the ad listener, so an ad is placed only in the
 * foreground, and only until one show succeeds in each resume.
 */
package app.battery

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.chargebao.R
import com.alvaza.chargebao.main.anim.CourseAnimActivity
import com.alvaza.chargebao.main.home.HomeViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class BatteryFragment : BaseFragment(R.layout.fragment_battery) {

    /** 是否处于前台 */
    private var resumed = false

    /** 避免重复AddView */
    private var adShown = false

    private val mediationManager =
        MediationFactory.getInstance().createInstance(AdManager::class.java)

    private val batteryManager =
        ServiceFactory.getInstance().createInstance(BatteryManager::class.java)

    private val protectManager =
        ServiceFactory.getInstance().createInstance(ProtectStatusManager::class.java)

    private val healthManager =
        ServiceFactory.getInstance().createInstance(HealthManager::class.java)

    override fun onPause() {
        super.onPause()
        Log.d("BatteryFragment", "onPause: ")
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        Log.d("BatteryFragment", "onResume: ")
        resumed = true
        // Reset before BatteryReporter.showAdView so the ad listener may place a fresh ad for this
        // resume; refreshBatteryStatus then re-reads the health and protection values.
        adShown = false
        BatteryReporter.showAdView(
            mediationManager,
            headBinding.adContainer,
            "view_ad_main",
            "impression",
            ReportConstants.getCurrentScene(),
            0
        )
        refreshBatteryStatus()
    }

    private val adapterLazy = lazy { BatteryAdapter() }
    /**
     * Inflated against the RecyclerView with attachToRoot false, so the header takes the list's
     * layout params but joins the list only through adapter.addHeaderView; view?. gives a null
     * parent if this is first read before the fragment's view exists.
     */
    private val headerViewLazy = lazy {
        LayoutInflater.from(context).inflate(
            R.layout.layout_battery_head,
            view?.findViewById<RecyclerView>(R.id.recycle_view),
            false
        )
    }
    /**
     * Reading headBinding forces headerView, so the first use of either one inflates the header
     * once, and every later use sees the same views.
     */
    private val headBindingLazy = lazy { BatteryBinding.bind(headerView) }

    private val adapter: BatteryAdapter by adapterLazy
    private val headerView: View by headerViewLazy
    private val headBinding: BatteryBinding by headBindingLazy

    override fun onLazyLoad() { /* no-op */
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycle_view)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
        recyclerView.setAdapter(adapter)
        recyclerView.addItemDecoration(BatteryItemDecoration())

        adapter.addHeaderView(headerView)
        // Fills the header right after it is attached; onResume repeats this each time the
        // fragment returns to the foreground.
        refreshBatteryStatus()

        // 更新 RecyclerView
        adapter.setList(batteryManager.getTaskList())

        // 注册广告监听
        mediationManager.addListener(this,object : MediationListener(){
            override fun onAdLoaded(adkey: AdConfig, data: Any?) {
                super.onAdLoaded(adkey, data)
                Log.d("BatteryFragment", "onAdLoaded:key= ${adkey.getAdKey()}")
                // Only the main slot's key is handled, and only while resumed; other keys, and
                // loads that arrive while paused, are only logged.
                if (TextUtils.equals(adkey.getAdKey(), "view_ad_main")
                    && resumed
                ) {
                    if (adShown){
                        return
                    }
                    // Holds showAdInContainer's result, so a failed show lets a later load try again.
                    adShown = mediationManager.showAdInContainer(adkey.getAdKey(), headBinding.adContainer)
                    // The impression is reported after every attempt, whether or not
                    // showAdInContainer returned true.
                    mediationManager.reportAdEvent(
                        adkey.getAdKey(),
                        "impression",
                        ReportConstants.getCurrentScene(),
                        0
                    )
                }
            }
        })

        // 注册电池状态变更监听
        batteryManager.addListener(this, object : BatteryListener {
            override fun onTaskListLoaded() {
                // Re-reads the whole list from batteryManager on each notice instead of taking
                // data from the callback.
                adapter.setList(batteryManager.getTaskList())
            }
        })

        // 刷新控件
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)

        // 监听一些通知
        viewModel.getHealthChanged().observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // The Boolean payload is ignored; every change re-reads the percent from
                // viewModel, not from healthManager.
                setHealthPercent(viewModel.getHealthPercent())
            }
        })
        viewModel.observeBattery(context)
    }

    /**
     * Reads health from healthManager and rebuilds the protection line; every call reassigns the
     * four click listeners, each replacing the previous one.
     */
    private fun refreshBatteryStatus() {
        setHealthPercent(healthManager.getHealthPercent())

        // 电池保护状态
        val statusText = getString(R.string.battery_protect)
        val openStatus = protectManager.getOpenStatus()
        // Label and status are joined into one spannable so a single TextView shows both;
        // openStatus and the color are passed to SpanUtils.setColorSpan.
        val spannable = SpannableString(statusText + openStatus)
        SpanUtils.setColorSpan(
            spannable,
            openStatus,
            Color.parseColor("#FEE61C")
        )
        headBinding.tvBatteryProtect.setText(spannable)

        // 事件注册
        headBinding.viewBattery.setOnClickListener {
            ClickTracker.trackClick(it)
            BatteryTracker.logClick("battery")
            CourseAnimActivity.launch(context,2)
        }
        headBinding.viewCool.setOnClickListener {
            ClickTracker.trackClick(it)
            BatteryTracker.logClick("cool")
            CourseAnimActivity.launch(context,1)
        }
        headBinding.viewClear.setOnClickListener {
            ClickTracker.trackClick(it)
            BatteryTracker.logClick("clear")
            CourseAnimActivity.launch(context,3)
        }
        headBinding.viewBoost.setOnClickListener {
            ClickTracker.trackClick(it)
            BatteryTracker.logClick("boost")
            CourseAnimActivity.launch(context,4)
        }
    }

    /**
     * Builds HTML so that only the number gets its own color; for example, 85 becomes the label
     * followed by a font tag wrapping 85%, and FROM_HTML_MODE_LEGACY turns that tag into a colored
     * span.
     */
    fun setHealthPercent(percent: Int) {
        // ① 先用计算好的 percent 拼接 HTML
        val html = getString(R.string.battery_health) +
                "<font color='#FEE61C'>" +
                percent +
                "%</font>"

        // ② 交给 HtmlCompat 转成 CharSequence
        val spanned = HtmlCompat.fromHtml(
            html,
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        // ③ 设置到 TextView
        headBinding.tvHealthyPercent.setText(spanned)
    }
    /**
     * The lambda supplies this fragment's own viewModelStore, so the HomeViewModel is scoped to
     * the fragment rather than to its activity.
     */
    private val viewModelLazy: Lazy<HomeViewModel> =       // ① 先得到 Lazy 容器
        createViewModelLazy(HomeViewModel::class, {       // ② 塞进去
            viewModelStore
        })

    // ③ 用属性代理把它当成普通变量
    val viewModel by viewModelLazy
}
