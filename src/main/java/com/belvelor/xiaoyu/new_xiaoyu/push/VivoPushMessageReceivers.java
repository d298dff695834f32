package com.belvelor.xiaoyu.new_xiaoyu.push;

import android.content.Context;
import android.net.Uri;

import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver;
import com.vivo.push.model.UPSNotificationMessage;

public class VivoPushMessageReceivers  extends VivoPushMessageReceiver {
    public static final String TAG =VivoPushMessageReceivers.class.getSimpleName();
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        Uri uri = Uri.parse(upsNotificationMessage.getSkipContent());
        if(uri != null && uri.getHost() != null){
            uri.getHost().equals("messagecenter");
        }
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        StringBuilder s1 = new StringBuilder().append("onReceiveRegId regId = ").append(s);
    }
}
