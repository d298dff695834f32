// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: the result callback of an asynchronous call.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
