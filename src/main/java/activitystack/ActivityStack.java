package activitystack;

import android.app.Activity;

/** Closing the app's screens: finishAll finishes the given activity and every one below it in its task. */
public final class ActivityStack {
    private ActivityStack() {
    }

    public static void finishAll(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
