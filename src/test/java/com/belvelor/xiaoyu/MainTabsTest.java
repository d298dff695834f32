/*
 * Drives the main screen under Robolectric against a local backend replacement and a reset IM
 * server. Each test logs a phone in, builds AppMainActivity and lets network threads and the main
 * looper run through settle() before it checks views, adapters, toasts and the screens the app
 * asked for. Other clients act through NimServer.sendAs for incoming messages and through direct
 * backend calls (token, ask) for questions, so the app shows data it did not create. Opened
 * screens are read from the application's started-activity queue in order, so clearStarted()
 * drains the requests made at startup before a test clicks and expects one. The later tests cover
 * ordering rules and lifecycle cases: new intents, recreation, answers that arrive after state was
 * saved, and drawing at rest.
 */
package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvelor.xiaoyu.app.ui.activity.recharge.WalletActivity;
import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.RecommendListActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.ask.NewEmotionAskActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.NewPerfectUserActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.UserListActivity;
import com.belvelor.xiaoyu.new_xiaoyu.adapter.AnswerListAdapter;
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewDiscoverFragment;
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewHomeAnswerFragment;
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewMessageFragment;
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.NewImChatActivity;
import com.belvelor.xiaoyu.new_xiaoyu.utils.PlayAudioUtils;
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.HomeLiveDialog;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubs.backend.BackendServer;

