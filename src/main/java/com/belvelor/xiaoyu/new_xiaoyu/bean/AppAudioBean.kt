package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * audio_mins may be null; playPosition and isPlayer are mutable local playback state.
 */
data class AppAudioBean(
    val audio_mins: Int?,//音频时长
    val audio_url: String, //音频地址
    //自己的播放状态数据
    var playPosition: Int = 0,  //当前播放位置
    var isPlayer: Boolean = false  //是否正在播放
)
