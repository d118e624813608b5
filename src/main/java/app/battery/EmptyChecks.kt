/*
 * Static wrappers over BeanLoader for Java callers. isEmpty tests only for null, handleResult
 * delegates as is, and showError toasts a message.
 */
package app.battery

import com.alvaza.chargebao.bean.BaseBean

/** The answer checks under the names the withdraw code uses; see [BeanLoader]. */
object EmptyChecks {
    @JvmStatic
    fun isEmpty(bean: BaseBean<*>?): Boolean = bean == null

    @JvmStatic
    fun handleResult(bean: BaseBean<*>?, default: String, onSuccess: () -> Unit) =
        BeanLoader.load(bean, default, onSuccess)

    /** Shows the failure's message, then runs [then]. */
    @JvmStatic
    fun showError(bean: BaseBean<*>?, then: () -> Unit) {
        // A null bean passes code 0 to the message lookup.
        StringUtils.showToast(BeanLoader.errorMessage(bean?.code ?: 0, "网络请求失败，请检查手机网络"))
        then()
    }
}
