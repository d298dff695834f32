/*
 * Holds the logged-in account as a mutable bean. String fields start empty and numeric flags start
 * at 0, so a fresh instance has uid 0 and no contact data. Linked sns accounts live in a list that
 * setSnsList never lets become null. getSnsJson turns that list into JSON array text by calling
 * SnsEntity.toJson on each item in list order.
 */
package model;

import com.belvelor.xiaoyu.entity.SnsEntity;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The logged-in account as AppPrefs keeps it in the "UserMsg" prefs (token, uid, contact fields,
 * linked sns accounts). getUserId() is the uid under the name some callers use.
 */
public class UserAccountInfo {
    /**
     * The empty-string defaults keep getters from returning null before the account is filled in,
     * though the setters still store a null they are given.
     */
    private String token = "";
    private String email = "";
    private String centerBg = "";
    private int emailVerified;
    private String phone = "";
    private String pwd = "";
    private int hasSquareInfo;
    private int uid;
    private int phoneVerified;
    private String secret = "";
    /**
     * Starts empty, and setSnsList swaps null for a new empty list, so getSnsJson can loop over it
     * without a null check.
     */
    private ArrayList<SnsEntity> snsList = new ArrayList<>();

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCenterBg() {
        return centerBg;
    }

    public void setCenterBg(String centerBg) {
        this.centerBg = centerBg;
    }

    public int getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(int emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getHasSquareInfo() {
        return hasSquareInfo;
    }

    public void setHasSquareInfo(int hasSquareInfo) {
        this.hasSquareInfo = hasSquareInfo;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /** The uid, under the name MyApplication and the live screens use. */
    public int getUserId() {
        return uid;
    }

    public int getPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(int phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public ArrayList<SnsEntity> getSnsList() {
        // Returns the held list itself, not a copy, so a caller that adds to it changes what
        // getSnsJson writes.
        return snsList;
    }

    public void setSnsList(ArrayList<SnsEntity> snsList) {
        this.snsList = snsList == null ? new ArrayList<>() : snsList;
    }

    /** The sns list as the JSON array text that SnsEntityParser reads back. */
    public String getSnsJson() {
        JSONArray array = new JSONArray();
        for (SnsEntity entity : snsList) {
            array.put(entity.toJson());
        }
        // An empty list yields an empty string rather than "[]"; two linked accounts yield a
        // two-element array such as [{...},{...}].
        return array.length() == 0 ? "" : array.toString();
    }
}
