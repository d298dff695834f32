/*
 * Wraps one nullable remark string; equals and copy work on it alone.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserRemarkBean(val remark: String?) {
}
