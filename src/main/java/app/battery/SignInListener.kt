/*
 * Callback that receives the sign-in outcome, code and optional bean.
 */
package app.battery

import com.alvaza.chargebao.bean.SignInBean

interface SignInListener {
    fun onSignInResult(success: Boolean, code: Int, bean: SignInBean?)
}
