/*
 * num and default may be null, but price must be a non-null Int.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserVoiceTimeConfig(val num:Int?,val default:Int?,val price:Int)
