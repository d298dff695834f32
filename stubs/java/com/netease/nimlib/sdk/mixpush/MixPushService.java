// Stand-in for the NetEase IM (NIM) SDK: switches vendor push on or off (there is no push server here; the switch is kept).
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimFuture;

public class MixPushService {
    private boolean enabled;

    public InvocationFuture<Void> enable(boolean enable) {
        enabled = enable;
        return NimFuture.success(null);
    }

    public boolean isEnable() {
        return enabled;
    }
}
