/*
 * Service contract for starting Alipay authorization from an Activity, with AuthCodeListener
 * registration.
 */
package app.battery

import android.app.Activity

interface AuthApi : ManagerService, ListenerHost<AuthCodeListener> {

	fun authAliPay(activity: Activity)

}
