package com.belvelor.xiaoyu.new_xiaoyu.net

/**
 * Same service as ApiClient, under the name some screens use.
 */
class NetClient {
    val api: ApiService = ApiClient().service
}
