/*
 * Carries user_id and status as strings, with r defaulting to "voice" when not passed.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class VoiceChannelBody(
    val user_id: String,
    val status: String,
    val r: String = "voice"
)
