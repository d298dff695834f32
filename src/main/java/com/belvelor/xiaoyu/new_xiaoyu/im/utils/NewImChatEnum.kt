package com.belvelor.xiaoyu.new_xiaoyu.im.utils

/**
 * Ordinals follow declaration order, so reordering changes them.
 */
enum class NewImChatEnum {
    // 文字
    TEXT,

    // 图片
    IMAGE,

    // 语音
    VOICE,

    // 视频
    VIDEO,
}
