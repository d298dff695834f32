/*
 * Robolectric tests that drive the question screens against a stub backend and then check the
 * backend's own records through Screens.call. Each test restarts the backend and logs in through
 * Screens.login. It then opens screens in one of three ways: from the main tabs, by resolving an
 * app link through the manifest, or by building the activity from an explicit intent. Screens.run
 * follows each tap before anything is read. The assertions check on-screen text, the latest toast,
 * the next started activity, and JSON from backend endpoints.
 */
package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvelor.xiaoyu.new_xiaoyu.activity.EvaluateTalentActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.ask.AnswerDetailsActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.ask.NewEmotionAskActivity;
import com.belvelor.xiaoyu.new_xiaoyu.activity.ask.NewMyAnswerHistoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;

/** Questions: asking (order stays unpaid), detail and answers, playing an answer then rating it, my questions, call ratings. */
@RunWith(RobolectricTestRunner.class)
public class AskTest {
    /**
     * OWNER is the fixture user with uid 2 who asked question 101. USER starts with no questions
     * of its own, which is why one ask leaves exactly one in its list.
     */
    private static final String USER = "13900000021", OWNER = "13800000002";
    private static final String QUESTION = "和家人沟通总是吵架，不知道该怎么开口说";
    /**
     * Set by main or by a direct Screens.login call; uid() and the backend checks send it, so a
     * test has to log in before it uses them.
     */
    private String token;

    @Before
    public void backend() {
        // Stopping first gives every test a fresh backend, so fixture data and order numbering
        // start over; the WeChat test relies on its order being the first.
        BackendServer.stop();
        Screens.startBackend();
    }

    /** Logs in and opens the main tabs; the answers tab is shown. */
    private Activity main(String phone) {
        // The token is kept so the later backend checks run as the same user who used the screens.
        token = Screens.login(phone);
        return Screens.mainTabs();
    }

    /** Opens an app link the way the system resolves it from the manifest. */
    private static Activity open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Resolving through the package manager checks that the manifest really routes this scheme
        // and host. With no matching filter, resolveActivity returns null and the test fails with
        // a NullPointerException.
        String cls = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            // setup takes the activity through create, start and resume, with the link as its
            // launch intent.
            Activity a = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
            Screens.run(1500);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String link(String host, String json) throws Exception {
        // The JSON goes URL-encoded into the intent query parameter; for example, {"ask_id":"101"}
        // becomes %7B%22ask_id%22%3A%22101%22%7D.
        return "liaoyu://" + host + "?intent=" + URLEncoder.encode(json, "UTF-8");
    }

