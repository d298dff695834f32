/*
 * Extends OppoAppPushMessageService so that each push data message first gets the base class's
 * handling and then has its content written to the info log.
 */
package com.belvelor.xiaoyu.new_xiaoyu.push;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.netease.nimlib.sdk.mixpush.OppoAppPushMessageService;

public class OppoAppPushMessageServices extends OppoAppPushMessageService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        Log.i("===z=====","====v====="+dataMessage.getContent());
    }
}
