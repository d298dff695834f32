/*
 * Plays voice calls between the app and a second party that the test runs itself, through its own
 * RTM client and RTC engine, against a local backend that is restarted before each test. Each test
 * logs an account in and starts screens through start, which records them in started so tearDown
 * can destroy them. It then logs the app into RTM with rtmLogin before the peer logs in with
 * peerLogin. Every peer callback goes through one proxy listener that appends its name to heard
 * and stores the incoming invitation in invited. Assertions then poll heard, dialogs, toasts and
 * backend endpoints with Screens.until.
 */
package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.belvelor.xiaoyu.new_xiaoyu.activity.NewRechargeActivity;
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.NewImChatActivity;
import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager;
import com.belvelor.xiaoyu.new_xiaoyu.im.view.ImVoiceFloatingView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.*;
import stubs.backend.BackendServer;

/**
 * Voice calls between the app and a second client of the RTM/RTC replacements that the test plays:
 * a call from the chat screen accepted, refused and hung up, an incoming call answered, and the rules
 * under them (microphone and speaker, rating after a long call, low balance, the floating view).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * TALENT is the callee account and CLIENT the calling one. TALENT_ACCID follows the "xy" plus
     * uid form checked in the incoming-call test, with uid "2", which is also the uid the peer
     * logs in as and the user_id posted to chat/connect.
     */
    private static final String TALENT = "13800000002", TALENT_ACCID = "xy2", CLIENT = "13900000009";
    /**
     * The toast the app shows once the peer refuses its invitation;
     * refusedCallEndsWithItsToastAndTheBackendTold waits for it as the latest toast.
     */
    private static final String REFUSED = "陪伴师现在有事不方便接听电话，建议稍后重试";

    /**
     * The Robolectric application, cast to the app's own class, so tests can call initThirdParty
     * and setCurrentActivity on it and read the intents it started through its shadow.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Controllers of the activities built in a test, in start order, so tearDown can destroy them
     * newest first.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /** what the peer's RTM client and RTC engine heard, as "method arg" lines */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * The peer's RTM client, created by peerLogin; it stays null in tests that never call it,
     * which is why tearDown checks it before logging out.
     */
    private RtmClient peer;
    /**
     * Set by peerJoins. Leaving its channel is how the peer hangs up, both in
     * peerHangingUpALongCallAsksForARating and in tearDown.
     */
    private RtcEngine peerEngine;
    /**
     * Filled in by the proxy listener when the peer receives the app's call. It stays null if no
     * invitation reached the peer, which lowBalanceOffersTopUp asserts.
     */
    private RemoteInvitation invited;
    /**
     * The invitation the peer sends when it is the caller, in the incoming-call test.
     */
    private LocalInvitation myInvitation;
    /**
     * Backend token of the account the app is logged in as; Screens.call checks and balance() use
     * it.
     */
    private String token;

    @Before
    public void setUp() {
        // Stops any backend left by an earlier test before starting a new one, so each test begins
        // with fresh accounts, orders and free minutes.
        BackendServer.stop();
        Screens.startBackend();
    }

    @After
    public void tearDown() {
        // A call still in the channel is refused through the manager, with the callback's result
        // ignored. The manager's companion state outlives this test instance and would otherwise
        // carry into the next test.
        if (ImChatVoiceManager.Companion.isAddChannel()) {
            ImChatVoiceManager.Companion.getInstance().refuseIncomingCall(ok -> kotlin.Unit.INSTANCE);
        }
        // The peer leaves RTC and logs out of RTM. The half-second run that follows lets those
        // callbacks and the app's reactions finish before dialogs are closed.
        if (peerEngine != null) peerEngine.leaveChannel();
        if (peer != null) peer.logout(null);
        Screens.run(500);
        Screens.closeDialogs();
        // Walks backwards so screens started later are torn down before the ones beneath them. A
        // controller whose activity already finished throws, and it is skipped.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished itself
            }
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void callFromChatIsAcceptedAndBothAreInTheChannel() throws Exception {
        Activity chat = callFromChat();
        Dialog calling = Screens.dialog();
        assertNotNull(calling);
        // Before the peer answers, the calling dialog shows the calling text.
        assertTrue(Screens.texts(calling.getWindow().getDecorView()).contains("呼叫中"));
        accept();
        // Accepting closes the calling dialog and shows the connected panel on the chat screen.
        assertFalse(calling.isShowing());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.im_chat_voice_connect_parent).getVisibility());
        assertTrue(ImChatVoiceManager.Companion.isAddChannel());
        // The failure message prints heard, so a missing callback shows what the peer did receive.
        assertTrue(heard.toString(), heard.contains("onUserJoined"));
        // the caller told the backend (acceptVoiceChat) and sends the talk time it was given
        assertTrue(Screens.until(() -> heard.contains("onMessageReceived {\"voiceTime\":180}"), 5000));
        // The backend's remaining seconds for this channel fall below the 180 it granted once it
        // starts charging the running call.
        assertTrue(Screens.until(() -> balance() < 180, 4000));
        // the remaining time counts down from the 180 s the call was given
        TextView left = chat.findViewById(R.id.im_chat_voice_wallet_text);
        // The label is polled because it changes as the countdown runs. With 180 s given and a few
        // seconds gone, the expected text names two minutes.
        assertTrue(left.getText().toString(), Screens.until(() -> "剩余通话 2 分钟".equals(left.getText().toString()), 3000));
    }

    @Test
    public void refusedCallEndsWithItsToastAndTheBackendTold() throws Exception {
        callFromChat();
        Dialog calling = Screens.dialog();
        // The peer refuses through its own call manager. The app learns of it over RTM and shows
        // REFUSED.
        peer.getRtmCallManager().refuseRemoteInvitation(invited, null);
        assertTrue(Screens.until(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(calling.isShowing());
        assertFalse(ImChatVoiceManager.Companion.isAddChannel());
        // rejectVoiceChat ended the call: it can no longer be connected
        Screens.run(500);
        assertTrue(Screens.call("POST", "chat/" + invited.getChannelId() + "/connected", token).contains("\"status\":1"));
    }

    @Test
    public void hangUpTellsTheBackend() throws Exception {
        Activity chat = callFromChat();
        accept();
        // A run just over one second makes the call last long enough to be charged a minute.
        Screens.run(1100);
        // The close button opens a confirm dialog. The 200 ms run lets that dialog appear before
        // its confirm button is pressed.
        chat.findViewById(R.id.im_chat_voice_close).performClick();
        Screens.run(200);
        Screens.dialog().findViewById(R.id.confirm_dialog_content_sure).performClick();
        // The peer's RTC handler sees the app leave the channel.
        assertTrue(Screens.until(() -> heard.contains("onUserOffline"), 3000));
        // disconnectVoiceChat: the call is over and in the history, charged by the minute
        assertTrue(Screens.until(() -> Screens.call("GET", "chat/chatme_history_list", token).contains("time_length"), 4000));
        // Charged by the minute: the account starts with three free minutes, and one started
        // minute leaves 2.
        assertEquals(2, new JSONObject(Screens.call("GET", "chat/reward", token)).getJSONObject("welfare").getInt("time"));
        assertEquals(View.GONE, chat.findViewById(R.id.im_chat_voice_connect_parent).getVisibility());
        // a short call asks for no rating
        assertFalse(startedScreens().contains(MarkVoiceActivity.class.getName()));
    }

    @Test
    public void incomingCallAnsweredInTheGlobalDialogOpensTheChatWithTheCaller() throws Exception {
        // This time the app logs in as TALENT, so it is the one being called.
        token = Screens.login(TALENT);
        // A bare Activity becomes the current screen, so the global incoming-call dialog has a
        // screen to show on.
        Activity home = start(new Intent(app, Activity.class));
        app.setCurrentActivity(home);
        // The app's RTM login and call engine must exist before the peer logs in and calls.
        rtmLogin();
        // A second account logs in straight through the backend API; its token opens the chat and
        // its uid becomes the peer's RTM id.
        JSONObject caller = loginOther("13900000007");
        String callerToken = caller.getString("token"), callerUid = caller.getString("uid");
        // The caller asks the backend to open a chat with user 2. The reply holds the channel,
        // both tokens and the caller's accid, which must be "xy" plus the caller's uid.
        JSONObject ch = new JSONObject(Screens.call("POST", "chat/connect", callerToken, "user_id", "2", "status", "1"));
        assertEquals("xy" + callerUid, ch.getString("accid"));
        peerLogin(callerUid);
        // The invitation goes to uid "2". Its content carries the nickname, toToken and accid,
        // which the app reads when the call arrives.
        myInvitation = peer.getRtmCallManager().createLocalInvitation("2");
        myInvitation.setChannelId(ch.getString("channel"));
        myInvitation.setContent(new JSONObject().put("avatar", "").put("nickname", "小王")
                .put("toToken", ch.getString("to_token")).put("accid", ch.getString("accid")).toString());
        peer.getRtmCallManager().sendLocalInvitation(myInvitation, null);
        // The global dialog appears and names the nickname taken from the invitation content.
        assertTrue(Screens.until(() -> Screens.dialog() != null, 3000));
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("小王"));
        // Answering in the global dialog only asks to open the chat with the caller. The test
        // reads that intent and builds the chat screen itself, since Robolectric does not launch
        // started intents.
        Screens.dialog().findViewById(R.id.im_chat_call_voice_connect).performClick();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("xy" + callerUid, open.getStringExtra("SessionId"));
        ActivityController<NewImChatActivity> c = Robolectric.buildActivity(NewImChatActivity.class, open).setup();
        started.add(c);
        Activity chat = c.get();
        app.setCurrentActivity(chat);
        // The chat screen then shows its own answer dialog. It names the caller by the backend's
        // name for the account, not by the invitation's nickname.
        assertTrue(Screens.until(() -> Screens.dialog() != null, 2000));
        // the chat's answer dialog names the caller (the backend's name for a new account)
        assertTrue(Screens.until(() -> Screens.dialog() != null
                && Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("用户0007"), 4000));
        Screens.dialog().findViewById(R.id.im_chat_call_voice_connect).performClick();
        // The toast confirms the answer, and the peer hears that its invitation was accepted.
        assertTrue(Screens.until(() -> "接受呼叫成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(Screens.until(() -> heard.contains("onLocalInvitationAccepted"), 2000));
        // The peer joins with the channel and token from chat/connect, under the caller's numeric
        // uid.
        peerJoins(ch.getString("channel"), ch.getString("token"), Integer.parseInt(callerUid));
        assertTrue(Screens.until(() -> ImChatVoiceManager.Companion.isAddChannel() && heard.contains("onMemberJoined"), 4000));

        // the chat is left during the call: the floating view takes it, and opens the caller's chat
        c.pause().stop();
        // Pausing and stopping the chat during the call makes the app add the floating view to the
        // window manager. The run gives it time, and floatingView then finds it among the root
        // views.
        Screens.run(300);
        ImVoiceFloatingView floating = floatingView();
        assertNotNull(floating);
        // Tapping the floating view asks to open the caller's chat again. After the chat resumes,
        // the view is gone.
        floating.findViewById(R.id.floating_parent).performClick();
        assertEquals("xy" + callerUid, shadowOf(app).getNextStartedActivity().getStringExtra("SessionId"));
        c.start().resume();
        Screens.run(300);
        assertNull(floatingView());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void microphoneAndSpeakerToggleDuringACall() throws Exception {
        Activity chat = callFromChat();
        accept();
        View mic = chat.findViewById(R.id.im_chat_voice_microphone);
        // Each press flips the microphone: selected goes with the toast saying it is on,
        // unselected with the toast saying it is off.
        mic.performClick();
        assertTrue(mic.isSelected());
        assertEquals("开麦成功，现在对方可听到您的声音", ShadowToast.getTextOfLatestToast());
        mic.performClick();
        assertFalse(mic.isSelected());
        assertEquals("闭麦成功，对方现在无法听到您的声音", ShadowToast.getTextOfLatestToast());
        View speaker = chat.findViewById(R.id.im_chat_voice_speaker);
        // The speaker button is only checked for turning selected.
        speaker.performClick();
        assertTrue(speaker.isSelected());
    }

    @Test
    public void peerHangingUpALongCallAsksForARating() throws Exception {
        callFromChat();
        accept();
        ImChatVoiceManager.Companion.setNeedEvaluation(true);   // what two minutes of talk set
        // The peer leaving RTC ends the call on the app's side. Because needEvaluation was set,
        // the app should then ask for a rating.
        peerEngine.leaveChannel();
        assertTrue(Screens.until(() -> !ImChatVoiceManager.Companion.isAddChannel(), 3000));
        // Started intents are drained until the rating screen shows up. Other screens may be
        // started first, so every intent is kept, and the last one is the rating screen.
        List<Intent> screens = new ArrayList<>();
        assertTrue(Screens.until(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null) screens.add(i);
            return i != null && MarkVoiceActivity.class.getName().equals(i.getComponent().getClassName());
        }, 4000));
        Intent mark = screens.get(screens.size() - 1);
        // The rating screen receives the call's channel and the peer's uid "2".
        assertEquals(invited.getChannelId(), mark.getStringExtra("channel"));
        assertEquals("2", mark.getStringExtra("uid"));
    }

    @Test
    public void lowBalanceOffersTopUp() throws Exception {
        token = Screens.login(CLIENT);
        // three one-second calls use up the three free minutes
        List<String> channels = new ArrayList<>();
        // Three calls are opened and marked connected straight through the API, with no UI.
        for (int i = 0; i < 3; i++) {
            String ch = new JSONObject(Screens.call("POST", "chat/connect", token, "user_id", "2", "status", "1")).getString("channel");
            Screens.call("POST", "chat/" + ch + "/connected", token);
            channels.add(ch);
        }
        // After a sleep of just over a second, each call is charged a started minute when it is
        // disconnected. Three calls times one minute use up the three free minutes.
        Thread.sleep(1100);
        for (String ch : channels) Screens.call("POST", "chat/" + ch + "/disconnect", token, "reason", "3", "error_code", "x");
        // A call from the UI now finds no balance left.
        Activity chat = openChatAndCall();
        assertTrue(Screens.until(() -> Screens.dialog() != null, 4000));
        Dialog topUp = Screens.dialog();
        assertTrue(Screens.texts(topUp.getWindow().getDecorView()).contains("余额不足，请先充值"));
        // No invitation reached the peer: the app stopped at the top-up dialog.
        assertNull(invited);
        // The pay button opens the recharge screen, and the chat stays open beneath it.
        topUp.findViewById(R.id.btn_pay).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewRechargeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(chat.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The app (a client) opens the chat with the talent, who is online as the peer, and calls. */
    private Activity callFromChat() throws Exception {
        // The app logs in as CLIENT. The wait needs both the peer's received invitation and the
        // app's calling dialog.
        token = Screens.login(CLIENT);
        Activity chat = openChatAndCall();
        assertTrue(Screens.until(() -> invited != null && Screens.dialog() != null
                && Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("呼叫中"), 5000));
        return chat;
    }

    /**
     * Starts the chat with the talent and makes it current. Then rtmLogin and peerLogin("2") run,
     * in that order, so the peer is online as the talent. The more panel is opened, and the test
     * waits until its list shows the call entry, then clicks the row that holds that label.
     */
    private Activity openChatAndCall() throws Exception {
        Activity chat = start(new Intent(app, NewImChatActivity.class).putExtra("SessionId", TALENT_ACCID));
        app.setCurrentActivity(chat);
        rtmLogin();
        peerLogin("2");
        chat.findViewById(R.id.im_chat_more).performClick();
        assertTrue(Screens.until(() -> Screens.find(chat.findViewById(R.id.im_chat_more_rc), "连麦") != null, 5000));
        ((View) Screens.find(chat.findViewById(R.id.im_chat_more_rc), "连麦").getParent()).performClick();
        return chat;
    }

    /** The peer accepts, joins the RTC channel with the token in the invitation and the RTM call channel. */
    private void accept() throws Exception {
        peer.getRtmCallManager().acceptRemoteInvitation(invited, null);
        // A short run lets the app handle the acceptance before the peer joins with the toToken
        // from the invitation content, as uid 2.
        Screens.run(300);
        peerJoins(invited.getChannelId(), new JSONObject(invited.getContent()).getString("toToken"), 2);
        assertTrue(Screens.until(() -> ImChatVoiceManager.Companion.isAddChannel() && heard.contains("onMemberJoined"), 5000));
        Screens.run(300);
    }

    /**
     * Builds a new peer RTC engine whose handler records user joins and leaves in heard. It joins
     * RTC with the given token and uid, then joins the RTM channel of the same name with the proxy
     * listener, which reports onMemberJoined to the app side.
     */
    private void peerJoins(String channel, String rtcToken, int uid) throws Exception {
        peerEngine = RtcEngine.create(app, "xiaoyu-local-rtc", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int u, int elapsed) {
                heard.add("onUserJoined");
            }

            @Override
            public void onUserOffline(int u, int reason) {
                heard.add("onUserOffline");
            }
        });
        peerEngine.joinChannel(rtcToken, channel, "", uid);
        peer.createChannel(channel, (RtmChannelListener) listener()).join(null);
    }

    /** The app's RTM login (MyApplication.initThirdParty) and the call engine it then makes (before the peer's). */
    private void rtmLogin() throws Exception {
        // Both companion flags are cleared and the manager's static rtcEngine field is set to null
        // by reflection. That makes initThirdParty run the whole login again. The wait of up to 8
        // s ends when the static field holds a new engine.
        MyApplication.Companion.setRtmLoginStarted(false);
        MyApplication.Companion.setThirdPartyInited(false);
        Field engine = ImChatVoiceManager.class.getDeclaredField("rtcEngine");
        engine.setAccessible(true);
        engine.set(null, null);
        app.initThirdParty();
        assertTrue(Screens.until(() -> {
            try {
                return engine.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 8000));
    }

    private void peerLogin(String uid) {
        // One proxy serves as both the client listener and the call event listener. The short run
        // lets the login finish before the test goes on.
        Object l = listener();
        peer = RtmClient.createInstance(app, "xiaoyu-local-rtc", (RtmClientListener) l);
        peer.login("t", uid, null);
        peer.getRtmCallManager().setEventListener((RtmCallEventListener) l);
        Screens.run(300);
    }

    /** One object for the peer's RTM listeners: it notes each callback, the invitation, and message texts. */
    private Object listener() {
        // Object methods are answered directly: equals by identity, hashCode by identity hash, and
        // any other method, such as toString, returns "peer". The other calls are recorded.
        return Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RtmClientListener.class, RtmCallEventListener.class, RtmChannelListener.class},
                (p, m, args) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : "peer";
                    }
                    // The invitation is stored before its name is recorded, so a wait on invited
                    // or on heard sees both.
                    if (m.getName().equals("onRemoteInvitationReceived")) invited = (RemoteInvitation) args[0];
                    heard.add(m.getName());
                    // A text message is recorded a second time with its text, which lets tests
                    // wait for an exact payload.
                    if (m.getName().equals("onMessageReceived") && args[0] instanceof RtmMessage) {
                        heard.add("onMessageReceived " + ((RtmMessage) args[0]).getText());
                    }
                    return null;
                });
    }

    private Activity start(Intent intent) throws Exception {
        // Builds a controller for the class named in the intent's component, and setup takes it
        // through create, start and resume. The controller is then recorded for tearDown.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        started.add(c);
        return c.get();
    }

    /** the screens the app asked for since the last look */
    private List<String> startedScreens() {
        List<String> out = new ArrayList<>();
        // Reading the next started activity takes that intent from the queue. A call drains every
        // intent started so far, and later reads start after them.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) out.add(i.getComponent().getClassName());
        return out;
    }

    private static ImVoiceFloatingView floatingView() {
        // Scans every root view attached to the window manager and returns the first floating view
        // found, or null if there is none.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof ImVoiceFloatingView) return (ImVoiceFloatingView) v;
        }
        return null;
    }

    /** seconds of talk the backend still grants on the app's current call */
    private int balance() {
        try {
            // Needs invited to be set. Checked exceptions are rethrown as AssertionError so the
            // method can be used inside Screens.until lambdas.
            return new JSONObject(Screens.call("GET", "chat/" + invited.getChannelId() + "/balance/status", token)).getInt("time");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject loginOther(String phone) throws Exception {
        // Requests a verification code of type 5, then logs in with the code the backend last
        // issued to that phone. The returned JSON holds the token and uid.
        Screens.call("POST", "account/send_verify_code", null, "phone", phone, "type", "5");
        return new JSONObject(Screens.call("POST", "account/ease_login", null,
                "countryCode", "86", "phone", phone, "code", BackendServer.lastCode(phone), "ticket", ""));
    }
}
