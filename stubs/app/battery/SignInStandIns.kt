// Stand-ins for Alipay and WeChat sign-in (their SDKs and apps are not here): asked to authorise,
// each hands a new auth code to its listeners on the main thread, as the real SDKs answer once the
// user has agreed.
package app.battery

import android.app.Activity
import android.os.Handler
import android.os.Looper
import cm.lib.core.im.CMObserver
import java.util.UUID

class AlipayAuthStandIn : AuthApi {
    private val listeners = CMObserver<AuthCodeListener>()

    override fun addListener(listener: AuthCodeListener) = listeners.addListener(listener)

    override fun authAliPay(activity: Activity) {
        val code = UUID.randomUUID().toString()
        Handler(Looper.getMainLooper()).post { listeners.notifyListeners { it.onAuthSuccess(code) } }
    }
}

class WeChatAuthStandIn : WeChatApi {
    private val listeners = CMObserver<IWeChatListener>()

    override fun addListener(listener: IWeChatListener) = listeners.addListener(listener)

    override fun authWeChat() {
        val code = UUID.randomUUID().toString()
        Handler(Looper.getMainLooper()).post { listeners.notifyListeners { it.onAuthSuccess(code) } }
    }
}
