/*
 * A nullable status code and message, shaped like ReportBean and SetBlackUserBean.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class TalentIsOpenVoiceBean(
    val status: Int?,
    val msg: String?
)
