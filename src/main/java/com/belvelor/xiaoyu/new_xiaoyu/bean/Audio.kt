package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * audio_mins defaults to zero; created_at is kept as a string, not parsed.
 */
data class Audio(
    val audio_mins: Int=0,// 音频时长
    val cnt_view: Int,//查看人数
    val comment_id: String,//声音id
    val created_at: String//发布时间
)
