package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvelor.xiaoyu.entity.LivePreEntity;
import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity;
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.NewImChatActivity;
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.SystemMessageActivity;
import com.belvelor.xiaoyu.new_xiaoyu.im.bean.CustomAttachment;
import com.belvelor.xiaoyu.new_xiaoyu.im.view.NewImChatImageView;
import com.belvelor.xiaoyu.old_live.liveGift.view.LiveGiftBottomActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.PricePayActivity;
import com.belvelor.xiaoyu.utils.AppPrefs;
import com.belvelor.xiaoyu.utils.CommonUtils;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import stubs.backend.BackendServer;

/** Chats: opening one, text with emoji, what the peer sends, images, voice, quick words, black list, system messages. */
@RunWith(RobolectricTestRunner.class)
public class ImTest {
    /** the peer: seed talent 林老师 (uid 2) */
    private static final String PEER = "xy2";
    /**
     * The home screen built in setUp; tests click its message tab and read its recent-sessions
     * list and unread dot.
     */
    private Activity main;
    /**
     * Backend session token from Screens.login, passed to Screens.call so tests can check
     * server-side state such as the black list and phrases.
     */
    private String token;
    /**
     * NIM account of the signed-in user, read once login has finished; every message the peer
     * sends is addressed to it.
     */
    private String me;

