/*
 * Holds a profile page's data: the user, chat details, buttons, identity labels, follow state and
 * several link uris.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * follower_cnt and is_follow default to 0 and live_uri and chat_uri to null; the rest have no
 * default.
 */
data class UserProFileBean(
    val button: List<UserProFileButton>?,
    val chat: UserProFileUserChat?,
    val follower_cnt: Int? = 0,
    val identities: List<String>?,
    val is_follow: Int? = 0,
    val profile_edit_uri: String?,
    val user: UserProFileUser?,
    val live_uri:String? = null,
    val chat_uri : String? = null
) {
    override fun toString(): String {
        return "UserProFileBean(button=$button, chat=$chat, follower_cnt=$follower_cnt, identities=$identities, is_follow=$is_follow, profile_edit_uri=$profile_edit_uri, user=$user, live_uri=$live_uri, chat_uri=$chat_uri)"
    }
}
