// Stand-in for the NetEase IM (NIM) SDK: login/logout of the in-process replacement (200 ok; 302 when the token is not the account's).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;

public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return NimServer.get().login(info);
    }

    public void logout() {
        NimServer.get().logout();
    }
}
