/*
 * Shows the user's coin balance and its cash value, withdrawal shortcuts, an ad slot and a
 * daily-withdraw card. onViewCreated wires the click handlers and registers listeners with the
 * balance, withdraw, ad and daily-coin managers, passing the fragment with each. Results arrive
 * through those callbacks, which update views or open dialogs. onResume reloads account info and
 * daily coin data, asks for the ad and clears the grid selection, so the data refreshes on every
 * return to the screen. mBalance keeps the last shown balance to pick an animation direction,
 * while isResume and isAdLoaded decide whether a loaded ad is shown.
 */
package app.battery

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.chargebao.R
import com.alvaza.chargebao.bean.DailyCoinBean
import com.alvaza.chargebao.bean.DailyWithdrawBean
import com.alvaza.chargebao.bean.MineWithdrawBean
import com.alvaza.chargebao.main.alert.DailyWithdrawAlert
import com.alvaza.chargebao.main.alert.DailyWithdrawShortAlert
import com.alvaza.chargebao.main.alert.DailyWithdrawSuccessAlert
import com.alvaza.chargebao.main.alert.WithdrawFailAlert
import com.alvaza.chargebao.main.setting.SettingActivity
import com.alvaza.chargebao.main.webview.BigWheelActivity
import com.alvaza.chargebao.main.webview.WebViewActivity
import com.alvaza.chargebao.main.withdraw.WithdrawRecordActivity
import com.alvaza.chargebao.main.withdraw.WithdrawSuccessActivity
import com.alvaza.chargebao.view.DailyWithdrawProgressView
import com.alvaza.chargebao.view.MineAddGoldLayout
import com.alvaza.chargebao.view.MineGoldTextView

class MineFragment : BaseFragment(R.layout.fragment_mine) {
    /**
     * True only between onResume and onPause, so ads that load while paused are not shown.
     */
    private var isResume = false
    /**
     * Set once an ad is placed in the slot, so later loads during the same resume are skipped; it
     * is cleared on every resume.
     */
    private var isAdLoaded = false
    private val adManager = MediationFactory.getInstance().createInstance(AdManager::class.java)
    private val balanceManager = ServiceFactory.getInstance().createInstance(BindRepository::class.java)
    private val withdrawManager = ServiceFactory.getInstance().createInstance(WithdrawManager::class.java)
    private val dailyCoinManager = ServiceFactory.getInstance().createInstance(DailyCoinManager::class.java)
    private val readManager = ServiceFactory.getInstance().createInstance(DialogLauncher::class.java)
    private val configManager = ServiceFactory.getInstance().createInstance(BatteryManager::class.java)
    /**
     * Last balance shown; null counts as 0 when comparing and when computing the cash text.
     */
    private var mBalance: Long? = 0
    private val mAdapter by lazy { MineAdapter() }

    override fun onLazyLoad() {

    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        balanceManager.loadAccountInfo()
        isResume = true
        // Reset before the ad request so that the next matching load can fill the slot again.
        isAdLoaded = false
        BatteryReporter.showAdView(adManager, requireView().findViewById<FrameLayout>(R.id.fl_ad), "view_ad_main", "impression", ReportConstants.getCurrentScene(), 0)
        refreshAdapter()
        dailyCoinManager.requestDailyCoin()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A three-column grid for the withdraw options that onWithdrawListLoaded supplies.
        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = mAdapter

        // Seeds mBalance before any listener runs, so the first balance callback has a baseline to
        // compare against.
        mBalance = balanceManager.getTotalCoin()

        // The cash text fills the formatted resource template with the coin amount converted by
        // MoneyFormatter.coinToMoney.
        requireView().findViewById<TextView>(R.id.tv_cash).text = java.lang.String.format(getString(R.string.mine_cash_text), MoneyFormatter.coinToMoney(mBalance ?: 0L))
        requireView().findViewById<MineGoldTextView>(R.id.tv_balance).text = mBalance.toString()
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            ClickTracker.trackClick(it)
            MineReporter.reportClick("settings")
            try {
                startActivity(Intent(activity, SettingActivity::class.java))
            } catch (e: Exception) {
            }
        }

