/*
 * Wraps LiveEventBus so callers post and observe values by string key. Empty keys are ignored on
 * both sides, and null values never reach an observer's action. Observers are bound to a
 * LifecycleOwner, so their lifetime follows that owner.
 */
@file:JvmName("EventBusKt")

package com.belvelor.xiaoyu.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

fun <T> observeEvent(clazz:Class<T>,key:String,owner:LifecycleOwner,action:(T)->Unit){
    if (key.isEmpty()){
        return
    }
    LiveEventBus.get(key,clazz).observe(owner, Observer {
        if (it!=null){
            action(it)
        }
    })
}
fun observeString(key: String,owner:LifecycleOwner,action:(String)->Unit){
    if (key.isEmpty()){
        return
    }

    LiveEventBus.get(key,String::class.java).observe(owner, Observer {
        if (it!=null){
            action(it)
        }
    })
}
fun <T> postEvent(clazz: Class<T>,key:String,o:T){
    if (key.isNotEmpty()&&o != null){
        LiveEventBus.get(key,clazz).post(o)
    }
}


fun postKey(key: String){
    if(key.isNotEmpty()){
        // The key itself is posted as the payload, so a matching observeString observer receives
        // the key string.
        LiveEventBus.get<String>(key).post(key)
    }
}

fun postString(key: String,s:String?){
    // A null value is posted, but an empty string is dropped.
    if(key.isNotEmpty()&& (s==null || s.isNotEmpty())){
        LiveEventBus.get<String?>(key).post(s)
    }
}
fun postInt(key: String,i:Int){
    if(key.isNotEmpty()){
        LiveEventBus.get(key,Int::class.java).post(i)
    }
}
