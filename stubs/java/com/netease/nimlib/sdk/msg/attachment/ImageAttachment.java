// Stand-in for the NetEase IM (NIM) SDK: an image attachment; thumbUrl/thumbPath name the thumbnail.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {
    private int width;
    private int height;
    private String thumbUrl;
    private String thumbPath;

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public String getThumbUrl() { return thumbUrl; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
    public String getThumbPath() { return thumbPath; }
    public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }

    @Override
    protected void save(JSONObject o) throws JSONException {
        // thumbPath is left out of the JSON, so it does not survive toJson.
        super.save(o);
        o.put("w", width);
        o.put("h", height);
        o.put("thumbUrl", thumbUrl);
    }
}
