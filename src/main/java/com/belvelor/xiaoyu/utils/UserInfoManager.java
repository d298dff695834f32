/*
 * Keeps one lazily created instance that caches a DeviceInfo built from DeviceUtils and AppPrefs2.
 * loadUserInfo returns the cached object while it has a device id and a token and its login flag
 * matches the application's; otherwise it builds a new one. Values tied to the user, such as
 * token, gender and user id, are gathered only once the app is ready or logged in, while app,
 * screen and device id values are set on every rebuild. updateDeviceToken writes a new token to
 * both the cache and preferences.
 */
package com.belvelor.xiaoyu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belvelor.xiaoyu.MyApplication;

import model.DeviceInfo;

public class UserInfoManager {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static UserInfoManager instance;
    private Context context;
    private DeviceInfo userInfo;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    public DeviceInfo loadUserInfo(Context context) {
        if (userInfo != null &&
                !TextUtils.isEmpty(userInfo.getDeviceId()) &&
                !TextUtils.isEmpty(userInfo.getDeviceToken()) &&
                userInfo.isLoggedIn() == MyApplication.getAppInstance().isLoggedIn()) {
            return userInfo;
        }
        // Keeps the application context of the last non-null context, else the app's own.
        if (context != null) this.context = context.getApplicationContext();
        if (this.context == null)
            this.context = MyApplication.getAppInstance().getApplicationContext();
        Context ctx = this.context;
        userInfo = new DeviceInfo();
        userInfo.setLoggedIn(MyApplication.getAppInstance().isLoggedIn());
        // When neither holds, the token stays unset, so the cache check fails and the next call
        // rebuilds again.
        if (MyApplication.getAppInstance().isReady() || MyApplication.getAppInstance().isLoggedIn()) {
            userInfo.setDeviceModel(DeviceUtils.getDeviceModel());
            userInfo.setDeviceToken(AppPrefs2.getDeviceToken(ctx));
            userInfo.setOsVersion(DeviceUtils.getOsVersion());
            userInfo.setImei(DeviceUtils.getImei(ctx));
            userInfo.setMacAddress(DeviceUtils.getMacAddress(ctx));
            userInfo.setNetworkType(DeviceUtils.getNetworkType(ctx));
            userInfo.setManufacturer(DeviceUtils.getManufacturer());
            userInfo.setGender(AppPrefs2.getGender(ctx));
            userInfo.setUserId(AppPrefs2.getUserId(ctx));
        }

        userInfo.setAppVersion(DeviceUtils.getAppVersion(ctx));
        userInfo.setChannel(DeviceUtils.getChannel(ctx));
        userInfo.setDeviceId(DeviceUtils.getDeviceId(ctx));
        userInfo.setScreenWidth(DeviceUtils.getScreenWidth(ctx));
        userInfo.setScreenHeight(DeviceUtils.getScreenHeight(ctx));
        userInfo.setPackageName(DeviceUtils.getPackageName(ctx));

        return userInfo;
    }

    public void updateDeviceToken(Context context, String tok) {
        // A null context clears the stored one, and loadUserInfo then falls back to the
        // application's context.
        this.context = context != null ? context.getApplicationContext() : null;
        // An empty token changes nothing but the stored context.
        if (TextUtils.isEmpty(tok)) return;
        if (this.userInfo != null) {
            this.userInfo.setDeviceToken(tok);
        }
        AppPrefs2.setDeviceToken(context, tok);
    }
}
