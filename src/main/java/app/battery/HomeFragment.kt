/*
 * Runs the battery home screen. It shows a loading state, then an error or data state, around a
 * header card, up to four coin bubbles, a task list, a daily-withdraw panel and a withdraw tip,
 * all filled from repository callbacks. Real charging, seen through homeViewModel, or simulated
 * charging starts a repeating timer that adds coins and redraws the card. At 100 coins the card
 * offers a claim, which shows a rewarded ad, and closing that ad after its reward calls
 * receiveCoin. Its three countdown timers are replaced on each start and stopped in onDestroyView,
 * and dialogs are queued through alertManager by priority number.
 */
package app.battery

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cm.logic.update.UpdateAppDialog
import com.alvaza.chargebao.R
import com.alvaza.chargebao.bean.BubbleBean
import com.alvaza.chargebao.bean.ChargeInfo
import com.alvaza.chargebao.bean.DailyCoinBean
import com.alvaza.chargebao.bean.DailyWithdrawBean
import com.alvaza.chargebao.main.alert.ChargeEndAlert
import com.alvaza.chargebao.main.alert.DailyWithdrawAlert
import com.alvaza.chargebao.main.alert.DailyWithdrawShortAlert
import com.alvaza.chargebao.main.alert.DailyWithdrawSuccessAlert
import com.alvaza.chargebao.main.alert.LuckyGoldAlert
import com.alvaza.chargebao.main.alert.NewUserAlert
import com.alvaza.chargebao.main.alert.RedPackageDetailAlert
import com.alvaza.chargebao.main.alert.SignInAlert
import com.alvaza.chargebao.main.alert.TakeGoldAlert
import com.alvaza.chargebao.main.home.HomeViewModel
import com.alvaza.chargebao.main.webview.BigWheelActivity
import com.alvaza.chargebao.view.BubbleView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.math.abs

class HomeFragment : BaseFragment(R.layout.fragment_home) {
    /**
     * Supplies charge config, bubbles, tasks, footer data and receiveCoin. Results come back
     * through the BatteryListener registered in onViewCreated, not as return values.
     */
    private val chargeRepository: BatteryManager =
        MyFactory.getInstance().createInstance(BatteryManager::class.java)

    /**
     * Holds the charge-coin counter, charging state, battery level and free simulated-charge
     * count. The viewModels delegate scopes it to the fragment, so it outlives a recreated view.
     */
    private val homeViewModel: HomeViewModel by viewModels()

    /**
     * Its daily-coin and daily-withdraw results arrive through the DailyWithdrawListener added in
     * onViewCreated.
     */
    private val dailyCoinRepository: DailyCoinManager =
        MyFactory.getInstance().createInstance(DailyCoinManager::class.java)

    /** 激励视频加载中标记: 点击领取收益时广告仍在加载则置 true, 加载完成后直接展示. */
    private var adLoading : Boolean = false

    /** 广告奖励待落账标记, 只在 page_ad_charge_receive 奖励回调里才置 true, 广告关闭时发放收益. */
    private var adRewardPending : Boolean = false
    /**
     * The bubble last tapped. It is hidden and cleared when a successful BUBBLE_TYPE coin arrives.
     * A second tap before that callback replaces it, so only the latest bubble is hidden.
     */
    private var clickedView : View? = null

    /**
     * The effective charging state, real or simulated, that the card was last drawn for.
     * updateChargeState compares against it to skip needless redraws.
     */
    private var chargingState : Boolean = false
    /**
     * True while a simulated charge runs. The simulate card's callback sets it and the
     * chargeEndTimer tick clears it. Both updateChargeState and showCard treat it like real
     * charging.
     */
    var virtualCharging = false

    /** 激励视频场景: 「领取收益」广告. */
    private val adManager : AdManager =
        CMMediationFactory.getInstance().createInstance(AdManager::class.java)

    private val bubbleAdapter : BubbleAdapter by lazy { BubbleAdapter() }

    private val stateLayout : StateLayout by lazy { StateLayout(requireContext()) }