        requireView().findViewById<TextView>(R.id.tv_withdraw_record).setOnClickListener {
            ClickTracker.trackClick(it)
            MineReporter.reportClick("history")
            try {
                startActivity(Intent(activity, WithdrawRecordActivity::class.java))
            } catch (e: Exception) {
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_cy).setOnClickListener {
            ClickTracker.trackClick(it)
            openIdiom()
        }

        requireView().findViewById<ImageView>(R.id.iv_cy).setOnClickListener {
            ClickTracker.trackClick(it)
            openIdiom()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_dzp).setOnClickListener {
            ClickTracker.trackClick(it)
            openLuckyWheel()
        }

        requireView().findViewById<ImageView>(R.id.iv_dzp).setOnClickListener {
            ClickTracker.trackClick(it)
            openLuckyWheel()
        }

        // 提现协议
        requireView().findViewById<TextView>(R.id.tv_withdraw_title).setOnClickListener {
            ClickTracker.trackClick(it)
            // Reads the URL at click time through a fresh manager lookup; a missing URL becomes an
            // empty string.
            val url = ServiceFactory.getInstance().createInstance(BatteryManager::class.java).getUrl()?.txgz
            WebViewActivity.start(context, url ?: "", "提现协议")
        }

        // Balance updates refresh the cash text at once, then animate the coin count from mBalance
        // toward the new value.
        balanceManager.addListener(this, object : BalanceListener {
            override fun onBalanceChanged(balance: Long, money: String) {
                requireView().findViewById<TextView>(R.id.tv_cash).text = java.lang.String.format(getString(R.string.mine_cash_text), MoneyFormatter.coinToMoney(balance))
                //从低到高更新余额
                if (balance > (mBalance ?: 0)) {
                    // Example: with mBalance 100 and balance 150, the text shows 100 and the
                    // add-gold animation plays up to 150; a balance of 80, or an equal balance,
                    // instead counts the number from 100 to the new value.
                    requireView().findViewById<MineGoldTextView>(R.id.tv_balance).text = mBalance.toString()
                    animateGoldAdd((mBalance ?: 0), balance)

                } else {
                    requireView().findViewById<MineGoldTextView>(R.id.tv_balance).animateNumber((mBalance
                        ?: 0).toInt(), (balance.toInt()))
                }
                mBalance = balance
            }
        })
        withdrawManager.addListener(this, object : WithdrawListener {
            override fun onWithdrawResult(success: Boolean, money: String, serialNumber: String?, type: Int) {
                super.onWithdrawResult(success, money, serialNumber, type)
                // Types other than 0 and 1 are ignored here.
                if (type == 1 || type == 0) {
                    // On success, clears the grid selection and opens the success screen with the
                    // amount and serial number, but only while the fragment still has a context.
                    if (success) {
                        "提现成功".showToast()
                        refreshAdapter()
                        context?.let { it1 -> WithdrawSuccessActivity.start(it1, money, serialNumber) }
                    } else {
                        // Failure opens the fail screen, and any exception from starting it is
                        // caught and ignored.
                        try {
                            val intent = Intent(activity, WithdrawFailAlert::class.java)
                            startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            override fun onWithdrawListLoaded(withdrawList: java.util.ArrayList<MineWithdrawBean>?) {
                super.onWithdrawListLoaded(withdrawList)
                // The loaded list fills the grid adapter, and null is passed through unchanged.
                mAdapter.setWithdrawList(withdrawList)
            }
        })

        adManager.addListener(this, object : MediationListener() {
            override fun onAdLoaded(item: AdConfig, data: Any?) {
                super.onAdLoaded(item, data)
                // Only the view_ad_main slot is handled, and only while the fragment is resumed.
                if (TextUtils.equals(item.getAdKey(), "view_ad_main") && isResume) {
                    if (isAdLoaded) {
                        return
                    }
                    // isAdLoaded takes the result of showAdInContainer, so a failed placement lets
                    // a later load try again; the impression is reported either way.
                    isAdLoaded = adManager.showAdInContainer(item.getAdKey(), requireView().findViewById<FrameLayout>(R.id.fl_ad))
                    adManager.reportAdEvent(item.getAdKey(), "impression", ReportConstants.getCurrentScene(), 0)
                }
            }
        })
        // The daily-withdraw card shows only when the manager reports the feature as enabled, and
        // this is checked once per view creation.
        requireView().findViewById<View>(R.id.layout_daily_withdraw).setVisible(ServiceFactory.getInstance().createInstance(DailyWithdrawManager::class.java).isDailyWithdrawEnabled())
        requireView().findViewById<TextView>(R.id.tv_take_cash).setOnClickListener {
            ClickTracker.trackClick(it)
            MineReporter.reportClick("cash_out")
            // The mine tag comes back as from, which lets the result listener ignore requests made
            // elsewhere.
            dailyCoinManager.requestDailyWithdraw("mine")
        }
        dailyCoinManager.addListener(this, object : DailyCoinListener {
            override fun onDailyWithdrawResult(dailyWithdrawBean: DailyWithdrawBean, from: String) {
                if(!TextUtils.equals(from, "mine")){
                    return
                }
                // Status 0 opens the short-of-coins alert with the threshold and daily coins, 1
                // opens the withdraw alert with the money amount, and 2 opens the success alert;
                // other values show nothing, and null numbers default to 0.
                when (dailyWithdrawBean.status) {
                    0 -> {
                        // Falls back to the application context if the fragment is detached.
                        DailyWithdrawShortAlert.start(context ?: ServiceFactory.getApplication(),
                            (dailyWithdrawBean.threshold_coin ?: 0), (dailyWithdrawBean.daily_coin ?: 0))
                    }
                    1 -> {
                        DailyWithdrawAlert.start(context ?: ServiceFactory.getApplication(),
                            (dailyWithdrawBean.money ?: 0f), (dailyWithdrawBean.threshold_coin ?: 0), from)
                    }
                    2 -> {
                        DailyWithdrawSuccessAlert.start(context ?: ServiceFactory.getApplication(), (dailyWithdrawBean.threshold_coin ?: 0))
                    }
                }
            }

            override fun onDailyCoinLoaded(dailyCoinBean: DailyCoinBean) {
               bindDailyCoin(dailyCoinBean)
            }
        })
    }

    private fun openIdiom() {
        MineReporter.reportClick("idiom")
        // Opens the idiom dialog only when hosted in a FragmentActivity, passing the configured cy
        // URL or an empty string.
        if (activity is FragmentActivity) {
            (context as FragmentActivity).let {
                val url = configManager.getUrl()?.cy
                readManager.showDialog(it, (url ?: ""))
            }

        }
    }

    private fun openLuckyWheel() {
        MineReporter.reportClick("lucky_wheel")
        val url = configManager.getUrl()?.dzp
        // Starts the wheel screen with the configured dzp URL or an empty string, using the
        // application context if the fragment is detached.
        BigWheelActivity.start(context ?: ServiceFactory.getApplication(), url ?: "")
    }

    private fun bindDailyCoin(dailyCoinBean: DailyCoinBean) {
        val text2 = getString(R.string.daily_withdraw_cash)
        // The subtitle is the threshold hint followed by the cash label, and SpanUtils colors both
        // the threshold text and the label.
        requireView().findViewById<TextView>(R.id.tv_withdraw_subtitle).text = SpannableString(getString(R.string.daily_hint1, dailyCoinBean.threshold_coin) + text2).apply {
            SpanUtils.setColorSpan(this, "${dailyCoinBean.threshold_coin}金币", StringUtils.getColor(R.color.color_ffc302))
            SpanUtils.setColorSpan(this, text2, StringUtils.getColor(R.color.color_ffc302))
        }
        // Cashout status 2 shows a fixed hint instead of today's coin count, and a null status
        // counts as 0.
        if((dailyCoinBean.daily_cashout_status ?: 0) == 2){
            requireView().findViewById<TextView>(R.id.tv_current_gold).text = getString(R.string.daily_hint6)
        }else{
            requireView().findViewById<TextView>(R.id.tv_current_gold).text = getString(R.string.daily_hint3, dailyCoinBean.daily_coin)
        }
        // The progress bar gets today's coins against the threshold, each defaulting to 0.
        requireView().findViewById<DailyWithdrawProgressView>(R.id.progress_view).setProgress(dailyCoinBean.daily_coin?:0,
            dailyCoinBean.threshold_coin?:0)
    }

    private fun animateGoldAdd(
        balance: Long,
        newBalance: Long
    ) {
        // Makes the overlay visible and plays the add-gold effect from balance to newBalance, with
        // both narrowed to Int.
        requireView().findViewById<MineAddGoldLayout>(R.id.mine_add_gold_layout).setVisible(true)
        requireView().findViewById<MineAddGoldLayout>(R.id.mine_add_gold_layout).playAddGold(
            requireView().findViewById<MineGoldTextView>(
                R.id.tv_balance
            ), balance.toInt(), newBalance.toInt()
        )
        // The overlay reports start and end values, and the balance text counts between them.
        requireView().findViewById<MineAddGoldLayout>(R.id.mine_add_gold_layout).setMineAddGoldListener(object : MineAddGoldLayout.MineAddGoldListener {
            override fun onGoldChanged(start: Int, end: Int) {
                requireView().findViewById<MineGoldTextView>(
                    R.id.tv_balance
                ).animateNumber(start, end)
            }

        })
    }

    fun refreshAdapter() {
        mAdapter.setSelectedPosition(-1)
    }
}
