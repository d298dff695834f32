/*
 * Omitted good_cnt and good_ratio default to zero and gift_cnt to null; audio, introduce, photos
 * and labels must be passed, though each may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserProFileUserChat(
    val audio: AppAudioBean?,
    val good_cnt: Int?=0,
    val gift_cnt: Int?=null,
    val good_ratio: Double?=0.0,
    val introduce: String?,
    val photos: List<UserProFilePhoto>?,
    val labels: ArrayList<String>?) {
}
