/*
 * Handles taps on push notifications by opening AppMainActivity. The notification's skip content
 * is parsed as a uri: a host of "messagecenter" selects tab position 2, and any other uri with a
 * host is passed on as the "uri" extra. Taps without skip content or without a host open nothing.
 * The registration id callback only builds a string.
 */
package com.belvelor.xiaoyu.new_xiaoyu.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity;
import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver;
import com.vivo.push.model.UPSNotificationMessage;

public class VivoPushMessageReceivers  extends VivoPushMessageReceiver {
    public static final String TAG =VivoPushMessageReceivers.class.getSimpleName();
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        // A payload with no scheme, such as plain text, parses to a uri whose host is null, so the
        // tap is ignored.
        Uri uri = upsNotificationMessage.getSkipContent() == null ? null : Uri.parse(upsNotificationMessage.getSkipContent());
        if(uri != null && uri.getHost() != null){
            // The message center is the main screen's message tab; any other payload is a uri
            // the main screen opens.
            Intent intent = new Intent(context, AppMainActivity.class);
            // NEW_TASK lets the activity start from a non-activity context; SINGLE_TOP reuses the
            // main screen when it is already on top instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (uri.getHost().equals("messagecenter")) {
                intent.putExtra("position", 2);
            } else {
                intent.putExtra("uri", upsNotificationMessage.getSkipContent());
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        StringBuilder s1 = new StringBuilder().append("onReceiveRegId regId = ").append(s);
    }
}
