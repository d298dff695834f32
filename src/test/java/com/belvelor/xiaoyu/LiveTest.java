/*
 * Drives the live-room screens under Robolectric against a local backend, signed in as the anchor
 * or the viewer phone number. The other side of a room is played by extra Agora RTM or RTC clients
 * that join the room's channel. The start and next helpers record every activity controller they
 * build, so tearDown can destroy the screens in reverse order. Waiting goes through until, which
 * checks a condition and lets the app run between checks. Backend state is read with http, which
 * sends the token that signIn saved. Music tests rely on the Music ContentProvider as the device's
 * media store and on media info registered with ShadowMediaPlayer.
 */
package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvelor.xiaoyu.entity.FileWrap;
import com.belvelor.xiaoyu.new_xiaoyu.activity.PricePayActivity;
import com.belvelor.xiaoyu.new_xiaoyu.live.activity.LiveListActivity;
import com.belvelor.xiaoyu.new_xiaoyu.live.activity.LiveOpenActivity;
import com.belvelor.xiaoyu.new_xiaoyu.live.activity.NewLiveActivity;
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager;
import com.belvelor.xiaoyu.new_xiaoyu.utils.SpHelper;
import com.belvelor.xiaoyu.old_live.bgmusic.ui.AddLocalMusicActivity;
import com.belvelor.xiaoyu.old_live.liveGift.view.LiveGiftBottomActivity;
import com.belvelor.xiaoyu.utils.AppPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bgmusic.BgMusicPlayer;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtm.*;
import stubs.backend.BackendServer;

