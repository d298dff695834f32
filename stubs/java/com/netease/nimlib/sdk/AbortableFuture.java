// Stand-in for the NetEase IM (NIM) SDK: a pending result that can be aborted before it is delivered.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
