/*
 * Shows a full-screen reward dialog that plays a rewarded video as soon as it opens and, once the
 * video has paid out, passes the gold amount on to TakeGoldAlert. start puts the amount in the
 * "gold" extra. onCreate shows that amount and the current coin balance, spins the top image, and
 * either requests the video or shows one that is already loaded after a one-second delay. Two
 * flags steer the ad callbacks: shouldLoadAd lets onAdLoaded show the video only once, and
 * rewardVideoReady, set in onAdRewarded, decides in onAdClosed whether to call receiveCoin or just
 * close. The result of receiveCoin comes back through the listener added in onCreate.
 */
package com.alvaza.chargebao.main.alert

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.battery.showRewardAd
import app.battery.AdConfig
import app.battery.BaseAdActivity
import app.battery.BatteryListener
import app.battery.BatteryManager
import app.battery.BindRepository
import app.battery.ClickTracker
import app.battery.DialogType
import app.battery.MoneyFormatter
import app.battery.ServiceFactory
import app.battery.AlertReporter
import app.battery.showToast
import com.alvaza.chargebao.R

class HomeTakeCashAlert : BaseAdActivity(R.layout.dialog_take_cash) {

    private lateinit var mRotateAnimation: RotateAnimation

    /**
     * Created lazily by getCachedView, which stores views by id here so repeated lookups skip
     * findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private var rewardVideoManager: BatteryManager = ServiceFactory.getInstance().createInstance(BatteryManager::class.java)
    /**
     * Set only by onAdRewarded for "page_ad_reward_video" and read in onAdClosed, so a video
     * closed early is never paid out.
     */
    private var rewardVideoReady = false

    /**
     * Cleared on the first matching onAdLoaded, so a second load of the same key does not show the
     * video again.
     */
    private var shouldLoadAd = true

    /**
     * This screen has no inline ad area, so no container is offered to the base class.
     */
    override fun getAdContainer(): FrameLayout? {
        return null
    }

    override fun onAdFailed(config: AdConfig, errorCode: Int, errorMessage: Any?) {
        super.onAdFailed(config, errorCode, errorMessage)
        // Only a failure of the rewarded video shows the toast and closes the screen. Failures for
        // any other key go to the base class alone.
        if (TextUtils.equals(config.getAdKey(), "page_ad_reward_video")){
            "网络状况不佳，请稍后重试".showToast()
            finish()
        }
    }

    override fun onAdLoaded(config: AdConfig, payload: Any?) {
        super.onAdLoaded(config, payload)
        if (config.getAdKey() == "page_ad_reward_video" && shouldLoadAd) {
            shouldLoadAd = false
            getAdManager().showAd(this, "page_ad_reward_video", "main")
        }
    }

    override fun onAdRewarded(config: AdConfig, ad: Any?) {
        super.onAdRewarded(config, ad)
        when (config.getAdKey()) {
            "page_ad_reward_video" -> {
                rewardVideoReady = true
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Defaults to 0 when the extra is absent. onAdClosed reads the same extra again for
        // receiveCoin.
        val amount = intent.getIntExtra("gold",0)

        rewardVideoManager.addListener(this, object : BatteryListener {

            override fun onCoinReceived(success: Boolean, type: DialogType, subtype: Int, coin: Int, sourceId: Int) {
                // Only reward-video results react here. The success flag is not checked, so a
                // failed receive still opens TakeGoldAlert with the requested amount.
                if (type == DialogType.REWARD_VIDEO_TYPE) {
                    TakeGoldAlert.start(this@HomeTakeCashAlert, amount)
                    rewardVideoManager.onInspireVideoWatched()
                    finish()
                }
            }
        })

        (getCachedView(R.id.tv_amount) as TextView).text = String.format(getString(R.string.add_amount_text),amount)
        // The balance is read once at creation. For example, coin and its converted money fill the
        // two placeholders of self_balance_text.
        val manager = ServiceFactory.getInstance().createInstance(BindRepository::class.java)
        val coin = manager.getTotalCoin()
        val money = MoneyFormatter.coinToMoney(coin)
        (getCachedView(R.id.tv_self_balance) as TextView).text = String.format(getString(R.string.self_balance_text),coin,money)
        // Rotates 0 to 359 degrees around the view's centre, so the loop's last frame does not
        // repeat its first. One turn takes 3000 ms and repeats forever.
        mRotateAnimation =
            RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        mRotateAnimation.interpolator = LinearInterpolator()
        mRotateAnimation.duration = 3000
        mRotateAnimation.repeatCount = Animation.INFINITE
        mRotateAnimation.fillAfter = true
        (getCachedView(R.id.iv_top) as ImageView).animation = mRotateAnimation
        mRotateAnimation.start()

        // If the video is not loaded yet, showRewardAd requests it and onAdLoaded shows it on
        // arrival. If it is already loaded, it is shown after 1000 ms, posted on the top image.
        if (!getAdManager().isAdLoaded("page_ad_reward_video")){
            showRewardAd(this.getAdManager(),this, "page_ad_reward_video", "reward_click", "main")
        }else{
            (getCachedView(R.id.iv_top) as ImageView).postDelayed({
                getAdManager().showAd(this, "page_ad_reward_video", "main")
            }, 1000)
        }
        (getCachedView(R.id.iv_close) as ImageView).setOnClickListener { v ->
            ClickTracker.trackClick(v)
            finish()
        }
        setCloseButtonVisible(getCachedView(R.id.iv_close) as ImageView)
    }

    /**
     * Cancelling the animation and clearing it from the image stops the infinite rotation before
     * the activity is torn down.
     */
    override fun onDestroy() {
        mRotateAnimation.cancel()
        (getCachedView(R.id.iv_top) as ImageView?)?.clearAnimation()
        super.onDestroy()
    }

    companion object {
        /**
         * Reports the show before launching. The amount travels as the "gold" extra that onCreate
         * and onAdClosed read.
         */
        fun start(context: Context, amount: Int) {
            AlertReporter.reportShow("reward_video")
            val intent = Intent(context, HomeTakeCashAlert::class.java)
            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("gold", amount)
            context.startActivity(intent)
        }

    }

    override fun onAdClosed(config: AdConfig, ad: Any?) {
        super.onAdClosed(config, ad)
        if (!TextUtils.equals(config.getAdKey(), "page_ad_reward_video")){
            return
        }
        // A reward is requested only if the video reached onAdRewarded. Otherwise closing the ad just
        // closes this screen.
        if (rewardVideoReady){
            // Requests the reward with subtype 1, the original amount and source id 0. The answer
            // arrives in onCoinReceived, which then finishes the screen.
            rewardVideoManager.receiveCoin(DialogType.REWARD_VIDEO_TYPE,1,intent.getIntExtra("gold",0),0)
        }else{
            finish()
        }
    }

    /**
     * A null result from findViewById is stored too, but because the null check cannot tell it
     * apart from a miss, that id is looked up again on every call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
