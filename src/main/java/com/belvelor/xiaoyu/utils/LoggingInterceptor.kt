/*
 * Prints each request's URL and headers, then the response headers with the elapsed time, to
 * standard output. The response is returned unchanged.
 */
package com.belvelor.xiaoyu.utils

import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {

    companion object {

    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val t1 = System.nanoTime()
        println(String.format("Sending request %s on %s%n%s", request.url, chain.connection(), request.headers))

        val response = chain.proceed(request)
        val t2 = System.nanoTime()
        // Nanoseconds divided by 1e6 give milliseconds; for example, 12,345,000 ns prints as
        // 12.3ms.
        println(String.format("Received response for %s in %.1fms%n%s", response.request.url, (t2 - t1) / 1e6, response.headers))

        return response
    }
}
