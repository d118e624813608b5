/*
 * Connects a lucky-wheel web page to native code. JavaScript calls the @JavascriptInterface
 * methods to get a token and base URL, show a reward ad or open reward dialogs. Native code
 * answers by running appEnvelope or appReturn in the page. One shared instance is bound to a
 * WebView and Activity by attach, which also registers it as an ad listener, and is unbound by
 * release. mIsWaitingAd lets an ad that finishes loading be shown only after the page has asked
 * for it.
 */
package app.battery

import android.app.Activity
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.alvaza.chargebao.main.alert.RedPackageAlert
import com.alvaza.chargebao.main.alert.TakeGoldAlert
import com.alvaza.chargebao.main.webview.BigWheelActivity

class LuckyWheelJsBridge : MediationListener() {
    companion object{
        @Volatile
        private var instance: LuckyWheelJsBridge? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside synchronized stops two threads from each creating one.
         */
        fun getInstance():LuckyWheelJsBridge{
            return instance?: synchronized(this){
                instance?: LuckyWheelJsBridge().also {
                    instance = it
                }
            }
        }
    }

    private var webView: WebView?=null
    private var activity: Activity?=null
    private val TAG="LuckJS"

    /**
     * These are the dialogType values the page passes to showDialog; any other value opens
     * nothing.
     */
    private val redPackageType = 1
    private val takeGoldType = 2
    /**
     * Set only when showAD finds the ad still loading; the load and failure callbacks act on the
     * lucky-wheel key only while it is set, then clear it.
     */
    private var mIsWaitingAd = false //正在等待广告展示


    @JavascriptInterface
    fun getToken(): String {
        return ServiceFactory.getInstance().createInstance(BindRepository::class.java).getAccessToken()
    }

    @JavascriptInterface
    fun startLuck(){

    }

    @JavascriptInterface
    fun showAD(){
        // WebView calls @JavascriptInterface methods on a background thread. A null or non-wheel
        // activity fails this check, so calls made before attach or after release only log. The ad
        // request itself runs later through postAction and reads activity again, because release
        // may have cleared it in the meantime.
        activity.also {
            if(it !is BigWheelActivity) {
                Log.d(TAG,"showAD:exception")
                return
            }
            Log.d(TAG, "showAD:")
            val key = "page_ad_lucky_wheel_interstitial"
           it.postAction(50){
                activity?.also { activity ->
                    val state = showRewardAd(MediationFactory.getInstance().createInstance(AdManager::class.java),activity, key,"button_click", "lucky_wheel")
                    // The ad is not ready yet; the flag makes onAdLoaded show it once loading
                    // completes.
                    if (state == LoadState.LOADING) {
                        mIsWaitingAd = true
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun showDialog(dialogType:Int,gold:Int,extra:Int){
        activity.also {
            if(it !is BigWheelActivity) {
                Log.d(TAG,"showDialog: exception dialogType=$dialogType,gold=$gold")
                return
            }
            Log.d(TAG, "showDialog: dialogType=$dialogType,gold=$gold")
            it.postAction(50){
                // For example, dialogType 1 opens the red-package alert and 2 opens the take-gold
                // alert; both pass on the page's gold and extra values.
                if (dialogType == redPackageType) {
                    activity?.also {
                        RedPackageAlert.launch(it,DialogType.WHEEL_TYPE,2,gold,extra,0)
                    }
                } else if (dialogType == takeGoldType) {
                    activity?.also {
                        TakeGoldAlert.startFrom(
                            it,
                            gold,
                            true,
                            DialogType.DOUBLE_TYPE,
                            4,
                            extra,
                            "webView",
                            DialogType.WHEEL_TYPE
                        )
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun getBaseUrl():String{
        return HostSettings.getInstance().rewrite("https://growth.example")
    }

    @JavascriptInterface
    fun showExtraDialog(count:Int){
        activity.also {
            if(it !is BigWheelActivity) {
                Log.d(TAG,"showExtraDialog: exception count=$count")
                return
            }
            Log.d(TAG,"showExtraDialog: count=count")
            it.postAction(60){
                 activity?.also {
                    RedPackageAlert.launch(
                        it,DialogType.WHEEL_TYPE,count,
                        coin = 0,
                        sourceId = 0,
                        redPackageType = 1
                    )
                }
            }
        }
    }

     fun sendEnvelope(value: Int) {
        // Calls the page's appEnvelope with the value; does nothing when no WebView is attached.
        webView?.loadUrl("javascript:appEnvelope($value)")
    }

    override fun onAdLoaded(iMediationConfig: AdConfig, data: Any?) {
        super.onAdLoaded(iMediationConfig, data)
        Log.d(TAG,"onAdLoaded: key=${iMediationConfig.adKey},mIsWaitingAd=$mIsWaitingAd")
        // The flag is cleared before showing, so a later load of the same key will not show a
        // second ad.
        if ("page_ad_lucky_wheel_interstitial" == iMediationConfig.adKey && mIsWaitingAd) {
            mIsWaitingAd = false
            MediationFactory.getInstance().createInstance(AdManager::class.java).showAd(activity, iMediationConfig.adKey, "lucky_wheel")
        }
    }
     fun sendReturn() {
        webView?.loadUrl("javascript:appReturn()")
    }
    override fun onAdFailed(iMediationConfig: AdConfig, errorCode: Int, data: Any?) {
        super.onAdFailed(iMediationConfig, errorCode, data)
        Log.d(TAG,"onAdFailed: key=${iMediationConfig.adKey}")
        // A failed ad never closes, so appReturn is sent here, as onAdClosed would otherwise do.
        if ("page_ad_lucky_wheel_interstitial" == iMediationConfig.adKey && mIsWaitingAd) {
            StringUtils.showToast("广告请求失败")
            sendReturn()
            mIsWaitingAd = false
        }
    }

     /**
      * Drops the WebView and Activity and unregisters the listener, so the singleton keeps no
      * reference to a finished page.
      */
     fun release(){
         Log.d(TAG,"destroy:")
         webView = null
         activity = null
        MediationFactory.getInstance().createInstance(AdManager::class.java).removeListener(this)
    }

    /**
     * Must run before the page calls in: it sets the targets that the bridge methods, sendEnvelope
     * and sendReturn use, and subscribes to ad events.
     */
    fun attach(webView: WebView,activity: Activity){
        this.webView = webView
        this.activity = activity
        MediationFactory.getInstance().createInstance(AdManager::class.java).addListener(this)
    }

    override fun onAdClosed(iMediationConfig: AdConfig, data: Any?) {
        super.onAdClosed(iMediationConfig, data)
        Log.d(TAG,"onAdClosed: key=${iMediationConfig.adKey}")
        // appReturn is sent on every close of this key, whether or not the flag was set.
        if("page_ad_lucky_wheel_interstitial" == iMediationConfig.adKey){
            sendReturn()
        }
    }

}
