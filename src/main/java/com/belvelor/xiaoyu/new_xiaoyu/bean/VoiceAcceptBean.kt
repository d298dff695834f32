/*
 * Carries a nullable msg, status and list of RechargeConfig entries, any of which may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class VoiceAcceptBean(val msg: String?, val recharge_config: List<RechargeConfig>?, val status: Int?) {
}
