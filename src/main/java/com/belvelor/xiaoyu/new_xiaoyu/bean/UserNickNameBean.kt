/*
 * Wraps a non-null list of nickname records, printed in full by toString.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserNickNameBean(
    val items: List<UserNickNameItem>,
) {
    override fun toString(): String {
        return "UserNickNameBean(items=$items)"
    }
}
