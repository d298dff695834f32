/*
 * Bridges a web page to native features. Each @JavascriptInterface method decodes its request and
 * runs it through checkSession with a JsCallback, then answers through sendResult on the callback
 * registered under its own name, using 0 for success and a non-zero code for failure. Image
 * picking runs from chooseImage through a dialog, the gallery or camera, onActivityResult, an
 * optional system crop, SaveImageTask, compressAndSaveBitmap and uploadImage, and these steps
 * share imagePath and editEnabled. Payment keeps orderId, runs Alipay on a worker thread and
 * returns through handler to reportPayResult. Voice calls share recorder, player and recordPath.
 */
package com.belvelor.xiaoyu;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alipay.sdk.app.PayTask;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.belvelor.xiaoyu.api.BirthdayPlusException;
import com.belvelor.xiaoyu.app.entity.response.QiniuUploadResp;
import com.belvelor.xiaoyu.new_xiaoyu.utils.RxPermissionsUtils;
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.GoToCameraDialog;
import com.belvelor.xiaoyu.utils.AppPrefs;
import com.belvelor.xiaoyu.utils.CommonUtils;
import com.belvelor.xiaoyu.utils.DeviceUtils;
import com.belvelor.xiaoyu.utils.ImageUtils;
import com.belvelor.xiaoyu.utils.StringUtils;
import com.belvelor.xiaoyu.utils.TokenUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import model.PayResult;
import model.UserAccountInfo;

import schedulers.IoSchedulers;

import mainthread.MainThreadSchedulers;

import callback.UploadCallback;

