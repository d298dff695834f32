// Stand-in for the NetEase IM (NIM) SDK: an observer of SDK events (in-process replacement, see NimServer).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
