package com.belvelor.xiaoyu.new_xiaoyu.net

/**
 * A failure answered by the server: the HTTP error body {"code":..,"message":".."}; message is the
 * server's text.
 */
class ApiException(val code: Int, message: String?) : RuntimeException(message)
