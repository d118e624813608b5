package app.battery

import com.alvaza.chargebao.bean.BaseBean
import com.alvaza.chargebao.bean.BindAliPayBean

/**
 * Carries the full type BaseBean<BindAliPayBean> for Gson when it parses bind replies.
 */
class BindRequestType :
	TypeTokenBase<BaseBean<BindAliPayBean>>()
