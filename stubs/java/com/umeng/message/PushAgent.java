// Stand-in for the Umeng push SDK: there is no push service here, so the agent only logs and a
// registration fails at once.
// Only the members the app calls.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        Log.i("PushAgent", "onAppStart (stand-in)");
    }

    /** There is no push service to register with here: the callback hears that at once. */
    public void register(UPushRegisterCallback callback) {
        Log.i("PushAgent", "register (stand-in): no push service");
        if (callback != null) {
            callback.onFailure("-1", "no push service (stand-in)");
        }
    }
}
