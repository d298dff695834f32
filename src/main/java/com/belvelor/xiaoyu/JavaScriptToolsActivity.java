/*
 * Bridges a WebView page's JavaScript calls and native code. Parameters arrive as URL-encoded JSON
 * and are decoded into objects; results go back by loading a javascript: URL that calls a function
 * on the page's oibridge object with an escaped JSON string holding errCode and ret. checkSession
 * records a callback name per method, reads the token cached for the app key and page host, checks
 * its expiry and reports start, valid or error to a JsCallback on the UI thread. failCount is
 * shared across calls: valid sessions reset it and expired tokens raise it.
 */
package com.belvelor.xiaoyu;

import android.net.Uri;
import android.widget.Toast;

import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity;
import com.belvelor.xiaoyu.utils.AppPrefs;
import com.belvelor.xiaoyu.utils.StringUtils;
import com.belvelor.xiaoyu.view.CustomWebView;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import token.TokenDecoder;

public class JavaScriptToolsActivity extends BaseActivity {
    // 方法名 -> JS回调函数名
    private HashMap<String, String> callbackMap = new HashMap<>();
    public String currentUrl = "";
    CustomWebView webView;

    /**
     * For example "login" becomes "loginRet"; used when the page gives no callback name.
     */
    private String callbackRetName(String method) {
        return method + "Ret";
    }

    /**
     * Any decoding or parsing failure yields an empty object, so this never returns null, but the
     * params getters below can.
     */
    public JSONObject decodeJsonParams(String paramsStr) {
        try {
            paramsStr = URLDecoder.decode(paramsStr, "utf-8");
            return new JSONObject(paramsStr);
        } catch (Exception e) {
            // 解析失败时返回空对象
        }
        return new JSONObject();
    }

    //  从JS参数列表接收
    public JSONArray getParamsArray(String paramsStr) {
        JSONObject jo = decodeJsonParams(paramsStr);
        // Null when "params" is missing or is not an array.
        return jo.optJSONArray("params");
    }

    //  从JS参数列表接收
    public JSONObject getParamsObject(String paramsStr) {
        JSONObject jo = decodeJsonParams(paramsStr);
        return jo.optJSONObject("params");
    }

    //回调JS代码
    public void sendResult(final String callbackName, final JSONObject ret, final int errCode) {
        // Checked on the calling thread, before the work is posted to the UI thread.
        if (isFinishing() || webView == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject result = new JSONObject();
                    result.put("errCode", errCode);
                    result.put("ret", ret);
                    // Escaping keeps the JSON inside the single-quoted JS string literal so the
                    // call is not cut short.
                    String json = escapeJs(result.toString());
                    webView.loadUrl("javascript:oibridge." + callbackName + "('" + json + "')");
                } catch (Exception e) {
                    webView.loadUrl(e.toString());
                }
            }
        });

    }

    public String escapeJs(String html) {
        html = html.trim();
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again.
        return html.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\f", "\\f")
                .replace("\u2028", "\\u2028")// 转成Unicode避免JS代码被截断
                .replace("\u2029", "\\u2029");
    }

    public interface JsCallback {
        void onStart();

        void onValid();

        void onError();
    }

    private int failCount = 0;

    // 连续失败达到4次才回调错误
    private void reportFailure(String method, String varsKey, String host, JsCallback callback) {
        // Three expired checks in a row do nothing; the fourth calls onError. Nothing here resets
        // the count, so a fifth also fires.
        failCount++;
        if (failCount < 4) return;
        if (callback != null && !isFinishing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
    }

    public void checkSession(JSONObject varsKey, final String method, final JsCallback callback) {
        // Stored before the null check, so getCallback still returns the default name when varsKey
        // is null.
        callbackMap.put(method, resolveCallback(method, varsKey));
        if (varsKey == null) {
            if (callback != null && !isFinishing())
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
            return;
        }
        if (callback != null && !isFinishing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        String appId = varsKey.optString("key");
        String host = getCurrentHost();
        String userIdKey = AppPrefs.getWebCache(appId, host);
        // No cached token counts as a valid session and clears the failure streak.
        if (StringUtils.isEmpty(userIdKey)) {
            failCount = 0;
            if (callback != null)
                runOnUiThread(callback::onValid);
            return;
        }
        try {
            long expire = new TokenDecoder().decode(userIdKey).getExpireTime();
            // The expiry is in seconds and is scaled to milliseconds, e.g. 1700000000 becomes
            // 1700000000000 before the comparison.
            if (expire * 1000 < System.currentTimeMillis()) { // 登录超时
                reportFailure(method, appId, host, callback);
                return;
            }
            failCount = 0;
            if (callback != null)
                runOnUiThread(callback::onValid);

        } catch (JSONException e) {
            if (callback != null && !isFinishing())
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
        }
    }

    public String getCallback(String method) {
        String callback = callbackMap.get(method);
        return callback;
    }

    private String resolveCallback(String method, JSONObject data) {
        String callback = data == null ? "" : data.optString("callback");
        if (StringUtils.isEmpty(callback)) callback = callbackRetName(method);
        return callback;
    }

    public void toast(final String message) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    public String getCurrentHost() {
        // Empty when there is no URL yet or no web view, so the token lookup uses an empty host.
        String host = StringUtils.isNotEmpty(currentUrl) && null != webView ? Uri.parse(currentUrl).getHost() : "";
        return host;
    }

}
