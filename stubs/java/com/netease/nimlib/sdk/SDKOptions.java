// Stand-in for the NetEase IM (NIM) SDK: options given to NIMClient.config.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

public class SDKOptions {
    public MixPushConfig mixPushConfig;
}