    private static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
        // Returns the first attached fragment of the class, or null when none is attached; tests
        // assert null to show that a dialog never opened.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The row of a list, laid out first if the list has not been drawn yet. */
    private static View row(RecyclerView rv, int i) {
        // A RecyclerView creates children only during layout, so an undrawn list reports no
        // children. A fixed 1080x1920 measure and layout creates the visible rows before
        // getChildAt runs.
        if (rv.getChildCount() <= i) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
        }
        // Returns null when the adapter holds fewer than i + 1 items.
        return rv.getChildAt(i);
    }

    private NewEmotionAskActivity askScreen(String text) {
        Activity main = main(USER);
        main.findViewById(R.id.home_answer_emotion_ask_parent).performClick();
        // Screens.next returns the activity that the tap started, and the cast fails the test if a
        // different screen opened.
        NewEmotionAskActivity ask = (NewEmotionAskActivity) Screens.next();
        Screens.run(1000);
        ((EditText) ask.findViewById(R.id.emotion_ask_edit)).setText(text);
        // Submitting runs the screen's own checks, so too short a text ends here with a toast and
        // no price dialog.
        ask.findViewById(R.id.emotion_ask_commit).performClick();
        Screens.run(500);
        return ask;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void questionReachesTheBackendAndItsOrderStaysUnpaid() throws Exception {
        NewEmotionAskActivity ask = askScreen(QUESTION);
        // The counter reads length/1000; the 19-character QUESTION shows 19/1000.
        assertEquals(QUESTION.length() + "/1000", ((TextView) ask.findViewById(R.id.emotion_ask_edit_text_number)).getText().toString());
        DialogFragment prices = fragment(ask, com.belvelor.xiaoyu.new_xiaoyu.view.dialog.CommitAnswerPriceDialog.class);
        assertNotNull("price dialog", prices);
        assertTrue(Screens.texts(prices.requireView()).contains("加急提问，优先解答"));
        // Picking the zhifubao option creates the order first, so the question is on the backend
        // even though the pay step does not complete.
        prices.requireView().findViewById(R.id.commit_answer_price_zhifubao).performClick();
        Screens.run(2000);

        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        // Reads the user's questions straight from the backend, with the uid looked up through
        // account/me.
        JSONArray mine = new JSONObject(Screens.call("GET", "ask/userQuestionList?user_id=" + uid(), token)).getJSONArray("items");
        assertEquals(1, mine.length());
        assertEquals(QUESTION, mine.getJSONObject(0).getString("content"));
        assertEquals(1000, mine.getJSONObject(0).getInt("price"));
        // latestList is the public feed, and an unpaid question must not show there.
        assertFalse("unpaid: not public", Screens.call("GET", "ask/latestList", token).contains(QUESTION));
        assertFalse("the ask page is not opened", ask.isFinishing());
        // A null from Screens.next shows that no screen was started after the pay step.
        assertNull(Screens.next());
    }

    private int uid() throws Exception {
        // Always resolves the user behind the current token, so it follows whoever logged in last.
        return new JSONObject(Screens.call("GET", "account/me", token)).getInt("uid");
    }

    @Test
    public void questionPaidThroughWeChatOpensItsPage() throws Exception {
        NewEmotionAskActivity ask = askScreen(QUESTION);
        fragment(ask, com.belvelor.xiaoyu.new_xiaoyu.view.dialog.CommitAnswerPriceDialog.class)
                .requireView().findViewById(R.id.commit_answer_price_weixin).performClick();
        Screens.run(1500);
        weChatAnswers(-2);                                  // cancelled: nothing happens
        Screens.run(500);
        assertFalse(ask.isFinishing());
        BackendServer.setOrderPaid(5000);                   // the first order of a fresh backend
        // errCode 0 is the OpenSDK's success code. With the order now marked paid, the app
        // finishes the ask screen and opens the question page.
        weChatAnswers(0);
        Screens.run(500);

        assertTrue(ask.isFinishing());
        // The started intent carries the question page address in its url extra, with the new
        // ask_id as the query.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(page), page.getStringExtra("url").startsWith("https://m.askapp.example/ask/askClientInfo?ask_id="));
        // Once the order is paid, the question becomes public.
        assertTrue(Screens.call("GET", "ask/latestList", token).contains(QUESTION));
    }

    /** WeChat returning a pay result to the app's WXPayEntryActivity, as the OpenSDK reads it. */
    static void weChatAnswers(int errCode) {
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = errCode;
        android.os.Bundle b = new android.os.Bundle();
        // toBundle writes errCode and the other response fields into the bundle that the entry
        // activity later reads from its extras.
        resp.toBundle(b);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int version = 0x27000D00;
        // The extras imitate a delivered message: the token key, the content, the SDK version, the
        // sender package, and the result of a.a.a on those three values under _mmessage_checksum.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.belvelor.xiaoyu.wxapi.WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg));
        // Building and setting up the entry activity is what delivers the response; the returned
        // controller is not kept.
        Robolectric.buildActivity(com.belvelor.xiaoyu.wxapi.WXPayEntryActivity.class, intent).setup();
    }

    @Test
    public void detailShowsTheQuestionAndItsAnswers() throws Exception {
        // USER did not ask question 101, so the voice tap below is refused.
        token = Screens.login(USER);
        Activity detail = open(link("askdetail", "{\"ask_id\":\"101\"}"));
        assertTrue(String.valueOf(detail), detail instanceof AnswerDetailsActivity);
        assertEquals("和男朋友异地两年，最近总是吵架，该怎么沟通？", ((TextView) detail.findViewById(R.id.ask_answer_content)).getText().toString());
        RecyclerView answers = detail.findViewById(R.id.ask_answer_list);
        // Fixture question 101 has exactly one answer.
        assertEquals(1, answers.getAdapter().getItemCount());
        assertTrue(Screens.texts(row(answers, 0)).contains("林老师"));

        // For someone other than the asker, tapping the voice control shows a toast instead of
        // playing.
        row(answers, 0).findViewById(R.id.ask_answer_item_voice).performClick();
        Screens.run(500);
        assertEquals("only the asker may listen", "只有本人才可以收听", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerPlaysAnAnswerAndRatesIt() throws Exception {
        token = Screens.login(OWNER);
        // Registers the answer's audio URL as a 1000 ms clip with no preparation delay, so
        // playback can reach its end under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BackendServer.baseUrl() + "files/answer201.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity detail = open(link("askdetail", "{\"ask_id\":\"101\"}"));
        RecyclerView answers = detail.findViewById(R.id.ask_answer_list);
        row(answers, 0).findViewById(R.id.ask_answer_item_voice).performClick();
        Screens.run(1000);
        // Idling the main looper for 2 s passes the end of the 1 s clip, and completion is what
        // opens the rating screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity rate = Screens.next();
        assertTrue("played to the end, then rating: " + rate, rate instanceof EvaluateTalentActivity);
        Screens.run(1000);
        // Five stars are chosen, so the backend has to record star 5.
        rate.findViewById(R.id.evaluate_talent_start_5).performClick();
        rate.findViewById(R.id.emotion_ask_commit).performClick();
        Screens.run(1500);

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isFinishing());
        // After the rating, the answer's entry carries is_marked 1 and a marking with the chosen
        // star.
        JSONObject answer = new JSONObject(Screens.call("GET", "ask/comment/list?ask_id=101", token)).getJSONArray("items").getJSONObject(0);
        assertEquals(1, answer.getInt("is_marked"));
        assertEquals(5, answer.getJSONObject("marking").getInt("star"));
    }

    @Test
    public void eachStarGroupOfTheRatingShowsItsLabels() throws Exception {
        token = Screens.login(USER);
        // Opens the rating screen from an evaluate link set as data, not from playback; the JSON
        // gives voice id, voice length and consultant id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateTalentActivity.class)
                .setData(Uri.parse(link("evaluate", "{\"voice_id\":\"202\",\"voice_time\":60,\"consultant_id\":\"3\"}")));
        Activity rate = Robolectric.buildActivity(EvaluateTalentActivity.class, intent).setup().get();
        Screens.run(800);
        // Only stars 1, 3 and 5 are checked; each one shows its own label set.
        assertEquals(Arrays.asList("答非所问", "态度敷衍"), labels(rate, R.id.evaluate_talent_start_1));
        assertEquals(Arrays.asList("中规中矩", "有待提高"), labels(rate, R.id.evaluate_talent_start_3));
        assertEquals(Arrays.asList("专业", "耐心", "有帮助"), labels(rate, R.id.evaluate_talent_start_5));
    }

    /** Taps a star of the rating screen; the labels it lists then. */
    private static List<String> labels(Activity rate, int star) {
        // Tapping a star replaces the label list's content, and the list is laid out again so the
        // new rows exist before their texts are read.
        rate.findViewById(star).performClick();
        RecyclerView rv = rate.findViewById(R.id.evaluate_talent_label_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return Screens.texts(rv);
    }

    @Test
    public void deletingMyQuestionRemovesIt() throws Exception {
        String t = Screens.login(USER);
        // Creates the question directly on the backend, so it exists before the history screen
        // loads its list.
        Screens.call("POST", "ask/order", t, "content", QUESTION, "price", "0", "show_history", "0");
        Activity main = main(USER);
        // For USER this control opens the question history; for the talent account in
        // talentGrabsAQuestionAndItsDetailOpens, the same control grabs a question.
        main.findViewById(R.id.home_answer_user_answer_type_parent).performClick();
        Activity history = Screens.next();
        assertTrue(String.valueOf(history), history instanceof NewMyAnswerHistoryActivity);
        Screens.run(1500);
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.emotion_ask_history_list)).getAdapter().getItemCount());

        // Deletion goes through the screen, so both the backend list and the adapter have to end
        // up empty.
        deleteAll(history);

        assertEquals(0, new JSONObject(Screens.call("GET", "ask/userQuestionList?user_id=" + uid(), token)).getJSONArray("items").length());
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.emotion_ask_history_list)).getAdapter().getItemCount());
    }

    /** Edit, select all, delete, confirm. */
    private static void deleteAll(Activity history) {
        history.findViewById(R.id.white_navigationbar_right_tv).performClick();
        history.findViewById(R.id.emotion_ask_history_all_select_img).performClick();
        history.findViewById(R.id.emotion_ask_history_delete).performClick();
        Screens.run(500);
        // The confirm dialog is looked up by class after the delete tap; if it never opened,
        // confirm is null and the next line throws.
        DialogFragment confirm = fragment(history, com.belvelor.xiaoyu.new_xiaoyu.view.dialog.DeleteAnswerHistoryDialog.class);
        confirm.requireView().findViewById(R.id.answer_history_delete_bt).performClick();
        Screens.run(1500);
    }

    @Test
    public void callRatingReachesTheBackend() throws Exception {
        token = Screens.login(USER);
        // Prepares a finished call on the backend: connect returns the channel, which is then
        // marked connected and then disconnected.
        String channel = new JSONObject(Screens.call("POST", "chat/connect", token, "user_id", "2", "status", "1")).getString("channel");
        Screens.call("POST", "chat/" + channel + "/connected", token);
        Screens.call("POST", "chat/" + channel + "/disconnect", token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkVoiceActivity.class)   // as LiveManager sends it
                .putExtra("avatar", "").putExtra("channel", channel).putExtra("uid", "2").putExtra("isFollow", false);
        Activity mark = Robolectric.buildActivity(MarkVoiceActivity.class, intent).setup().get();
        Screens.run(1000);
        // The four stars and the text are both expected back from user/mark/marking.
        mark.findViewById(R.id.mark_start_4).performClick();
        ((EditText) mark.findViewById(R.id.etMark)).setText("很耐心");
        mark.findViewById(R.id.btnCommit).performClick();
        Screens.run(1500);

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mark.isFinishing());
        // Reads the first rating listed for user 2, which has to hold the star and text just sent.
        JSONObject m = new JSONObject(Screens.call("GET", "user/mark/marking?user_id=2", token)).getJSONArray("items").getJSONObject(0);
        assertEquals(4, m.getInt("star"));
        assertEquals("很耐心", m.getString("content"));
    }

    @Test
    public void ownerConsultsAgainWithAnUnpaidOrder() throws Exception {
        token = Screens.login(OWNER);
        Activity detail = open(link("askdetail", "{\"ask_id\":\"101\"}"));
        // Consulting again from the detail page opens the same price dialog that a new question
        // gets.
        detail.findViewById(R.id.ask_answer_consult).performClick();
        Screens.run(500);
        DialogFragment prices = fragment(detail, com.belvelor.xiaoyu.new_xiaoyu.view.dialog.CommitAnswerPriceDialog.class);
        prices.requireView().findViewById(R.id.commit_answer_price_zhifubao).performClick();
        Screens.run(2000);

        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        JSONArray mine = new JSONObject(Screens.call("GET", "ask/userQuestionList?user_id=2", token)).getJSONArray("items");
        // The new question reuses 101's text and is listed first, ahead of the old one.
        assertEquals("the new question, then the old", 2, mine.length());
        assertEquals("和男朋友异地两年，最近总是吵架，该怎么沟通？", mine.getJSONObject(0).getString("content"));
        // The match is on the new ask_id, not the text, because question 101 has the same text.
        assertFalse("unpaid: not public", Screens.call("GET", "ask/latestList", token)
                .contains("\"ask_id\":\"" + mine.getJSONObject(0).getString("ask_id") + "\""));
    }

    @Test
    public void talentGrabsAQuestionAndItsDetailOpens() {
        // RECORD_AUDIO is granted before the flow starts, so no permission prompt stands in the
        // way of the grab.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity main = main("13800000003");
        main.findViewById(R.id.home_answer_user_answer_type_parent).performClick();
        Screens.run(1500);
        // The grab shows up only as a started link intent, so the link is opened through open with
        // its data string.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the grabbed question's link was opened", link);
        Activity detail = open(link.getDataString());
        assertEquals("和男朋友异地两年，最近总是吵架，该怎么沟通？", ((TextView) detail.findViewById(R.id.ask_answer_content)).getText().toString());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void tooShortQuestionIsRefused() {
        // Three characters is below the screen's minimum length, so submitting is refused.
        NewEmotionAskActivity ask = askScreen("太短了");
        assertEquals("问题描述至少需要10个字", ShadowToast.getTextOfLatestToast());
        assertNull("no price dialog", fragment(ask, com.belvelor.xiaoyu.new_xiaoyu.view.dialog.CommitAnswerPriceDialog.class));
    }

    @Test
    public void selectAllTakesOnlyDeletableQuestions() throws Exception {
        token = Screens.login(USER);
        // Opens user 2's history while logged in as USER, the case in which select all must take
        // nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMyAnswerHistoryActivity.class).putExtra("userId", "2");
        Activity history = Robolectric.buildActivity(NewMyAnswerHistoryActivity.class, intent).setup().get();
        Screens.run(1500);
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.emotion_ask_history_list)).getAdapter().getItemCount());

        deleteAll(history);

        // Question 101 belongs to user 2, so deleting as USER has to leave it on the backend and
        // in the list.
        assertTrue("another user's question stays", Screens.call("GET", "ask/userQuestionList?user_id=2", token).contains("\"ask_id\":\"101\""));
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.emotion_ask_history_list)).getAdapter().getItemCount());
    }

    @Test
    public void ratingLinkWithoutConsultantStillRates() throws Exception {
        token = Screens.login(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateTalentActivity.class)
                .setData(Uri.parse(link("evaluate", "{\"voice_id\":\"202\",\"voice_time\":60}")));
        Activity rate = Robolectric.buildActivity(EvaluateTalentActivity.class, intent).setup().get();
        Screens.run(800);
        rate.findViewById(R.id.evaluate_talent_start_3).performClick();
        rate.findViewById(R.id.emotion_ask_commit).performClick();
        Screens.run(1500);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The rating lands on question 102, the one the backend ties to voice 202.
        assertEquals(1, new JSONObject(Screens.call("GET", "ask/comment/list?ask_id=102", token))
                .getJSONArray("items").getJSONObject(0).getInt("is_marked"));
    }
}
