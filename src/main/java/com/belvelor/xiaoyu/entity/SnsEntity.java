/*
 * A mutable linked-account bean whose toJson writes its fields to a new JSONObject under the keys
 * "type", "openid" and "nickname". String fields start empty rather than null.
 */
package com.belvelor.xiaoyu.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** A third-party (sns) account linked to the user: its type, open id and nickname. */
public class SnsEntity {
    private int type;
    private String openId = "";
    private String nickname = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // The JSON key is "openid", spelled differently from the field.
            json.put("openid", openId);
            json.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