    @Before
    public void setUp() {
        // The NIM server is reset first so that sessions, messages and unread counts from an
        // earlier test cannot appear in this one.
        NimServer.get().reset();
        // The backend is stopped and started again, so each test talks to a newly started server.
        BackendServer.stop();
        Screens.startBackend();
        token = Screens.login("13900000021");
        // Granted up front so that recording voice, the camera and the album open without a
        // permission prompt the test cannot answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the flag lets initThirdParty run again in this test, so the NIM client logs in
        // with the account just signed in and not with a previous test's account.
        MyApplication.Companion.setThirdPartyInited(false);
        MyApplication.getInstance().initThirdParty();
        main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        // Polls at most 50 times with 100 ms steps, about 5 s of app time, for the NIM login to
        // finish.
        for (int i = 0; i < 50 && NIMClient.getStatus() != StatusCode.LOGINED; i++) Screens.run(100);
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        me = AppPrefs.getNimAccid();
        // Lets startup work settle, then the loop below drains every activity start queued so far,
        // so that later getNextStartedActivity and Screens.next calls see only the starts the test
        // itself causes.
        Screens.run(300);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void textWithEmojiShowsInChatAndRecentSessions() throws Exception {
        // The message tab is opened before the chat so that its recents list exists and can later
        // show the new session.
        main.findViewById(R.id.home_bottom_tab_message).performClick();
        Activity chat = openChat();
        EditText edit = chat.findViewById(R.id.im_chat_edit);
        // Opening the face panel and clicking its first child inserts that emoji's bracketed code,
        // which is why the assertion expects the text to start with "[" and end with "]" plus the
        // typed words.
        chat.findViewById(R.id.im_chat_face_icon).performClick();
        ((ViewGroup) chat.findViewById(R.id.im_chat_face_view)).getChildAt(0).performClick();
        edit.getText().append("你好老师");
        String text = edit.getText().toString();
        assertTrue(text, text.startsWith("[") && text.endsWith("]你好老师"));
        chat.findViewById(R.id.im_chat_send_tv).performClick();
        Screens.run(800);
        // A successful send clears the input, so an empty field shows that the send went through
        // the send button.
        assertEquals("", edit.getText().toString());
        assertTrue(Screens.texts(chat).toString(), Screens.texts(chat).contains(text));
        // The recents list on the home screen must carry both the last text and the peer's display
        // name.
        List<String> tab = Screens.texts(main);
        assertTrue(tab.toString(), tab.contains(text) && tab.contains("林老师"));
    }

    /** A text with a link and an emoji shows both: the link clickable, the emoji as its image. */
    @Test
    public void linkAndEmojiInOneTextBothShow() {
        peerSays("看这里 https://example.com/a [微笑]");
        Activity chat = openChat();
        // The bubble is found by its full raw text, so the emoji code is still in the string even
        // though it is drawn as an image.
        TextView bubble = (TextView) Screens.find(chat.getWindow().getDecorView(), "看这里 https://example.com/a [微笑]");
        Spanned shown = (Spanned) bubble.getText();
        // Spans are counted over the whole text: exactly one of each shows the link became one
        // clickable span and the bracketed code became one image.
        assertEquals(1, shown.getSpans(0, shown.length(), ClickableSpan.class).length);
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void peerMessageRaisesUnreadWhenChatIsNotOpen() {
        peerSays("在吗");
        // The chat is not open here, so the received message has to count as unread.
        Screens.run(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_message_dot).getVisibility());
        main.findViewById(R.id.home_bottom_tab_message).performClick();
        Screens.run(800);
        RecyclerView recents = main.findViewById(R.id.home_message_recycler);
        View row = recents.getChildAt(0);
        assertEquals("在吗", ((TextView) row.findViewById(R.id.home_message_chat_item_content)).getText().toString());
        // One message received while away gives an unread count of "1" in the row.
        assertEquals("1", ((TextView) row.findViewById(R.id.home_message_chat_item_count)).getText().toString());
        row.performClick();
        Activity chat = Screens.next();
        assertTrue(chat instanceof NewImChatActivity);
        Screens.run(1000);
        assertTrue(Screens.texts(chat).contains("在吗"));
        // Opening the session from the row clears the NIM total unread count to 0.
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        // while the chat is open the peer's next message shows in it and counts as read
        peerSays("周末有空吗");
        Screens.run(800);
        assertTrue(Screens.texts(chat).contains("周末有空吗"));
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    @Test
    public void imageFromAlbumAndHeldVoiceAreSent() throws Exception {
        Activity chat = openChat();
        // Opens the album item of the more panel; the picker's start is read from the queue below,
        // so the picker screen itself is never built.
        openMore(chat, "相册");
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File png = png("album.png");
        LocalMedia picked = new LocalMedia();
        picked.setPath(png.getPath());
        picked.setRealPath(png.getPath());
        // The picker's static result listener is called directly with one picked file, as the
        // picker would do on confirm.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        Screens.run(800);
        IMMessage image = last(chat);
        assertEquals(MsgTypeEnum.image, image.getMsgType());
        assertEquals(MsgStatusEnum.success, image.getStatus());
        // For the sender the attachment keeps the local file path it was built from.
        assertEquals(png.getPath(), ((ImageAttachment) image.getAttachment()).getPath());

        // Switches the input to voice, which shows the hold-to-talk view used below.
        chat.findViewById(R.id.im_chat_voice_img).performClick();
        View talk = chat.findViewById(R.id.im_chat_voice_tv);
        Screens.run(100);
        int[] at = new int[2];
        talk.getLocationOnScreen(at);
        touch(talk, MotionEvent.ACTION_DOWN, at);
        // Holding for 2300 ms is expected to show in the bubble as "2s", the duration in whole
        // seconds.
        Screens.run(2300);
        touch(talk, MotionEvent.ACTION_UP, at);
        Screens.run(1000);
        IMMessage voice = last(chat);
        assertEquals(MsgTypeEnum.audio, voice.getMsgType());
        assertEquals(MsgStatusEnum.success, voice.getStatus());
        assertTrue(Screens.texts(chat).toString(), Screens.texts(chat).contains("2s"));
    }

    @Test
    public void quickWordsAddUseAndRemove() {
        Activity chat = openChat();
        // Opens the common-phrases panel; the wait lets its list load from the backend before the
        // seeded phrase is checked.
        openMore(chat, "常用语");
        Screens.run(1200);
        assertTrue(Screens.texts(chat).contains("你好，在吗？"));
        chat.findViewById(R.id.words_add).performClick();
        ((EditText) chat.findViewById(R.id.words_edit)).setText("今晚八点可以吗");
        chat.findViewById(R.id.words_edit_update).performClick();
        Screens.run(2000);
        // The new phrase has to reach the backend, not only the on-screen list.
        assertTrue(phrases().contains("今晚八点可以吗"));
        View word = Screens.find(chat.findViewById(R.id.words_rc), "今晚八点可以吗");
        assertNotNull(Screens.texts(chat).toString(), word);
        // Tapping a phrase copies it into the chat input instead of sending it.
        word.performClick();
        assertEquals("今晚八点可以吗", ((EditText) chat.findViewById(R.id.im_chat_edit)).getText().toString());

        ((View) word.getParent()).findViewById(R.id.im_more_words_item_edit).performClick();
        // The item's edit button (clicked just above) opens the editor, whose remove button asks
        // for confirmation in a dialog.
        chat.findViewById(R.id.words_edit_remove).performClick();
        Screens.run(300);
        Screens.dialog().findViewById(R.id.im_words_remove_sure).performClick();
        Screens.run(2000);
        // Only the removed phrase disappears from the backend; the seeded one stays.
        assertFalse(phrases().contains("今晚八点可以吗"));
        assertTrue(phrases().contains("你好，在吗？"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The on-screen list is refreshed too, not just the server copy.
        assertFalse(Screens.texts(chat.findViewById(R.id.words_rc)).contains("今晚八点可以吗"));
    }

    /** A gift paid from the chat's more panel shows as a gift card in the giver's and the peer's chats. */
    @Test
    public void giftInTheMorePanelReachesBothChatsAsAGiftCardOncePaid() {
        Activity chat = openChat();
        // The gift item opens the gift sheet for the peer, whose uid the sheet receives as the
        // anchor id (2 for PEER).
        openMore(chat, "送礼");
        Activity gifts = Screens.next();
        assertTrue(String.valueOf(gifts), gifts instanceof LiveGiftBottomActivity);
        assertEquals(Integer.valueOf(2), ((LivePreEntity) gifts.getIntent().getSerializableExtra("liveEntity")).getAnchorId());
        // The send button only gets its listener once the sheet has loaded, so clicking earlier
        // would do nothing.
        assertTrue(Screens.until(() -> gifts.findViewById(R.id.tv_gift_do).hasOnClickListeners(), 10000));
        gifts.findViewById(R.id.tv_gift_do).performClick();
        // peek waits without consuming the start; Screens.next then takes it and builds the pay
        // screen.
        assertTrue(Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Activity pay = Screens.next();
        assertTrue(String.valueOf(pay), pay instanceof PricePayActivity);
        // The order is marked paid on the backend directly, and that alone must make the gift card
        // appear in the giver's open chat.
        BackendServer.setOrderPaid(pay.getIntent().getIntExtra("pay_orderId", 0));
        assertTrue("the giver's card", Screens.until(() -> Screens.texts(chat).contains("千言万语，不如送你玫瑰"), 5000));
        // The card also shows the gift count, 1 here.
        assertTrue(Screens.texts(chat).contains("x1"));

        // Switches to the peer's account; the wait below holds until the NIM client is logged in
        // as PEER before the peer's tabs are read.
        AppPrefs.logout(RuntimeEnvironment.getApplication());
        Screens.login("13800000002");
        Activity peer = Screens.mainTabs();
        assertTrue("IM as the peer", Screens.until(() -> PEER.equals(NimServer.get().getCurrentAccount()), 8000));
        peer.findViewById(R.id.home_bottom_tab_message).performClick();
        Screens.run(800);
        View row = ((RecyclerView) peer.findViewById(R.id.home_message_recycler)).getChildAt(0);
        // The peer's first recent row previews the gift as text and names the giver by the default
        // name of the account signed in at setUp.
        assertEquals("礼物", ((TextView) row.findViewById(R.id.home_message_chat_item_content)).getText().toString());
        assertEquals("用户0021", ((TextView) row.findViewById(R.id.home_message_chat_item_name)).getText().toString());
        row.performClick();
        Activity peerChat = Screens.next();
        assertTrue(Screens.until(() -> Screens.texts(peerChat).contains("千言万语，不如送你玫瑰"), 5000));
    }

    @Test
    public void blackListAndUnblockReachTheBackend() {
        Activity chat = openChat();
        chat.findViewById(R.id.im_chat_talent_top_bar_more).performClick();
        // Item 1 of the top bar's menu blocks the peer, which then asks for confirmation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.run(300);
        assertTrue(Screens.click(Screens.dialog().getWindow().getDecorView(), "确定"));
        Screens.run(1500);
        // Blocking must reach both the backend list (the peer is uid 2) and the NIM black list.
        assertTrue(Screens.call("GET", "chat/blacklist", token).contains("\"uid\":2"));
        assertTrue(NIMClient.getService(FriendService.class).isInBlackList(PEER));

        chat.findViewById(R.id.im_chat_talent_top_bar_more).performClick();
        // Once blocked, the same menu item reads as unblock, and clicking it acts without a
        // confirm dialog.
        assertEquals("取消拉黑", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.run(1500);
        assertFalse(Screens.call("GET", "chat/blacklist", token).contains("\"uid\":2"));
        assertFalse(NIMClient.getService(FriendService.class).isInBlackList(PEER));
    }

    // ---------------------------------------------------------------- rules

    /** a received image bubble loads the thumbnail's url (the local thumbnail path is not the receiver's) */
    @Test
    public void receivedImageLoadsItsThumbUrl() throws Exception {
        Activity chat = openChat();
        // The peer sends an image; the receiver's copy carries a thumbnail URL besides the
        // sender's local path.
        NimServer.get().sendAs(PEER, MessageBuilder.createImageMessage(me, SessionTypeEnum.P2P, png("peer.png"), "peer.png"));
        Screens.run(800);
        IMMessage got = last(chat);
        ImageAttachment a = (ImageAttachment) got.getAttachment();
        NewImChatImageView bubble = new NewImChatImageView(chat);
        bubble.setMessage(got, false);
        // Glide keeps the request as a tag on the ImageView; wrapping that view in a
        // DrawableImageViewTarget reads the request back.
        Object request = new DrawableImageViewTarget(bubble.findViewById(R.id.im_chat_image_view)).getRequest();
        // The private "model" field of the request holds what Glide was asked to load, so it is
        // compared with the thumbnail URL.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(a.getThumbUrl(), model.get(request));
    }

    /** the preview starts at the tapped image, or at the first when the tapped one is not among the session's */
    @Test
    public void previewIndexStaysInRange() throws Exception {
        Activity chat = openChat();
        // Puts two image messages into the session through the activity's companion helper, so the
        // session holds images at index 0 and 1.
        NewImChatActivity.Companion.showTipMessage((NewImChatActivity) chat, png("a.png").getPath());
        NewImChatActivity.Companion.showTipMessage((NewImChatActivity) chat, png("b.png").getPath());
        Screens.run(800);
        // Tapping the last of the two images must start the preview at index 1.
        assertEquals(1, preview(chat, last(chat)));
        Screens.run(1000);
        // This message is built but never sent, so it is not among the session's images and the
        // preview has to fall back to index 0.
        IMMessage unsent = MessageBuilder.createImageMessage(PEER, SessionTypeEnum.P2P, png("c.png"), "c.png");
        assertEquals(0, preview(chat, unsent));
    }

    /** a token the IM server no longer takes (302) makes the app fetch a new one and log in with it */
    @Test
    public void staleImTokenIsRenewed() {
        // Logs out first so autoLogin has to log in again with the stored token.
        NIMClient.getService(AuthService.class).logout();
        AppPrefs.saveNimToken("stale");
        MyApplication.getInstance().autoLogin();
        for (int i = 0; i < 50 && NIMClient.getStatus() != StatusCode.LOGINED; i++) Screens.run(100);
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        // The renewal keeps the same account and replaces only the token.
        assertEquals(me, AppPrefs.getNimAccid());
        assertFalse("stale".equals(AppPrefs.getNimToken()));
    }

    @Test
    public void systemMessagesListTheNotices() {
        // A custom message whose JSON carries a title, a body and an empty uri, sent from a system
        // account so it lands in the system-message list.
        IMMessage notice = MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, "",
                new CustomAttachment("{\"title\":\"审核通过\",\"msg\":\"您的资料已通过审核\",\"uri\":\"\"}"));
        NimServer.get().sendAs("system-msg-01", notice);
        main.findViewById(R.id.home_bottom_tab_message).performClick();
        Screens.run(1000);
        ((RecyclerView) main.findViewById(R.id.home_message_chat_recycler)).getChildAt(0).performClick();
        // The first row of the second recycler on the message tab leads to the system messages,
        // not to a chat.
        Activity list = Screens.next();
        assertTrue(list instanceof SystemMessageActivity);
        Screens.run(1000);
        List<String> texts = Screens.texts(list);
        assertTrue(texts.toString(), texts.contains("审核通过") && texts.contains("您的资料已通过审核"));
        // Opening the list marks the notice as read, which brings the total unread count to 0.
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    /** the count line shows the free messages left, and nothing where sending is not limited (number -1) */
    @Test
    public void countLineShowsOnlyARealCount() throws Exception {
        Activity chat = openChat();
        // For the peer the count line shows five free messages left.
        assertEquals("剩余5条", ((TextView) chat.findViewById(R.id.im_chat_send_number_tv)).getText().toString());
        String phone = "13900000022";
        // Registers a second user by verification code; the code is read from the backend and the
        // uid from the login answer.
        Screens.call("POST", "account/send_verify_code", null, "phone", phone, "type", "5");
        String uid = new org.json.JSONObject(Screens.call("POST", "account/ease_login", null, "countryCode", "86",
                "phone", phone, "code", BackendServer.lastCode(phone), "ticket", "")).getString("uid");
        // Opens a chat with that new user's NIM account ("xy" plus uid), where sending has no
        // limit.
        CommonUtils.openUri(main, "liaoyu://imchat?intent=" + URLEncoder.encode("{\"contactId\":\"xy" + uid + "\"}", "UTF-8"));
        Activity plain = Screens.next();
        Screens.run(1500);
        assertEquals(View.GONE, plain.findViewById(R.id.im_chat_send_number_tv).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** opens the chat with the peer by the app's link, as the messages tab and notices do */
    private Activity openChat() {
        try {
            // The contact goes in as URL-encoded JSON in the link's intent parameter, the way the
            // messages tab and notices pass it.
            CommonUtils.openUri(main, "liaoyu://imchat?intent=" + URLEncoder.encode("{\"contactId\":\"" + PEER + "\"}", "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this checked exception is only turned into a test
            // failure.
            throw new AssertionError(e);
        }
        Activity chat = Screens.next();
        assertTrue(String.valueOf(chat), chat instanceof NewImChatActivity);
        Screens.run(1500);
        // The peer's name in the header shows that the chat resolved the contact from the link.
        assertEquals("林老师", ((TextView) chat.findViewById(R.id.im_chat_back_user_name)).getText().toString());
        return chat;
    }

    private void openMore(Activity chat, String item) {
        chat.findViewById(R.id.im_chat_more).performClick();
        Screens.run(300);
        // The label is searched inside the more grid only; its parent item holds the click
        // listener, so the parent is clicked.
        View label = Screens.find(chat.findViewById(R.id.im_chat_more_rc), item);
        assertNotNull(Screens.texts(chat).toString(), label);
        ((View) label.getParent()).performClick();
        Screens.run(300);
    }

    private void peerSays(String text) {
        // sendAs reports whether the server accepted the message, and a refusal fails the test at
        // once.
        assertTrue(NimServer.get().sendAs(PEER, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, text)));
    }

    /**
     * Reads the activity's own message list; an empty list throws IndexOutOfBoundsException.
     */
    private static IMMessage last(Activity chat) {
        List<IMMessage> list = NewImChatActivity.Companion.getMessageList((NewImChatActivity) chat);
        return list.get(list.size() - 1);
    }

    /**
     * Builds a bubble for the given message, clicks it, and returns the "position" extra of the
     * started preview. A missing extra reads as -1.
     */
    private int preview(Activity chat, IMMessage tapped) {
        NewImChatImageView bubble = new NewImChatImageView(chat);
        bubble.setMessage(tapped, true);
        bubble.performClick();
        Screens.run(500);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureExternalPreviewActivity.class.getName(), open.getComponent().getClassName());
        int position = open.getIntExtra("position", -1);
        // The start index has to fall inside the list of images handed to the preview.
        assertTrue(position < open.getParcelableArrayListExtra("previewSelectList").size());
        return position;
    }

    private String phrases() {
        // First page of at most 50 phrases as raw JSON text; callers only check whether a phrase's
        // text occurs in it.
        return Screens.call("GET", "message/phrase/lists?page=0&limit=50", token);
    }

    /**
     * Sends one touch event with its down time equal to its event time, at a point 2 px inside the
     * view's top-left corner taken from its on-screen location.
     */
    private static void touch(View v, int action, int[] at) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + 2, at[1] + 2, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** a small real PNG in the app's cache */
    private static File png(String name) throws Exception {
        // Writing to the same name overwrites the earlier file in the cache.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 4x4 ARGB bitmap, saved as PNG; PNG is lossless, so the quality of 100 does not change
        // the bytes.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
