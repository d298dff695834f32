/*
 * Exercises talent profiles, follow buttons, follower and following lists, a talent's follow tabs
 * and voice-call history against the local backend stub. Each test logs in through Screens.login
 * and keeps the token, so it can change and read backend state directly with Screens.call. Screens
 * are opened from the main tabs or through the talent deep link that profile() builds. Assertions
 * read views by id, RecyclerView rows laid out on demand, the data of started intents, and backend
 * counts such as follower_cnt.
 */
package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvelor.xiaoyu.new_xiaoyu.activity.user.MyVoiceHistoryListActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.NewTalentDetailActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.TeacherFocusActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.UserListActivity;
import com.belvelor.xiaoyu.new_xiaoyu.utils.PlayAudioUtils;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.youth.banner.Banner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import kotlin.Unit;
import stubs.backend.BackendServer;

/** Talent profile, follow, follower/following lists, a talent's follow tabs, my voice-call history. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /**
     * Phone numbers of the two accounts most tests log in as: an ordinary user and a talent.
     */
    private static final String USER = "13900000031", TALENT = "13800000002";
    /**
     * Token of the latest login kept by main() or a test; followers() and the tests' direct
     * backend calls use it.
     */
    private String token;

    @Before
    public void backend() {
        // Stops any server left running before a new one is started.
        BackendServer.stop();
        Screens.startBackend();
    }

    private Activity main(String phone) {
        // Logs in, keeps the token for direct backend calls, and returns the opened main tabs.
        token = Screens.login(phone);
        return Screens.mainTabs();
    }

    /** The talent profile as the backend's talent links open it (liaoyu://talent?intent={"uid":n}). */
    private Activity profile(int uid) throws Exception {
        // Puts the JSON {"uid":n} URL-encoded into the intent query value; uid 2 gives
        // intent=%7B%22uid%22%3A2%7D.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("liaoyu://talent?intent=" + URLEncoder.encode("{\"uid\":" + uid + "}", "UTF-8")));
        // Checks that the manifest routes this link to the talent detail activity, then builds
        // that activity directly, since Robolectric does not follow the link itself.
        assertEquals(NewTalentDetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity a = Robolectric.buildActivity(NewTalentDetailActivity.class, intent).setup().get();
        // Runs 1500 ms so the profile request returns and its views are filled.
        Screens.run(1500);
        return a;
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rv, int i) {
        // A RecyclerView that was never laid out has no children; an exact 1080x1920 measure and
        // layout binds the rows that fit, so row i exists only if the adapter has enough items and
        // they fit on screen, and getChildAt returns null otherwise.
        if (rv.getChildCount() <= i) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
        }
        return rv.getChildAt(i);
    }

    /** The link of the running live of this user, from the backend's live list. */
    private static String liveUri(int uid) throws Exception {
        // The live list is read without a token, and the first entry whose user uid matches
        // supplies the uri.
        org.json.JSONArray lives = new JSONObject(Screens.call("GET", "live/list?type=live", null)).getJSONArray("items");
        for (int i = 0; i < lives.length(); i++) {
            if (lives.getJSONObject(i).getJSONObject("user").getInt("uid") == uid) {
                return lives.getJSONObject(i).getString("uri");
            }
        }
        throw new AssertionError("no live of " + uid);
    }

    /** Clicks the view (the live permissions granted); the link the app opens then. */
    private static String opens(View v) {
        // Grants the audio and storage permissions first, so a permission check on opening a live
        // does not stop the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        v.performClick();
        Screens.run(1500);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns the data of the next started intent, or null when the click started nothing.
        return next == null ? null : next.getDataString();
    }

    private int followers(int uid) throws Exception {
        // Reads the user's follower_cnt from the backend profile with the current token.
        return new JSONObject(Screens.call("GET", "user/profile?user_id=" + uid, token)).getInt("follower_cnt");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void profileShowsTheTalentAndFollowRaisesTheFans() throws Exception {
        token = Screens.login(USER);
        Activity p = profile(2);
        List<String> texts = Screens.texts(p);
        // The talent's name and intro must be among the visible texts, with 0 fans before
        // following.
        assertTrue(texts.toString(), texts.contains("林老师") && texts.contains("十年情感咨询，擅长亲密关系"));
        assertEquals("0", text(p, R.id.talent_detail_focus_fans_count));
        assertEquals("86", text(p, R.id.talent_detail_good_count));
        assertEquals("私聊", text(p, R.id.talent_detail_im));

        // Clicking follow must switch the label to followed and raise the backend's follower count
        // to 1.
        p.findViewById(R.id.talent_detail_focus_parent).performClick();
        Screens.run(1000);
        assertEquals("已关注", text(p, R.id.talent_detail_focus_tv_top));
        assertEquals(1, followers(2));
    }

    /** After a chat's voice message played (playUrl), the profile's intro still stops its animation at its end. */
    @Test
    public void profileIntroAfterAChatVoiceStopsItsAnimationAtItsEnd() throws Exception {
        token = Screens.login(USER);
        String chatVoice = BackendServer.baseUrl() + "files/voice1.mp3", intro = BackendServer.baseUrl() + "files/voice2.mp3";
        // Both URLs are registered with a 1000 ms duration and no preparation delay, so each
        // playback completes once 1000 ms of looper time has passed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chatVoice), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intro), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Plays the chat voice through the shared player and idles past its end, so the intro
        // below starts after an earlier playback has already finished.
        PlayAudioUtils.Companion.getInstance().playUrl(RuntimeEnvironment.getApplication(), chatVoice, () -> Unit.INSTANCE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Activity p = profile(2);
        p.findViewById(R.id.talent_detail_voice_parent).performClick();
        ImageView icon = p.findViewById(R.id.talent_detail_voice_play);
        // Clicking the intro starts the icon's animation; after 1500 ms, past the intro's 1000 ms
        // length, the animation must have stopped.
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse("the intro ended", ((AnimationDrawable) icon.getDrawable()).isRunning());
    }

    @Test
    public void fansCountOpensTheFollowerList() throws Exception {
        token = Screens.login(USER);
        // One follow by USER makes the follower list hold exactly that account.
        Screens.call("POST", "user/following/2", token);
        Activity p = profile(2);
        p.findViewById(R.id.talent_detail_focus_fans_count).performClick();
        Activity list = Screens.next();
        assertTrue(String.valueOf(list), list instanceof UserListActivity);
        Screens.run(1500);
        assertEquals("关注TA的", text(list, R.id.fans_title));
        RecyclerView rv = list.findViewById(R.id.fans_list_rc);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(Screens.texts(row(rv, 0)).contains("用户0031"));
    }

    @Test
    public void followingListFromTheAnswersTab() throws Exception {
        Activity main = main(USER);
        // Two follows are made; the list shows both, and each is checked at its row position.
        Screens.call("POST", "user/following/2", token);
        Screens.call("POST", "user/following/3", token);
        main.findViewById(R.id.home_answer_user_focus).performClick();
        Activity list = Screens.next();
        assertTrue(String.valueOf(list), list instanceof UserListActivity);
        Screens.run(1500);
        assertEquals("我关注的", text(list, R.id.fans_title));
        RecyclerView rv = list.findViewById(R.id.fans_list_rc);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(Screens.texts(row(rv, 0)).contains("周老师"));
        assertTrue(Screens.texts(row(rv, 1)).contains("林老师"));
    }

    @Test
    public void talentFollowTabsListBothSides() throws Exception {
        // USER follows the talent with its own token, then the talent logs in and follows another
        // account, so each tab has one entry.
        String fan = Screens.login(USER);
        Screens.call("POST", "user/following/2", fan);
        Activity main = main(TALENT);
        Screens.call("POST", "user/following/3", token);
        main.findViewById(R.id.home_answer_user_focus).performClick();
        Activity tabs = Screens.next();
        assertTrue(String.valueOf(tabs), tabs instanceof TeacherFocusActivity);
        Screens.run(1500);
        TabLayout tl = tabs.findViewById(R.id.teacher_focus_tb);
        assertEquals("我关注的", tl.getTabAt(0).getText().toString());
        assertEquals("关注我的", tl.getTabAt(1).getText().toString());
        assertTrue(Screens.texts(tabs).toString(), Screens.texts(tabs).contains("周老师"));

        ((ViewPager2) tabs.findViewById(R.id.teacher_focus_vp)).setCurrentItem(1, false);
        Screens.run(1500);
        assertTrue(Screens.texts(tabs).toString(), Screens.texts(tabs).contains("用户0031"));
    }

    @Test
    public void voiceHistoryListsTheFinishedCall() throws Exception {
        Activity main = main(USER);
        // Connect, connected and then disconnect leave one finished call on the backend for the
        // history list.
        String channel = new JSONObject(Screens.call("POST", "chat/connect", token, "user_id", "2", "status", "1")).getString("channel");
        Screens.call("POST", "chat/" + channel + "/connected", token);
        Screens.call("POST", "chat/" + channel + "/disconnect", token);
        main.findViewById(R.id.home_answer_user_voice).performClick();
        Activity history = Screens.next();
        assertTrue(String.valueOf(history), history instanceof MyVoiceHistoryListActivity);
        Screens.run(1500);
        RecyclerView rv = history.findViewById(R.id.my_voice_history_list_rc);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("林老师", ((TextView) row(rv, 0).findViewById(R.id.my_voice_name)).getText().toString());
    }

    @Test
    public void talentInACallShowsTheCallBadge() throws Exception {
        // A second account logs in as the caller; while no call is connected, the profile's badge
        // is GONE.
        String caller = Screens.login("13900000032");
        token = Screens.login(USER);
        assertEquals(View.GONE, profile(1).findViewById(R.id.talent_voice_parent).getVisibility());
        String channel = new JSONObject(Screens.call("POST", "chat/connect", caller, "user_id", "1", "status", "1")).getString("channel");
        // After the call is marked connected, the profile is opened again so it reads the new
        // state.
        Screens.call("POST", "chat/" + channel + "/connected", caller);
        Activity p = profile(1);
        assertEquals(View.VISIBLE, p.findViewById(R.id.talent_voice_parent).getVisibility());
        assertEquals("连麦中", text(p, R.id.talent_voice_tv));
    }

    @Test
    public void liveTalentsProfileShowsTheLiveBothButtonsAndPhotos() throws Exception {
        token = Screens.login(USER);
        Activity p = profile(2);
        assertEquals(View.VISIBLE, p.findViewById(R.id.talent_voice_parent).getVisibility());
        assertEquals("直播中", text(p, R.id.talent_voice_tv));
        assertEquals(3, ((Banner<?, ?>) p.findViewById(R.id.talent_detail_banner)).getRealCount());
        // Fetches the first photo URL from the backend profile and checks that it is served as
        // image/png.
        String photo = new JSONObject(Screens.call("GET", "user/profile?user_id=2", token)).getJSONObject("chat").getJSONArray("photos").getJSONObject(0).getString("url");
        assertEquals("image/png", new java.net.URL(photo).openConnection().getContentType());
        assertEquals(View.VISIBLE, p.findViewById(R.id.talent_detail_price).getVisibility());
        assertEquals("看直播", text(p, R.id.talent_detail_price));
        // The link the price button opens must start with the talent's live uri, so extra query
        // parts are allowed.
        assertTrue(String.valueOf(opens(p.findViewById(R.id.talent_detail_price))).startsWith(liveUri(2)));
    }

    @Test
    public void liveIconInTheFollowingListOpensTheRoom() throws Exception {
        Activity main = main(USER);
        Screens.call("POST", "user/following/2", token);
        main.findViewById(R.id.home_answer_user_focus).performClick();
        Activity list = Screens.next();
        Screens.run(1500);
        // The live icon in the first following row must open the same room link.
        assertTrue(String.valueOf(opens(row(list.findViewById(R.id.fans_list_rc), 0).findViewById(R.id.user_list_type))).startsWith(liveUri(2)));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void followButtonInTheFanListFollowsThenUnfollows() throws Exception {
        String other = Screens.login("13900000032");
        Screens.call("POST", "user/following/2", other);
        // Another account follows the talent so that it appears in the fan list; its uid, read
        // from account/me, is used for the count checks.
        int otherUid = new JSONObject(Screens.call("GET", "account/me", other)).getInt("uid");
        token = Screens.login(USER);
        profile(2).findViewById(R.id.talent_detail_focus_fans_count).performClick();
        Activity list = Screens.next();
        Screens.run(1500);
        TextView button = row(list.findViewById(R.id.fans_list_rc), 0).findViewById(R.id.user_list_focus);
        // The button starts with its not-followed label; one click raises the other account's
        // follower count to 1, and a second click brings it back to 0.
        assertEquals("关   注", button.getText().toString());

        button.performClick();
        Screens.run(1000);
        assertEquals(1, followers(otherUid));
        // The row is looked up again instead of reusing the earlier button reference.
        assertEquals("已关注", ((TextView) row(list.findViewById(R.id.fans_list_rc), 0).findViewById(R.id.user_list_focus)).getText().toString());

        row(list.findViewById(R.id.fans_list_rc), 0).findViewById(R.id.user_list_focus).performClick();
        Screens.run(1000);
        assertEquals(0, followers(otherUid));
    }

    @Test
    public void oneButtonProfileHasNoPriceButton() throws Exception {
        token = Screens.login(USER);
        Activity p = profile(3);
        // Profile 3 hides the price button, and even a forced click starts nothing.
        assertFalse(p.findViewById(R.id.talent_detail_price).getVisibility() == View.VISIBLE);
        p.findViewById(R.id.talent_detail_price).performClick();
        Screens.run(300);
        assertNull(Screens.next());
    }

    @Test
    public void reloadKeepsThreeTabs() throws Exception {
        token = Screens.login(USER);
        Activity p = profile(2);
        TabLayout tl = p.findViewById(R.id.talent_detail_tab);
        assertEquals(3, tl.getTabCount());
        // Two remark-update events are posted, each followed by 1500 ms; the tab count must stay
        // at 3 and the third tab keep its label.
        LiveEventBus.get("UserRemarkUpdate").post("UserRemarkUpdate");
        Screens.run(1500);
        LiveEventBus.get("UserRemarkUpdate").post("UserRemarkUpdate");
        Screens.run(1500);
        assertEquals(3, tl.getTabCount());
        assertEquals("收到的感谢", tl.getTabAt(2).getText().toString());
    }
}
