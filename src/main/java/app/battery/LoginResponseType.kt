/*
 * Gson type token for the login reply, a BaseBean wrapping a LoginBean.
 */
package app.battery

import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.LoginBean
import com.google.gson.reflect.TypeToken

class LoginResponseType : TypeToken<BaseBean<LoginBean>>()
