package com.belvelor.xiaoyu.new_xiaoyu.im.bean;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attachment of a custom IM message: a JSON object whose "type" says what it is ("gift_card",
 * "card", "image", or none for system notices with "title", "msg" and "uri"). A gift card's fields
 * are read from its "data" object, or from the top level when there is none.
 */
public class CustomAttachment implements MsgAttachment {
    private final String json;
    private final String type;

    public CustomAttachment(String json) {
        JSONObject o = parse(json);
        this.json = o.toString();
        this.type = o.has("type") ? o.optString("type") : null;
    }

    public CustomAttachment(String type, JSONObject data) {
        JSONObject o = new JSONObject();
        try {
            o.put("type", type);
            o.put("data", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        this.json = o.toString();
        this.type = type;
    }

    private static JSONObject parse(String json) {
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getType() {
        return type;
    }

    private JSONObject data() {
        JSONObject o = parse(json);
        JSONObject data = o.optJSONObject("data");
        return data != null ? data : o;
    }

    public ImGiftCardBean getImGiftCardBean() {
        JSONObject d = data();
        return new ImGiftCardBean(
                d.optString("content"),
                d.optString("background_img"),
                d.optString("img"),
                d.optInt("count"),
                d.has("gift_color") ? d.optString("gift_color") : null);
    }

    @Override
    public String toJson(boolean send) {
        return json;
    }
}
