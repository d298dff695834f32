package com.belvelor.xiaoyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import com.belvelor.xiaoyu.utils.AppPrefs;

import stubs.backend.BackendServer;

/** Test helpers: the backend replacement, the main looper run in real time, and what a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** Starts the backend replacement on loopback and points the app's base URL setting at it. */
    public static String startBackend() {
        String url = BackendServer.start();
        System.setProperty("xiaoyu.api.baseUrl", url);
        return url;
    }

    /**
     * One request to the backend replacement, as a client other than the app: form fields as
     * name, value pairs; token as the LX-AUTH header (or null). Returns the body (error bodies too).
     */
    public static String call(String method, String path, String token, String... form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("LX-AUTH", token);
            }
            if (form.length > 0) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < form.length; i += 2) {
                    b.append(i == 0 ? "" : "&").append(form[i]).append('=')
                            .append(URLEncoder.encode(form[i + 1], "UTF-8"));
                }
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(b.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs this phone in with the backend replacement (code sent, then account/ease_login) and saves
     * the account as the app's login does (AppPrefs.saveTokenAndUid); the privacy notice counts as
     * agreed. Returns the token.
     */
    public static String login(String phone) {
        try {
            call("POST", "account/send_verify_code", null, "phone", phone, "type", "5");
            JSONObject login = new JSONObject(call("POST", "account/ease_login", null,
                    "countryCode", "86", "phone", phone, "code", BackendServer.lastCode(phone), "ticket", ""));
            String token = login.getString("token");
            AppPrefs.saveAgreePrivacy(true);
            AppPrefs.saveTokenAndUid(RuntimeEnvironment.getApplication(), token, login.getString("uid"));
            return token;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the main tabs as the logged-in account, lets their first requests answer and drops the
     * activities they asked for on the way (profile completion, notices).
     */
    public static Activity mainTabs() {
        Activity main = Robolectric.buildActivity(com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity.class).setup().get();
        run(1500);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** Lets the main looper and the app's background threads (network, timers) run for some time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper and the background threads (as run) until the condition holds, for at
     * most maxMillis; returns whether it holds. For waits on the network, so a slow machine passes.
     */
    public static boolean until(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(50);
        }
        return true;
    }

    /** Starts the activity that the app last asked for, or null when it asked for none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog that is showing now, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Dismisses the dialogs still showing. For a test's end: a dialog left up (a loading dialog of a
     * request still in flight) would be held by the app's singletons into the next test, whose
     * main looper is another.
     */
    public static void closeDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
    }

    /** The texts that a view tree shows, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks the first shown view whose text is the given words. */
    public static boolean click(View root, String words) {
        View v = find(root, words);
        if (v == null) {
            return false;
        }
        v.performClick();
        return true;
    }

    public static View find(View root, String words) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && String.valueOf(((TextView) root).getText()).trim().equals(words)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), words);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                out.add("[" + ((EditText) v).getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
