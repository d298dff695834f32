/*
 * Checks the app's cold start under Robolectric: the activity the manifest registers for
 * MAIN/LAUNCHER is built directly, as the launcher would start it. Each test then answers the
 * privacy dialog or relies on a saved login, and follows the started activities through
 * Screens.next. Every test gets a newly started backend, and Screens.closeDialogs runs after each
 * one.
 */
package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvelor.xiaoyu.app.ui.activity.login.GuideForNew;
import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity;
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewDiscoverFragment;
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewHomeAnswerFragment;
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewMessageFragment;
import com.belvelor.xiaoyu.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.backend.BackendServer;

/** The start: launcher activity, privacy notice, then the guide (logged out) or the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void backend() {
        // Stops any server left by another test before one is started.
        BackendServer.stop();
        Screens.startBackend();
    }

    @After
    public void close() {
        Screens.closeDialogs();
    }

    /** Starts the activity the manifest names for MAIN/LAUNCHER, as the launcher does. */
    static Activity launch() throws Exception {
        // The intent is scoped to this package, so launcher activities of other packages are not
        // matched.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Exactly one launcher activity must be declared; none or several fail here instead of one
        // being picked arbitrarily.
        assertEquals(1, found.size());
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // Builds the activity with the same MAIN intent and takes it through setup().
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    @Test
    public void agreeingToTheNoticeSavesConsentAndOpensTheGuide() throws Exception {
        launch();
        Dialog notice = Screens.dialog();
        assertNotNull("privacy notice shown", notice);
        Screens.run(300);
        // Even 300 ms after the notice is shown, no activity has been started while it is
        // unanswered.
        assertNull("nothing opens before consent", Screens.next());

        // The agree text must be found and clicked in the dialog's views.
        assertTrue(Screens.click(notice.getWindow().getDecorView(), "同意"));
        Screens.run(500);

        // Consent is stored, the notice is closed, and the guide opens logged out, showing its
        // phone login option.
        assertTrue(AppPrefs.isPrivacyAgreed());
        assertFalse(notice.isShowing());
        Activity guide = Screens.next();
        assertTrue(String.valueOf(guide), guide instanceof GuideForNew);
        assertFalse(MyApplication.getAppInstance().isLoggedIn());
        assertTrue(Screens.texts(guide).contains("手机号登录"));
    }

    @Test
    public void skippingTheNoticeOpensTheGuideWithoutConsent() throws Exception {
        Activity splash = launch();
        // Declining keeps consent unsaved, yet the splash still finishes and the guide opens.
        assertTrue(Screens.click(Screens.dialog().getWindow().getDecorView(), "暂不同意"));
        Screens.run(300);

        assertFalse(AppPrefs.isPrivacyAgreed());
        assertTrue(splash.isFinishing());
        assertTrue(Screens.next() instanceof GuideForNew);
    }

    @Test
    public void savedAccountOpensTheMainTabs() throws Exception {
        Screens.login("13800000002");
        Activity splash = launch();
        assertNull("no notice once agreed", Screens.dialog());
        // With a saved login no notice is shown; the splash must finish within 5000 ms and start
        // the main tabs.
        assertTrue(Screens.until(splash::isFinishing, 5000));
        Activity main = Screens.next();
        assertTrue(String.valueOf(main), main instanceof AppMainActivity);
        FragmentActivity tabs = (FragmentActivity) main;
        // All three tab fragments are attached from the start; switching tabs only changes which
        // one is hidden.
        Fragment answers = fragment(tabs, NewHomeAnswerFragment.class);
        Fragment discover = fragment(tabs, NewDiscoverFragment.class);
        Fragment messages = fragment(tabs, NewMessageFragment.class);
        assertTrue(answers.isVisible());
        assertTrue(discover.isHidden());
        assertTrue(messages.isHidden());

        tabs.findViewById(R.id.home_bottom_tab_discover_img).performClick();
        Screens.run(300);
        assertTrue(discover.isVisible());
        assertTrue(answers.isHidden());

        tabs.findViewById(R.id.home_bottom_tab_message).performClick();
        Screens.run(300);
        assertTrue(messages.isVisible());
        assertTrue(discover.isHidden());
        // With no unread message, the message dot stays GONE.
        assertEquals(View.GONE, tabs.findViewById(R.id.iv_message_dot).getVisibility());
    }

    /**
     * Returns the first attached fragment of the class, and fails the test if none is attached.
     */
    private static Fragment fragment(FragmentActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
