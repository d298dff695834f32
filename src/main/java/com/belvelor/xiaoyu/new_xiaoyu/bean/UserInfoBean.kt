/*
 * Holds a user's profile, with the birth date kept as separate day, month and year numbers.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * Every property has a default, so no-argument construction works; gender defaults to -1.
 */
data class UserInfoBean(
    var avatar: String? = "",
    var birth_d: Int? = 0,
    var birth_m: Int? = 0,
    var birth_y: Int? = 0,
    var gender: Int? = -1,
    var nickname: String? = "",
    val phone: String? = "",
    val token: String? = "",
    val uid: Int? = 0,
) {
    override fun toString(): String {
        return "UserInfoBean(avatar=$avatar, birth_d=$birth_d, birth_m=$birth_m, birth_y=$birth_y, gender=$gender, nickname=$nickname, phone=$phone, token=$token, uid=$uid)"
    }
}
