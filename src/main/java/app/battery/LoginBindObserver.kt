/*
 * Binds and unbinds third-party accounts to the user, where type 1 means Alipay and type 2 means
 * WeChat. On construction it registers listeners on both auth services, and when either reports an
 * auth code, requestBind posts that code to the matching bind endpoint. startLogin first routes
 * the user to LoginActivity and then starts the chosen authorization from there. Each reply is
 * parsed with Gson into a BaseBean. A data status of 1 records the new bound state in
 * BindRepository and notifies the registered BindObserver listeners.
 */
package app.battery

import android.app.Activity
import android.util.Log
import cm.lib.core.im.CMObserver
import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.BindAliPayBean
import com.alvaza.chargebao.main.withdraw.LoginActivity
import com.google.gson.Gson

class LoginBindObserver : CMObserver<BindObserver>(), BindContract {

	/**
	 * Lets the anonymous auth listeners reach the private requestBind.
	 */
	private companion object {
		//携带oauth_code，type = 1=支付宝，2：微信
		fun forwardAuthCode(loginObserver: LoginBindObserver, authCode: String, type: Int) {
			loginObserver.requestBind(authCode, type)
		}
	}

	val alipayAuth = ServiceFactory.getInstance().createInstance(AuthApi::class.java)
	val wechatAuth = ServiceFactory.getInstance().createInstance(WeChatApi::class.java)

	/**
	 * Type 1 selects the Alipay endpoint and any other value selects the WeChat one.
	 */
	private fun requestBind(authCode: String, type: Int) {
		BatteryReporter.request(
			if (type == 1) "https://server.example/api/v7/chargebao/v1/alipay_bind/com.alvaza.chargebao"
			else "https://server.example/api/v7/chargebao/v1/wechat_bind/com.alvaza.chargebao",
			mapOf("oauth_code" to authCode, "type" to 1),
			{ response: HttpResponse ->
				if (response.buffer != null) {
					Log.d("BindMgr", "bindAliPay: data=${String(response.buffer!!)}")
				}
				Log.d("BindMgr", "bindAliPay: responseCode=${response.responseCode},isSuccess=${response.isSuccess}")
				// An empty body or malformed JSON both give null instead of throwing, so the
				// success check below simply fails.
				val resp = try {
					val str = if (null == response.buffer) "" else String(response.buffer!!)
					if (str.isEmpty()) null else Gson().fromJson<BaseBean<BindAliPayBean>>(str, BindRequestType().getType())
				} catch (e: Exception) {
					null
				}
				resp.log {
					Log.d("AliPayMgr", "bindAliPay: code=${resp?.code},status=${resp?.data?.status}")
					// Only status 1 counts as success; any other status, or a null reply, leaves
					// the stored state and the listeners untouched.
					if (resp?.data?.status == 1) {
						// Stores the bound state for this type before listeners hear of it, so
						// they read the updated repository.
						ServiceFactory.getInstance().createInstance(BindRepository::class.java)
							.setBound(true, type)
						StringUtils.showToast("绑定成功")
						notifyListeners {
							it.onBind(type)
						}
					}
				}
			}
		)
	}

	/**
	 * Registers both auth listeners once for each instance; codes then arrive through
	 * forwardAuthCode with the matching type.
	 */
	init {
		alipayAuth.addListener(object : AuthCodeListener() {
			override fun onAuthSuccess(authCode: String) {
				forwardAuthCode(this@LoginBindObserver, authCode, 1)
			}
		})
		wechatAuth.addListener(object : IWeChatListener() {
			override fun onAuthSuccess(authCode: String) {
				// The super call runs the base listener's own handling before the code is
				// forwarded.
				super.onAuthSuccess(authCode)
				Log.e(LoginBindObserver::class.simpleName, "IWeChatListener onAuthSuccess")
				forwardAuthCode(this@LoginBindObserver, authCode, 2)
			}
		})
	}

	/**
	 * When called from another activity, this only opens LoginActivity and returns, so
	 * authorization does not start on that call.
	 */
	override fun startLogin(activity: Activity, type: Int) {
		//判断启动授权的Activity是否为LoginActivity，不是则先打开LoginActivity
		if (activity !is LoginActivity) {
			LoginActivity.start(activity)
			return
		}
		// Type 1 starts Alipay authorization and every other type starts WeChat.
		if(type == 1) alipayAuth.authAliPay(activity)
		else wechatAuth.authWeChat();
	}

	override fun unbindThirdParty(type: Int) {
		// Unbinding posts to the same endpoint as binding, but with an empty code and type 0.
		BatteryReporter.request(
			if (type == 1) "https://server.example/api/v7/chargebao/v1/alipay_bind/com.alvaza.chargebao"
			else "https://server.example/api/v7/chargebao/v1/wechat_bind/com.alvaza.chargebao",
			mapOf("oauth_code" to "", "type" to 0),
			{ response: HttpResponse ->
				if (response.buffer != null) {
					Log.d("BindMgr", "bindAliPay: data=${String(response.buffer!!)}")
				}
				Log.d(
					"BindMgr",
					"bindAliPay: responseCode=${response.responseCode},isSuccess=${response.isSuccess}"
				)
				// As with binding, an empty or unparsable reply becomes null and counts as
				// failure.
				val resp = try {
					val str = if (null == response.buffer) "" else String(response.buffer!!)
					if (str.isEmpty()) null else Gson().fromJson<BaseBean<BindAliPayBean>>(
						str, ThirdPartyBindType().getType()
					)
				} catch (e: Exception) {
					null
				}
				resp.log {
					Log.d("BindMgr", "bindAliPay: code=${resp?.code}${resp?.data?.status}")
					// On success the stored state for this type is set back to unbound before
					// listeners are told.
					if (resp?.data?.status == 1) {
						ServiceFactory.getInstance().createInstance(BindRepository::class.java).setBound(
							false, type
						)
						notifyListeners {
							StringUtils.showToast("解绑成功")
							it.onUnbind(type)
						}
					}
				}
			}
		)
	}
}
