/*
 * Groups a user's chat, follow count, identities and profile-edit link; every field may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class HomeAnswerUserInfoBean(
    val chat: Chat?,
    val follow_cnt: Int?,
    val identities: List<String>?,
    val profile_edit_uri: String?,
    val user: User?
)
