package com.belvelor.xiaoyu.new_xiaoyu.net

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Observer for ApiService calls: onStart when subscribed, onData with the bean, onFailure with the
 * error (an HTTP error body {"code","message"} becomes an ApiException carrying the server's
 * message), then onFinish. The onData* forms are the defaults of those hooks.
 */
abstract class ApiObserver<T> : Observer<T> {

    open fun onStart() {}

    open fun onData(t: T?) {
        onDataSuccess(t)
    }

    open fun onFailure(e: Throwable) {
        onDataError(e)
    }

    open fun onFinish() {
        onDataComplete()
    }

    open fun onDataSuccess(data: T?) {}

    open fun onDataError(e: Throwable) {}

    open fun onDataComplete() {}

    override fun onSubscribe(d: Disposable) {
        onStart()
    }

    override fun onNext(t: T) {
        onData(t)
    }

    override fun onError(e: Throwable) {
        onFailure(toApiException(e))
        onFinish()
    }

    override fun onComplete() {
        onFinish()
    }

    companion object {
        /** Maps an HTTP error with a {"code","message"} body to ApiException; others pass as they are. */
        @JvmStatic
        fun toApiException(e: Throwable): Throwable {
            if (e !is HttpException) return e
            val body = try {
                e.response()?.errorBody()?.string()
            } catch (_: Exception) {
                null
            }
            if (body.isNullOrEmpty()) return ApiException(e.code(), e.message())
            return try {
                val json = JSONObject(body)
                ApiException(json.optInt("code", e.code()), json.optString("message", e.message()))
            } catch (_: Exception) {
                ApiException(e.code(), body)
            }
        }
    }
}
