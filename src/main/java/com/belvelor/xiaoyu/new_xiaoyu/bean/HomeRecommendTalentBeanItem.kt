package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * price is in fen per minute.
 */
data class HomeRecommendTalentBeanItem(
    val avatar: String?,
    val uid: Int?,
    val nickname: String?,
    val labels: List<String>?,
    val price: Int?,
    val good_cnt: Int?,
    val introduce: String,
    val button: UserProFileButton?,
    val audio: AppAudioBean?,
    val uri: String?
)
