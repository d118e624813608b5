/*
 * Gson type token for a bind reply, a BaseBean wrapping a BindAliPayBean.
 */
package app.battery

import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.BindAliPayBean
import com.google.gson.reflect.TypeToken

class BindRequestType :
	TypeToken<BaseBean<BindAliPayBean>>()
