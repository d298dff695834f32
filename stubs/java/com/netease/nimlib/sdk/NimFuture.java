// Stand-in for the NetEase IM (NIM) SDK: the future every call of the in-process replacement returns.
// The outcome is fixed when the call runs; the callback gets it on the main thread, as the real SDK does.
package com.netease.nimlib.sdk;

public class NimFuture<T> implements InvocationFuture<T> {
    private final int code;
    private final T result;
    private final Throwable exception;

    private NimFuture(int code, T result, Throwable exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public static <T> NimFuture<T> success(T result) {
        return new NimFuture<>(ResponseCode.RES_SUCCESS, result, null);
    }

    public static <T> NimFuture<T> failed(int code) {
        return new NimFuture<>(code, null, null);
    }

    public static <T> NimFuture<T> exception(Throwable e) {
        return new NimFuture<>(ResponseCode.RES_EXCEPTION, null, e);
    }

    @Override
    public void setCallback(final RequestCallback<? super T> callback) {
        if (callback == null) return;
        NimServer.get().post(() -> {
            if (exception != null) {
                callback.onException(exception);
            } else if (code == ResponseCode.RES_SUCCESS) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }
}
