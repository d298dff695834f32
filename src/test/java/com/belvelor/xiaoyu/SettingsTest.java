/*
 * Drives the Compose settings screen under Robolectric against the local backend stub, with each
 * test starting from a login made in setUp. The helpers turn what the app asked to start into a
 * built activity (start) and read the URL a started WebBrowserActivity loads (page). They also
 * walk a screen's Compose semantics tree, so tests can read its visible texts and invoke a click
 * action by its exact label (nodes, texts, tap). Tests then check the backend through
 * Screens.call, plus the stored uid, the login flag, toasts and dialogs. The teardown idles the
 * main looper so a pending Compose frame runs before the next test.
 */
package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.belvelor.xiaoyu.app.ui.activity.login.GuideForNew;
import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.SettingClearDataActivity;
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.AccountSettingActivity;
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.ComSettingActivity;
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.SettingAgreementActivity;
import com.belvelor.xiaoyu.utils.AppPrefs;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import stubs.backend.BackendServer;

/** Settings (Compose) reached from the answers tab: the backend's items, agreements, the account screen's logout, clearing data. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Token of the account logged in by setUp; following() and direct backend calls use it.
     */
    private String token;

    @Before
    public void setUp() {
        // Stops any server left running by an earlier test before a new one is started.
        BackendServer.stop();
        Screens.startBackend();
        // Logs in the account most tests act as; a test that needs another account logs in again
        // over it.
        token = Screens.login("13800000002");
    }

    /**
     * Compose's UI dispatcher lives on across tests on this thread: a frame it has asked for must run
     * before the looper is reset, or it waits for it forever and later screens never recompose.
     */
    @After
    public void drain() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The settings screen as the app opens it: the answers tab's setting icon. */
    private static Activity settings() {
        // Builds and sets up the main activity, then runs 1500 ms so the answers tab has loaded
        // before its setting icon is clicked.
        Activity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        Screens.run(1500);
        main.findViewById(R.id.home_answer_setting_img).performClick();
        // The click only records a started intent; start() turns that intent into a live activity,
        // because Robolectric does not launch it on its own.
        Activity s = start();
        assertTrue(s instanceof ComSettingActivity);
        // Gives the settings screen time to receive its item list before the caller reads it,
        // since the rows depend on the backend answering.
        Screens.run(1500);
        return s;
    }

    /** Starts the activity the app last asked for; a liaoyu:// intent is resolved through the manifest. */
    private static Activity start() {
        // getNextStartedActivity removes the oldest recorded intent, so each call consumes one;
        // calling start() twice for a single click fails the non-null check.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", i);
        try {
            if (i.getComponent() == null) {
                ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
                assertNotNull("the manifest handles " + i.getData(), r);
                i.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
            // Builds the class with the original intent, so its extras and data reach onCreate;
            // setup() takes it through create, start, resume and visible.
            Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that does not load becomes a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The page the browser the app last started loads (read before its lifecycle sends the page anything). */
    private static String page() {
        // Consumes the next started intent, which must target WebBrowserActivity, or the test
        // fails here.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), i.getComponent().getClassName());
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class, i).create().get();
        // The shadow WebView records each loadUrl call without touching the network; the last one
        // recorded during create is returned.
        return shadowOf(web.webView).getLastLoadedUrl();
    }

    /** The Compose semantics nodes a screen shows (drawn first: Compose lays out on draw). */
    private static List<SemanticsNode> nodes(Activity a) {
        // Lets pending Compose work run for 100 ms first, so the result of the last action has
        // been recomposed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Drawing the decor view into a 480x800 bitmap forces layout; nothing reads the pixels.
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        ViewGroup content = a.findViewById(android.R.id.content);
        // Expects the content view's first child to hold the Compose view root as its own first
        // child; any other layout makes the cast throw ClassCastException.
        ViewRootForTest root = (ViewRootForTest) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        List<SemanticsNode> out = new ArrayList<>();
        collect(root.getSemanticsOwner().getRootSemanticsNode(), out);
        return out;
    }

    /**
     * Depth-first pre-order walk: each node is added before its children, so a parent comes before
     * all of its descendants in the list.
     */
    private static void collect(SemanticsNode n, List<SemanticsNode> out) {
        out.add(n);
        for (SemanticsNode c : n.getChildren()) {
            collect(c, out);
        }
    }

    private static String text(SemanticsNode n) {
        SemanticsConfiguration c = n.getConfig();
        StringBuilder b = new StringBuilder();
        // A node without a Text property yields an empty string; several text pieces are joined
        // with no separator, so pieces "A" and "B" give "AB".
        if (c.contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : c.get(SemanticsProperties.INSTANCE.getText())) {
                b.append(s.getText());
            }
        }
        return b.toString();
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (SemanticsNode n : nodes(a)) {
            // Nodes whose text is empty are dropped, so the list holds only labels, in tree order,
            // with duplicates kept.
            if (!text(n).isEmpty()) {
                out.add(text(n));
            }
        }
        return out;
    }

    /** Taps the clickable node that shows exactly these words. */
    @SuppressWarnings("unchecked")
    private static void tap(Activity a, String words) {
        for (SemanticsNode n : nodes(a)) {
            // The first node in tree order whose whole joined text equals the words and which has
            // an OnClick action wins; a partial match or a node without a click action is skipped.
            if (words.equals(text(n)) && n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                ((Function0<Boolean>) n.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction()).invoke();
                // Runs 300 ms so the click's effects, such as a started intent or a recomposition,
                // have happened before the caller continues.
                Screens.run(300);
                return;
            }
        }
        // The failure message lists every visible text, so a renamed label is easy to spot.
        throw new AssertionError("no clickable \"" + words + "\" in " + texts(a));
    }

    private int following() {
        try {
            // Counts the accounts the logged-in user follows as the length of the backend's items
            // array: 1 after one follow, 0 after a successful clear.
            return new JSONObject(Screens.call("GET", "user/following", token)).getJSONArray("items").length();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsFromTheAnswersTabShowTheBackendItems() {
        // The title and the four backend rows must all be among the semantic texts; the whole list
        // goes into the failure message.
        List<String> shown = texts(settings());
        assertTrue(shown.toString(), shown.contains("设置"));
        assertTrue(shown.toString(), shown.containsAll(List.of("账号与安全", "清除聊天数据", "用户协议", "隐私政策")));
    }

    @Test
    public void agreementOpensItsPageInTheBrowser() {
        tap(settings(), "用户协议");
        // Tapping the agreement row starts the browser, and its URL is compared exactly.
        assertEquals("https://m.app.example/agreement", page());
    }

    @Test
    public void aboutShowsATalentTheCounselorAgreementsEachOpeningItsPage() {
        tap(settings(), "关于我们");
        // The about row starts the agreement list screen, whose rows are then tapped one by one.
        Activity about = start();
        assertTrue(about instanceof SettingAgreementActivity);
        // Each pair holds a row label and the page name the browser URL must carry as
        // /agreement/<name>.html; this account is expected to see all five rows.
        String[][] rows = {{"用户协议", "user_agreement"}, {"隐私政策", "privacy_policy"},
                {"顾问服务协议", "counselor_cooperation_agreement"}, {"顾问隐私协议", "counselor_privacy_policy"},
                {"分享权益协议", "sharing_economic_partnership_agreement"}};
        for (String[] row : rows) {
            // Each tap starts exactly one browser intent and page() consumes it, so the next pass
            // of the loop reads the next row's intent.
            tap(about, row[0]);
            assertEquals("https://m.app.example/agreement/" + row[1] + ".html", page());
        }
    }

    @Test
    public void aboutShowsANormalAccountOnlyTheTwoAgreements() {
        // Logs in another account over the one from setUp; its about screen must keep the two
        // common agreements and show neither counselor row.
        Screens.login("13900000032");
        tap(settings(), "关于我们");
        List<String> shown = texts(start());
        assertTrue(shown.toString(), shown.containsAll(List.of("用户协议", "隐私政策")));
        assertFalse(shown.toString(), shown.contains("顾问服务协议") || shown.contains("分享权益协议"));
    }

    @Test
    public void logoutReturnsToTheGuideWithTheAccountCleared() {
        tap(settings(), "账号与安全");
        Activity account = start();
        assertTrue(account instanceof AccountSettingActivity);
        // Tapping logout only opens a confirm dialog; nothing is cleared until its sure button is
        // clicked.
        tap(account, "退出登录");
        Dialog confirm = Screens.dialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.confirm_dialog_content_sure).performClick();
        Screens.run(300);
        // After confirming, the login flag is false and the stored uid is the empty string.
        assertFalse(MyApplication.getAppInstance().isLoggedIn());
        assertEquals("", AppPrefs.getUid(RuntimeEnvironment.getApplication()));
        // The app must have started the guide screen and be finishing the account screen.
        assertTrue(start() instanceof GuideForNew);
        assertTrue(account.isFinishing());
    }

    /** Whether RTM has these uids online, as a peer's client asks it. */
    private static Map<String, Boolean> rtmOnline(String... uids) {
        // A second RTM client with its own login name makes the query as another peer, separate
        // from the app's own client.
        RtmClient peer = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "xiaoyu-local-rtc", null);
        peer.login("t", "peer", null);
        // The callback's result goes into a list because the anonymous class can only capture
        // effectively final locals.
        List<Map<String, Boolean>> answer = new ArrayList<>();
        peer.queryPeersOnlineStatus(Set.of(uids), new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> online) {
                answer.add(online);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                // Any query failure becomes an assertion error.
                throw new AssertionError(error.toString());
            }
        });
        // Runs 100 ms so the callback can deliver; if it has not, the list is empty and get(0)
        // throws IndexOutOfBoundsException.
        Screens.run(100);
        // Logs the peer out so the helper leaves no extra peer logged in between queries.
        peer.logout(null);
        return answer.get(0);
    }

    @Test
    public void afterALogoutTheNextAccountHasTheImAndCallSessions() {
        // Resets the IM stub and the app's RTM and third-party flags, then initialises third
        // parties again, so this test waits on fresh IM and RTM logins.
        NimServer.get().reset();
        MyApplication.Companion.setRtmLoginStarted(false);
        MyApplication.Companion.setThirdPartyInited(false);
        MyApplication.getAppInstance().initThirdParty();
        Activity s = settings();
        String a = AppPrefs.getUid(RuntimeEnvironment.getApplication());
        // The IM account is the uid prefixed with "xy"; the test waits up to 8000 ms until the IM
        // stub reports account A and RTM reports A online.
        assertTrue(Screens.until(() -> ("xy" + a).equals(NimServer.get().getCurrentAccount()) && rtmOnline(a).get(a), 8000));
        tap(s, "账号与安全");
        tap(start(), "退出登录");
        // Confirms the logout through the dialog, as the logout test does.
        Screens.dialog().findViewById(R.id.confirm_dialog_content_sure).performClick();
        Screens.run(300);

        // Logs in account B and opens a new main activity, which must bring IM and RTM up as B.
        Screens.login("13900000031");
        String b = AppPrefs.getUid(RuntimeEnvironment.getApplication());
        Activity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        assertTrue("IM as B", Screens.until(() -> ("xy" + b).equals(NimServer.get().getCurrentAccount()), 8000));
        assertTrue("RTM as B", Screens.until(() -> rtmOnline(b).get(b), 8000));
        // Queries both uids at once: A must be offline and B online, showing that the logout ended
        // A's RTM session.
        assertEquals("A is offline", Map.of(a, false, b, true), rtmOnline(a, b));
        List<String> handled = new ArrayList<>();
        androidx.lifecycle.Observer<String> count = handled::add;
        // Records every immessage event while the message arrives; the finally block removes the
        // observer so it does not outlive the test.
        LiveEventBus.get("immessage", String.class).observeForever(count);
        try {
            // The stub sends a P2P text from xy3 to B's IM account.
            NimServer.get().sendAs("xy3", MessageBuilder.createTextMessage("xy" + b, SessionTypeEnum.P2P, "在吗"));
            Screens.run(800);
        } finally {
            LiveEventBus.get("immessage", String.class).removeObserver(count);
        }
        // Exactly one event naming the sender shows the message was handled once, not once for
        // each session.
        assertEquals("the message is handled once", List.of("xy3"), handled);
        // The unread dot on the message tab must be visible, and after switching tabs the first
        // chat row shows the message text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_message_dot).getVisibility());
        main.findViewById(R.id.home_bottom_tab_message).performClick();
        Screens.run(800);
        View row = ((ViewGroup) main.findViewById(R.id.home_message_recycler)).getChildAt(0);
        assertEquals("在吗", ((TextView) row.findViewById(R.id.home_message_chat_item_content)).getText().toString());
    }

    @Test
    public void cancellingTheLogoutKeepsTheAccount() {
        tap(settings(), "账号与安全");
        Activity account = start();
        tap(account, "退出登录");
        // Cancel leaves the login flag set and keeps the account screen open.
        Screens.dialog().findViewById(R.id.confirm_dialog_content_cancel).performClick();
        Screens.run(300);
        assertTrue(MyApplication.getAppInstance().isLoggedIn());
        assertFalse(account.isFinishing());
    }

    @Test
    public void clearingDataReachesTheBackend() {
        // Follows one user first so the clear has backend data to remove, and checks that the
        // count is 1.
        Screens.call("POST", "user/following/1", token);
        assertEquals(1, following());
        tap(settings(), "清除聊天数据");
        Activity clear = start();
        assertTrue(clear instanceof SettingClearDataActivity);
        clear.findViewById(R.id.setting_clear_confirm).performClick();
        // Runs 2000 ms for the request; afterwards the following list is empty, the latest toast
        // is the success text and the screen is finishing.
        Screens.run(2000);
        assertEquals(0, following());
        assertEquals("删除记录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(clear.isFinishing());
    }

    @Test
    public void aFailedClearTakesTheLoadingDialogAway() {
        tap(settings(), "清除聊天数据");
        Activity clear = start();
        // Stops the backend only after the screen has opened, so only the clear request fails.
        BackendServer.stop();
        clear.findViewById(R.id.setting_clear_confirm).performClick();
        // The loading dialog must appear right after the click and be gone within 8000 ms, with
        // the screen left open.
        assertNotNull("loading dialog", Screens.dialog());
        assertTrue("loading dialog gone", Screens.until(() -> Screens.dialog() == null, 8000));
        assertFalse(clear.isFinishing());
    }

    @Test
    public void cancellingTheClearLeavesTheData() {
        Screens.call("POST", "user/following/1", token);
        tap(settings(), "清除聊天数据");
        Activity clear = start();
        // Cancel finishes the screen, and the one follow remains on the backend.
        clear.findViewById(R.id.setting_clear_cancel).performClick();
        Screens.run(500);
        assertTrue(clear.isFinishing());
        assertEquals(1, following());
    }

    @Test
    public void accountRemovalOpensItsPage() {
        tap(settings(), "账号与安全");
        tap(start(), "注销账号");
        String url = page();
        // Only the end of the opened page's path is checked, not its host.
        assertTrue(url, url.endsWith("/account/remove"));
    }

    @Test
    public void failedListOffersARefreshThatLoadsIt() {
        // With the backend stopped before the screen opens, its list request fails.
        BackendServer.stop();
        // Opens the settings screen directly with isCounselor set, without going through the
        // answers tab.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ComSettingActivity.class).putExtra("isCounselor", true);
        Activity s = Robolectric.buildActivity(ComSettingActivity.class, open).setup().get();
        Screens.run(1500);
        // The failure shows a dialog with the network error text, and the agreement row is absent
        // meanwhile.
        Dialog failed = Screens.dialog();
        assertNotNull("failure dialog", failed);
        View root = failed.getWindow().getDecorView();
        assertTrue(Screens.texts(root).toString(), Screens.texts(root).contains("网络连接失败"));
        assertFalse(texts(s).contains("用户协议"));

        // After the backend is restarted, clicking the dialog's refresh text must load the list,
        // so the agreement row appears.
        Screens.startBackend();
        assertTrue(Screens.click(root, "刷新"));
        Screens.run(1500);
        assertTrue(texts(s).contains("用户协议"));
    }
}
