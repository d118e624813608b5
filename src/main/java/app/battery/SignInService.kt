/*
 * signIn posts the type to the backend and parses the reply. It tells every registered listener
 * the outcome and, on success, asks the battery manager to reload its config. Whether sign-in is
 * offered is read from that manager's check-in data.
 */
package app.battery

import androidx.lifecycle.LifecycleOwner
import cm.lib.core.im.CMObserver
import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.SignInBean
import com.google.gson.reflect.TypeToken

/** The daily sign-in: type 1 is the normal sign-in, type 2 the senior one after an ad. */
interface SignInService {
    fun isShowSignIn(): Boolean
    fun registerSignInListener(owner: LifecycleOwner, listener: SignInListener)
    fun signIn(type: Int)
}

class SignInServiceImpl : CMObserver<SignInListener>(), SignInService {
    /**
     * Looked up on every use; the factory returns the same shared manager each time.
     */
    private val batteryManager: BatteryManager
        get() = ServiceFactory.getInstance().createInstance(BatteryManager::class.java)

    /** Offered while today's sign-ins are not used up. */
    override fun isShowSignIn(): Boolean = (batteryManager.getCheckin()?.surplus_times ?: 0) > 0

    override fun registerSignInListener(owner: LifecycleOwner, listener: SignInListener) = addListener(owner, listener)

    override fun signIn(type: Int) {
        BatteryReporter.request("https://api.example/api/v7/chargebao/v1/checkin/com.alvaza.chargebao", mapOf("type" to type)) { response ->
            val bean = BeanLoader.parse(response, object : TypeToken<BaseBean<SignInBean>>() {})
            // Success needs a reply the loader accepts, with a data part. Without a reply the
            // error text is chosen with code 0, and the toast shows the loader's message or the
            // fixed fallback.
            val success = !BeanLoader.isInvalid(bean) && bean?.data != null
            if (!success) StringUtils.showToast(BeanLoader.errorMessage(bean?.code ?: 0, "签到失败，请检查手机网络"))
            // Listeners hear failures too, with null data. They run before the config reload is
            // even requested.
            notifyListeners { it.onSignInResult(success, type, bean?.data) }
            // The check-in days and today's remaining sign-ins come with the config.
            if (success) batteryManager.requestChargeConfig(true)
        }
    }
}
