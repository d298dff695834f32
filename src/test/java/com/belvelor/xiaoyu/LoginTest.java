/*
 * Drives the SMS login flow under Robolectric against a local backend replacement: with consent
 * saved, the launcher reaches the guide, the guide opens the code screen, a code is requested and
 * entered, and the main screen then asks for profile completion. next() follows screens by popping
 * the application's queue of started intents and building the named activity, so each step must
 * consume the request the previous step made, in order. The profile tests log in directly through
 * Screens.login, fill the profile form and read the result back from the backend's account/me. The
 * last test logs out from that form.
 */
package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.widget.EditText;

import com.belvelor.xiaoyu.app.ui.activity.login.GuideForNew;
import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.login.AuthCodeActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.NewPerfectUserActivity;
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.BaseTitleDialog;
import com.belvelor.xiaoyu.utils.AppPrefs;
import com.netease.nimlib.sdk.NimServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** SMS-code login from the guide, profile completion, and logout back to the guide. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Phone used for every login here; the refused-profile test expects a nickname ending in its
     * last four digits.
     */
    private static final String PHONE = "13912345678";

    @Before
    public void backend() {
        // Stopping first means each test begins with a backend started for it, not one left
        // running by an earlier test.
        BackendServer.stop();
        Screens.startBackend();
    }

    @After
    public void close() {
        // Runs after every test, passed or failed, so a failed assertion does not skip the dialog
        // cleanup.
        Screens.closeDialogs();
    }

    /** The activity the app asked for last, started and resumed (its controller). */
    private static ActivityController<? extends Activity> next() throws Exception {
        // Pops the head of the application's started-activity queue, so each call consumes one
        // request; a second call for the same request fails the assertion below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was asked for", intent);
        // The intent's explicit component names the class; setup() creates, starts and resumes it
        // with that same intent, so its extras reach the activity.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Consent given, logged out: the launcher reaches the guide, whose button opens the SMS login. */
    private static Activity[] guideAndLogin() throws Exception {
        // Stored before StartTest.launch so the launcher finds it when it starts.
        AppPrefs.saveAgreePrivacy(true);
        StartTest.launch();
        // Lets the launcher's delayed work run, so it asks for the guide before next() reads the
        // queue.
        Screens.run(300);
        ActivityController<? extends Activity> guide = next();
        assertTrue(guide.get() instanceof GuideForNew);
        // Clicks the view in the guide's window that shows the phone-login label; the assertion
        // fails if no such view was clicked.
        assertTrue(Screens.click(guide.get().getWindow().getDecorView(), "手机号登录"));
        ActivityController<? extends Activity> auth = next();
        // The guide is paused and stopped as it would be when covered by the login screen, so
        // later checks see it in the background rather than resumed.
        guide.pause().stop();
        assertTrue(auth.get() instanceof AuthCodeActivity);
        // Index 0 is the guide and index 1 the login screen; the first test checks that the guide
        // finishes after login.
        return new Activity[] {guide.get(), auth.get()};
    }

    /** Types the phone and presses the send button; returns the code the backend issued. */
    private static String sendCode(Activity auth) {
        ((EditText) auth.findViewById(R.id.et_phone_number)).setText(PHONE);
        // countDownView acts as the send button: a click requests a code for the typed phone.
        auth.findViewById(R.id.countDownView).performClick();
        // Waits up to 10 seconds for any toast, then checks that it is the send-success text.
        assertTrue(Screens.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // After a successful send the button stays disabled while its countdown runs.
        assertFalse("countdown running", auth.findViewById(R.id.countDownView).isEnabled());
        // The code comes from the backend's record for this phone, not from the UI, so the test
        // enters exactly what was issued.
        String code = BackendServer.lastCode(PHONE);
        assertNotNull(code);
        return code;
    }

    private static void enterCodeAndLogin(Activity auth, String code) {
        ((EditText) auth.findViewById(R.id.et_phone_code)).setText(code);
        // With phone and code both filled, the login button must be enabled before it is clicked.
        assertTrue(auth.findViewById(R.id.code_login).isEnabled());
        // Clears the send-success toast, so the wait below ends on a toast from the login request
        // and not on the earlier one.
        ShadowToast.reset();
        auth.findViewById(R.id.code_login).performClick();
        // Stops on either outcome: success finishes the login screen, failure shows a toast. The
        // wait's result is not asserted, because the callers check which outcome happened.
        Screens.until(() -> auth.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 10000);
        // Gives work posted after the login answer time to run before the callers' checks.
        Screens.run(200);
    }

    @Test
    public void codeFromTheBackendLogsInOpensMainAndClosesTheGuide() throws Exception {
        NimServer.get().reset();   // a new device: no IM account has logged in yet
        Activity[] screens = guideAndLogin();
        Activity auth = screens[1];
        enterCodeAndLogin(auth, sendCode(auth));

        assertTrue(MyApplication.getAppInstance().isLoggedIn());
        assertFalse(AppPrefs.getUserAccountInfo(auth).getToken().isEmpty());
        // Both screens finish: the login screen and the guide behind it.
        assertTrue(auth.isFinishing());
        assertTrue("guide closed", screens[0].isFinishing());
        // The next request in the queue must be the main screen; the profile request is read only
        // after the wait below.
        Activity main = next().get();
        assertTrue(String.valueOf(main), main instanceof AppMainActivity);
        // the messages tab asked for recent contacts before the IM login: an empty list, no error
        assertFalse(ShadowToast.showedToast("获取联系人失败:403"));
        // Main's further request is asynchronous, so the test waits up to 10 seconds for it; the
        // new account has no birth date, so the request must be profile completion.
        Screens.until(LoginTest::asked, 10000);
        assertTrue("no birth date: profile completion", next().get() instanceof NewPerfectUserActivity);
    }

    @Test
    public void wrongCodeShowsTheServerErrorAndStays() throws Exception {
        Activity auth = guideAndLogin()[1];
        String code = sendCode(auth);
        // Picks a code that differs from the issued one: if the backend issued 000000 the test
        // enters 111111, otherwise 000000.
        enterCodeAndLogin(auth, code.equals("000000") ? "111111" : "000000");

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getAppInstance().isLoggedIn());
        assertFalse(auth.isFinishing());
        // guideAndLogin already consumed the guide and login requests, so an empty queue means the
        // failed login opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Logged in with no birth date: main sends the user to profile completion. */
    private static NewPerfectUserActivity profile() throws Exception {
        // Built directly, without the launcher or guide; the caller must already be logged in, as
        // each profile test is through Screens.login.
        Robolectric.buildActivity(AppMainActivity.class).setup();
        // The request for the profile screen is made asynchronously, so the test waits up to 10
        // seconds for it before reading the queue.
        Screens.until(LoginTest::asked, 10000);
        Activity profile = next().get();
        assertTrue(String.valueOf(profile), profile instanceof NewPerfectUserActivity);
        // the layout holds 完善资料 already; the account's answer hides title1 and attaches the listeners
        assertTrue(Screens.until(() -> profile.findViewById(R.id.title1).getVisibility() == View.GONE, 10000));
        return (NewPerfectUserActivity) profile;
    }

    @Test
    public void savedProfileChangesTheBackendsProfile() throws Exception {
        // Logs in without the UI and keeps the token for reading the profile back from the
        // backend.
        String token = Screens.login(PHONE);
        NewPerfectUserActivity profile = profile();
        ((EditText) profile.findViewById(R.id.etName)).setText("小雨");
        profile.findViewById(R.id.male).performClick();
        // Birth date 1990-05-20; the screen then shows the decade label checked on the next line.
        pickBirth(profile, 1990, 5, 20);
        assertTrue(Screens.texts(profile).contains("90后"));

        profile.findViewById(R.id.tv_save).performClick();
        // A successful save finishes the screen; the toast is checked after the finish.
        assertTrue(Screens.until(profile::isFinishing, 10000));
        assertEquals("修改资料成功！", ShadowToast.getTextOfLatestToast());
        // Reads the stored account with the same token, to confirm that the server changed and not
        // only the screen.
        JSONObject me = new JSONObject(Screens.call("GET", "account/me", token));
        assertEquals("小雨", me.getString("nickname"));
        // Gender 1 follows the male choice made above.
        assertEquals(1, me.getInt("gender"));
        assertEquals(1990, me.getInt("birth_y"));
        assertEquals(5, me.getInt("birth_m"));
        assertEquals(20, me.getInt("birth_d"));
    }

    /** Whether the app has asked for an activity not started yet. */
    private static boolean asked() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Opens the birth date picker, sets the date and confirms it. */
    private static void pickBirth(Activity profile, int y, int m, int d) {
        profile.findViewById(R.id.tvBirth).performClick();
        assertTrue("date picker shown", Screens.until(() -> picker() != null, 5000));
        AlertDialog picker = picker();
        // DatePicker months count from 0, so May, passed as 5, becomes 4 here.
        findPicker(picker).updateDate(y, m - 1, d);
        // The positive button confirms the date, as the user's OK tap would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(200);
    }

    @Test
    public void profileTheServerRefusesShowsItsAlertAndChangesNothing() throws Exception {
        String token = Screens.login(PHONE);
        NewPerfectUserActivity profile = profile();
        ((EditText) profile.findViewById(R.id.etName)).setText("一二三四五六七八九十一二三四五六七八九十一");
        profile.findViewById(R.id.female).performClick();
        pickBirth(profile, 1990, 5, 20);
        profile.findViewById(R.id.tv_save).performClick();

        // The refusal comes back as a BaseTitleDialog on the screen, found by alert().
        assertTrue("server's alert shown", Screens.until(() -> alert(profile) != null, 10000));
        assertTrue(Screens.texts(alert(profile)).contains("昵称不能超过20个字"));
        assertFalse(profile.isFinishing());
        JSONObject me = new JSONObject(Screens.call("GET", "account/me", token));
        // The nickname stays the default for the phone ending 5678 and the birth year stays 0, so
        // nothing of the refused save was stored.
        assertEquals("用户5678", me.getString("nickname"));
        assertEquals(0, me.getInt("birth_y"));
    }

    @Test
    public void logoutFromAnIncompleteProfileReturnsToTheGuide() throws Exception {
        Screens.login(PHONE);
        NewPerfectUserActivity profile = profile();
        // Back on an incomplete profile offers logout in a title dialog instead of leaving.
        profile.findViewById(R.id.iv_back).performClick();
        assertTrue("logout offered", Screens.until(() -> alert(profile) != null, 10000));
        assertTrue(Screens.click(alert(profile), "退出登录"));
        // Lets the logout's work run before the login state and the started guide are checked.
        Screens.run(300);

        assertFalse(MyApplication.getAppInstance().isLoggedIn());
        assertTrue(profile.isFinishing());
        // The next started screen is the guide, the same screen a new user reaches.
        assertTrue(next().get() instanceof GuideForNew);
    }

    /** The view of the title dialog (BaseTitleDialog) the screen shows, or null. */
    private static View alert(FragmentActivity screen) {
        // Scans the support fragment manager, because BaseTitleDialog is shown as a fragment.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A dialog fragment that is dismissed or not yet laid out has no shown view and is
            // skipped, so the callers' waits retry until the dialog is actually up.
            if (f instanceof BaseTitleDialog && f.getView() != null && f.getView().isShown()) {
                return f.getView();
            }
        }
        return null;
    }

    /** The showing dialog that holds a date picker (a request's loading dialog may have come after it), or null. */
    private static AlertDialog picker() {
        // Returns the first showing AlertDialog that holds a DatePicker, so a loading dialog shown
        // after it does not hide it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && findPicker(d) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static DatePicker findPicker(Dialog d) {
        // Searches the dialog's whole view tree, starting at the window's decor view.
        return find(d.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first DatePicker found, or null when the tree holds
     * none.
     */
    private static DatePicker find(View v) {
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                DatePicker p = find(g.getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
