package app.battery

import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.LoginBean

/**
 * This subclass keeps the full generic type BaseBean<LoginBean> so Gson can use it in fromJson.
 */
class LoginResponseType : TypeTokenBase<BaseBean<LoginBean>>()
