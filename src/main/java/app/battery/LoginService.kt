/*
 * Logs the device in by posting its device id to the login endpoint and parsing the reply with
 * Gson. When the reply has data and a code of 1, it saves the user id and access token. The
 * session goes into preferences and is then handed to EPManager as a logged-in UserInfo. Any other
 * reply is only logged.
 */
package app.battery

import android.util.Log
import com.bytedance.pangolin.empower.EPManager
import com.bytedance.pangolin.empower.appbrand.user.UserInfo
import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.LoginBean
import com.google.gson.Gson

class LoginService : LoginContract {
	override fun requestLogin() {
		val deviceId = DeviceUtils.getDeviceId(ServiceFactory.getApplication())
		Log.i("tester", "devideId:" + deviceId)
		BatteryReporter.request(
			"https://server.example/api/v7/chargebao/v1/login/com.alvaza.chargebao",
			mapOf("device_id" to deviceId),
			{ response: HttpResponse ->
				val body = response.buffer
				val json = if (null == body) "" else String(body)
				// An empty body or bad JSON becomes null and falls through to the failure log
				// below.
				val bean = try {
					if (json.isEmpty()) null else Gson().fromJson<BaseBean<LoginBean>>(
						json,
						LoginResponseType().getType()
					)
				} catch (e: Exception) {
					null
				}

				// Success needs all three: a parsed bean, non-null data and code 1.
				if (bean != null && bean.data != null && bean.code == 1) {
					saveUserSession(
						bean.data?.user_id.toString(),
						bean.data?.access_token ?: ""
					)
				} else {
					Log.i("tester", "登录接口请求失败:${response.buffer?.let { String(it) } ?: ""}")
				}
			}
		)
	}

	/**
	 * Returns without saving anything when either value is empty, for example when the token was
	 * missing and replaced by an empty string.
	 */
	private fun saveUserSession(userId: String, accessToken: String) {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(accessToken)) {
			return
		}
		Log.i("tester", "设置userId:$userId")

		PreferenceUtils.putString("user_id_key", userId)
		PreferenceUtils.putString("access_token_key", accessToken)

		// The session id is the access token, and both the user id and the nickname are set to the
		// user id.
		val userInfo = UserInfo()
		userInfo.isLogin = true
		userInfo.country = "中国"
		userInfo.language = "zh"
		userInfo.gender = "0"
		userInfo.sessionId = accessToken
		userInfo.userId = userId
		userInfo.nickName = userId
		EPManager.setUserInfo(userInfo)
	}

}
