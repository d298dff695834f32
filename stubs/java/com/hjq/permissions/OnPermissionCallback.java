// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), through which a request
// answers; part of the XXPermissions stand-in (see com.hjq.permissions.XXPermissions).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The permissions refused, and whether the user can no longer be asked in-app. */
    void onDenied(List<String> permissions, boolean doNotAskAgain);

    /** The permissions granted, and whether that is all of them. */
    void onGranted(List<String> permissions, boolean allGranted);
}
