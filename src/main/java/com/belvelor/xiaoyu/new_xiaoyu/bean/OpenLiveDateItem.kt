/*
 * An opened live's channel, token, notice and tips; Serializable like its OpenLiveDateBean holder.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

import java.io.Serializable

data class OpenLiveDateItem(
    val channel: String?,
    val token: String?,
    val notice: String?,
    val tips: String?
) : Serializable
