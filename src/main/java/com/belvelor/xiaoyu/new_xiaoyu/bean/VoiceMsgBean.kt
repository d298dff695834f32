/*
 * Wraps one mutable voiceTime Int, so equality and hashCode depend on it alone.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class VoiceMsgBean(
    var voiceTime: Int,
)
