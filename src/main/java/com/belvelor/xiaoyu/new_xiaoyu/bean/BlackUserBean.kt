package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * uid and nickname may be null, while avatar and uri are required.
 */
data class BlackUserBean(
    val uid: Int?,          //用户id
    val nickname: String?,  //用户昵称
    val avatar: String,     //用户头像
    val uri: String         //聊天会话路由
)
