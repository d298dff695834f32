// Stand-in for the NetEase IM (NIM) SDK: an IM account's profile as the IM server keeps it (name defaults to the account, avatar to "").
package com.netease.nimlib.sdk.uinfo.model;

public class NimUserInfo implements UserInfo {
    private final String account;
    private final String name;
    private final String avatar;

    public NimUserInfo(String account, String name, String avatar) {
        this.account = account;
        this.name = name == null ? account : name;
        this.avatar = avatar == null ? "" : avatar;
    }

    @Override public String getAccount() { return account; }
    @Override public String getName() { return name; }
    @Override public String getAvatar() { return avatar; }
}
