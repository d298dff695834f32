/*
 * Wraps one non-null DeviceBodyBean under the data field, nesting it one level.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class DeviceBody(
    val data: DeviceBodyBean
)
