/*
 * Pairs one AppAudioBean with a status code and message; status defaults to 1.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class AnswerVoiceBean(
    val `data`: AppAudioBean,
    val status: Int=1,
    val msg: String
)
