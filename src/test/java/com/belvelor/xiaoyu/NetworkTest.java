/*
 * Checks how the screens react to answers and failures from the backend replacement. Each test
 * starts a fresh backend and then stops it so that chosen requests fail. It then asserts on the
 * failure handling: the consultants error view and its retry, and the login screen's send button
 * and toast. main() must log in through Screens.login before AppMainActivity is built. Dialogs
 * still showing are dismissed after each test.
 */
package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity;
import com.google.android.material.tabs.TabLayout;
import com.belvelor.xiaoyu.new_xiaoyu.activity.login.AuthCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** Answers of the backend replacement reach the screens; failed requests reach their failure handling. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void backend() {
        // Stopping before starting means each test begins with a newly started backend, whatever
        // the previous test left running.
        BackendServer.stop();
        Screens.startBackend();
    }

    @After
    public void close() {
        Screens.closeDialogs();
    }

    /** Lets the main looper's clock on so views lay out (pagers make their pages), then waits for the condition. */
    private static boolean settle(BooleanSupplier condition) {
        // idleFor moves the looper clock 100 ms ahead, which runs the delayed layout work. Only
        // then does until poll in real time. Callers ignore the returned result and assert
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Screens.until(condition, 10000);
    }

    /** Logged in as a seed talent: the main tabs, with the answers tab's data loaded. */
    private static Activity main() {
        // The token is saved before the activity is built, so the activity's first requests go out
        // as this account.
        Screens.login("13800000002");
        Activity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        // Waits up to 10 s for both the answers tab's user name and the discover filter tabs,
        // which show that the first requests have answered.
        Screens.until(() -> ((TextView) main.findViewById(R.id.home_answer_user_name)).length() > 0
                && ((TabLayout) main.findViewById(R.id.discover_home_filter_tabLayout)).getTabCount() > 0, 10000);
        return main;
    }

    /** What the discover tab's consultants list shows. */
    private static List<String> consultants(Activity main) {
        return Screens.texts(main.findViewById(R.id.discover_home_recommend_list));
    }

    @Test
    public void failedRequestShowsTheConsultantsErrorAndRetryLoads() {
        Activity main = main();
        // The backend is stopped only after the main screen has loaded, so only the requests made
        // by opening the discover tab fail.
        BackendServer.stop();
        main.findViewById(R.id.home_bottom_tab_discover_img).performClick();
        settle(() -> main.findViewById(R.id.consultants_list_error_bt) != null);

        View retry = main.findViewById(R.id.consultants_list_error_bt);
        assertNotNull("error view shown", retry);
        assertTrue(retry.isShown());
        assertTrue(consultants(main).isEmpty());

        // Restarted before the click so the retry's request reaches a running backend.
        Screens.startBackend();
        retry.performClick();
        settle(() -> !consultants(main).isEmpty());
        assertFalse(retry.isShown());
        assertTrue(consultants(main).contains("小鱼官方"));
    }

    @Test
    public void failedLoginRequestResetsTheSendButtonAndToastsTheError() {
        // Stopped before the activity exists, so both the code request and the login request fail.
        BackendServer.stop();
        Activity auth = Robolectric.buildActivity(AuthCodeActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.et_phone_number)).setText("13912345678");
        TextView send = auth.findViewById(R.id.countDownView);
        send.performClick();
        // The send button is only usable again once the failure handler has run. It must come back
        // with its starting label, not a countdown.
        Screens.until(send::isEnabled, 10000);
        assertTrue("send button reset", send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        ((EditText) auth.findViewById(R.id.et_phone_code)).setText("123456");
        auth.findViewById(R.id.code_login).performClick();
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        String toast = ShadowToast.getTextOfLatestToast();
        assertNotNull(toast);
        assertFalse(toast.isEmpty());
        // A failed login must leave the app logged out and the screen open, with no activity
        // started.
        assertFalse(MyApplication.getAppInstance().isLoggedIn());
        assertFalse(auth.isFinishing());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }
}
