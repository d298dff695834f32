// Stand-in for the NetEase IM (NIM) SDK: IM profiles (name, avatar) as the IM server keeps them.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class UserService {
    /** null for an account the IM server doesn't know */
    public NimUserInfo getUserInfo(String account) {
        return NimServer.get().getUserInfo(account);
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return NimServer.get().fetchUserInfo(accounts);
    }
}
