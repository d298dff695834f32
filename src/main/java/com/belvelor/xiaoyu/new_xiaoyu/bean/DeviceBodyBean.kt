/*
 * Holds one device record in which every field is required and non-null except material, which may
 * be null and defaults to an empty string.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class DeviceBodyBean(
    val udid: String,
    val chnid: Int,
    val device_token: String,
    val os_version: String,
    val brand: String,
    val model: String,
    val imei: String,
    val android_id: String,
    val material: String? = "",
    val app_ver: Int,
    val oaid: String
)
