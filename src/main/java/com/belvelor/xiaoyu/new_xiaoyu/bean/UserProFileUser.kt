/*
 * Groups a user's avatar, nickname and user_id, any of which may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserProFileUser(val avatar: String?, val nickname: String?, val user_id: Int?) {
}
