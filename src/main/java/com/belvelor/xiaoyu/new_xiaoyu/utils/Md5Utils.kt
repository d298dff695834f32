package com.belvelor.xiaoyu.new_xiaoyu.utils

/** MD5 under the name the device report uses: the hex digest of the string. */
object Md5Utils {
    @JvmStatic
    fun GetMD5Code(value: String?): String = com.belvelor.xiaoyu.utils.Md5Utils.md5String(value ?: "")
}
