package com.belvelor.xiaoyu.app.entity.response;

/** The anchor of a live room as the last-opened live is saved: just the nickname. */
public class LiveUserBean {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
