/*
 * A mutable bean with one getter and setter per field and no other logic. The int fields stay 0
 * and the references stay null until they are set.
 */
package com.belvelor.xiaoyu.app.entity.response;

/** The live room the anchor last opened (AppPrefs "livelistbean"): keyword, type, tag id, cover, uri. */
public class LiveListBean {
    private String keyword;
    private int type;
    /**
     * The snake_case name is kept in its accessors, getWatch_number and setWatch_number.
     */
    private int watch_number;
    /**
     * The nested bean is held by reference, so a change made through getLiveUserBean() also
     * changes this object.
     */
    private LiveUserBean liveUserBean;
    private String cover;
    private String uri;
    /**
     * The uid is an int, so 0 means it was never set.
     */
    private int uid;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWatch_number() {
        return watch_number;
    }

    public void setWatch_number(int watch_number) {
        this.watch_number = watch_number;
    }

    public LiveUserBean getLiveUserBean() {
        return liveUserBean;
    }

    public void setLiveUserBean(LiveUserBean liveUserBean) {
        this.liveUserBean = liveUserBean;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
