// Stand-in for the NetEase IM (NIM) SDK: the logged-in account's black list (messages from a listed account are refused).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;

import java.util.List;

public class FriendService {
    public InvocationFuture<Void> addToBlackList(String account) {
        return NimServer.get().blackList(account, true);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        return NimServer.get().blackList(account, false);
    }

    public boolean isInBlackList(String account) {
        return NimServer.get().isInBlackList(account);
    }

    public List<String> getBlackList() {
        return NimServer.get().getBlackList();
    }
}
