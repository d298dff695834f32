package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * Every field is nullable; identifier gives this person's role in the mic order.
 */
data class Audience(
    val avatar: String?,  //头像
    val identifier: Int?,  //在麦序中的身份
    val name: String?, //名字
    val uid: Int?//    用户ID
)
