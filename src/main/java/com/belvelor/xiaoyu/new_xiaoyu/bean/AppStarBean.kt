package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * 基础配置
 * */
data class AppStarBean(
    val audit: Audit,
    val last_update_nickname_time: Int,
    val latest_version: LatestVersion?,

    val official_account: List<Int>, //官方账号id

    val operations: RecommendChat?,
    val recommend_chat: RecommendChat?,
    val service_accid: String, // 客服id（NIM）
    val supervises: RecommendChat?,
    val uri: String? //订阅消息跳转path
)
