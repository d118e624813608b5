/*
 * Offers two login entries that pass this activity and the account type to
 * BindContract.startLogin. Whatever type the bind result carries, onBind closes the screen; the
 * close button leaves without binding.
 */
package com.alvaza.chargebao.main.withdraw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.battery.BaseActivity
import app.battery.BindContract
import app.battery.BindObserver
import app.battery.ServiceFactory
import app.battery.setClickListener
import com.alvaza.chargebao.R

/** Binds an Alipay (1) or WeChat (2) account for withdrawals; closes once one is bound. */
class LoginActivity : BaseActivity(R.layout.activity_login) {
    private val bindContract = ServiceFactory.getInstance().createInstance(BindContract::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.iv_close).setClickListener { finish() }
        // 1 and 2 are the same account types that BindRepository.isBound takes.
        findViewById<View>(R.id.tv_login_zfb).setClickListener { bindContract.startLogin(this, 1) }
        findViewById<View>(R.id.tv_login_wx).setClickListener { bindContract.startLogin(this, 2) }
        bindContract.addListener(this, object : BindObserver {
            // Any bound type closes the screen, whichever button started the login.
            override fun onBind(type: Int) = finish()
        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
