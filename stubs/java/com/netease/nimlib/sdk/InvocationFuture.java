// Stand-in for the NetEase IM (NIM) SDK: the pending result of an asynchronous call.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<? super T> callback);
}
