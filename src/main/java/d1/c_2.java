package d1;

import android.os.Bundle;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * androidx AccessibilityNodeInfoCompat under the obfuscated name the app's code uses:
 * S(action, arguments) = performAction.
 */
public final class c_2 {
    private final AccessibilityNodeInfoCompat info;

    public c_2(AccessibilityNodeInfoCompat info) {
        this.info = info;
    }

    public boolean S(int action, Bundle arguments) {
        return info.performAction(action, arguments);
    }
}
