// Stand-in for Umeng's vivo push channel: there is no vivo push service here, registration only logs.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "register (stand-in)");
    }
}
