/*
 * Gson maps a live-room user response into this class, with the JSON "user" and "chat" objects
 * filling the nested profile and chat beans.
 */
package com.belvelor.xiaoyu.app.entity.response

import com.google.gson.annotations.SerializedName
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import java.util.ArrayList

data class LiveUserResp(
    var uid: Int? = 0,
    var avatar: String? = "",
    var nickname: String? = "",
    @SerializedName("user")
    var liveUser: LiveUserProfileBean? = null,
    @SerializedName("chat")
    var liveUserChat: UserChatProfileBean? = null,
) {
    class LiveUserProfileBean {
        var uid: Int? = 0
        var avatar: String? = ""
        var nickname: String? = ""
            get() = UserRemarkUtils.getInstanceLazy().getNicknameByUserId(uid) ?: field
        var is_follow: Int? = -1
        var tags: ArrayList<String>? = ArrayList<String>()
        var is_black: Int? = -1
        var surplus_give_time: Int? = -1
    }

    class UserChatProfileBean {
        var introduce: String? = ""
        var types: ArrayList<String>? = ArrayList<String>()
    }
}