/** The main screen's three tabs (answers, discover, messages), what they open, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Three phones with different roles here: TALENT gets the grab-topic mode, USER the plain user
     * mode, and POSTER only posts questions through the backend.
     */
    private static final String TALENT = "13800000002", USER = "13900000008", POSTER = "13900000009";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * base is the backend address that startBackend returns, used to build a file URL; token is
     * set by main() and used for direct backend reads.
     */
    private String base, token;
    /**
     * Kept so tests can drive the main screen's lifecycle later: pause, stop, new intents and
     * recreation.
     */
    private ActivityController<AppMainActivity> mainScreen;

    @Before
    public void setUp() {
        BackendServer.stop();
        base = Screens.startBackend();
        // Reset before each test, so the IM state of one test does not carry into the next.
        NimServer.get().reset();
    }

    /** A dialog left up (a loading dialog of a request in flight) would be held into the next test. */
    @After
    public void close() {
        Screens.closeDialogs();
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the network threads, then lets the main looper's clock on so views lay out. */
    private static void settle(long millis) {
        // Network work runs first, then 100 ms of main-looper time for posted layout and
        // callbacks, then another 300 ms for the requests those callbacks started.
        Screens.run(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.run(300);
    }

    /** Logged in as this phone: the main tabs with their first data loaded; started screens forgotten. */
    private Activity main(String phone) {
        token = Screens.login(phone);
        // Creates, starts and resumes the main screen and keeps the controller for later lifecycle
        // steps.
        mainScreen = Robolectric.buildActivity(AppMainActivity.class).setup();
        Activity main = mainScreen.get();
        // 1500 ms lets the tabs' first requests answer before the caller checks them.
        settle(1500);
        return main;
    }

    /** A client other than the app: logs the phone in with the backend, returns its token. */
    private static String token(String phone) throws Exception {
        // Requests a code so the backend records one for the phone, then logs in with that
        // recorded code to get a token that the app never sees.
        Screens.call("POST", "account/send_verify_code", null, "phone", phone, "type", "5");
        return new JSONObject(Screens.call("POST", "account/ease_login", null, "countryCode", "86", "phone", phone,
                "code", BackendServer.lastCode(phone), "ticket", "")).getString("token");
    }

    private static void ask(String token, String question) {
        // Posts a question at price 0 with the given token; the answers tab then lists it.
        Screens.call("POST", "ask/order", token, "content", question, "price", "0");
    }

    /** The tab fragment that shows now. */
    private static Class<?> shownTab(Activity main) {
        Class<?> shown = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && (f instanceof NewHomeAnswerFragment || f instanceof NewDiscoverFragment
                    || f instanceof NewMessageFragment)) {
                // Fails if two of the three tab fragments are visible at once; returns null when
                // none is.
                assertEquals("one tab at a time", null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private void clearStarted() {
        // Each call pops one request, so the loop ends with the queue empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget what the start opened
        }
    }

    private String nextStarted() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Returns null both for an empty queue and for an implicit intent without a component, so
        // a loop over this method also stops at the first implicit intent.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    /** Starts the activity that the app last asked for, an implicit (link) intent resolved by the manifest. */
    private Activity open() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen was asked for", i);
        // A link intent has no component; the package manager resolves it against the manifest's
        // intent filters to find the activity class.
        ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
        assertNotNull(i.toString(), r);
        try {
            // Builds the resolved class with the original intent, so its data reaches the
            // activity.
            return Robolectric.buildActivity(Class.forName(r.activityInfo.name).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sendAs(String from, String to, String text) {
        // Delivers a one-to-one text message from the account from to the account to, as if
        // another client had sent it.
        NimServer.get().sendAs(from, MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text));
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String rowText(RecyclerView rv, int row, int id) {
        // getChildAt counts laid-out children, so row is a visible row position, not an adapter
        // position.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Long-presses a recent session row and taps an entry of the menu it opens. */
    private static String longPressAndTap(RecyclerView rv, int row, int entryId) {
        // The long press opens the session menu; 300 ms lets the menu show before it is looked up.
        rv.getChildAt(row).performLongClick();
        Screens.run(300);
        Dialog menu = Screens.dialog();
        assertNotNull("MessageListDeleteDialog", menu);
        // The top entry's label is read before the tap; it reads pin or unpin depending on the
        // row's state, and the caller gets it back.
        String top = ((TextView) menu.findViewById(R.id.message_list_top)).getText().toString();
        menu.findViewById(entryId).performClick();
        // Lets the list reorder or drop the row before the caller reads it.
        settle(500);
        return top;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void tabsShowTheirFragmentAndTheUnreadDotHidesOnlyOnTheMessagesTab() {
        Activity main = main(USER);
        assertEquals(NewHomeAnswerFragment.class, shownTab(main));
        // The banner dialog is added at start, since the seeded live switch is on.
        assertTrue("live switch on: the live banner dialog", liveDialogAdded(main));
        View dot = main.findViewById(R.id.iv_message_dot);
        String me = NimServer.get().getCurrentAccount();
        assertNotNull("logged in to IM", me);
        // No message yet, so the unread dot is hidden.
        assertEquals(View.GONE, dot.getVisibility());

        sendAs("xy3", me, "在吗");
        settle(300);
        // A message that arrives while the answers tab shows makes the dot visible.
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.findViewById(R.id.home_bottom_tab_discover_img).performClick();
        settle(300);
        assertEquals(NewDiscoverFragment.class, shownTab(main));
        // Switching to the discover tab leaves the dot as it was.
        assertEquals(View.VISIBLE, dot.getVisibility());

        main.findViewById(R.id.home_bottom_tab_message).performClick();
        settle(300);
        assertEquals(NewMessageFragment.class, shownTab(main));
        // Opening the messages tab hides the dot.
        assertEquals(View.GONE, dot.getVisibility());
        sendAs("xy3", me, "还在吗");
        settle(300);
        assertEquals("no dot while the messages tab shows", View.GONE, dot.getVisibility());

        main.findViewById(R.id.home_bottom_tab_answer_img).performClick();
        settle(300);
        assertEquals(NewHomeAnswerFragment.class, shownTab(main));
    }

    @Test
    public void answersTabShowsTheUserCardAndPagesTheQuestions() throws Exception {
        String poster = token(POSTER);
        // 25 questions numbered 1 to 25; the list shows newest first, so question 25 heads the
        // first page.
        for (int i = 1; i <= 25; i++) {
            ask(poster, "第" + i + "个问题");
        }
        Activity main = main(USER);
        assertEquals("用户0008", ((TextView) main.findViewById(R.id.home_answer_user_name)).getText().toString());
        // The follow count text ends with its number, which is 0 for this user.
        assertTrue(((TextView) main.findViewById(R.id.home_answer_user_focus)).getText().toString().endsWith(" 0"));
        // The entry label shows plain-user mode, unlike the talent label checked in
        // talentGrabsATopicOnce.
        assertTrue("plain user mode", Screens.texts(main).contains("我的\n提问"));

        RecyclerView rv = list(main, R.id.home_answer_list);
        AnswerListAdapter answers = (AnswerListAdapter) rv.getAdapter();
        // The first page holds 20 of them.
        assertEquals("first page (latestList from 0)", 20, answers.getItemCount());
        assertEquals("第25个问题", answers.getAnswers().get(0).getContent());

        NestedScrollView scroll = main.findViewById(R.id.answer_home_scroll);
        // Scrolling to the bottom of the scroll view's content asks for the older page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        settle(1500);
        // 20 + 7: the older page brings the remaining 5 posted questions plus at least 2 that the
        // backend already held; the last one is checked by its text.
        assertEquals("older page (min_ask_id = last id)", 27, answers.getItemCount());
        assertEquals("和男朋友异地两年，最近总是吵架，该怎么沟通？", answers.getAnswers().get(26).getContent());

        ask(poster, "新来的问题");
        // Moves the main looper 31 seconds on, so that delayed work posted on it can run; the
        // checks below expect the newer question to have been fetched by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        settle(1500);
        // 27 + 1: the new question is added at the top, not at the end.
        assertEquals("newer questions (newestList from max_ask_id) on top", 28, answers.getItemCount());
        assertEquals("新来的问题", answers.getAnswers().get(0).getContent());
        assertTrue(Screens.texts(rv).contains("新来的问题"));
    }

    @Test
    public void talentGrabsATopicOnce() {
        // Granted up front, so any check for this permission during the grab finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity main = main(TALENT);
        assertTrue("talent mode", Screens.texts(main).contains("我要\n抢题"));
        // Drops the startup requests, so the next popped intent is the one the grab opens.
        clearStarted();

        main.findViewById(R.id.home_answer_user_answer_type_parent).performClick();
        settle(1000);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        // The grab opens a link with host askdetail; its intent query parameter carries JSON that
        // names the grabbed question's ask_id.
        assertEquals("askdetail", opened.getData().getHost());
        assertTrue(opened.getDataString(), opened.getData().getQueryParameter("intent").contains("\"ask_id\":\"102\""));
        assertEquals(app.getString(R.string.grab_topic_succeed), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.home_answer_user_answer_type_parent).performClick();
        settle(1000);
        // A second grab finds nothing left and only shows a toast.
        assertEquals("the only other question is taken", "暂时没有可抢的问题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersTabEntriesOpenTheirScreens() {
        Screens.login(USER);
        Activity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        settle(1500);
        String first = null;
        // Drains every startup request and records whether profile completion was among them;
        // afterwards the queue is empty, so Screens.next() below reads only the screens the clicks
        // open.
        for (String s = nextStarted(); s != null; s = nextStarted()) {
            first = NewPerfectUserActivity.class.getName().equals(s) ? s : first;
        }
        assertEquals("no birth date: profile completion", NewPerfectUserActivity.class.getName(), first);

        main.findViewById(R.id.home_answer_wallet_img).performClick();
        assertTrue(Screens.next() instanceof WalletActivity);
        main.findViewById(R.id.home_answer_emotion_ask_parent).performClick();
        assertTrue(Screens.next() instanceof NewEmotionAskActivity);
        main.findViewById(R.id.home_answer_user_focus).performClick();
        // Settles before reading, so the follows screen has been asked for by the time
        // Screens.next() reads it.
        settle(300);
        Activity follows = Screens.next();
        assertTrue(String.valueOf(follows), follows instanceof UserListActivity);
    }

    @Test
    public void discoverShowsBannersLivesTypesAndConsultantsAndAnIntroPlays() throws Exception {
        Activity main = main(USER);
        main.findViewById(R.id.home_bottom_tab_discover_img).performClick();
        settle(1500);
        Dialog welfare = null;
        // Keeps the last showing dialog that contains the welfare dialog's cancel button.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            welfare = d.isShowing() && d.findViewById(R.id.id_chat_invite_water_iv_cancel) != null ? d : welfare;
        }
        assertNotNull("chat welfare dialog", welfare);
        // Cancelled first, so the checks below run with that dialog gone.
        welfare.findViewById(R.id.id_chat_invite_water_iv_cancel).performClick();
        settle(300);

        assertEquals(View.VISIBLE, main.findViewById(R.id.discover_home_banner_view).getVisibility());
        List<String> lives = Screens.texts(main.findViewById(R.id.discover_home_live_list));
        assertTrue(lives.toString(), lives.contains("聊聊异地恋"));
        assertEquals("更多直播", ((TextView) main.findViewById(R.id.discover_home_live_more)).getText().toString());
        List<String> types = Screens.texts(main.findViewById(R.id.discover_home_tab_type_list));
        assertTrue(types.toString(), types.contains("情感") && types.contains("婚姻") && types.contains("职场"));
        List<String> all = Screens.texts(main);
        assertTrue(all.toString(), all.contains("推荐") && all.contains("好评"));

        RecyclerView consultants = list(main, R.id.discover_home_recommend_list);
        assertEquals("小鱼官方", rowText(consultants, 0, R.id.discover_recommend_item_name));
        // The intro file is served from the backend's address, so its URL depends on base.
        String url = base + "files/voice1.mp3";
        // Registers a 15000 ms duration and a 0 ms preparation delay for that source; the shadow
        // player needs info for a source before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(15000, 0));
        consultants.getChildAt(0).findViewById(R.id.discover_recommend_item_call).performClick();
        settle(500);
        // PlayAudioUtils keeps its player in a private field of the shared instance, which is read
        // here by reflection.
        Field f = PlayAudioUtils.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(PlayAudioUtils.Companion.getInstance());
        assertNotNull("the intro's player", player);
        // Started, with the intro URL as its source, means the tap played that consultant's intro.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        ImageView icon = consultants.getChildAt(0).findViewById(R.id.discover_recommend_item_call_iv);
        assertTrue("the playing icon", icon.getDrawable() instanceof AnimationDrawable);
        // Pausing and stopping the main screen has to release the player; the shadow reports END
        // after a release.
        mainScreen.pause().stop();
        assertEquals("leaving the app stops the intro", ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** The running backend replacement, whose lock holds back its answers. */
    private static Object backend() throws Exception {
        // Reads the static field current, the backend instance that is running now.
        Field current = BackendServer.class.getDeclaredField("current");
        current.setAccessible(true);
        // The field is static, so get takes null.
        return current.get(null);
    }

    /** The backend's live switch (app/start's live_status: 0 on). */
    private static void liveStatus(int status) throws Exception {
        // The instance's app field holds the JsonObject served for app/start, so changing it
        // changes what later main screens read.
        Field seedApp = BackendServer.class.getDeclaredField("app");
        seedApp.setAccessible(true);
        ((JsonObject) seedApp.get(backend())).addProperty("live_status", status);
    }

    /** Whether the live banner dialog was added to the main screen. */
    private static boolean liveDialogAdded(Activity main) {
        boolean liveDialog = false;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // True if any fragment of the main screen is a HomeLiveDialog, shown or not.
            liveDialog |= f instanceof HomeLiveDialog;
        }
        return liveDialog;
    }

    @Test
    public void mainOpenedOnDiscoverFollowsTheLiveSwitch() throws Exception {
        // 1 turns the switch off before the first main screen starts.
        liveStatus(1);
        Screens.login(USER);
        // position 1 opens main on the discover tab; the same intent is used for both builds.
        Intent onDiscover = new Intent(app, AppMainActivity.class).putExtra("position", 1);
        Activity off = Robolectric.buildActivity(AppMainActivity.class, onDiscover).setup().get();
        settle(1500);
        assertEquals(NewDiscoverFragment.class, shownTab(off));
        // isShown is false for a view that is hidden itself or that sits under a hidden parent.
        assertFalse("live off: no live header", off.findViewById(R.id.discover_home_live_header).isShown());

        // Switched back on; the second main screen built below reads the changed value.
        liveStatus(0);
        Activity on = Robolectric.buildActivity(AppMainActivity.class, onDiscover).setup().get();
        settle(1500);
        List<String> lives = Screens.texts(on.findViewById(R.id.discover_home_live_list));
        assertTrue(lives.toString(), lives.contains("聊聊异地恋"));
    }

    @Test
    public void typeLinkOpensTheRecommendListWithTheFreeTimeBanner() {
        Activity main = main(USER);
        main.findViewById(R.id.home_bottom_tab_discover_img).performClick();
        settle(1500);
        clearStarted();
        // Finds the view that shows that type text; its parent row handles the click.
        View row = Screens.find(main.findViewById(R.id.discover_home_tab_type_list), "情感");
        ((View) row.getParent()).performClick();
        // The type row asks for a link intent, which open() resolves and starts.
        Activity recommend = open();
        assertTrue(String.valueOf(recommend), recommend instanceof RecommendListActivity);
        settle(1500);
        List<String> texts = Screens.texts(recommend);
        // The recommend list shows two consultants for that type and leaves a third out.
        assertTrue(texts.toString(), texts.contains("小鱼官方") && texts.contains("林老师") && !texts.contains("周老师"));
        assertEquals("免费连麦时长：3分钟", ((TextView) recommend.findViewById(R.id.mic_content)).getText().toString());
    }

    @Test
    public void messagesTabShowsFixedRowsAndSessionsThatPinAndDelete() {
        Activity main = main(USER);
        String me = NimServer.get().getCurrentAccount();
        // xy1's message appears in the fixed rows and, as checked below, is left out of the
        // session list.
        sendAs("xy1", me, "客服在线");
        sendAs("xy3", me, "周老师来信");
        sendAs("xy2", me, "林老师来信");
        // Two messages from xy2 make its session the newest, with an unread count of 2.
        sendAs("xy2", me, "林老师又来信");
        main.findViewById(R.id.home_bottom_tab_message).performClick();
        settle(500);

        List<String> fixed = Screens.texts(main.findViewById(R.id.home_message_chat_recycler));
        assertTrue(fixed.toString(), fixed.contains("系统消息") && fixed.contains("官方客服") && fixed.contains("客服在线"));
        RecyclerView recent = list(main, R.id.home_message_recycler);
        assertEquals("the service session stays out of the list", 2, recent.getAdapter().getItemCount());
        assertEquals("林老师又来信", rowText(recent, 0, R.id.home_message_chat_item_content));
        // xy2's session counts two unread messages and xy3's counts one.
        assertEquals("2", rowText(recent, 0, R.id.home_message_chat_item_count));
        assertEquals("1", rowText(recent, 1, R.id.home_message_chat_item_count));
        String time = rowText(recent, 0, R.id.home_message_chat_item_time);
        // Two digits, a colon, then two digits.
        assertTrue("today's message shows its clock time: " + time, time.matches("\\d{2}:\\d{2}"));

        // Row 1 is xy3's older session; its menu label still reads pin, and tapping it moves that
        // session to the top.
        assertEquals(app.getString(R.string.message_list_top), longPressAndTap(recent, 1, R.id.message_list_top));
        assertEquals("pinned on top", "周老师来信", rowText(recent, 0, R.id.home_message_chat_item_content));
        // The pinned row 0 now offers unpin; tapping it restores newest-first order.
        assertEquals(app.getString(R.string.message_list_untop), longPressAndTap(recent, 0, R.id.message_list_top));
        assertEquals("unpinned: newest first", "林老师又来信", rowText(recent, 0, R.id.home_message_chat_item_content));

        // Deletes row 0, the xy2 session, which leaves only xy3's.
        longPressAndTap(recent, 0, R.id.message_list_delete);
        assertEquals(1, recent.getAdapter().getItemCount());
        assertEquals("周老师来信", rowText(recent, 0, R.id.home_message_chat_item_content));
    }

    /** A talent's message arrives and its row on the message tab opens the chat. */
    private Activity chatFromTheMessageTab() {
        Activity main = main(USER);
        sendAs("xy3", NimServer.get().getCurrentAccount(), "周老师来信");
        main.findViewById(R.id.home_bottom_tab_message).performClick();
        settle(500);
        clearStarted();
        // Row 0 is the only session, the one from xy3.
        list(main, R.id.home_message_recycler).getChildAt(0).performClick();
        Activity chat = Screens.next();
        assertTrue(String.valueOf(chat), chat instanceof NewImChatActivity);
        settle(1500);
        return chat;
    }

    /** That chat with an item of its top-bar menu tapped. */
    private Activity chatMenu(int item) {
        Activity chat = chatFromTheMessageTab();
        chat.findViewById(R.id.im_chat_talent_top_bar_more).performClick();
        // The top-bar menu is an AlertDialog list whose entries are picked by index: the tests use
        // 0 for remark and 3 for report.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle(300);
        return chat;
    }

    @Test
    public void remarkFromTheChatMenuIsSavedByTheBackend() throws Exception {
        Activity chat = chatMenu(0);
        Dialog remark = Screens.dialog();
        assertNotNull("ImRemarkDialog", remark);
        ((EditText) remark.findViewById(R.id.edt_content)).setText("周周");
        // Two characters out of a 10-character limit.
        assertEquals("2/10", ((TextView) remark.findViewById(R.id.tv_progress)).getText().toString());
        remark.findViewById(R.id.btn_edit).performClick();
        settle(1500);
        assertEquals("备注已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("周周", ((TextView) chat.findViewById(R.id.im_chat_back_user_name)).getText().toString());
        // Reads the remark list from the backend with the user's token, to confirm that the save
        // reached the server.
        String saved = Screens.call("GET", "user/remark_nickname/list", token);
        assertTrue(saved, saved.contains("\"周周\""));
    }

    @Test
    public void reportFromTheChatMenuReachesTheBackend() throws Exception {
        chatMenu(3);
        Dialog report = Screens.dialog();
        assertNotNull("ReportDialog", report);
        ((EditText) report.findViewById(R.id.report_edit)).setText("他在聊天里发广告，请处理一下");
        report.findViewById(R.id.report_agree).performClick();
        settle(1500);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // A successful report closes its dialog.
        assertFalse(report.isShowing());
    }

    // ---------------------------------------------------------------- rules

    private static int tabFragments(Activity main) {
        int n = 0;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Counts the three tab fragment types in the fragment manager, whether visible or
            // hidden.
            n += f instanceof NewHomeAnswerFragment || f instanceof NewDiscoverFragment || f instanceof NewMessageFragment ? 1 : 0;
        }
        return n;
    }

    /** Whether a dialog that holds this view is showing. */
    private static boolean showing(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog is recognized by a view it contains, not by its class.
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return true;
            }
        }
        return false;
    }

    /** A push's new intent and a rotation rebuild the tabs in place; the menu open at the rotation closes. */
    @Test
    public void newIntentAndRecreateKeepOneSetOfTabsAndCloseTheOpenMenu() {
        Activity main = main(USER);
        sendAs("xy3", NimServer.get().getCurrentAccount(), "周老师来信");
        // A new intent with postTab msg has to switch to the messages tab without adding a second
        // set of tab fragments.
        mainScreen.newIntent(new Intent(app, AppMainActivity.class).putExtra("postTab", "msg"));
        settle(1000);
        // Exactly three, one of each tab.
        assertEquals(3, tabFragments(main));
        assertEquals(NewMessageFragment.class, shownTab(main));

        list(main, R.id.home_message_recycler).getChildAt(0).performLongClick();
        settle(300);
        assertTrue("MessageListDeleteDialog", showing(R.id.message_list_top));
        // Recreation destroys the screen and builds a new one, so the checks below run on the new
        // activity.
        Activity again = mainScreen.recreate().get();
        settle(1000);
        assertEquals(3, tabFragments(again));
        // The menu that was open before recreation is not shown again.
        assertFalse(showing(R.id.message_list_top));
    }

    /** The live banner answers after the app went to the background: its dialog is added, not a crash. */
    @Test
    public void liveBannerAnsweringAfterTheStateWasSavedStillAddsItsDialog() throws Exception {
        Screens.login(USER);
        synchronized (backend()) { // the backend answers only once the app is in the background
            // Built while the backend's lock is held, so the start requests cannot be answered
            // until the block ends.
            mainScreen = Robolectric.buildActivity(AppMainActivity.class).setup();
            // State is saved before any answer arrives, so the banner's answer comes in after
            // onSaveInstanceState.
            mainScreen.pause().stop().saveInstanceState(new Bundle());
        }
        // Leaving the block released the lock; settling lets the held answers reach the stopped
        // screen.
        settle(1500);
        assertTrue(liveDialogAdded(mainScreen.get()));
    }

    /** The report dialog open while the chat is rebuilt closes: what it was to report on is lost. */
    @Test
    public void reportDialogOpenAtARecreateCloses() throws Exception {
        Activity chat = chatMenu(3);
        assertTrue("ReportDialog", showing(R.id.report_edit));
        // Recreation rebuilds the chat, and the report dialog it had open must not come back.
        chat.recreate();
        settle(1000);
        assertFalse(showing(R.id.report_edit));
    }

    /** the pull-to-refresh header shows only while the list is pulled: at rest nothing of it covers the list's top */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refreshHeaderIsNotDrawnAtRest() {
        Activity main = main(USER);
        View layout = main.findViewById(R.id.answer_home_rf_view);
        ImageView header = layout.findViewById(R.id.refresh_lottie);
        // Draws the refresh layout at rest into a bitmap of its own size.
        Bitmap drawn = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(drawn));
        // Takes the header's current frame image, whose center pixel stands for what the header
        // would paint.
        Bitmap frame = ((BitmapDrawable) header.getDrawable().getCurrent()).getBitmap();
        int[] at = new int[2], origin = new int[2];
        header.getLocationInWindow(at);
        layout.getLocationInWindow(origin);
        // Header center in layout coordinates. Example: a header top of 40 in the window, a layout
        // top of 100 and a header height of 60 give y = 40 - 100 + 30 = -30, above the layout,
        // which passes.
        int x = at[0] - origin[0] + header.getWidth() / 2, y = at[1] - origin[1] + header.getHeight() / 2;
        // Otherwise the pixel drawn at that point must differ from the frame's center pixel, which
        // means the header is not painted over the list.
        assertTrue("header at " + y, y < 0 || drawn.getPixel(x, y) != frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    @Test
    public void laterPinSortsAboveEarlierPinAndBothAboveUnpinned() throws Exception {
        Activity main = main(USER);
        String me = NimServer.get().getCurrentAccount();
        sendAs("xy2", me, "一");
        sendAs("xy3", me, "二");
        sendAs("xy9", me, "三");
        main.findViewById(R.id.home_bottom_tab_message).performClick();
        settle(500);
        RecyclerView recent = list(main, R.id.home_message_recycler);
        // Newest first with nothing pinned: 三, 二, 一.
        assertEquals("三", rowText(recent, 0, R.id.home_message_chat_item_content));

        // Row 2 is 一; after it is pinned the order is 一, 三, 二.
        longPressAndTap(recent, 2, R.id.message_list_top); // pins 一
        // A few milliseconds apart, so the second pin is later than the first by the clock.
        Thread.sleep(5);
        // Row 2 is now 二; pinning it puts it above the earlier pin and both above 三.
        longPressAndTap(recent, 2, R.id.message_list_top); // pins 二
        String order = rowText(recent, 0, R.id.home_message_chat_item_content)
                + rowText(recent, 1, R.id.home_message_chat_item_content)
                + rowText(recent, 2, R.id.home_message_chat_item_content);
        assertEquals("二一三", order);
    }

    @Test
    public void noSessionsShowTheEmptyTextUntilAMessageArrives() {
        Activity main = main(USER);
        main.findViewById(R.id.home_bottom_tab_message).performClick();
        settle(500);
        TextView empty = main.findViewById(R.id.data_error_text);
        // With no sessions the empty text shows.
        assertTrue(empty.isShown());
        assertEquals(app.getString(R.string.message_list_empty), empty.getText().toString());

        sendAs("xy3", NimServer.get().getCurrentAccount(), "第一条");
        settle(500);
        // The first message hides the empty text and fills one row.
        assertFalse(empty.isShown());
        assertEquals(1, list(main, R.id.home_message_recycler).getAdapter().getItemCount());
    }
}
