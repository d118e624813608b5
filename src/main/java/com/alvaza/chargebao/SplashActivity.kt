/*
 * Splash screen that shows a one-time agreement screen and then hands startup to the
 * AdSplashActivity base for permissions and the splash ad. On first launch, onCreate opens
 * AgreementGuideAlert for a result. Accepting stores a preference flag, so later launches go
 * straight to onAgreementAccepted. Both permission callbacks call proceed, which loads config and
 * preloads three ad slots. route then opens MainActivity, and it may also open a
 * CourseAnimActivity chosen from the launch scene extra.
 */
package com.alvaza.chargebao

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.battery.AdManager
import app.battery.AdSplashActivity
import app.battery.ConfigService
import app.battery.MediationFactory
import app.battery.PermissionUtils
import app.battery.PreferenceUtils
import app.battery.ServiceFactory
import com.alvaza.chargebao.main.MainActivity
import com.alvaza.chargebao.main.alert.AgreementGuideAlert
import com.alvaza.chargebao.main.anim.CourseAnimActivity

class SplashActivity : AdSplashActivity() {

    private val agreementKey = "agreement_guide_key"
    private val requestCode = 100
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result of the agreement request, code 100, is handled here; any other request
        // code is ignored.
        if (requestCode != this.requestCode) return
        // Accepting saves the flag so onCreate skips the agreement next time; any other result,
        // including back or cancel, closes the splash.
        if (resultCode == Activity.RESULT_OK) {
            PreferenceUtils.putBoolean(agreementKey,true)
            onAgreementAccepted()
        }else{
            finish()
        }
    }

    /**
     * Startup continues whether permissions are granted or denied; only the scene animation in
     * route checks for the grant.
     */
    override fun onPermissionsGranted(permissions: MutableList<String>?) {
        proceed()
    }

    override fun onPermissionsDenied(permissions: MutableList<String>?) {
        proceed()
    }

    override fun route() {
        // When config must be requested, MainActivity is told so through the extra, and the scene
        // handling below is skipped.
        if (ServiceFactory.getInstance().createInstance(ConfigService::class.java).needsConfigRequest(this.intent)) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("extra_request_config", true)
            startActivity(intent)
            finish()
            return
        }
        startActivity(Intent(this, MainActivity::class.java))
        val scene = intent?.getStringExtra("intent_extra_scene")
        // The animation runs only when a scene extra is present and both permissions are granted;
        // for example, scene "pull_cool" launches CourseAnimActivity with 1 on top of
        // MainActivity, and an unknown scene launches nothing.
        if (!scene.isNullOrEmpty() && PermissionUtils.findDenied(
                this,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).isEmpty()
        ) {
            when (scene) {
                "pull_boost" -> CourseAnimActivity.launch(this, 4)
                "pull_battery" -> CourseAnimActivity.launch(this, 2)
                "pull_cool" -> CourseAnimActivity.launch(this, 1)
                "pull_clean", "pull_install", "pull_uninstall" -> CourseAnimActivity.launch(
                    this,
                    3
                )

                "page_charge" -> CourseAnimActivity.launch(this, 2)
            }
        }
        finish()
    }

    override fun proceed() {
        initConfig()
        preloadAds()
    }

    override fun adContainer(): FrameLayout = findCachedView(R.id.fl_ad) as FrameLayout
    /**
     * Timeout of 10000 ms, that is 10 seconds, given to the base class.
     */
    override fun timeoutMillis(): Long = 10000

    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(id: Int): View? {
        // The cache map is created on the first lookup.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        // A null from findViewById is stored, but it counts as a miss, so that id is looked up
        // again on the next call.
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view
    }

    private fun preloadAds() {
        (MediationFactory.getInstance().createInstance(AdManager::class.java)).apply {
            preloadAd("page_ad_senior_signin","splash")
            preloadAd("page_ad_reward_video","splash")
            preloadAd("page_ad_charge_receive","splash")
        }
    }
    override fun permissionRationale(): String {
        return "应用缺少必要的权限！\n *电话 \n *存储空间 \n请在设置里点击\"权限\"，打开所需要的权限。"
    }

    override fun adPosition(): String {
        return "splash_ad"
    }

    override fun requiredPermissions(): Array<String> {
        return arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if(!PreferenceUtils.getBoolean(agreementKey,false)) {
            // If starting the alert throws, the exception is swallowed and onAgreementAccepted is
            // not called from here.
            try {
                startActivityForResult(
                    Intent(this, AgreementGuideAlert::class.java),
                    requestCode
                )
            } catch (e: Exception) {
            }
        } else {
            onAgreementAccepted()
        }
    }
}
