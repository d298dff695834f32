package com.belvelor.xiaoyu.app.entity.response;

/**
 * An upload token from tools/upload/token: the token, its expiry (epoch seconds), the upload
 * action (url) and the uid it was fetched for.
 */
public class UploadTokenResp {
    private String upload_token;
    private long expires;
    private String action;
    private String uid;

    public String getUploadToken() {
        return upload_token;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** A token is usable while it is set and not past its expiry. */
    public boolean validate() {
        return upload_token != null && !upload_token.isEmpty()
                && expires > System.currentTimeMillis() / 1000;
    }
}
