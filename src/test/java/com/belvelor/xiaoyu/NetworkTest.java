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
import com.belvelor.xiaoyu.new_xiaoyu.activity.login.AuthCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubs.backend.BackendServer;

/** Answers of the backend replacement reach the screens; failed requests reach their failure handling. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void backend() {
        BackendServer.stop();
        Screens.startBackend();
    }

    /** Runs the network threads, then lets the main looper's clock on so views lay out (pagers make pages). */
    private static void settle(long millis) {
        Screens.run(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.run(300);
    }

    /** Logged in as a seed talent: the main tabs, with the answers tab's data loaded. */
    private static Activity main() {
        Screens.login("13800000002");
        Activity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        Screens.run(1500);
        return main;
    }

    /** What the discover tab's consultants list shows. */
    private static List<String> consultants(Activity main) {
        return Screens.texts(main.findViewById(R.id.discover_home_recommend_list));
    }

    @Test
    public void answersFillTheUserCardAndTheConsultantsList() {
        Activity main = main();
        assertEquals("林老师", ((TextView) main.findViewById(R.id.home_answer_user_name)).getText().toString());
        assertTrue("talent mode from the identities", Screens.texts(main).contains("我要\n抢题"));

        main.findViewById(R.id.home_bottom_tab_discover_img).performClick();
        settle(1500);
        assertTrue(Screens.texts(main).contains("推荐"));
        List<String> list = consultants(main);
        assertTrue(list.toString(), list.contains("小鱼官方") && list.contains("十年情感咨询，擅长亲密关系"));
    }

    @Test
    public void failedRequestShowsTheConsultantsErrorAndRetryLoads() {
        Activity main = main();
        BackendServer.stop();
        main.findViewById(R.id.home_bottom_tab_discover_img).performClick();
        settle(1500);

        View retry = main.findViewById(R.id.consultants_list_error_bt);
        assertNotNull("error view shown", retry);
        assertTrue(retry.isShown());
        assertTrue(consultants(main).isEmpty());

        Screens.startBackend();
        retry.performClick();
        settle(1500);
        assertFalse(retry.isShown());
        assertTrue(consultants(main).contains("小鱼官方"));
    }

    @Test
    public void failedLoginRequestResetsTheSendButtonAndToastsTheError() {
        BackendServer.stop();
        Activity auth = Robolectric.buildActivity(AuthCodeActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.et_phone_number)).setText("13912345678");
        TextView send = auth.findViewById(R.id.countDownView);
        send.performClick();
        Screens.run(1000);
        assertTrue("send button reset", send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        ((EditText) auth.findViewById(R.id.et_phone_code)).setText("123456");
        auth.findViewById(R.id.code_login).performClick();
        Screens.run(1000);
        String toast = ShadowToast.getTextOfLatestToast();
        assertNotNull(toast);
        assertFalse(toast.isEmpty());
        assertFalse(MyApplication.getAppInstance().isLoggedIn());
        assertFalse(auth.isFinishing());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }
}
