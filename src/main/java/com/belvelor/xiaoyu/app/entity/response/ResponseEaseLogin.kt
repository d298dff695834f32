package com.belvelor.xiaoyu.app.entity.response

/**
 * Answer of account/ease_login. is_register is 1 for an account created by this login; appid and
 * chnid are the analytics ids stored after login.
 */
data class ResponseEaseLogin(
    val token: String?,
    val uid: Int,
    val is_register: Int?,
    val appid: Int,
    val chnid: Int
)