import app.upload.QiniuUploader;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJSActivity extends JavaScriptToolsActivity {

    /**
     * Set by chooseImage from its "edit" parameter, and changed only when that key is present, so
     * a request without it keeps the previous value. When true, onActivityResult sends camera and
     * gallery images through cropImage before saving; when false, it saves them directly.
     */
    boolean editEnabled = false;
    /**
     * Written by payView and payOrder and read by reportPayResult, so every payment reply carries
     * the id from the most recent of those two calls.
     */
    private String orderId;
    /**
     * Replaced by each startVoiceRecord call; onDestroy cancels and destroys whichever instance is
     * current.
     */
    private AudioRecorder recorder;  //SDK语音录制接口
    /**
     * Recreated by each playVoiceRecord call after stopping the previous one; pauseVoiceRecord,
     * stopPlayVoiceRecord and onDestroy only stop it.
     */
    private AudioPlayer player;     //SDK语音播放接口
    /**
     * Absolute path of the last recording that finished with an existing file, set in
     * onRecordSuccess; playVoiceRecord plays it and it stays null until a recording succeeds.
     */
    private String recordPath;
    /**
     * Full path of the camera output file, assigned by takePhoto before the camera starts.
     * onActivityResult reads it for request codes 2 and 5, and cropImage uses it in place of the
     * path of a FileProvider URI.
     */
    private String imagePath;

    /**
     * Created in a field initializer with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that builds the activity. runAlipayPay posts to it from its worker
     * thread, so the toasts and sendResult calls below run on that looper.
     */
    public Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // releaseWebView nulls webView in onDestroy, so a payment result that arrives after
            // the page is gone is dropped here.
            if (webView == null)
                return;

            switch (msg.what) {
                // 支付宝支付结果
                case 6: {
                    // msg.obj is the map that payV2 returned in runAlipayPay, and PayResult reads
                    // the result status out of it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        toast("支付成功");
                        // Success shows a toast and then sends the payOrder callback with code 0
                        // and payRet 0.
                        reportPayResult(true);

                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultInfo, "8000")) {
                            // The pending status only shows a toast; no payOrder reply is sent for
                            // it.
                            toast("支付结果确认中");
                        } else {
                            // Every status other than the two handled above, including an empty
                            // one, reports failure with payRet -1 and code 1.
                            reportPayResult(false);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    private void startAlipayPay(final JSONObject orderInfo) {
        // The pay call blocks until the payment flow returns, so it runs on a new thread instead
        // of the JavaScript bridge thread; the result comes back through handler.
        Runnable payRunnable = () -> runAlipayPay(orderInfo);

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void startWeixinPay(final JSONObject orderInfo) {
        // The toast is shown on every call, before any order field is read.
        toast("未安装微信，请切换支付方式");
        // 仅构建请求，未发起微信支付
        String request_id = orderInfo.optString("request_id");
        String prepayid = orderInfo.optString("prepayid");
        String appId = orderInfo.optString("appid");
        String partnerId = orderInfo.optString("partnerid");
        String nonceStr = orderInfo.optString("noncestr");
        String timeStamp = orderInfo.optString("timestamp");
        String packageValue = orderInfo.optString("package");
        String sign = orderInfo.optString("sign");
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayid;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.packageValue = packageValue;
        request.sign = sign;
    }

    private void runAlipayPay(final JSONObject orderInfo) {
        // The "param" value is passed to payV2 unchanged; if the key is missing, an empty order
        // string is sent.
        String order = orderInfo.optString("param");

        PayTask alipay = new PayTask(BaseJSActivity.this);
        // Blocks this worker thread until the payment flow ends, then returns its result as a
        // string map.
        Map<String, String> result = alipay.payV2(order, true);

        // The what value 6 matches the single case in handler, which moves the result map onto the
        // handler's looper for reporting.
        Message msg = new Message();
        msg.what = 6;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Evaluated when the class is loaded, so MyApplication.getAppInstance() must already return
     * the running application at that point.
     */
    private static final String CACHE_PATH = MyApplication.getAppInstance().getFilesDir().getPath() + "/365shengri/share" + "/";

    /**
     * Adapts takePhoto to the Kotlin function type that RxPermissionsUtils.requestCamera accepts.
     */
    private Unit takePhotoAfterPermission() {
        takePhoto();
        return null;
    }

    /**
     * The emitted integer is ignored. The signature matches an RxJava consumer, so it may throw,
     * and requestCameraPermissionAsync routes such failures to logThrowable.
     */
    private void requestCameraPermission(Integer integer) throws Throwable {
        new RxPermissionsUtils(this).requestCamera(() -> takePhotoAfterPermission());
    }

    /**
     * Error consumer for requestCameraPermissionAsync; it only logs the throwable's localized
     * message and sends no reply to the page.
     */
    private static void logThrowable(Throwable ignored) throws Throwable {
        Log.i("====s====", "====z===="+ignored.getLocalizedMessage());
    }

    /**
     * Uses reflection over getDeclaredFields of the runtime class, which lists only fields
     * declared directly on that class and no inherited ones. For each Handler-typed field bound to
     * the main looper, it clears all pending messages and callbacks.
     */
    private void releaseHandlers() {
        try {
            Field[] fields = this.getClass().getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field :
                        fields) {
                    // Private fields can only be read after setAccessible(true). The flag is
                    // restored only for fields that turn out to be Handlers.
                    field.setAccessible(true);
                    if (Handler.class.isAssignableFrom(field.getType())) {
                        Handler h = (Handler) field.get(this);
                        if (h != null && h.getLooper() == Looper.getMainLooper()) {
                            // A null token removes every queued message and posted callback on
                            // that handler, not only specific ones.
                            h.removeCallbacksAndMessages(null);
                        }
                        field.setAccessible(false);
                    }
                }
            }
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Detaches the WebView from its parent before destroying it, then drops the reference;
     * System.gc only requests a collection.
     */
    private void releaseWebView() {
        if (webView != null) {
            ViewParent vp = webView.getParent();
            if (null != vp) {
                ViewGroup vg = (ViewGroup) vp;
                vg.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        // After this, handler.handleMessage returns at its null check, so late payment messages
        // are ignored.
        webView = null;
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 comes from launchCameraIntent, which sets the camera to write to
        // imagePath.
        if (requestCode == 2) {
            if (!editEnabled) {
                //没有截图的话直接使用相机拍出来的图片保存
                try {
                    // resultCode is not checked on this branch. decodeFile returns null for a
                    // missing or unreadable file, and compressAndSaveBitmap then reports failure,
                    // so the catch only covers exceptions that are actually thrown.
                    new SaveImageTask().execute(BitmapFactory.decodeFile(imagePath));
                } catch (Exception ignored1) {
                    sendResult(getCallback("chooseImage"), null, 1);
                }
                return;
            } else {
                // Cropping needs both a confirmed capture and a known file path; otherwise the
                // page gets a chooseImage failure.
                if (resultCode == RESULT_OK && StringUtils.isNotEmpty(imagePath)) {
                    File file = new File(imagePath);
                    // The file path has to be wrapped as a FileProvider URI for the crop activity.
                    // Passing true asks for the cropped bitmap in the result data, and that result
                    // comes back as request code 4.
                    cropImage(FileProvider.getUriForFile(BaseJSActivity.this, getPackageName() + ".fileprovider", file), true);
                } else {
                    sendResult(getCallback("chooseImage"), null, 1);
                }
            }
        } else if (requestCode == 3) {
            //相册调用
            if (!editEnabled) {
                try {
                    // Request code 3 comes from pickImage. If the user backs out, data is null and
                    // data.getData() throws; the catch then reports chooseImage failure.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                            .openInputStream(data.getData()));
                    new SaveImageTask().execute(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(getCallback("chooseImage"), null, 1);
                }
            } else {
                // A null intent means nothing was picked. Otherwise the picked content URI goes to
                // cropImage, whose result comes back as request code 4.
                if (data == null) {
                    sendResult(getCallback("chooseImage"), null, 1);
                } else {
                    cropImage(data.getData(), true);
                }
            }
        } else if (requestCode == 4) {
            // 裁剪后返回的图片数据
            if (data != null) {
                // cropImage asked for the bitmap in the result extras (return-data true). If that
                // bitmap is missing, compressAndSaveBitmap receives null and reports failure.
                Bundle extra = data.getExtras();
                if (extra != null) {
                    Bitmap bitmap = (Bitmap) extra.getParcelable("data");//小图只能获取到这个，大图在图片路径下
                    new SaveImageTask().execute(bitmap);
                } else {
                    sendResult(getCallback("chooseImage"), null, 1);
                }
            } else {
                sendResult(getCallback("chooseImage"), null, 1);
            }

        } else if (requestCode == 5) {
            // Request code 5 follows a crop that writes to imagePath instead of returning a
            // bitmap, so the cropped image is read back from that file.
            if (StringUtils.isNotEmpty(imagePath)) {
                File f = new File(imagePath);
                if (!f.exists()) {
                    sendResult(getCallback("chooseImage"), null, 1);
                }
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                new SaveImageTask().execute(bitmap);
            } else {
                sendResult(getCallback("chooseImage"), null, 1);
            }
        }

        // This check stands apart from the image chain above. Request code 7 results carry a
        // "pay_result" string extra, compared without regard to case.
        if (requestCode == 7) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            String result = bundle.getString("pay_result");
            if (result.equalsIgnoreCase("success")) {
                // 表示支付成功
                toast("付款成功");
                // On success, this activity's own result is also set to RESULT_OK with the same
                // data, so whoever started this activity receives it when it finishes.
                setResult(RESULT_OK, data);

                reportPayResult(true);
            } else if (result.equalsIgnoreCase("fail")) {
                // Both "fail" and "cancel" report failure to the page. Any other value sends no
                // payOrder reply.
                reportPayResult(false);
                //表示支付失败
            } else if (result.equalsIgnoreCase("cancel")) {
                reportPayResult(false);
                //表示支付被取消
            }
        }

        // For request code 8, only RESULT_OK together with a true payResult extra counts as
        // success; any other outcome reports failure.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                boolean isOK = data.getBooleanExtra("payResult", false);
                if (isOK) {//支付成功
                    reportPayResult(true);
                } else {
                    reportPayResult(false);
                }
            } else {
                reportPayResult(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handlers are cleared before the WebView is released, so no queued payment message runs
        // against a page that is being torn down.
        releaseHandlers();
        releaseWebView();

        if (player != null) {
            player.stop();
        }
        if (recorder != null) {
            // Passing true to completeRecord is the same call stopVoiceRecord uses for abandon, so
            // an unfinished recording is cancelled rather than completed and uploaded.
            recorder.completeRecord(true);
            recorder.destroyAudioRecorder();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page receives {"method":"onResume"} with code 0 through the callback registered as
        // onLifeCycle, each time the activity returns to the foreground.
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", 0);
            JSONObject obj = new JSONObject();
            obj.put("method", "onResume");
            json.put("ret", obj);

            sendResult(getCallback("onLifeCycle"), obj, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStop also runs when another activity, such as the camera or a payment screen, covers
        // this one, so the page gets enterBackground in those cases too.
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", 0);
            JSONObject obj = new JSONObject();
            obj.put("method", "enterBackground");
            json.put("ret", obj);

            sendResult(getCallback("onLifeCycle"), obj, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the single payment reply used by every payment path. For example, a success for order
     * "A1" sends {"orderId":"A1","payRet":0} with code 0, and a failure sends payRet -1 with code
     * 1.
     */
    private void reportPayResult(boolean isOK) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderId", orderId);
            params.put("payRet", isOK ? 0 : -1);
            sendResult(getCallback("payOrder"), params, isOK ? 0 : 1);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes each download URL to whatever app handles ACTION_VIEW. Any exception, such as no app
     * being found, is swallowed, so nothing happens in that case.
     */
    public class ExternalDownloadListener implements DownloadListener {

        /*
         * param url 文件下载地址
         * param userAgent 浏览器标识
         * param contentDisposition 文件名描述，有可能包含文件名
         * param mimetype 文件的格式，如text/plain
         * param contentLength 文件大小
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    @JavascriptInterface
    public void setAlarm(final String req) {
        // Every bridge method follows this pattern: the raw request is decoded for checkSession,
        // onValid runs the work once the session check passes, and onError reports failure on the
        // callback with the same name.
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "setAlarm", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    // The whole params object is serialized and URL-encoded as UTF-8, then stored
                    // as one string. The toast and the reply code both follow the boolean that
                    // saveWebAlarm returns.
                    JSONObject param = getParamsObject(req);
                    String alarmJson = param.toString();
                    String enCode = URLEncoder.encode(alarmJson, "utf-8");
                    boolean result = AppPrefs.saveWebAlarm(MyApplication.getAppInstance().getApplicationContext(), enCode);

                    sendResult(getCallback("setAlarm"), null, result ? 0 : 1);
                    toast("添加提醒" + (result ? "成功" : "失败"));
                } catch (Exception e) {
                    sendResult(getCallback("setAlarm"), null, 1);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("setAlarm"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void checkAlarm(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "checkAlarm", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    // The params are an array of alarm ids, and each id maps to 1 if it is stored
                    // and 0 if not. For example, ["a","b"] with only "a" stored gives
                    // {"a":1,"b":0}; duplicate ids collapse into one key.
                    JSONArray arr = getParamsArray(req);
                    JSONObject result = new JSONObject();
                    boolean isSetted;
                    for (int i = 0; i < arr.length(); i++) {
                        isSetted = AppPrefs.hasWebAlarm(getApplicationContext(), arr.getString(i));
                        result.put(arr.getString(i), isSetted ? 1 : 0);
                    }

                    sendResult(getCallback("checkAlarm"), result, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(getCallback("checkAlarm"), null, 1);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("checkAlarm"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void delAlarm(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "delAlarm", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    // optString turns null or non-string entries into strings, with an empty
                    // string for null. The reply is whatever object removeWebAlarms returns.
                    JSONArray arr = getParamsArray(req);
                    ArrayList<String> ids = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        ids.add(arr.optString(i));
                    }
                    JSONObject json = AppPrefs.removeWebAlarms(ids);

                    sendResult(getCallback("delAlarm"), json, 0);
                } catch (Exception e) {
                    sendResult(getCallback("delAlarm"), null, 1);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("delAlarm"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void setNoticeSwitch(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "setNoticeSwitch", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject json = getParamsObject(req);
                    // Only keys that are present change a setting. A value of 1 turns it on, and
                    // any other integer, including a missing number, turns it off.
                    if (json.has("promotion")) {
                        int public_status = json.optInt("promotion");
                        AppPrefs.savePushEnabled(getApplicationContext(), public_status == 1);
                    }
                    if (json.has("strategy")) {
                        int strategy = json.optInt("strategy");
                        AppPrefs.savePushStrategy(getApplicationContext(), strategy == 1);
                    }

                    // This flag is cleared on every successful call, even when neither key was
                    // present.
                    AppPrefs.saveDevicePutResult(getApplicationContext(), false);
                    sendResult(getCallback("setNoticeSwitch"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("setNoticeSwitch"), null, 1);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("setNoticeSwitch"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void getNoticeSwitch(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "getNoticeSwitch", new JsCallback() {
            @Override
            public void onValid() {
                //JSON返回
                boolean isOpened = AppPrefs.isPushEnabled(MyApplication.getAppInstance().getApplicationContext());
                JSONObject json = new JSONObject();
                try {
                    json.put("promotion", isOpened ? 1 : 0);
                    sendResult(getCallback("getNoticeSwitch"), json, 0);
                } catch (Exception e) {
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("getNoticeSwitch"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void getUser(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "getUser", new JsCallback() {
            @Override
            public void onValid() {
                // If no account is available, the resulting exception is caught below and code 1
                // is sent.
                UserAccountInfo userAccount = MyApplication.getAppInstance().getUserAccountInfo();
                JSONObject json = new JSONObject();
                try {
                    json.put("uid", "" + userAccount.getUid());
                    // The token is built from the uid and the stored token joined as strings. For
                    // example, uid 42 with token "t" passes "42t" to TokenUtils.buildToken.
                    json.put("tok", TokenUtils.buildToken(userAccount.getUid() + userAccount.getToken()));
                    json.put("udid", DeviceUtils.getUdid(getApplicationContext()));
                    sendResult(getCallback("getUser"), json, 0);
                } catch (Exception e) {
                    sendResult(getCallback("getUser"), null, 1);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("getUser"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void login(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "login", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject param = getParamsObject(req);

                    // Missing keys become empty strings and are saved as they are; nothing here
                    // validates them.
                    String uid = param.optString("uid");
                    String tok = param.optString("tok");

                    AppPrefs.saveLoginToken(getApplicationContext(), tok, uid);
                    sendResult(getCallback("login"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("login"), null, 1);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("login"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void payView(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "payView", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject param = getParamsObject(req);

                    // Only orderId is kept, for later payment replies. The page gets code 0
                    // immediately, before any payment starts.
                    orderId = param.optString("orderId");
                    String totalFee = param.optString("totalFee");
                    String goodsName = param.optString("goodsName");
                    String goodsImg = param.optString("goodsImg");

                    sendResult(getCallback("payView"), null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {
                sendResult(getCallback("payView"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void payOrder(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "payOrder", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject json = getParamsObject(req);
                    orderId = json.optString("orderId");
                    String orderType = json.optString("type");
                    JSONObject orderInfo = json.optJSONObject("params");

                    // A missing type or a missing params object fails at once with payRet -1,
                    // using the orderId just read.
                    if (TextUtils.isEmpty(orderType) || orderInfo == null) {
                        reportPayResult(false);
                        return;
                    }

                    if (orderType.equals("Alipay")) {
                        // Returns right away; the outcome arrives later through handler once the
                        // worker thread finishes.
                        startAlipayPay(orderInfo);
                    } else if (orderType.equals("UnionPay")) {
                        // 银联支付不做处理
                    } else if (orderType.equals("WeixinPay")) {
                        startWeixinPay(orderInfo);
                    } else if (orderType.equals("walletPay")) {
                        // optDouble returns NaN when totalFee is absent, so the optInt fallback
                        // runs only for a value that reads as zero. A zero amount reports failure;
                        // any other amount sends no reply on this path.
                        double totalFee = json.optDouble("totalFee");
                        double paidFee;
                        if (totalFee == 0) {
                            paidFee = json.optInt("totalFee");
                        } else {
                            paidFee = totalFee;
                        }
                        if (paidFee == 0) {
                            reportPayResult(false);
                        }
                    } else {
                        // An unknown type reports failure. The UnionPay branch above sends no
                        // reply.
                        reportPayResult(false);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                // A session failure uses code 2 here, unlike the other bridge methods, which use
                // 1.
                sendResult(getCallback("payOrder"), null, 2);
            }
        });
    }

    @JavascriptInterface
    public void startVoiceRecord(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "startVoiceRecord", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    final JSONObject json = getParamsObject(req);
                    // The scope is passed to the uploader when the recording succeeds.
                    final String scope = json.optString("scope");
                    Log.i("=====s=====", "=========:scope:"+scope);
                    // A recorder that is still recording is destroyed first. An idle one is simply
                    // replaced by the new instance.
                    if (recorder != null) {
                        if (recorder.isRecording()) {
                            recorder.destroyAudioRecorder();
                            recorder = null;
                        }
                    }
                    recorder = new AudioRecorder(BaseJSActivity.this, RecordType.AAC, 300, new IAudioRecordCallback() {
                        @Override
                        public void onRecordReady() {
                            Toast.makeText(BaseJSActivity.this, "准备录音", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRecordStart(File audioFile, RecordType recordType) {
                            Toast.makeText(BaseJSActivity.this, "开始录音", Toast.LENGTH_SHORT).show();
                            // The page gets its request params echoed back with code 0 once
                            // recording actually begins, not when this method returns.
                            sendResult(getCallback("startVoiceRecord"), json, 0);
                        }

                        @Override
                        public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                            Toast.makeText(BaseJSActivity.this, "录音成功:" + audioFile.getPath() + "---" + audioLength, Toast.LENGTH_SHORT).show();
                            // If the activity is finishing, the recording is neither uploaded nor
                            // reported.
                            if (!isFinishing()) {
                                if (audioFile.exists()) {
                                    // Remembered before the upload so playVoiceRecord can play it
                                    // even if the upload fails.
                                    recordPath = audioFile.getAbsolutePath();
                                    // An upload failure is reported on the startVoiceRecord
                                    // callback. The resulting URL is delivered on the
                                    // stopVoiceRecord callback, after the immediate reply that
                                    // stopVoiceRecord already sent.
                                    QiniuUploader.uploadTypedFile(getApplicationContext(), scope, 2, audioFile.getAbsolutePath(), new UploadCallback<QiniuUploadResp>() {

                                        @Override
                                        public void onFailure(BirthdayPlusException e) {
                                            sendResult(getCallback("startVoiceRecord"), json, 1);
                                            Toast.makeText(BaseJSActivity.this, "上传失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onSuccess(int s, QiniuUploadResp qiniuUploadResp) {
                                            Toast.makeText(BaseJSActivity.this, "上传成功:" + qiniuUploadResp.getUrl(), Toast.LENGTH_SHORT).show();
                                            JSONObject retInfo = new JSONObject();
                                            try {
                                                retInfo.put("url", qiniuUploadResp.getUrl());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // The page therefore sees a second stopVoiceRecord
                                            // reply, this time carrying {"url": ...}.
                                            sendResult(getCallback("stopVoiceRecord"), retInfo, 0);
                                        }
                                    });
                                } else {
                                    sendResult(getCallback("startVoiceRecord"), json, 1);
                                }
                            }
                        }

                        @Override
                        public void onRecordReachedMaxTime(int maxTime) {
                            Toast.makeText(BaseJSActivity.this, "录音超最大限时", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRecordFail() {
                            Toast.makeText(BaseJSActivity.this, "录音失败:" + recorder.isRecording(), Toast.LENGTH_SHORT).show();
                            // A recording failure reports code 1 with the original params on the
                            // startVoiceRecord callback.
                            sendResult(getCallback("startVoiceRecord"), json, 1);
                        }

                        @Override
                        public void onRecordCancel() {

                        }
                    });
                    // Recording events arrive through the callback above, and this method sends no
                    // reply of its own.
                    recorder.startRecord();
                } catch (Exception e) {
                    sendResult(getCallback("startVoiceRecord"), null, 1);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {
                sendResult(getCallback("startVoiceRecord"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void stopVoiceRecord(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "stopVoiceRecord", new JsCallback() {
            @Override
            public void onValid() {
                JSONObject json = getParamsObject(req);
                // An abandon value of 1 cancels the recording. Any other value, including a
                // missing one, completes it, which triggers onRecordSuccess and the upload.
                int abandon = json.optInt("abandon", 0);
                if (recorder == null) {
                    // With no recorder ever created, the page gets code 1 and its params echoed
                    // back.
                    sendResult(getCallback("stopVoiceRecord"), json, 1);
                    return;
                }
                if (abandon == 1) {
                    recorder.completeRecord(true);
                } else {
                    try {
                        recorder.completeRecord(false);
                    } catch (Exception e) {
                        sendResult(getCallback("stopVoiceRecord"), json, 1);
                        return;
                    }
                }
                // The reply comes before the upload finishes; the URL follows later on this same
                // callback.
                sendResult(getCallback("stopVoiceRecord"), json, 0);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {
                sendResult(getCallback("stopVoiceRecord"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void pauseVoiceRecord(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "pauseVoiceRecord", new JsCallback() {
            @Override
            public void onValid() {
                // Stops playback only; the recorder is left alone and no reply is sent.
                if (player != null) {
                    player.stop();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {
            }
        });
    }

    @JavascriptInterface
    public void playVoiceRecord(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "playVoiceRecord", new JsCallback() {
            @Override
            public void onValid() {
                Toast.makeText(getBaseContext(), "开始播放", Toast.LENGTH_LONG).show();
                // Success is reported before playback starts, so a later player error reaches the
                // page only as a toast.
                sendResult(getCallback("playVoiceRecord"), null, 0);
                // Only one player is used at a time: the previous one is stopped before a new one
                // is made.
                if (player != null) {
                    player.stop();
                }
                player = new AudioPlayer(BaseJSActivity.this);
                player.setOnPlayListener(new com.netease.nimlib.sdk.media.player.OnPlayListener() {

                    @Override
                    public void onPrepared() {

                    }

                    @Override
                    public void onCompletion() {
                        Toast.makeText(getBaseContext(), "播放完成", Toast.LENGTH_LONG).show();
                        // Normal completion notifies the page on the stopPlayVoiceRecord callback
                        // with code 0.
                        sendResult(getCallback("stopPlayVoiceRecord"), null, 0);
                    }

                    @Override
                    public void onInterrupt() {
                        Toast.makeText(getBaseContext(), "中断播放", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(String s) {
                        Toast.makeText(getBaseContext(), "播放器错误：" + s, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPlaying(long l) {

                    }
                });
                // recordPath is null until a recording has succeeded.
                player.setDataSource(recordPath);
                player.start(AudioManager.STREAM_VOICE_CALL);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {
                Toast.makeText(getBaseContext(), "JS Error：", Toast.LENGTH_LONG).show();
            }
        });
    }

    @JavascriptInterface
    public void stopPlayVoiceRecord(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "stopPlayVoiceRecord", new JsCallback() {
            @Override
            public void onValid() {
                // Stops playback without sending any reply.
                if (player != null) {
                    player.stop();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {
            }
        });
    }

    @JavascriptInterface
    public void clip(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "clip", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject json = getParamsObject(req);

                    String content = json.optString("content");
                    String toast = json.optString("toast");

                    // Empty content returns without any reply to the page.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }

                    // On newer SDK levels the text goes in as a ClipData clip, with the content
                    // also used as its label; otherwise setText is used.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(content, content));
                    } else {
                        //低Android版本中使用
                        ClipboardManager ca = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ca.setText(content);
                    }
                    // The optional toast text is shown only after the copy.
                    if (StringUtils.isNotEmpty(toast)) {
                        toast(toast);
                    }
                    sendResult(getCallback("clip"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("clip"), null, 1);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("clip"), null, 1);
            }
        });

    }

    @JavascriptInterface
    public void umengEvent(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "umengEvent", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject json = getParamsObject(req);

                    String eventId = json.optString("eventId");
                    String eventLab = json.optString("label");
                    // Each attribute value is turned into a string with optString. For example,
                    // {"a":1} becomes the map a -> "1".
                    JSONObject keyCodes = json.optJSONObject("attributes");
                    HashMap<String, String> map = new HashMap<>();
                    Iterator<String> keys;
                    if (keyCodes != null) {
                        keys = keyCodes.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = keyCodes.optString(key);
                            map.put(key, value);
                        }
                    }

                    // The attribute map takes priority, then the label, then the bare event id;
                    // only one report is sent per call.
                    if (map.size() > 0) {
                        CommonUtils.reportEventWithMap(getApplicationContext(), eventId, map);
                    } else if (StringUtils.isNotEmpty(eventLab)) {
                        CommonUtils.reportEventWithLabel(getApplicationContext(), eventId, eventLab);
                    } else {
                        CommonUtils.reportEvent(getApplicationContext(), eventId);
                    }
                    sendResult(getCallback("umengEvent"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("umengEvent"), null, 1);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("umengEvent"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void openWeixin(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "openWeixin", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    // Opens the launcher activity of the named package in a new task. If that app
                    // is absent, startActivity throws and the page gets code 1.
                    Intent weixinIntent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    weixinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    weixinIntent.setComponent(cmp);
                    startActivity(weixinIntent);

                    sendResult(getCallback("openWeixin"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("openWeixin"), null, 1);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("openWeixin"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void checkApi(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "checkApi", new JsCallback() {
            @Override
            public void onValid() {
                //JSON返回
                try {
                    JSONArray arr = getParamsArray(req);
                    JSONObject json = new JSONObject();

                    // Each requested name maps to 1 if it appears in the R.array.api_array string
                    // array and to 0 if it does not. For example, ["a","x"] with only "a" listed
                    // gives {"a":1,"x":0}, and a null array gives an empty object with code 0.
                    String[] apis = getResources().getStringArray(R.array.api_array);
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            String curApi = arr.optString(i);
                            boolean isFound = false;
                            for (String api : apis) {
                                if (api.equals(curApi)) {
                                    isFound = true;
                                    break;
                                }
                            }
                            json.put(curApi, isFound ? 1 : 0);
                        }
                    }

                    sendResult(getCallback("checkApi"), json, 0);
                } catch (Exception e) {
                    sendResult(getCallback("checkApi"), null, 1);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("checkApi"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void chooseImage(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "chooseImage", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject json = getParamsObject(req);

                    // Parse errors are ignored so the picker dialog still opens, and editEnabled
                    // then keeps its previous value.
                    if (json.has("edit")) {
                        editEnabled = json.optInt("edit") == 1;
                    }
                } catch (Exception e) {
                }

                // The first lambda opens the gallery and the second requests camera permission.
                // Results flow back through onActivityResult to the chooseImage callback.
                GoToCameraDialog dialog = new GoToCameraDialog(
                        () -> {
                            return selectImage();
                        },
                        () -> {
                            return goToCamera();
                        }
                );
                dialog.show(getSupportFragmentManager(), "");
            }

            @Override
            public void onStart() {
            }

            // Returns Unit so it fits the Kotlin function type the dialog takes.
            private Unit goToCamera() {
                requestCameraPermissionAsync();
                return null;
            }

            private Unit selectImage() {
                pickImage();
                return null;
            }

            @Override
            public void onError() {
                sendResult(getCallback("chooseImage"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void closeWeb(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "closeWeb", new JsCallback() {
            @Override
            public void onValid() {
                // The reply is sent before the activity finishes.
                sendResult(getCallback("closeWeb"), null, 0);
                Intent it = new Intent();
                try {
                    JSONObject json = getParamsObject(req);
                    // IdCardCertify data becomes extras on the result intent: resultCode defaults
                    // to 0 and gender to -1. A parse error leaves the intent with whatever was
                    // filled in before it.
                    if(json.has("IdCardCertify")){
                        JSONObject idCardCertify =  json.optJSONObject("IdCardCertify");
                        int resultCode = idCardCertify.optInt("resultCode", 0);
                        String errorMsg = idCardCertify.optString("errorMsg");
                        it.putExtra("resultCode", resultCode);
                        it.putExtra("errorMsg", errorMsg);
                        if(idCardCertify.has("info")){
                            JSONObject info = idCardCertify.optJSONObject("info");
                            String name = info.optString("name");
                            int gender = info.optInt("gender", -1);
                            it.putExtra("name", name);
                            it.putExtra("gender", gender);
                        }
                    }
                } catch (Exception e) {
                }
                // The result is RESULT_OK in every case, whether or not certification data was
                // present.
                setResult(RESULT_OK, it);

                finish();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("closeWeb"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void openSysWeb(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "openSysWeb", new JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject json = getParamsObject(req);
                    String url = json.optString("url");
                    // An empty url still returns code 0. A url that no app can open throws, and
                    // the page gets code 1.
                    if(StringUtils.isNotEmpty(url)){
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    sendResult(getCallback("openSysWeb"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("openSysWeb"), null, 1);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("openSysWeb"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void getBrowsingCakeHistory(final String req) {
        JSONObject params = decodeJsonParams(req);
        checkSession(params, "getBrowsingCakeHistory", new JsCallback() {
            @Override
            public void onValid() {
                //JSON返回
                Object history = AppPrefs.getBrowsingCake();
                JSONObject json = new JSONObject();
                try {
                    // A null history is sent as an empty string under "items".
                    json.put("items", history == null ? "" : history);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendResult(getCallback("getBrowsingCakeHistory"), json, 0);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                sendResult(getCallback("getBrowsingCakeHistory"), null, 1);
            }
        });
    }

    /**
     * Filled by DescriptionBridge only while it is empty, so the first non-empty value passed in
     * is kept.
     */
    public String description;

    public class DescriptionBridge {
        /**
         * The context argument is not stored.
         */
        DescriptionBridge(Context c) {
        }

        @JavascriptInterface
        public void getDescription(String desc) {
            if (StringUtils.isEmpty(description)) {
                description = desc;
            }
        }
    }

    /**
     * description：异步保存bitmap到本地
     */
    class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            compressAndSaveBitmap(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * 压缩bitmap文件,并保存至本地
     */
    public void compressAndSaveBitmap(Bitmap bitmap) {
        // Every decode failure upstream ends here as a chooseImage failure with code 1.
        if (bitmap == null) {
            sendResult(getCallback("chooseImage"), null, 1);
            return;
        }
        String dirPath = MyApplication.getAppInstance().getFilesDir().getPath()
                + "/365Shengri/images";
        File folderFile = new File(dirPath);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        // File names use second precision, so two saves within the same second get the same name
        // and the later one overwrites the earlier.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = sdf.format(new Date());

        dateStr += ".png";
        String currentImagePath = dirPath + "/" + dateStr;

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Scaling by the larger ratio makes the shorter side exactly 640. For example,
            // 1280x960 gives ratios 0.5 and 0.667, so the image becomes 853x640; a 320x480 image
            // is enlarged by 2 to 640x960.
            float w = 640 / (float) width;
            float h = 640 / (float) height;
            float scale = (w > h ? w : h);
            bitmap = ImageUtils.scaleBitmap(bitmap, scale);
            // A save error reports failure. Otherwise the saved file is uploaded and the upload
            // callback sends the reply.
            ImageUtils.saveBitmap(bitmap, currentImagePath);
            uploadImage(currentImagePath);
        } catch (IOException e) {
            e.printStackTrace();
            sendResult(getCallback("chooseImage"), null, 1);
        }
    }

    public void requestCameraPermissionAsync() {
        // Emits one dummy value on the IO scheduler and observes it on the main thread, so the
        // permission request runs on the main thread whatever thread the bridge call came from.
        Observable.just(1)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.main())
                .subscribe(
                        integer -> requestCameraPermission(integer),
                        ignored -> logThrowable(ignored)
                );
    }

    public void takePhoto() {
        // imagePath first holds the directory and is then replaced by the full .jpg path. It must
        // be set before the camera starts, because onActivityResult reads it afterwards.
        imagePath = MyApplication.getAppInstance().getFilesDir().getPath()
                + "/365Shengri/images";
        new File(imagePath).mkdirs();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = sdf.format(new Date());
        dateStr += ".jpg";
        imagePath = imagePath + "/" + dateStr;

        launchCameraIntent(imagePath);
    }

    public void uploadImage(String uploadImagePath) {
        QiniuUploader.uploadStaticFile(this, uploadImagePath, new UploadCallback<QiniuUploadResp>() {
            @Override
            public void onFailure(BirthdayPlusException e) {
                // No reply is sent once the activity is finishing.
                if (isFinishing())
                    return;
                sendResult(getCallback("chooseImage"), null, 1);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(int i, QiniuUploadResp uploadImage) {
                if (isFinishing())
                    return;
                Log.i("======s====","==z======="+uploadImage.getUrl());
                // An empty URL counts as failure. Success sends {"images":[url]} with code 0.
                if (StringUtils.isEmpty(uploadImage.getUrl())) {
                    sendResult(getCallback("chooseImage"), null, 1);
                } else {
                    try {
                        JSONObject img = new JSONObject();
                        JSONArray imgArr = new JSONArray();
                        imgArr.put(uploadImage.getUrl());
                        img.put("images", imgArr);
                        sendResult(getCallback("chooseImage"), img, 0);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 调用摄像机相关activity
     */
    void launchCameraIntent(String photopath) {
        File photo = new File(photopath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The authority must be the package name plus ".fileprovider", the same one used in
        // onActivityResult. EXTRA_OUTPUT makes the camera write the full image to imagePath, and
        // the result comes back as request code 2.
        Uri uri = FileProvider.getUriForFile(BaseJSActivity.this, getPackageName() + ".fileprovider", photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, 2);
    }

    /**
     * 调用系统的裁剪
     */
    public void cropImage(Uri uri, boolean isMakeSmallImage) {
        // A URI from this app's FileProvider has no real file path, so imagePath is used for it,
        // while gallery URIs use their own path. The returned map must contain "scale", "outputX"
        // and "outputY".
        HashMap<String, Float> cropParams = CommonUtils.getCropParams(MyApplication.getAppInstance(), (getPackageName() + ".fileprovider").equals(uri.getAuthority()) ? imagePath : uri.getPath());

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", cropParams.get("scale"));
        intent.putExtra("outputX", cropParams.get("outputX").intValue());
        intent.putExtra("outputY", cropParams.get("outputY").intValue());
        // With true, the cropped bitmap comes back in the result extras as request code 4. With
        // false, the crop is written to imagePath and comes back as request code 5.
        intent.putExtra("return-data", isMakeSmallImage);
        if (!isMakeSmallImage) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Lets the crop activity read a FileProvider URI that belongs to this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, isMakeSmallImage ? 4
                : 5);
    }


    /**
     * 调用系统相册
     */
    public void pickImage() {
        // Picks from external image storage, and the result comes back as request code 3.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException ae) {
            // With no gallery app, the user gets a toast and the page gets an immediate
            // chooseImage failure.
            toast("没有找到相册相关可用程序");
            sendResult(getCallback("chooseImage"), null, 1);
        }
    }
}
