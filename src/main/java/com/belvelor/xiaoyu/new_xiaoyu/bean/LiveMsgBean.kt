/*
 * Carries one live-room message; every field is nullable with a default, so any subset may be
 * supplied.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * Only liveLMDuartionTime and userInfo are val; all other fields can be reassigned after
 * construction.
 */
data class LiveMsgBean(
    var avatar: String? = "",
    var identifier: Int? = 0,
    var name: String? = "",
    var text: String? = "",
    var type: Int? = 0,
    var uid: Int? = 0,
    var lmId: Int? = 0,
    var gift: Gift? = null,
    var audience: List<Audience>? = null,
    var imgUrl: String? = "",

    val liveLMDuartionTime:Int? = 0,
    var targetUid: Int? = 0,
    var targetName: String? = "",
    var tips: String? = "",
    val userInfo: UserInfo? = null,

    var lmChannel: String? = null,
    var lmAvatar: String? = null,

    var liveLMFreeTime: Int? = 0
)
