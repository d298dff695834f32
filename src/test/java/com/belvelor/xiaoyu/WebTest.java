package com.belvelor.xiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.belvelor.xiaoyu.utils.AppPrefs;
import com.belvelor.xiaoyu.utils.Md5Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer;

/**
 * Web pages with the JS bridge: a page's bridge call is answered on its callback; an image chosen in
 * a page is uploaded (Qiniu stand-in to the backend replacement) and its url comes back; upload tokens.
 * Robolectric's WebView runs no JavaScript: the test calls the object registered as "oiwvjsbridge"
 * as the page would, and reads the callback the activity loads into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private String base;
    private String token;
    private String uid;
    private Context app;

    @Before
    public void setUp() {
        BackendServer.stop();
        base = Screens.startBackend();
        app = RuntimeEnvironment.getApplication();
        token = Screens.login("13900000021");
        uid = AppPrefs.getUid(app);
    }

    /** Opens a local page in the in-app browser the way the app does (extra "url"). */
    private WebBrowserActivity open() throws Exception {
        File page = new File(app.getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write(("<html><head><title>页</title></head><body><script>oiwvjsbridge.getUser(encodeURIComponent("
                    + "JSON.stringify({key:'k',callback:'onUser',params:{}})))</script></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        Intent intent = new Intent(app, WebBrowserActivity.class).putExtra("url", Uri.fromFile(page).toString());
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        Screens.run(100);
        return web;
    }

    /** The bridge object the page sees as window.oiwvjsbridge. */
    private static WebBrowserActivity bridge(WebBrowserActivity web) {
        return (WebBrowserActivity) shadowOf(web.webView).getJavascriptInterface("oiwvjsbridge");
    }

    /** A request as a page sends it: URL-encoded JSON {key, callback, params}. */
    private static String req(String callback, String params) throws Exception {
        return URLEncoder.encode("{\"key\":\"k\"" + (callback == null ? "" : ",\"callback\":\"" + callback + "\"")
                + ",\"params\":" + params + "}", "UTF-8");
    }

    /** The reply last loaded into the page, which must go to oibridge.<callback>: {errCode, ret}. */
    private static JSONObject reply(WebBrowserActivity web, String callback) throws Exception {
        String js = shadowOf(web.webView).getLastLoadedUrl();
        String head = "javascript:oibridge." + callback + "('";
        assertTrue(js, js != null && js.startsWith(head) && js.endsWith("')"));
        String s = js.substring(head.length(), js.length() - 2);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 'f' ? '\f' : c;
            }
            b.append(c);
        }
        return new JSONObject(b.toString());
    }

    /** The page asks for an image; the user picks one from the album; returns the page's reply. */
    private JSONObject chooseImage(WebBrowserActivity web) throws Exception {
        File png = new File(app.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        bridge(web).chooseImage(req("onImage", "{\"edit\":0}"));
        Screens.run(200);
        assertNotNull("the album/camera choice shows", Screens.dialog());
        Screens.dialog().findViewById(R.id.select_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Screens.run(3000);
        return reply(web, "onImage");
    }

    private SharedPreferences uploads() {
        return app.getSharedPreferences("fileupload", Context.MODE_PRIVATE);
    }

    @Test
    public void pageCallsABridgeMethodAndGetsItsCallback() throws Exception {
        WebBrowserActivity web = open();
        bridge(web).getUser(req("onUser", "{}"));
        JSONObject r = reply(web, "onUser");
        assertEquals(0, r.getInt("errCode"));
        assertEquals(uid, r.getJSONObject("ret").getString("uid"));
        assertEquals(Md5Utils.md5String(uid + token), r.getJSONObject("ret").getString("tok"));

        bridge(web).setTitle(req("onTitle", "{\"title\":\"我的页面\"}"));
        assertEquals(0, reply(web, "onTitle").getInt("errCode"));
        assertEquals("我的页面", ((TextView) web.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void imageChosenInAPageIsUploadedAndItsUrlComesBack() throws Exception {
        WebBrowserActivity web = open();
        JSONObject r = chooseImage(web);
        assertEquals(r.toString(), 0, r.getInt("errCode"));
        String url = r.getJSONObject("ret").getJSONArray("images").getString(0);
        assertTrue(url, url.startsWith(base + "files/forum/"));
        String stored = Screens.call("GET", url.substring(base.length()), null);
        assertTrue("the backend holds the image", stored.length() > 0 && !stored.contains("文件不存在"));
    }

    @Test
    public void uploadWithAnExpiredTokenFetchesANewOne() throws Exception {
        WebBrowserActivity web = open();
        assertEquals(0, chooseImage(web).getInt("errCode"));
        String first = uploads().getString("uploadToken_forum", "");
        assertNotEquals("", first);
        uploads().edit().putLong("uploadExpires_forum", System.currentTimeMillis() / 1000 - 60).commit();

        JSONObject r = chooseImage(web);
        assertEquals(r.toString(), 0, r.getInt("errCode"));
        String second = uploads().getString("uploadToken_forum", "");
        assertNotEquals("a new token was fetched from the backend", first, second);
        assertTrue(uploads().getLong("uploadExpires_forum", 0) > System.currentTimeMillis() / 1000);
    }

    @Test
    public void unexpiredTokenIsReusedWithoutAskingTheBackend() throws Exception {
        WebBrowserActivity web = open();
        assertEquals(0, chooseImage(web).getInt("errCode"));
        String first = uploads().getString("uploadToken_forum", "");
        assertEquals(0, chooseImage(web).getInt("errCode"));
        assertEquals(first, uploads().getString("uploadToken_forum", ""));
    }

    /** A cached token the storage refuses (401): the page hears the failure, the cache is dropped, the next try uploads. */
    @Test
    public void refusedTokenFailsTheUploadAndIsDropped() throws Exception {
        uploads().edit().putString("uploadToken_forum", "not-issued").putString("uploadAction_forum", "static")
                .putLong("uploadExpires_forum", System.currentTimeMillis() / 1000 + 600).commit();
        WebBrowserActivity web = open();
        assertEquals(1, chooseImage(web).getInt("errCode"));
        assertEquals("", uploads().getString("uploadToken_forum", ""));
        assertEquals(0, chooseImage(web).getInt("errCode"));
    }

    /** Login with the account's own uid/tok is answered with success; stopping a recording never started answers failure. */
    @Test
    public void bridgeLoginAndStopWithoutRecordingAnswerThePage() throws Exception {
        WebBrowserActivity web = open();
        bridge(web).login(req("onLogin", "{\"uid\":\"" + uid + "\",\"tok\":\"" + token + "\"}"));
        Screens.run(100);
        assertEquals(0, reply(web, "onLogin").getInt("errCode"));
        assertEquals(uid, AppPrefs.getUid(app));

        bridge(web).stopVoiceRecord(req("onStop", "{}"));
        Screens.run(100);
        assertEquals(1, reply(web, "onStop").getInt("errCode"));
    }

    /** saveImage puts the page's image into the gallery and answers success; one that can't be fetched answers failure. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedImageReachesTheGalleryAndAMissingOneAnswersFailure() throws Exception {
        WebBrowserActivity web = open();
        bridge(web).saveImage(req("onSave", "{\"imgUrl\":\"" + base + "files/photo2_1.png\"}"));
        assertTrue(Screens.until(() -> !shadowOf(app.getContentResolver()).getInsertStatements().isEmpty(), 5000));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        String callback = web.getCallback("saveImage");
        assertTrue(Screens.until(() -> errCode(web, callback) == 0, 5000));

        bridge(web).saveImage(req("onSave", "{\"imgUrl\":\"" + base + "files/none.png\"}"));
        assertTrue(Screens.until(() -> errCode(web, callback) == 1, 5000));
    }

    private static int errCode(WebBrowserActivity web, String callback) {
        try {
            return reply(web, callback).getInt("errCode");
        } catch (Exception | AssertionError e) {
            return -1;
        }
    }

    /** Alipay through the billing stand-in stays unpaid; a page that names no callback hears on <method>Ret. */
    @Test
    public void alipayOrderAnswersUnpaidOnTheDefaultCallback() throws Exception {
        WebBrowserActivity web = open();
        bridge(web).payOrder(req(null, "{\"orderId\":\"77\",\"type\":\"Alipay\",\"params\":{\"param\":\"order=77\"}}"));
        Screens.run(1000);
        JSONObject r = reply(web, "payOrderRet");
        assertEquals(1, r.getInt("errCode"));
        assertEquals("77", r.getJSONObject("ret").getString("orderId"));
        assertEquals(-1, r.getJSONObject("ret").getInt("payRet"));
    }
}
