package app.battery

import com.alvaza.chargebao.bean.SignInBean

interface SignInListener {
    fun onSignIn(success: Boolean, code: Int, bean: SignInBean?)
}
