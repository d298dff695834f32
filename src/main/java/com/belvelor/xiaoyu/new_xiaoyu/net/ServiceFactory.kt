/*
 * Builds Retrofit service implementations bound to a caller-given base URL.
 */
package com.belvelor.xiaoyu.new_xiaoyu.net

/**
 * 提供获取服务创建类
 */
object ServiceFactory {

    fun <T> createService(cls: Class<T>, baseUrl: String): T {
        return RetrofitUtils.getInstance().newRetrofitBuilder(baseUrl).build().create(cls)
    }
}
