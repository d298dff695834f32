/*
 * Settings rows held in a nullable, mutable ArrayList of SettingBean.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class SettingListBean(
    val items: ArrayList<SettingBean>?
)
