// XXPermissions' OnPermissionCallback under the obfuscated name the app's code uses (j3.c_2); part
// of the XXPermissions stand-in (see com.hjq.permissions.XXPermissions).
package j3;

import java.util.List;

public interface c_2 {
    /** onDenied: the permissions refused, and whether the user can no longer be asked in-app. */
    void a(List<String> permissions, boolean doNotAskAgain);

    /** onGranted: the permissions granted, and whether that is all of them. */
    void b(List<String> permissions, boolean allGranted);
}
