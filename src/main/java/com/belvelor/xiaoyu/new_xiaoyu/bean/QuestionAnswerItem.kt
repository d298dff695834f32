package com.belvelor.xiaoyu.new_xiaoyu.bean

import com.google.gson.annotations.SerializedName

/**
 * One voice answer to a question. Readers call is_marked() and is_follow() as functions, so the
 * JSON keys of the same names land in differently named properties.
 */
data class QuestionAnswerItem(
    val owner: QuestionAnswerOwner?,
    val price: Int?,
    val created_at_hm: String?,
    @SerializedName("is_marked")
    val marked: Int,
    @SerializedName("is_follow")
    val followed: Int,
    val marking: QuestionAnswerMarking?,
    val audio: Audio,
    val actions: List<Action>?
) {
    fun is_marked(): Int = marked

    fun is_follow(): Int = followed
}
