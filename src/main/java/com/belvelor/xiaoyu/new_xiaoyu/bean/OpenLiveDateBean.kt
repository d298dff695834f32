package com.belvelor.xiaoyu.new_xiaoyu.bean

import java.io.Serializable

/**
 * Answer of live/start; status 0 means the live is open and item holds its channel and token.
 */
data class OpenLiveDateBean(
    val status: Int,
    val msg: String?,
    val item: OpenLiveDateItem?
) : Serializable
