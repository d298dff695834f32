// Stand-in for the NetEase IM (NIM) SDK: the client's login status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED
}
