/*
 * Holds a required, non-null ticket string with no other state or checks.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class VerifyCodeBean(val ticket:String) {
}
