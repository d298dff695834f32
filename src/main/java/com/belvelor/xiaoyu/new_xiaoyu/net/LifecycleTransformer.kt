package com.belvelor.xiaoyu.new_xiaoyu.net

import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import mainthread.MainThreadSchedulers
import schedulers.IoSchedulers

/**
 * Runs the request on io, delivers on the main thread, and ends it with the activity's lifecycle.
 */
open class LifecycleTransformer<T>(private val activity: RxFragmentActivity) : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .compose(activity.bindToLifecycle<T>())
    }
}

/** Same as LifecycleTransformer, under the names some callers use. */
class ActivityLifecycleTransformer<T>(activity: RxFragmentActivity) : LifecycleTransformer<T>(activity)

class LifecycleBindTransformer<T>(activity: RxFragmentActivity) : LifecycleTransformer<T>(activity)

class LifecycleBinder<T>(activity: RxFragmentActivity) : LifecycleTransformer<T>(activity)
