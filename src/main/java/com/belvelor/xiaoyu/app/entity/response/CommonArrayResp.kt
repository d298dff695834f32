package com.belvelor.xiaoyu.app.entity.response

/**
 * A plain list answer; items is null when the server sends none.
 */
data class CommonArrayResp<T>(
    val items: List<T>?
)
