// XXPermissions' settings-page helper under the obfuscated name the app's code uses
// (com.hjq.permissions.e_2): g(context) opens this app's page in the system settings, where the
// user grants what was refused. Part of the XXPermissions stand-in.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class e_2 {
    private e_2() {
    }

    public static void g(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
