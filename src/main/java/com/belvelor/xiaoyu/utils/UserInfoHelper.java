/*
 * Static shortcuts that forward loading the device info and updating the device token to the
 * UserInfoManager singleton.
 */
package com.belvelor.xiaoyu.utils;

import android.content.Context;

import model.DeviceInfo;

public class UserInfoHelper {
    public static DeviceInfo getUserInfo(Context context) {
        return UserInfoManager.getInstance().loadUserInfo(context);
    }

    public static void updateDeviceToken(Context context, String token) {
        UserInfoManager.getInstance().updateDeviceToken(context, token);
    }
}
