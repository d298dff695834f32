/*
 * Pairs a nullable time with a non-null list of recharge configs.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserVoiceTimeBean(val time: Int?, val recharge_config: ArrayList<UserVoiceTimeConfig>)
