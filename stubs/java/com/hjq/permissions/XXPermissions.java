// Stand-in for XXPermissions (com.hjq.permissions), which is not served: with(..).permission(..)
// .request(callback) reads each permission's state as Android reports it (ContextCompat
// .checkSelfPermission; Settings.canDrawOverlays for SYSTEM_ALERT_WINDOW) and answers at once
// through the callback (OnPermissionCallback), without showing the system's request dialog: the
// granted ones go to onGranted, the refused ones to onDenied, "never ask again" being true when
// Android would not show a rationale for any of them.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (name != null && !permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens this app's page in the system settings, where the user grants what was refused. */
    public static void startPermissionActivity(Context context) {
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

    public void request(OnPermissionCallback callback) {
        if (callback == null || permissions.isEmpty()) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isGranted(context, permission) ? granted : denied).add(permission);
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
        boolean never = false;
        if (context instanceof Activity) {
            for (String permission : denied) {
                if (!Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                        && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    never = true;
                }
            }
        }
        callback.onDenied(denied, never);
    }
}
