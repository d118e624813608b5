/*
 * Shows an unbind entry for each bound account type and hides it once the unbind result arrives.
 * Clicks go to BindContract, results return through a BindObserver, and visibility is read from
 * BindRepository each time.
 */
package com.alvaza.chargebao.main.setting

import android.os.Bundle
import android.view.View
import app.battery.BaseActivity
import app.battery.BindContract
import app.battery.BindObserver
import app.battery.BindRepository
import app.battery.ServiceFactory
import app.battery.setClickListener
import app.battery.setVisible
import com.alvaza.chargebao.R

/** Settings: unbinding the Alipay or WeChat account that is bound for withdrawals. */
class SettingActivity : BaseActivity(R.layout.activity_setting) {
    private val bindContract = ServiceFactory.getInstance().createInstance(BindContract::class.java)
    private val bindRepository = ServiceFactory.getInstance().createInstance(BindRepository::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.iv_back).setClickListener { finish() }
        findViewById<View>(R.id.tv_unbind_zfb).setClickListener { bindContract.unbindThirdParty(1) }
        findViewById<View>(R.id.tv_unbind_wx).setClickListener { bindContract.unbindThirdParty(2) }
        bindContract.addListener(this, object : BindObserver {
            // Redraws on the unbind result, not on the click, so an entry stays until the unbind
            // has gone through.
            override fun onUnbind(type: Int) = showEntries()
        })
        // Sets the initial state before any unbind result.
        showEntries()
    }

    private fun showEntries() {
        findViewById<View>(R.id.tv_unbind_zfb).setVisible(bindRepository.isBound(1))
        findViewById<View>(R.id.tv_unbind_wx).setVisible(bindRepository.isBound(2))
    }
}
