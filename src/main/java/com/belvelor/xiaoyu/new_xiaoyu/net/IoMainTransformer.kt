/*
 * Used with compose on an Observable: the upstream work runs on the io scheduler, and onNext,
 * onError and onComplete reach the observer on the main thread.
 */
package com.belvelor.xiaoyu.new_xiaoyu.net

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import mainthread.MainThreadSchedulers
import schedulers.IoSchedulers

/** Subscribes on io and observes on the main thread. */
class IoMainTransformer<T> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(IoSchedulers.io()).observeOn(MainThreadSchedulers.mainThread())
    }
}
