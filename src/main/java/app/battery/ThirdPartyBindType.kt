package app.battery

import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.BindAliPayBean
import com.google.gson.reflect.TypeToken

/**
 * Has the same parsed type as BindRequestType and is used for the unbindThirdParty reply.
 */
class ThirdPartyBindType() :
	TypeToken<BaseBean<BindAliPayBean>>()
