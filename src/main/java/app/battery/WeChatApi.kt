/*
 * Declares the WeChat authorisation entry point and a listener whose no-op default lets
 * implementers override only the success event.
 */
package app.battery

/** WeChat sign-in: listeners added here receive the auth code of a successful authorisation. */
interface WeChatApi : ManagerService, ListenerHost<IWeChatListener> {

    fun authWeChat()
}

/** Hears the auth code of a successful WeChat authorisation. */
open class IWeChatListener {
    open fun onAuthSuccess(authCode: String) {}
}
