package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * A voice changer choice; key is the engine's preset value.
 */
data class MagicVoiceBean(
    val name: String,
    val key: Int,
    var isSelect: Boolean
)
