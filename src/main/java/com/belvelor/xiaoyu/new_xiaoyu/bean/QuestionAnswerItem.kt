package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * One voice answer to a question. is_marked and is_follow are read through functions of the same
 * name.
 */
data class QuestionAnswerItem(
    val owner: QuestionAnswerOwner?,
    val price: Int?,
    val created_at_hm: String?,
    val is_marked: Int,
    val is_follow: Int,
    val marking: QuestionAnswerMarking?,
    val audio: Audio,
    val actions: List<Action>?
) {
    fun is_marked(): Int = is_marked

    fun is_follow(): Int = is_follow
}
