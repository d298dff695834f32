/*
 * A mutable bean with one getter and setter per field and no checks. The String fields are null
 * and width and height are 0 until something sets them.
 */
package com.belvelor.xiaoyu.app.entity.response;

/** What an upload answers: base url, key, full url, image size and orientation, local path. */
public class QiniuUploadResp {
    private String baseUrl;
    private String key;
    private String url;
    /**
     * Pixel sizes are kept as given. A 0 here can mean the size was never set.
     */
    private int width;
    private int height;
    private String path;
    /**
     * The orientation is held as text and stored unparsed.
     */
    private String orientation;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
