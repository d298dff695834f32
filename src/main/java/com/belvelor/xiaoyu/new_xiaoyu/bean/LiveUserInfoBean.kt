/*
 * Combines chat details and user details, and either part may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class LiveUserInfoBean(
    val chat: LiveUserInfoChat?,
    val user: LiveUserInfoUser?
)