/** Live rooms: the list, opening a live and an audience joining, gifts, background music, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * ANCHOR opens lives in openLiveAsAnchor and the other tests that use it; VIEWER joins the
     * seed live or an unknown one.
     */
    private static final String ANCHOR = "13800000003", VIEWER = "13900000007";
    /**
     * Backend root URL from startBackend; it ends with a slash, since paths such as "files/" and
     * API paths are appended to it directly.
     */
    private String base;
    /**
     * Set by signIn; http sends it as the LX-AUTH header only when it is not null.
     */
    private String token;

    /**
     * Controllers in the order their screens were started, for tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // The backend is stopped and started again so each test gets a newly started server.
        BackendServer.stop();
        base = Screens.startBackend();
    }

    /** The rooms of one test must not hear the next test's channel: every screen it opened is destroyed. */
    @After
    public void tearDown() {
        // Reverse order closes the most recent screen first, such as the room before the screen
        // that opened it.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself
            }
        }
        // Lets the work posted during teardown run before the next test starts.
        Screens.run(300);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void liveListShowsTheBackendsLives() throws Exception {
        signIn(ANCHOR);
        // The anchor starts a live directly through the API with one tag, a cover, a topic and
        // type 2.
        http("POST", "live/start", "{\"tags\":[\"2\"],\"cover\":\"/files/cover3.png\",\"keyword\":\"今晚聊职场\",\"type\":2}");
        Activity list = start(new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class));
        RecyclerView rv = list.findViewById(R.id.content_recycle);
        // Two items are expected: the seed live plus the one just started.
        until(() -> rv.getAdapter().getItemCount() == 2);
        Screens.run(200);
        List<String> texts = Screens.texts(list);
        assertTrue(texts.toString(), texts.contains("今晚聊职场") && texts.contains("聊聊异地恋") && texts.contains("林老师"));
    }

    @Test
    public void anchorOpensLiveAndAudienceMessageReachesRoom() throws Exception {
        Activity room = openLiveAsAnchor();
        // The app's manager reports the live as running, and the backend lists the topic typed in
        // openLiveAsAnchor.
        assertTrue(LiveManager.Companion.isLiveRunning());
        assertTrue(http("GET", "live/list?type=live", null).contains("今晚聊聊"));
        List<String> heard = audienceJoins(room, "主播好");
        List<String> texts = Screens.texts(room);
        // A viewer's chat line shows as name, a space, then the words.
        assertTrue(texts.toString(), texts.contains("小鱼官方 主播好"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("来到了直播间")));
        // One viewer has joined, so the count reads one person.
        assertEquals("1人", ((TextView) room.findViewById(R.id.live_user_fans_count)).getText().toString());
        // the anchor's room answered the newcomer with the live's notice
        assertTrue(heard.toString(), heard.stream().anyMatch(t -> t.contains("\"type\":5")));
    }

    /** the anchor's welcome notice (type 5) goes to one newcomer: only the viewer it names sees it */
    @Test
    public void welcomeNoticeShowsOnlyToTheViewerItNames() throws Exception {
        Activity room = joinSeedLiveAsViewer();
        // A second RTM client logs in as uid "2" and joins the room's channel to speak as the
        // anchor.
        RtmClient anchor = RtmClient.createInstance(room, "app", null);
        anchor.login("t", "2", null);
        RtmChannel ch = anchor.createChannel(LiveManager.Companion.getInstance().getRoomId(), null);
        ch.join(null);
        Screens.run(300);
        String me = AppPrefs.getUid(room);
        // Two type-5 notices are sent in order: the first for uid 99, the second for this viewer's
        // uid.
        for (String text : new String[]{"{\"type\":5,\"uid\":2,\"name\":\"林老师\",\"tips\":\"给别人的公告\",\"targetUid\":99,\"identifier\":1}",
                "{\"type\":5,\"uid\":2,\"name\":\"林老师\",\"tips\":\"给你的公告\",\"targetUid\":" + me + ",\"identifier\":1}"}) {
            RtmMessage m = anchor.createMessage();
            m.setText(text);
            ch.sendMessage(m, new SendMessageOptions(), null);
        }
        // The notice for someone else was sent first, so once the second shows, the first has had
        // its chance to show and must be absent.
        until(() -> Screens.texts(room).contains("给你的公告"));
        assertFalse(Screens.texts(room).contains("给别人的公告"));
        anchor.logout(null);
    }

    @Test
    public void giftOrderStaysUnpaid() throws Exception {
        Activity room = joinSeedLiveAsViewer();
        room.findViewById(R.id.live_user_bottom_gift).performClick();
        Activity gifts = next();
        assertTrue(gifts instanceof LiveGiftBottomActivity);
        // The send button gets its listener only after the sheet has loaded its data.
        until(() -> gifts.findViewById(R.id.tv_gift_do).hasOnClickListeners());
        gifts.findViewById(R.id.tv_gift_do).performClick();
        Activity pay = next();
        assertTrue(String.valueOf(pay), pay instanceof PricePayActivity);
        // The order id comes from the pay screen's intent; 0 means the extra is missing.
        int orderId = pay.getIntent().getIntExtra("pay_orderId", 0);
        // Status 0 is the unpaid state the test name refers to.
        assertTrue(orderStatus(orderId).contains("\"status\":0"));
        // Taps the pay button with id zfb_pay and then checks the order is still unpaid and
        // neither screen closed.
        pay.findViewById(R.id.zfb_pay).performClick();
        Screens.run(1500);
        assertTrue(orderStatus(orderId).contains("\"status\":0"));
        assertFalse(pay.isFinishing());
        assertFalse(gifts.isFinishing());
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    /** a count typed past int's range is sent as the clamped count instead of crashing the sheet */
    @Test
    public void hugeCustomGiftCountIsClampedNotACrash() throws Exception {
        Activity room = joinSeedLiveAsViewer();
        room.findViewById(R.id.live_user_bottom_gift).performClick();
        Activity gifts = next();
        until(() -> gifts.findViewById(R.id.tv_gift_do).hasOnClickListeners());
        // The count button opens a popup whose custom item shows the field for a typed count.
        gifts.findViewById(R.id.tv_gift_num).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Screens.click(popup, "自定义"));
        ((EditText) gifts.findViewById(R.id.edt_custom)).setText("99999999999999999999");
        gifts.findViewById(R.id.btn_go).performClick();
        Screens.run(500);
        // The shown count is 2147483646, one below Integer.MAX_VALUE (2147483647), followed by two
        // spaces and ">".
        assertEquals("2147483646  >", ((TextView) gifts.findViewById(R.id.tv_gift_num)).getText().toString());
        assertFalse(gifts.isFinishing());
    }

    /**
     * Play tapped before any song is added, then on the added song: the room's engine mixes it, pauses and resumes it.
     * Next, previous, mode and settings do their jobs. Each button is tapped at its centre, as a finger does.
     */
    @Test
    public void songAddedFromTheDeviceIsMixedByTheRoomsEnginePausesResumesAndMovesOnAtItsEnd() throws Exception {
        // Registers one 60-second song in the media store before the room opens.
        deviceSong();
        Activity room = openLiveAsAnchor();
        room.findViewById(R.id.live_config_background_music).performClick();
        View sheet = dialogWith(R.id.tv_add_local);
        View play = sheet.findViewById(R.id.iv_pause);
        // Play is tapped while the list is still empty; the test goes on, so this tap must not
        // break the sheet.
        tap(sheet, play);
        sheet.findViewById(R.id.tv_add_local).performClick();
        Activity add = next();
        assertTrue(add instanceof AddLocalMusicActivity);
        until(() -> Screens.texts(add).contains("夜曲.mp3"));
        add.findViewById(R.id.iv_check).performClick();
        assertTrue(Screens.click(add.getWindow().getDecorView(), "添加"));
        // Finishing the add screen returns to the room, whose sheet then lists the one song.
        add.finish();
        RecyclerView rows = sheet.findViewById(R.id.rcy);
        until(() -> rows.getAdapter().getItemCount() == 1);
        tap(sheet, play);
        // The engine's private "mixing" field holds the MediaPlayer it mixes into the live, read
        // by reflection.
        java.lang.reflect.Field f = io.agora.rtc.RtcEngine.class.getDeclaredField("mixing");
        f.setAccessible(true);
        MediaPlayer mixing = (MediaPlayer) f.get(LiveManager.Companion.getInstance().getRtcEngine());
        assertNotNull("play on the filled list starts the engine's mixing", mixing);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mixing).getState());
        // Advances the main looper by 6 s of playback before pausing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(sheet, play);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mixing).getState());
        tap(sheet, play);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mixing).getState());
        // Resume reuses the same player, and its position of at least 6000 ms shows it continues
        // rather than restarts.
        assertSame(mixing, f.get(LiveManager.Companion.getInstance().getRtcEngine()));
        assertTrue(mixing.getCurrentPosition() >= 6000);
        // Another 60 s passes the song's 60000 ms length, so the song ends and the next one starts
        // on a new player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        MediaPlayer next = (MediaPlayer) f.get(LiveManager.Companion.getInstance().getRtcEngine());
        assertNotSame("the song's end starts the next one (list loop: the same song)", mixing, next);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(next).getState());

        // With one song in the list, both next and previous start a new player for that same song.
        for (int button : new int[]{R.id.iv_next, R.id.iv_pre}) {
            MediaPlayer before = (MediaPlayer) f.get(LiveManager.Companion.getInstance().getRtcEngine());
            tap(sheet, sheet.findViewById(button));
            MediaPlayer after = (MediaPlayer) f.get(LiveManager.Companion.getInstance().getRtcEngine());
            assertNotSame("next and previous start a song (the only one)", before, after);
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(after).getState());
        }
        BgMusicPlayer player = BgMusicPlayer.Companion.getInstance(LiveManager.Companion.getInstance().getRtcEngine());
        int mode = player.getMode();
        tap(sheet, sheet.findViewById(R.id.iv_mode));
        // The mode cycles through three values, e.g. mode 2 becomes (2+1)%3 = 0.
        assertEquals((mode + 1) % 3, player.getMode());
        tap(sheet, sheet.findViewById(R.id.iv_setting));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_setting).getVisibility());
    }

    @Test
    public void secondAddKeepsTheSongsAddedBefore() throws Exception {
        // A song already in the saved play list before the add screen opens.
        FileWrap earlier = new FileWrap();
        earlier.setFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "晨曲.mp3"));
        AppPrefs.savePlayList(new ArrayList<>(List.of(earlier)));
        String song = deviceSong();
        Activity add = start(new Intent(RuntimeEnvironment.getApplication(), AddLocalMusicActivity.class));
        until(() -> Screens.texts(add).contains("夜曲.mp3"));
        add.findViewById(R.id.iv_check).performClick();
        assertTrue(Screens.click(add.getWindow().getDecorView(), "添加"));
        List<String> paths = new ArrayList<>();
        for (FileWrap w : AppPrefs.getPlayList()) paths.add(w.getFile().getPath());
        // The earlier entry stays first and the newly added song is appended after it.
        assertEquals(List.of(earlier.getFile().getPath(), song), paths);
    }

    @Test
    public void backgroundChosenByTheAnchorShowsInTheRoom() throws Exception {
        Activity room = openLiveAsAnchor();
        // The background button opens a dialog whose select_image button starts the picker; the
        // picker's listener is then called directly.
        room.findViewById(R.id.live_config_background_img).performClick();
        dialogWith(R.id.select_image).findViewById(R.id.select_image).performClick();
        File png = png();
        LocalMedia picked = new LocalMedia();
        picked.setPath(png.getPath());
        picked.setRealPath(png.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        ImageView bg = room.findViewById(R.id.live_bg_img);
        until(() -> bg.getDrawable() != null);
        // The image URL lies under the backend's files path, so the picked file was uploaded and
        // the room uses the uploaded copy.
        assertTrue(LiveManager.Companion.getInstance().getImageUrl().startsWith(base + "files/"));
    }

    @Test
    public void backgroundTheAnchorSendsShowsInAViewersRoom() throws Exception {
        Activity room = joinSeedLiveAsViewer();
        File png = png();
        RtmClient anchor = RtmClient.createInstance(room, "app", null);
        anchor.login("t", "2", null);
        RtmChannel ch = anchor.createChannel(LiveManager.Companion.getInstance().getRoomId(), null);
        ch.join(null);
        Screens.run(300);
        RtmMessage m = anchor.createMessage();
        m.setText("{\"type\":4,\"uid\":2,\"identifier\":1,\"imgUrl\":\"" + Uri.fromFile(png) + "\"}");
        ch.sendMessage(m, new SendMessageOptions(), null);
        ImageView bg = room.findViewById(R.id.live_bg_img);
        until(() -> bg.getDrawable() != null);
    }

    @Test
    public void beautyPanelLevelsReachTheEngine() throws Exception {
        Activity room = openLiveAsAnchor();
        room.findViewById(R.id.live_config_face).performClick();
        View panel = dialogWith(R.id.beautyBtn2);
        ((SeekBar) panel.findViewById(R.id.beautyBtn2)).setProgress(60);
        // The seek bar is set to 60 and high contrast is chosen; the assertions expect 60 to
        // become 0.6 and high contrast to become 2.
        panel.findViewById(R.id.beauty_contrast_high).performClick();
        // The manager keeps the engine's beauty settings in a private field, read by reflection.
        java.lang.reflect.Field f = LiveManager.class.getDeclaredField("beautyOptions");
        f.setAccessible(true);
        BeautyOptions options = (BeautyOptions) f.get(LiveManager.Companion.getInstance());
        assertEquals(0.6f, options.rednessLevel, 0.001f);
        assertEquals(2, options.lighteningContrastLevel);
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void anchorExitDialogCancelKeepsLiveAndConfirmEndsIt() throws Exception {
        Activity room = openLiveAsAnchor();
        room.findViewById(R.id.live_exit_iv).performClick();
        View dialog = dialogWith(R.id.live_exit_dialog_sure);
        assertTrue(Screens.texts(dialog).contains("确定要结束直播吗？"));
        // Cancel must leave the room open and close the dialog, so no dialog remains.
        assertTrue(Screens.click(dialog, "取消"));
        Screens.run(500);
        assertFalse(room.isFinishing());
        assertNull(Screens.dialog());
        room.findViewById(R.id.live_exit_iv).performClick();
        assertTrue(Screens.click(dialogWith(R.id.live_exit_dialog_sure), "结束直播"));
        // Ending the live both finishes the room and removes the topic from the backend's live
        // list.
        until(() -> room.isFinishing() && !http("GET", "live/list?type=live", null).contains("今晚聊聊"));
    }

    @Test
    public void followFromTheUserCardFollowsOnTheBackend() throws Exception {
        Activity room = openLiveAsAnchor();
        // The viewer joined as uid 1, so the first audience entry opens that user's card.
        audienceJoins(room, "你好");
        RecyclerView audience = room.findViewById(R.id.live_audience_list);
        audience.getLayoutManager().findViewByPosition(0).performClick();
        View card = dialogWith(R.id.live_user_content_dialog_focus);
        // The card fills in asynchronously; the wait holds until the viewer's name shows.
        until(() -> Screens.texts(card).contains("小鱼官方"));
        TextView focus = card.findViewById(R.id.live_user_content_dialog_focus);
        assertEquals(room.getString(R.string.follow), focus.getText().toString());
        focus.performClick();
        until(() -> room.getString(R.string.followed).equals(focus.getText().toString()));
        // Following from the card must be recorded for user 1 on the backend.
        assertTrue(http("GET", "user/profile?user_id=1", null).contains("\"is_follow\":1"));
    }

    @Test
    public void anchorLeavingShowsExitCardWhoseFollowFollows() throws Exception {
        Activity room = joinSeedLiveAsViewer();
        // An RTC engine joins the room's channel as a broadcaster with uid 2 and then leaves,
        // which is the anchor leaving.
        io.agora.rtc.RtcEngine anchor = io.agora.rtc.RtcEngine.create(room, "app", new io.agora.rtc.IRtcEngineEventHandler() {});
        anchor.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        anchor.joinChannel("t", LiveManager.Companion.getInstance().getRoomId(), "", 2);
        Screens.run(500);
        anchor.leaveChannel();
        View card = dialogWith(R.id.btn_follow);
        assertTrue(Screens.texts(card).toString(), Screens.texts(card).contains("林老师"));
        TextView follow = card.findViewById(R.id.btn_follow);
        assertEquals(room.getString(R.string.follow), follow.getText().toString());
        follow.performClick();
        // The exit card's label changes to alr_focus once following succeeds, a different string
        // from the user card's followed.
        until(() -> room.getString(R.string.alr_focus).equals(follow.getText().toString()));
        assertTrue(http("GET", "user/profile?user_id=2", null).contains("\"is_follow\":1"));
        card.findViewById(R.id.iv_close).performClick();
        Screens.run(300);
        // Closing the exit card also finishes the room.
        assertTrue(room.isFinishing());
    }

    @Test
    public void minutesPastIntsRangeInTheSendTimeDialogShowTheRangeToast() throws Exception {
        Activity room = openLiveAsAnchor();
        audienceJoins(room, "你好");
        RecyclerView audience = room.findViewById(R.id.live_audience_list);
        audience.getLayoutManager().findViewByPosition(0).performClick();
        // The card's send-time action opens the dialog with the minutes field.
        assertTrue(Screens.click(dialogWith(R.id.live_user_content_dialog_send_time), "送时长"));
        View send = dialogWith(R.id.edit_time);
        ((EditText) send.findViewById(R.id.edit_time)).setText("99999999999");
        // Eleven digits, past int's range; giving must show the 5 to 30 minute range toast and
        // keep the room open.
        send.findViewById(R.id.tv_give).performClick();
        assertEquals("赠送时长不小于5分钟，不超过30分钟", ShadowToast.getTextOfLatestToast());
        assertFalse(room.isFinishing());
    }

    /** joining a live the backend does not know (its answer is an error) closes the room */
    @Test
    public void joiningALiveTheBackendDoesNotKnowClosesTheRoom() throws Exception {
        signIn(VIEWER);
        // The activity class is set explicitly on the VIEW intent so that start can build
        // NewLiveActivity from it.
        Activity room = start(new Intent(Intent.ACTION_VIEW, Uri.parse("liaoyu://liveroom?intent=" + Uri.encode("{\"channel\":\"no_such_live\"}")))
                .setClass(RuntimeEnvironment.getApplication(), NewLiveActivity.class));
        until(room::isFinishing);
    }

    @Test
    public void voiceLinkDialogShowsTheAnchorsPrice() throws Exception {
        Activity room = joinSeedLiveAsViewer();
        room.findViewById(R.id.live_user_voice_content).performClick();
        View hint = dialogWith(R.id.btn_continue);
        // The view with id tb is toggled before continue, which then leads to the price dialog.
        hint.findViewById(R.id.tb).performClick();
        hint.findViewById(R.id.btn_continue).performClick();
        TextView price = dialogWith(R.id.live_voice_dialog_price).findViewById(R.id.live_voice_dialog_price);
        // The price dialog shows the anchor's rate per minute for a voice link.
        assertEquals("与主播连麦 3.0元/分钟", price.getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in on the backend, stores the account as the login and home screens do, and lets the app log in to RTM. */
    private JsonObject signIn(String phone) throws Exception {
        // Asking for a code returns a ticket that the login call needs together with the code.
        JsonObject t = JsonParser.parseString(http("POST", "account/send_verify_code", "phone=" + phone)).getAsJsonObject();
        // The code is read back from the backend, then sent with the phone and the ticket.
        JsonObject r = JsonParser.parseString(http("POST", "account/ease_login", "phone=" + phone + "&code="
                + BackendServer.lastCode(phone) + "&ticket=" + t.get("ticket").getAsString())).getAsJsonObject();
        token = r.get("token").getAsString();
        // The token, uid, name and avatar are stored where the app reads them, since the login and
        // home screens are skipped.
        AppPrefs.saveTokenAndUid(RuntimeEnvironment.getApplication(), token, r.get("uid").getAsString());
        SpHelper sp = SpHelper.Companion.getInstance();
        sp.putValue("UserId", r.get("uid").getAsInt());
        sp.putValue("UserName", "u" + r.get("uid").getAsInt());
        sp.putValue("UserAvatar", base + "files/avatar1.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both flags are cleared so initThirdParty runs again and logs in to RTM as this account.
        MyApplication.Companion.setThirdPartyInited(false);
        MyApplication.Companion.setRtmLoginStarted(false);
        // Waits until initThirdParty has replaced the RTM client object, which shows the new login
        // began.
        RtmClient before = MyApplication.Companion.getRtmClient();
        MyApplication.getInstance().initThirdParty();
        until(() -> MyApplication.Companion.getRtmClient() != before);
        return r;
    }

    /** The talent opens a voice live: a tag, a topic, 开始语音直播. */
    private Activity openLiveAsAnchor() throws Exception {
        signIn(ANCHOR);
        Activity open = start(new Intent(RuntimeEnvironment.getApplication(), LiveOpenActivity.class));
        // Tags load asynchronously; the first tag is clicked only once the list has children.
        until(() -> ((ViewGroup) open.findViewById(R.id.label_list)).getChildCount() > 0);
        ((ViewGroup) open.findViewById(R.id.label_list)).getChildAt(0).performClick();
        ((EditText) open.findViewById(R.id.edit_keyword)).setText("今晚聊聊");
        open.findViewById(R.id.btn_go).performClick();
        Activity room = next();
        // Starting the live closes the opener and opens the room.
        assertTrue(open.isFinishing());
        assertTrue(String.valueOf(room), room instanceof NewLiveActivity);
        until(LiveManager.Companion::isLiveRunning);
        assertTrue(LiveManager.Companion.getInstance().isAnchor());
        return room;
    }

    /** A viewer's phone (its own RTM client) enters the room's channel, says it came and sends words. */
    private List<String> audienceJoins(Activity room, String words) throws Exception {
        List<String> heard = new ArrayList<>();
        // A separate RTM client logged in as uid "1" acts as the viewer's phone.
        RtmClient client = RtmClient.createInstance(room, "app", null);
        client.login("t", "1", null);
        // The listener collects every text the viewer hears in the channel, which the caller
        // checks for the room's type-5 notice.
        RtmChannel ch = client.createChannel(LiveManager.Companion.getInstance().getRoomId(), new RtmChannelListener() {
            public void onMemberCountUpdated(int i) {}
            public void onAttributesUpdated(List<RtmChannelAttribute> l) {}
            public void onMessageReceived(RtmMessage m, RtmChannelMember mb) { heard.add(m.getText()); }
            public void onImageMessageReceived(RtmImageMessage m, RtmChannelMember mb) {}
            public void onFileMessageReceived(RtmFileMessage m, RtmChannelMember mb) {}
            public void onMemberJoined(RtmChannelMember mb) {}
            public void onMemberLeft(RtmChannelMember mb) {}
        });
        ch.join(null);
        Screens.run(300);
        // Two messages in order: type 9 announces the arrival with name and avatar, and type 0
        // carries the chat words.
        for (String text : new String[]{"{\"type\":9,\"uid\":1,\"name\":\"小鱼官方\",\"avatar\":\"" + base + "files/avatar1.png\",\"identifier\":0}",
                "{\"type\":0,\"uid\":1,\"name\":\"小鱼官方\",\"text\":\"" + words + "\",\"identifier\":0}"}) {
            RtmMessage m = client.createMessage();
            m.setText(text);
            ch.sendMessage(m, new SendMessageOptions(), null);
        }
        // Returns only after the room has answered with a type-5 notice and shows the words line.
        until(() -> heard.stream().anyMatch(t -> t.contains("\"type\":5")) && Screens.texts(room).contains("小鱼官方 " + words));
        return heard;
    }

    /** A new user opens the seed live (林老师's) from its liveroom link. */
    private Activity joinSeedLiveAsViewer() throws Exception {
        signIn(VIEWER);
        // The seed live is the first item of the live list; its uri is the liveroom link used to
        // join it.
        String uri = JsonParser.parseString(http("GET", "live/list?type=live", null)).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().get("uri").getAsString();
        Activity room = start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(RuntimeEnvironment.getApplication(), NewLiveActivity.class));
        // Joined means join info is present, the live is running and its anchor is uid 2.
        until(() -> LiveManager.Companion.getInstance().getJoinInfo() != null && LiveManager.Companion.isLiveRunning()
                && Integer.valueOf(2).equals(LiveManager.Companion.getInstance().getAnchorUid()));
        return room;
    }

    /** A song on the device, in its media store; gives its path. */
    private static String deviceSong() throws Exception {
        // Three bytes are enough, since playback uses the media info registered below and not the
        // file contents.
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "夜曲.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Registers a 60000 ms duration for this path, the length the song tests rely on when they
        // advance time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Registers Music under the authority "media" as the device's media store.
        Robolectric.buildContentProvider(Music.class).create("media");
        // Music.path is static, so every query answers with the path registered last.
        return Music.path = song.getPath();
    }

    /** A picture on the device. */
    private static File png() throws Exception {
        // Each call overwrites the same bg.png in the cache.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * The intent needs an explicit component, since the class to build is read from it; setup runs
     * the full start lifecycle.
     */
    private Activity start(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Recorded so tearDown destroys the screen after the test.
        started.add(c);
        return c.get();
    }

    /** Starts the screen that the app asks for next (waiting up to 15 s), or gives null. */
    private Activity next() throws Exception {
        // A one-element array lets the lambda hand back the intent; getNextStartedActivity removes
        // the start from the queue.
        Intent[] intent = new Intent[1];
        until(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return start(intent[0]);
    }

    /** The window of the dialog that shows a view with this id, once it shows. */
    private static View dialogWith(int id) throws Exception {
        // Waits until the current dialog contains the view, so an older dialog without it is not
        // returned.
        until(() -> Screens.dialog() != null && Screens.dialog().findViewById(id) != null);
        return Screens.dialog().getWindow().getDecorView();
    }

    /** A finger's tap at the centre of v: the touch goes to the window, so whatever lies on top there receives it. */
    private static void tap(View window, View v) {
        // Coordinates are window-relative, matching the window view the events are dispatched to.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            window.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling the main looper runs the click that the view posts after ACTION_UP.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app (main looper, network, timers) until the condition holds; fails after 15 s. */
    private static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The 15 s limit is wall-clock time; each step runs the app for 50 ms.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            if (condition.call()) return;
            Screens.run(50);
        }
        // One last check after the time runs out, so a condition that became true at the end still
        // passes.
        assertTrue("timed out", condition.call());
    }

    private String orderStatus(int orderId) throws Exception {
        return http("GET", "order/status?order_id=" + orderId, null);
    }

    private String http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("LX-AUTH", token);
        if (body != null) {
            c.setDoOutput(true);
            // A body starting with "{" is sent as JSON, anything else as form data.
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // At 400 and above the error stream is read, so an error body comes back as text instead
        // of the input stream throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The device's media store, holding one song. */
    public static class Music extends ContentProvider {
        /**
         * Static, so the provider instance the app queries sees the path set by deviceSong.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns one row of path and 60000 ms, whatever the uri or selection; the
         * projection must name exactly two columns, or addRow throws.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{path, 60000L});
            return c;
        }
        /**
         * Type, insert, delete and update do nothing; only queries are answered.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