    /**
     * Inflated against the RecyclerView with attachToRoot false, so it gets that parent's layout
     * params without being added. The first access must come after the view exists, because
     * requireView throws before then.
     */
    private val headerView : View by lazy {
        LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_home_head, requireView().findViewById<RecyclerView>(R.id.recycle_view), false)
    }

    /** 头部 ViewBinding 懒绑定. */
    private val headBinding : HeadBinding by lazy { HeadBinding.bind(headerView) }
    /**
     * bubbleBinding and withdrawBinding bind the same header view as headBinding, so all three
     * reach into one inflated header.
     */
    private val bubbleBinding : BubbleBinding by lazy { BubbleBinding.bind(headerView) }
    private val withdrawBinding : WithdrawBinding by lazy { WithdrawBinding.bind(headerView) }

    /**
     * Drives the withdraw-tip countdown. It is a var because showWithdrawTip stops it and swaps in
     * a fresh instance on each call.
     */
    private var warnTimer : CountdownTimer =
        CMLibFactory.getInstance().createInstance(CountdownTimer::class.java)

    /**
     * 充电计时器：按 charge_speed_time 的间隔累计充电金币.
     */
    var chargeTimer: CountdownTimer =
        CMLibFactory.getInstance().createInstance(CountdownTimer::class.java)
        /**
         * Other classes can read the timer, but only startChargeTimer replaces it.
         */
        private set

    /**
     * 模拟充电结束计时器：到点弹出充电结束弹窗.
     */
    private var chargeEndTimer: CountdownTimer =
        CMLibFactory.getInstance().createInstance(CountdownTimer::class.java)

    /**
     * 金币增加的上浮动画
     */
    val tipAnimator: ValueAnimator by lazy {
        // The label rises 20dp over 1000 ms, with the animated value going from 0 down to minus
        // that distance.
        val distance = StringUtils.dp(20).toFloat()
        ValueAnimator.ofFloat(0f, -distance).apply {
            duration = 1000

            addUpdateListener {
                val value = it.animatedValue as Float
                // The label fades as it rises. If the distance is 60 px, a value of -30 gives (60
                // - 30) / 60 = 0.5 alpha, and -60 gives 0.
                val alpha = (distance - abs(value)) / distance
                with(headBinding){
                    tvAnim.alpha = alpha
                    tvAnim.translationY = value
                }
            }

            // The label is shown at start and hidden at end. Animator.cancel also calls
            // onAnimationEnd, so a cancelled float still hides the label.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    headBinding.tvAnim.show()
                }

                override fun onAnimationEnd(animation: Animator) {
                    headBinding.tvAnim.hide()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // do nothing
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // do nothing
                }
            })
        }
    }

    private val alertManager: AlertManager =
        MyFactory.getInstance().createInstance(AlertManager::class.java)

    /**
     * Nothing is deferred here. Loading starts from onViewCreated, from the state layout's retry
     * and from pull-to-refresh.
     */
    override fun onLazyLoad() {}

    /**
     * The timers are stopped with the view because their ticks touch headBinding and
     * requireView(); the next onViewCreated loads the data again, which restarts them.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        warnTimer.stop()
        chargeTimer.stop()
        chargeEndTimer.stop()
        AnimationUtil.cancel(tipAnimator)
    }

    override fun onDestroy(){
        super.onDestroy()
        // Queued alerts are cleared only when the fragment itself is destroyed, not when just its
        // view goes.
        alertManager.clear()
    }



    override fun onResume() {
        super.onResume()
        alertManager.restartTimer()
        // Re-requests the daily coin on every resume, so the withdraw panel is redrawn from
        // onDailyCoinLoaded.
        refreshDailyCoin()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Until onChargeConfigLoaded or onChargeConfigFailed arrives, the loading state stays up.
        // The retry callback reloads through the same path.
        stateLayout.attach(view as ViewGroup) { loadHomeData() }
        stateLayout.setState(StateLayout.State.STATE_LOADING)
        loadHomeData()
        // Load-more is disabled and pulling down calls loadHomeData again. The refresh indicator
        // is finished in onChargeConfigLoaded.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setOnRefreshListener {
            loadHomeData()
        }
        //页面数据
        with(requireView().findViewById<RecyclerView>(R.id.recycle_view)){
            layoutManager = LinearLayoutManager(context)
            adapter = bubbleAdapter
            addItemDecoration(DividerDecoration())
            // The header is added before setList so it sits above the task rows. The initial rows
            // come from the repository's current list and are replaced in onTaskListLoaded.
            bubbleAdapter.addHeaderView(headerView)
            bubbleAdapter.setList(chargeRepository.getTaskList())
        }

        // 主界面数据回调
        chargeRepository.addListener(viewLifecycleOwner, object : BatteryListener {

            override fun onChargeConfigLoaded() {
                stateLayout.setState(StateLayout.State.STATE_DATA)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.finishRefresh()
                // Copies the server's unreceived coin into the view model, using 0 when no charge
                // info is present.
                homeViewModel.setUnreceivedCoin(chargeRepository.getCharge()?.unreceive_coin ?: 0)
                // The wheel listener is set again on each config load. The page URL falls back to
                // an empty string when the URL data is missing.
                headBinding.ivLuckyWheel.setOnClickListener {
                    ClickTracker.trackClick(it)
                    EventLog.logValue("lucky_wheel", 1.toString())
                    BigWheelActivity.start(
                        it.context,
                        chargeRepository.getUrl()?.dzp ?: ""
                    )
                }
                // Forcing the redraw makes the card show fresh charge info even if the charging
                // state is unchanged. The startup alerts and withdraw tip follow it.
                updateChargeState(true)
                showStartupAlerts()
                showWithdrawTip()
            }

            override fun onBubbleListLoaded() {
                refreshBubbles()
            }

            override fun onTaskListLoaded() {
                bubbleAdapter.setList(chargeRepository.getTaskList())
            }

            override fun onChargeConfigFailed() {
                stateLayout.setState(StateLayout.State.STATE_ERROR)
            }

            override fun onCoinReceived(success: Boolean, type: DialogType, subtype: Int, coin: Int, sourceId: Int) {
                // Callbacks with success false are ignored for every type.
                if (!success) return
                when (type) {
                    DialogType.CHARGE_INCOME_TYPE -> {
                        // Resets the counter after a claim. While charging, the next timer tick
                        // redraws the card from zero.
                        homeViewModel.clearChargeCoin()
                        // Unplugged, no tick redraws the card, so it is drawn again from the cleared counter.
                        if (!chargingState) updateChargeState(true)
                        // Falls back to the application context when the fragment is detached, so
                        // the gold alert can still open.
                        TakeGoldAlert.start(context ?: MyFactory.getApplication(), coin)
                        AlertReporter.reportShowWithType("gold_get", "charge_end")
                    }
                    DialogType.BUBBLE_TYPE -> {
                        // The tapped bubble is hidden only when its coin arrives, then forgotten.
                        // A subtype of 2 skips the double-reward alert.
                        clickedView?.hide()
                        clickedView = null
                        if (subtype != 2) {
                            TakeGoldAlert.start(context ?: MyFactory.getApplication(), coin, true, DialogType.DOUBLE_TYPE, subtype, sourceId, DialogType.BUBBLE_TYPE)
                        }
                    }
                    // Opens the red-package detail alert with the received coin, the type's code
                    // and 1.
                    DialogType.NEW_USER_TYPE -> RedPackageDetailAlert.launch(this@HomeFragment.context, coin, type.code, 1)
                    else -> { }
                }
            }
        })

        // Every change calls updateChargeState without forcing it, so the card is redrawn only
        // when the effective state flips.
        homeViewModel.getChargeState().observe(viewLifecycleOwner, Observer {
            updateChargeState()
        })
        // Starts battery observation, which feeds the charging state observed above and the level
        // read in showCard.
        homeViewModel.observeBattery(context)
        // The three overrides below handle only the "page_ad_charge_receive" key. A claim tap
        // calls showRewardAd, and a LOADING result sets adLoading. onAdLoaded then shows the ad,
        // onAdRewarded marks the reward pending, and onAdClosed credits the coin.
        adManager.addListener(viewLifecycleOwner, object : MediationListener(){

            override fun onAdLoaded(iMediationConfig: AdConfig, data: Any?) {
                super.onAdLoaded(iMediationConfig, data)
                // Without the adLoading check, an ad that loads with no tap waiting would be shown
                // anyway. The flag is cleared before showing, so it is shown once.
                if (iMediationConfig.getAdKey() == "page_ad_charge_receive" && adLoading) {
                    adLoading = false
                    adManager.showAd(
                        activity,
                        iMediationConfig.getAdKey(),"main")
                }
            }

            // Only records the reward, because coins are credited when the ad closes, not here.
            override fun onAdRewarded(iMediationConfig: AdConfig, data: Any?) {
                super.onAdRewarded(iMediationConfig, data)
                if (iMediationConfig.getAdKey() == "page_ad_charge_receive") {
                    adRewardPending = true
                }
            }

            /** 广告关闭时若已获得奖励则领取充电收益. */
            override fun onAdClosed(iMediationConfig: AdConfig, data: Any?) {
                super.onAdClosed(iMediationConfig, data)
                // A close without a prior reward callback credits nothing, and the flag is reset
                // so one reward pays once.
                if (iMediationConfig.getAdKey() == "page_ad_charge_receive" &&
                    adRewardPending) {
                    adRewardPending = false
                    // Claims the charge income with subtype 1. The amount is single_receive_coin,
                    // or 100 when that or the charge info is null.
                    chargeRepository.receiveCoin(DialogType.CHARGE_INCOME_TYPE, 1, chargeRepository.getCharge()?.single_receive_coin
                        ?: 100)

                }
            }

        })

        //页面提示数据
        with(MyFactory.getInstance().createInstance(WithdrawManager::class.java)){
            addListener(viewLifecycleOwner, object : WithdrawListener {
                override fun onWithdrawResult(success: Boolean, money: String, serialNumber: String?, type: Int) {
                    super.onWithdrawResult(success, money, serialNumber, type)
                    // Only successful withdrawals of type 1 matter here, the same type that the
                    // tip's click sends to confirmWithdraw.
                    if (type != 1) return
                    if (!success) return
                    // Compared as strings. With tip_money 0.3 the footer side reads "0.3", so a
                    // money of "0.3" hides the tip.
                    if (TextUtils.equals(money, (chargeRepository.getHomeFooter()?.tip_money ?: "").toString())) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_warn_withdraw).setVisible(false)
                    }
                }
            })
        }

        with(dailyCoinRepository){
            addListener(viewLifecycleOwner,
                object : DailyWithdrawListener {
                    override fun onDailyCoinLoaded(dailyCoinBean: DailyCoinBean) {
                        showDailyWithdraw(dailyCoinBean)
                    }

                    override fun onDailyWithdrawResult(dailyWithdrawBean: DailyWithdrawBean, from: String) {
                        // Results requested from places other than "home" are ignored.
                        // setupDailyWithdraw sends "home" for this screen's tap.
                        if (!TextUtils.equals(from, "home")) return
                        dailyWithdrawBean.status?.apply {
                            // Status 0 opens the short alert with threshold and current coin, 1
                            // opens the withdraw alert with money and threshold, and 2 opens the
                            // success alert. A null status or any other value opens nothing.
                            when (this) {
                                0 -> {
                                    DailyWithdrawShortAlert.start(context ?: MyFactory.getApplication(), dailyWithdrawBean.threshold_coin ?: 0,  dailyWithdrawBean.daily_coin ?: 0)

                                }
                                1 -> {
                                    DailyWithdrawAlert.start(context ?: MyFactory.getApplication()
                                        , dailyWithdrawBean.money ?: 0f, dailyWithdrawBean.threshold_coin ?: 0, from)
                                }
                                2 -> {
                                    DailyWithdrawSuccessAlert.start(context ?: MyFactory.getApplication(), dailyWithdrawBean.threshold_coin ?: 0)
                                }
                            }
                        }
                    }

                })
        }
        // Wires the daily-withdraw panel after its listener is registered. The update check comes
        // last.
        setupDailyWithdraw()

        checkAppUpdate()
    }

    /**
     * Fires four requests without waiting for results, which arrive later through the listeners.
     * The first load, the error retry and pull-to-refresh all use this path.
     */
    private fun loadHomeData(){
        // 拉取首页数据, 结果由 BatteryListener 回调填充
        chargeRepository.requestChargeConfig(true)
        chargeRepository.requestTaskList()
        chargeRepository.startBubbleTimer()
        dailyCoinRepository.requestDailyCoin()

    }

    private fun refreshDailyCoin(){
        dailyCoinRepository.requestDailyCoin()
    }

    /**
     * 刷新首页气泡: 最多 4 个坑位, 多余的保持隐藏.
     */
    private fun refreshBubbles() {
        // All four slots are stopped and hidden first, so bubbles from an earlier list never
        // linger. With 2 items, slots 3 and 4 stay hidden, and with 6 items only the first 4 are
        // bound.
        val holders = listOf(bubbleBinding.bubble1, bubbleBinding.bubble2, bubbleBinding.bubble3, bubbleBinding.bubble4)
        holders.forEach {
            it.stopAnimation()
            it.hide()
        }
        chargeRepository.getBubbleList().forEachIndexed { index, item ->
            if (index in holders.indices) setupBubble(holders[index], item)
        }
    }

    /**
     * 设置气泡.
     * @param bubbleView 气泡视图
     * @param model 主界面气泡数据
     */
    private fun setupBubble(bubbleView: BubbleView, model: BubbleBean) {
        bubbleView.show()
        // A null type binds as 1 and a null coin as 0.
        bubbleView.bindInfo(model.type ?: 1, model.coin ?: 0)
        bubbleView.startAnimation()
        // Each bind replaces the slot's listener, so a tap always uses the latest bubble model.
        // The tapped view is remembered so onCoinReceived can hide it.
        bubbleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ClickTracker.trackClick(v)
                clickedView = v
                // Types 1 and 3 claim directly, passing the bubble type as subtype and id 1 when
                // the id is null. Type 2 opens the lucky-gold alert with id 0 when it is null, and
                // any other type does nothing.
                when(model.type){
                    /**
                     * 点击小气泡
                     */
                    1 -> {
                        EventLog.log("small_bubble")
                        chargeRepository.receiveCoin(DialogType.BUBBLE_TYPE, model.type ?: 1, model.coin ?: 0, model.id ?: 1)
                    }
                    /**
                     * 点击大气泡
                     */
                    2 -> {
                        EventLog.log("big_bubble")
                        LuckyGoldAlert.start(bubbleView.context, model.coin ?: 0, model.id ?: 0)
                    }
                    3 -> {
                        EventLog.log("small_bubble")
                        chargeRepository.receiveCoin(DialogType.BUBBLE_TYPE, model.type ?: 1, model.coin ?: 0, model.id ?: 1)
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * 刷新每日可提现金额显示
     */
    private fun showDailyWithdraw(data: DailyCoinBean) {
        val str = getString(R.string.daily_withdraw_cash)
        with(withdrawBinding){
            // The subtitle is the threshold text followed by the cash text. The substring
            // "<threshold>金币" and the suffix are recoloured white_01.
            tvWithdrawSubtitle.text = getString(R.string.daily_withdrawal_threshold_money,data.threshold_coin).plus(str).let {
                val content = SpannableString(it)
                SpanUtils.setColorSpan(content, data.threshold_coin.toString().plus("金币"), StringUtils.getColor(R.color.white_01))
                SpanUtils.setColorSpan(content, str, StringUtils.getColor(R.color.white_01))
                return@let content
            }

            // A cash-out status of 2 shows the finished text, and any other status shows today's
            // available coin.
            if (data.daily_cashout_status == 2){
                tvCurrentGold.text = getString(R.string.daily_withdrawal_fin)
            }else{
                tvCurrentGold.text = getString(R.string.get_today_available, data.daily_coin)
            }

            // Null coin or threshold values are passed to the progress bar as 0.
            withdrawProgress.setProgress(data.daily_coin ?: 0, data.threshold_coin ?: 0)
        }
    }


    /**
     * 刷新待提现提示数据
     */
    private fun showWithdrawTip() {
        // Hidden first, then shown only when the footer's tip is 1. With no footer the tip stays
        // hidden.
        requireView().findViewById<RelativeLayout>(R.id.rl_warn_withdraw).hide()
        chargeRepository.getHomeFooter()?.let { data ->
            requireView().findViewById<RelativeLayout>(R.id.rl_warn_withdraw).setVisible(data.tip == 1)
            //调用倒计时
            val tipTime = data.tip_time
            // A positive tip_time runs a countdown, while a null or zero value shows the
            // withdrawable amount at once.
            if (tipTime != null && tipTime > 0) {
                // The listener captures this var and lowers it by 1000 ms on each tick.
                var inter: Long = tipTime
                // The old countdown is stopped and replaced, so repeated config loads never run
                // two countdowns on one tip.
                warnTimer.stop()
                warnTimer = CMLibFactory.getInstance().createInstance(CountdownTimer::class.java)
                warnTimer.start(0,  1000, object : TimerListener {
                    override fun onTick(millisUntilFinished: Long) {
                        inter -= 1000
                        if (inter <= 0) {
                            showWithdrawMoneyTip(data.tip_money ?: 0.0)
                            warnTimer.stop()
                        } else {
                            // Only minutes within the hour and seconds are shown. A remaining
                            // 125000 ms reads 2 minutes 4 seconds, and 3725000 ms also shows 2
                            // minutes because whole hours are dropped.
                            val time = inter % 3600000 / 60000    //时间：分
                            val sec = inter % 60000 / 1000 //时间：秒
                            requireView().findViewById<TextView>(R.id.tv_warn_withdraw).text =
                                HtmlCompat.fromHtml("再使用${time}分${sec}秒，可立刻提现${data.tip_money ?: 0.0}元",HtmlCompat.FROM_HTML_MODE_LEGACY)
                        }
                    }
                })

            } else {
                showWithdrawMoneyTip(data.tip_money ?: 0.0)
            }

        }
    }

    /**
     * 显示提现提示文案: 今日可提现 + 去提取
     */
    private fun showWithdrawMoneyTip(money: Double) {
        // Combines plain text with HTML for the underlined yellow "去提取" link. A money of 0.3
        // renders "今日可提现0.3元".
        val content =
            "今日可提现"  + money.toString() +  "元".plus(" <font color='#FFE46C'><u>去提取</u></font>")
        requireView().findViewById<TextView>(R.id.tv_warn_withdraw).text = HtmlCompat.fromHtml(
            content,
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        // A tap confirms a type-1 withdrawal of this amount. Its successful result comes back to
        // the WithdrawListener above, which hides the tip.
        requireView().findViewById<RelativeLayout>(R.id.rl_warn_withdraw).setOnClickListener { v ->
            ClickTracker.trackClick(v)
            activity?.let {
                MyFactory.getInstance().createInstance(WithdrawManager::class.java).confirmWithdraw(money.toString(),1, it)
            }
        }
    }

    /**
     * 设置头部中心显示卡片.
     * @param mainText 卡片主要内容.
     * @param subText 卡片次要内容.
     * @param hintText 卡片提示内容.
     */
    private fun showCard(
        mainText: String,
        subText: String,
        hintText: String,
        receiveGold: Boolean,
        showRightButton : Boolean = false,
        callback : (View) -> Unit
    ) {
        with(headBinding){
            tvMainText.apply {
                text = mainText
                // A receivable card uses red text and the get_now image, and any other card uses
                // teal text and the claim image.
                setTextColor(android.graphics.Color.parseColor(if (receiveGold) "#A50006" else "#318088"))
                // The right button adds the renew background and a 30dp left margin, and without
                // it both are removed. Reassigning layoutParams makes the changed margin take
                // effect.
                if (showRightButton) {
                    setBackgroundWithMargin(R.mipmap.renew, StringUtils.dp(4))
                    (layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftMargin = StringUtils.dp(30)
                    }.also {
                        layoutParams = it
                    }
                } else {
                    setBackgroundWithMargin(0, StringUtils.dp(4))
                    (layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftMargin = 0
                    }.also {
                        layoutParams = it
                    }
                }
            }
            ivReceive.apply {
                setClickListener(callback)
                setImageResource(if (receiveGold) R.drawable.get_now else R.drawable.claim)
            }
            tvMessage.text = HtmlCompat.fromHtml(subText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // The hint row is hidden when hintText has no text, as in the plug-in and ticking
            // cards.
            tvLeft.apply {
                text = HtmlCompat.fromHtml(hintText, HtmlCompat.FROM_HTML_MODE_LEGACY)
                setVisible(StringUtils.hasText(hintText))
            }
            // While charging, really or simulated, the animated battery is shown. Otherwise a
            // static image is picked by level.
            if (homeViewModel.isCharging() || virtualCharging) {
                lottieBattery.show()
                ivBattery.hide()
            } else {
                ivBattery.show()
                lottieBattery.hide()
                // The first matching branch wins. Level 80 gives battery_full, 70 gives
                // home_battery_80, 45 gives home_battery_60 and 0 gives battery_full, while 10 or
                // anything above 100 gives home_battery_30.
                val level = when (homeViewModel.getBatteryLevel()) {
                    in 80..100 -> R.drawable.battery_full
                    in 60 .. 80 -> R.drawable.home_battery_80
                    in 30 .. 60 -> R.drawable.home_battery_60
                    0 -> R.drawable.battery_full
                    else -> { R.drawable.home_battery_30 }
                }
                ivBattery.setImageResource(level)
            }
        }
    }

    /**
     * 设置每日提现
     */
    private fun setupDailyWithdraw() {
        val manager = MyFactory.getInstance().createInstance(DailyWithdrawManager::class.java)
        // The daily-withdraw panel is shown only when the manager enables it.
        headBinding.flDailyWithdraw.setVisible(manager.isDailyWithdrawEnabled())

        // A tap requests a withdrawal tagged "home", so its result passes the filter in
        // onDailyWithdrawResult.
        withdrawBinding.tvWithdraw.setOnClickListener { v ->
            ClickTracker.trackClick(v)
            EventLog.log("cash_out")
            dailyCoinRepository.requestDailyWithdraw("home")
        }
    }


    /**
     * 刷新充电状态及头部卡片.
     */
    private fun updateChargeState(resetValues : Boolean = false) {

        // With no charge info yet, nothing is drawn and chargingState is left alone. The forced
        // call in onChargeConfigLoaded draws the card later.
        val item : ChargeInfo = chargeRepository.getCharge() ?: return
        val chargeStatus = homeViewModel.isCharging() || virtualCharging
        // The card is redrawn only when the effective charging state changes, unless resetValues
        // forces it. onChargeConfigLoaded forces it so fresh charge info is shown.
        if (chargingState == chargeStatus && !resetValues)return
        chargingState = chargeStatus
        // The tick interval falls back to 1000 ms when charge_speed_time is missing.
        val duration = item.charge_speed_time ?: 1000L
        val freeSimCount = homeViewModel.getFreeChargeCount()

        // 充电状态图标
        headBinding.ivChargeState.setImageResource(
            if (chargingState) R.mipmap.home_charge else R.mipmap.home_charging)

        // The progress bar and flash are hidden and reset on each redraw, and a tick at 100 or
        // more shows them again.
        headBinding.chargeProgress.hide() // 隐藏进度条
        headBinding.chargeProgress.reset()
        headBinding.ivFlash.hide()

        // Passes the simulated flag on, so the end timer is started only for a simulated charge.
        if (chargeStatus) {
            startChargeTimer(virtualCharging, duration)

        } else {
            homeViewModel.setChargeCoin(homeViewModel.getChargeCoin(), false)
            if (!virtualCharging){
                // When unplugged, the coin timer and the float animation stop, so the counter
                // holds its value for a claim.
                chargeTimer.stop()
                tipAnimator.cancel()
            }
            // Below 100 coins, the card offers simulated charging, or asks to plug in when no
            // free simulations remain. At or above that, as while charging, it offers to claim the
            // income.
            if (homeViewModel.getChargeCoin() < 100){

                if (freeSimCount > 0) {
                    showCard(
                        mainText = "点击模拟充电",
                        subText = "充电可自动赚金币",
                        hintText ="你有<font color='#fff565'>${freeSimCount}次</font>免费模拟充电的机会",
                        showRightButton = false,
                        receiveGold = false,
                    ){
                        // Setting the flag before the call makes updateChargeState see charging
                        // and start both timers, with the end timer for the simulation.
                        EventLog.log("virtual_charge")
                        virtualCharging = true
                        updateChargeState()
                    }
                } else {
                    // With no free simulations left, the card has no hint and a tap does nothing.
                    showCard("请插上充电电线", "充电可自动赚金币", "", false){}
                }
                return
            }

            showCard(
                mainText = "点击领取收益",
                subText = "充电可自动赚金币",
                hintText ="你有充电的收益未领取",
                receiveGold = true,
            ){
                // Only a LOADING result is remembered. Once the ad loads, onAdLoaded shows it.
                if (showRewardAd(adManager, requireActivity(),
                        "page_ad_charge_receive", "receive_click", "main") == LoadState.LOADING) {
                    adLoading = true
                }
            }

        }
    }

    /**
     * Replaces the coin timer, and the end timer for a simulation, with fresh instances ticking
     * every duration ms. Each tick adds a coin, plays the float and redraws the card.
     */
    fun startChargeTimer(virtual : Boolean, duration : Long) {
        chargeTimer.stop() //每次启动计时器之前先停止之前的计时
        chargeTimer = CMLibFactory.getInstance().createInstance(CountdownTimer::class.java)
        chargeTimer.start(0,  duration, object : TimerListener {
            override fun onTick(millisUntilFinished: Long) {
                homeViewModel.addChargeCoin()
                val ticks = homeViewModel.getChargeCoin()
                tipAnimator.start()
                // The counter going from 99 to 100 switches the card to the claim state with
                // progress, flash and the right button. Below 100 the card just shows the running
                // total and does nothing on tap.
                if (ticks >= 100) {
                    headBinding.chargeProgress.show()
                    headBinding.ivFlash.show()
                    headBinding.chargeProgress.startAnimation(1000)
                    showCard("领取收益", "充电赚钱中<font color='red'>+$ticks</font>金币", "",true, true){
                        EventLog.logValue("get_gold", "charge_start")
                        if (showRewardAd(adManager, requireActivity(),
                                "page_ad_charge_receive", "receive_click", "main") == LoadState.LOADING) {
                            adLoading = true
                        }
                    }
                } else {
                    showCard("赚取金币中", "充电赚钱中<font color='red'>+$ticks</font>金币", "",false){
                    }
                }

            }

        })

        if(virtual){
            chargeEndTimer.stop()
            chargeEndTimer = CMLibFactory.getInstance().createInstance(CountdownTimer::class.java)
            // The end timer runs for the repository's simulated-charge duration. On its tick the
            // simulation ends and the charge-end alert is queued.
            chargeEndTimer.start(chargeRepository.getVirtualChargeDuration(), 0,  object : TimerListener {
                override fun onTick(millisUntilFinished: Long) {
                    // Cleared before the redraw below, so updateChargeState sees the simulation as
                    // over.
                    virtualCharging = false

                    // Queued at priority 88 rather than shown directly. The alert's action offers
                    // the same rewarded-ad claim as the card.
                    alertManager.register( this@HomeFragment  , 88
                    ) {
                        ChargeEndAlert.start(context ?: MyFactory.getApplication()
                        ){
                            if (showRewardAd(adManager, requireActivity(),
                                    "page_ad_charge_receive", "receive_click", "main") == LoadState.LOADING) {
                                adLoading = true
                            }
                        }
                    }

                    // 模拟充电结束
                    homeViewModel.endVirtualCharge()
                    // If a real charger is still attached, the coin timer keeps running. Otherwise
                    // it stops and the card redraws into the claim, simulate or plug-in state.
                    if (!homeViewModel.isCharging()){
                        chargeTimer.stop()
                        updateChargeState()
                    }

                }

            })
        }

    }

    /**
     * Registers an update listener, then starts the check with checkUpdate(1).
     */
    fun checkAppUpdate(){
        val service = CMLogicFactory.getInstance().createInstance(UpdateService::class.java)
        service.addListener(viewLifecycleOwner, object : UpdateListener {
            override fun onUpdateResult(info: UpdateInfo?, checkState: Int) {
                // Only a check state of 1 with non-null info continues.
                if (checkState == 1 && info != null) {
                    val type = info.type()
                    // Type 1 always proceeds, type 2 only when the service reports a forced
                    // update, and any other type is dropped.
                    if (type != 1 && type != 2) {return}
                    if (info.type() == 2 && !service.isForceUpdate()) {return}
                    service.reset()
                    val activity = activity as AppCompatActivity?
                    if (activity != null) {
                        // Registered at priority 100 through an AlertManager instance from the
                        // factory, not through the alertManager field.
                        MyFactory.getInstance().createInstance(AlertManager::class.java).register(this@HomeFragment, 100) {
                            val updateDialog = UpdateAppDialog(activity, info)
                            updateDialog.show()
                            // Dismissing the dialog calls onResume, which restarts the alert timer
                            // and re-requests the daily coin.
                            updateDialog.setOnDismissListener { onResume() }
                        }
                    }
                }
            }

        })
        service.checkUpdate(1)
    }

    private fun showStartupAlerts() {
        // 新用户弹窗
        if (chargeRepository.isNewerRed()) {
            // The flag is cleared before queuing, so a later config reload does not queue the
            // new-user screen again.
            chargeRepository.setNewerRed(false)
            // The new-user screen is queued at priority 99 and sign-in at 2. Any exception from
            // startActivity is caught and ignored.
            alertManager.register( this  , 99
            ) {
                try {
                    startActivity(Intent(activity, NewUserAlert::class.java))
                } catch (e: Exception) {
                }
            }
        }

        // 签到弹窗
        val service = MyFactory.getInstance().createInstance(SignInService::class.java)
        if (service.isShowSignIn()) {
            alertManager.register( this, 2
            ) {
                try {
                    startActivity(Intent(activity, SignInAlert::class.java))
                } catch (e: Exception) {
                }
            }
        }
    }
}
