/*
 * Holds a single nullable photo url; equality compares only that url.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserProFilePhoto(val url: String?) {
}
