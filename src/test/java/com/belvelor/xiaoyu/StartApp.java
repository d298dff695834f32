package com.belvelor.xiaoyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start command (see the README): runs the manifest's launcher activity under Robolectric with
 * the backend replacement on loopback, follows the app to each screen it opens, and prints what each
 * screen shows. Where the privacy notice asks, it agrees, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static {
        Screens.startBackend();
    }

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        String launcher = found.get(0).activityInfo.name;
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        for (int step = 0; screen != null && step < 6; step++) {
            Screens.run(1500);
            System.out.println("== " + screen.getClass().getSimpleName());
            for (String t : Screens.texts(screen)) {
                System.out.println("   " + t);
            }
            Dialog dialog = Screens.dialog();
            if (dialog != null) {
                System.out.println("   -- dialog");
                for (String t : Screens.texts(dialog.getWindow().getDecorView())) {
                    System.out.println("      " + t);
                }
                if (Screens.click(dialog.getWindow().getDecorView(), "同意")) {
                    System.out.println("   (agreed)");
                    Screens.run(1500);
                }
            }
            Activity next = Screens.next();
            screen = next;
        }
    }
}
