package com.belvelor.xiaoyu.new_xiaoyu.push;

import android.content.Context;
import android.util.Log;

import com.belvelor.xiaoyu.utils.UserInfoHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

/**
 * Umeng push setup: preInit before consent (no data collected), register once the app starts
 * push; the device token it answers is kept for the request headers and the device report.
 */
public class PushHelper {
    private static final String TAG = "PushHelper";
    static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    static final String CHANNEL = "Umeng";

    public static void preInit(Context context) {
        UMConfigure.preInit(context, APP_KEY, CHANNEL);
    }

    public static void register(final Context context) {
        PushAgent.getInstance(context).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                UserInfoHelper.updateDeviceToken(context, deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.w(TAG, "push register failed: " + errCode + " " + errDesc);
            }
        });
    }
}
