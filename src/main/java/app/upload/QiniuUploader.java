/*
 * Uploads local files (images, audio, logs) to Qiniu storage. Each upload first gets a token,
 * either from a cache in AppPrefs or from the API, then builds an object key and hands the file to
 * the Qiniu UploadManager. The typed, static, image and log methods check the path, call onStart,
 * resolve a token and end in uploadToQiniu, either directly or through uploadWithHashKey. Token
 * requests run on an IO scheduler and are delivered on the main thread. Each freshly fetched token
 * is stamped with a uid and saved back so later calls can reuse it. The upload outcome comes back
 * through complete, which maps the SDK response to onSuccess or onError.
 */
package app.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.belvelor.xiaoyu.MyApplication;
import com.belvelor.xiaoyu.api.BirthdayPlusException;
import com.belvelor.xiaoyu.app.entity.response.QiniuUploadResp;
import com.belvelor.xiaoyu.app.entity.response.UploadTokenResp;
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient;
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver;
import com.belvelor.xiaoyu.utils.Md5Utils;
import com.belvelor.xiaoyu.utils.AppPrefs;
import com.belvelor.xiaoyu.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import callback.UploadCallback;

public class QiniuUploader {

    /**
     * Derives a log object key from the file name in imgPath: the text between the last slash and
     * the last dot, with "channel" swapped for replacement, then the extension. Example:
     * "/logs/channel_12.log" with replacement "channel" gives "channel_12.log"; with an empty
     * replacement "channel_" is dropped, giving "12.log". The path needs a dot after its last
     * slash, or the first substring throws.
     */
    public static String
    buildChannelKey(String replacement, String uid, String imgPath) {
        StringBuilder sb = new StringBuilder();
        String key = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.lastIndexOf("."));
        if (TextUtils.isEmpty(replacement)) {
            sb.append(key.replace("channel_", replacement));
        } else {
            sb.append(key.replace("channel", replacement));
        }
        try {
            // The extension keeps its leading dot, so it comes out as ".log" rather than "log".
            String substring = imgPath.substring(imgPath.lastIndexOf("."));
            sb.append(substring);
        } catch (Exception e) {
            sb.append("log");
        }
        return sb.toString();
    }

    /**
     * Builds a key of the form [forum/]base64(uid)/stem plus extension, where the stem depends on
     * the type code i. The Base64 is URL-safe with no padding or line breaks, so each part is
     * valid inside a key. Example: i=7, uid "42", name "/a/b.png" gives "forum/NDI/" + base64 of
     * "f_<millis>_<salt>" + ".png".
     */
    private static String buildFileKey(int i, String uid, String name) {
        String str;
        final StringBuilder stringBuilder = new StringBuilder();
        // Types 7 and 8 share this folder and, below, the same "f_" stem.
        if (i == 7 || i == 8) {
            stringBuilder.append("forum/");
        }

        stringBuilder.append(Base64.encodeToString(uid.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        stringBuilder.append("/");

        // The random suffix in 0..9999 separates keys built in the same millisecond. Each call
        // draws from a new Random.
        final int salt = new Random().nextInt(10000);
        // Types 0-4 and 9 each get a one-letter tag before the millis and salt. A type outside
        // these and 7, 8, 10 appends no stem at all. For example, type 5 with uid "42" and name
        // "x.png" gives "NDI/.png".
        if (i == 0) {
            str = "s_" + System.currentTimeMillis() + "_" + salt;
            stringBuilder.append(Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        } else if (i == 1) {
            str = "w_" + System.currentTimeMillis() + "_" + salt;
            stringBuilder.append(Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        } else if (i == 2) {
            str = "c_" + System.currentTimeMillis() + "_" + salt;
            stringBuilder.append(Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        } else if (i == 3) {
            str = "g_" + System.currentTimeMillis() + "_" + salt;
            stringBuilder.append(Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        } else if (i == 4) {
            str = "h_" + System.currentTimeMillis() + "_" + salt;
            stringBuilder.append(Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        } else if (i == 7 || i == 8) {
            str = "f_" + System.currentTimeMillis() + "_" + salt;
            stringBuilder.append(Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        } else if (i == 9) {
            str = "a_" + System.currentTimeMillis() + "_" + salt;
            stringBuilder.append(Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        } else if (i == 10) {
            // the name is a template whose "timestamp" part is filled in
            stringBuilder.append(name.replace("timestamp", System.currentTimeMillis() / 10 + ""));
        }
        // The extension is taken from the last dot in name, dot included. With no dot, lastIndexOf
        // gives -1, substring throws, and "jpg" is appended with no dot before it.
        try {
            String substring = name.substring(name.lastIndexOf("."));
            stringBuilder.append(substring);
        } catch (Exception e) {
            stringBuilder.append("jpg");
        }
        return stringBuilder.toString();
    }
    private static void progress(String key, double percent) {
        StringBuilder stringBuilder = new StringBuilder().append("key:").append(key).append(",").append("percent:").append(percent);
    }
    /**
     * Always returns false, so the cancellation signal given to UploadOptions never stops an
     * upload.
     */
    private static boolean cancel() {
        return false;
    }
    /**
     * Turns the SDK completion into one callback call. On success the JSON fields are copied with
     * optString/optInt, so a missing field becomes "" or 0. The code passed to onSuccess is fixed
     * at 200, whatever the HTTP status.
     */
    private static void complete(UploadCallback uploadCallback, Context context, String key, ResponseInfo responseInfo, JSONObject response) {
        if(responseInfo ==null){
            uploadCallback.onError(new BirthdayPlusException("上传文件返回info为空"));
            return;
        }
        String s = responseInfo.toString();
        if (responseInfo.isOK()) {
            QiniuUploadResp qiniuUploadResp = new QiniuUploadResp();
            // A successful info may carry no JSON body. The response object is then sent with all
            // fields unset.
            if(responseInfo.response!=null){
                qiniuUploadResp.setBaseUrl(responseInfo.response.optString("base_url"));
                qiniuUploadResp.setKey(responseInfo.response.optString("key"));
                qiniuUploadResp.setUrl(responseInfo.response.optString("url"));
                qiniuUploadResp.setWidth(responseInfo.response.optInt("width"));
                qiniuUploadResp.setHeight(responseInfo.response.optInt("height"));
                qiniuUploadResp.setPath(responseInfo.response.optString("path"));
                qiniuUploadResp.setOrientation(responseInfo.response.optString("orientation"));
            }
            uploadCallback.onSuccess(200, qiniuUploadResp);
        } else {
            // The checks below run in order and each match replaces the message, so the last
            // matching case wins. A status that matches none of them keeps this generic message
            // with the raw code.
            BirthdayPlusException appErrorResp = new BirthdayPlusException("上传中断，原因：" + responseInfo.statusCode);
            if (responseInfo.isCancelled()) {
                appErrorResp = new BirthdayPlusException("上传中断，原因：用户取消:" + responseInfo.statusCode);
            }
            if (responseInfo.isNetworkBroken()) {
                appErrorResp = new BirthdayPlusException("上传中断，原因：网络错误:" + responseInfo.statusCode);
            }
            if (responseInfo.isServerError()) {
                appErrorResp = new BirthdayPlusException("上传中断，原因：服务出错:" + responseInfo.statusCode);
            }
            // A 401 is an authentication failure, so the stored upload data is cleared through
            // AppPrefs before the error is reported.
            if (responseInfo.statusCode == 401) {
                AppPrefs.clearFileUpload(context);
                appErrorResp = new BirthdayPlusException("上传中断，原因：七牛认证出错:" + responseInfo.statusCode);
            }
            if(responseInfo.statusCode == -101){
                appErrorResp = new BirthdayPlusException("上传中断:" + responseInfo.statusCode);
            }
            uploadCallback.onError(appErrorResp);
        }


    }
    /**
     * Starts the upload of the file at path under key with token. The map carries the key and
     * token plus x:-prefixed custom variables (local id, uid and a hashed user secret) that are
     * sent with the upload. The completion lambda routes the result to complete.
     */
    public static void uploadToQiniu(final Context context, String action, String token, String key, String path, String
            mobId, final UploadCallback<QiniuUploadResp> uploadCallback){
        UploadManager uploadManager = new UploadManager();
        Map<String, String> capturedMap = new HashMap<>();
        capturedMap.put("key", key);

        Log.i("=====s=====", "====z====");
        capturedMap.put("token", token);
        capturedMap.put("x:localid",mobId);
        capturedMap.put("x:uid",MyApplication.getAppInstance().getUserAccountInfo().getUid()+"");
        // x:secret is the lowercased MD5 string of a fixed prefix followed by the account secret.
        capturedMap.put("x:secret", Md5Utils.md5String("UPLOAD_SECRET_SALT"+MyApplication.getAppInstance().getUserAccountInfo().getSecret()).toLowerCase());

        Log.i("===s=====", "===q=file====" + path);

        // The MIME type follows the path ending, tested without the dot. Only "mp3", "m4a" and
        // "log" are mapped; anything else, such as a .png or .mp4 file, is sent as image/jpeg.
        String contentType = "image/jpeg";
        if (path.endsWith("mp3")) {
            contentType = "audio/mp3";
        } else if (path.endsWith("m4a")) {
            contentType = "audio/m4a";
        } else if (path.endsWith("log")) {
            contentType = "log/text";
        }

        // The false argument turns off the SDK CRC check. progress and cancel are plugged in as
        // the progress handler and the cancellation signal.
        UploadOptions options = new UploadOptions(capturedMap, contentType, false, (s, v) -> QiniuUploader.progress(s, v), () -> QiniuUploader.cancel());
        uploadManager.put(new File(path), key, token, (s, r, j) -> complete(uploadCallback, context, s, r, j), options);
    }
    /**
     * Uploads with the local id set to path.hashCode() as text; for example, path "abc" gives
     * local id "96354". Despite the parameter names, facadeStr is passed as the action, tag as the
     * token and keyPreStr as the object key.
     */
    public static void uploadWithHashKey(final Context context,
                                         String facadeStr, String tag, String keyPreStr, String path, final UploadCallback<QiniuUploadResp> uploadCallback) {
        uploadToQiniu(context, facadeStr, tag, keyPreStr, path, String.valueOf(path.hashCode()), uploadCallback);
    }
    /**
     * Uploads a file keyed by type through buildKey, using the general upload token. The cached
     * token is reused only when it validates and was saved for the same uid. Otherwise a new token
     * is requested for action, stored and used.
     */
    public static void uploadTypedFile(final Context context, final String action, final int type, final String path, final UploadCallback<QiniuUploadResp> callback) {
        // An empty path with a callback ends here with an error, before onStart.
        if (TextUtils.isEmpty(path) && callback != null) {
            callback.onError(new BirthdayPlusException("没文件"));
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        String uid = AppPrefs.getUid(context);
        // Without a stored uid, the placeholder "0000" is used both for the key folder and for the
        // uid saved with the token.
        if(TextUtils.isEmpty(uid)){
            uid = "0000";
        }
        UploadTokenResp qiniuUploadToken = AppPrefs.getUploadToken(MyApplication.getAppInstance().getApplicationContext());
        // Matching the uid stops a token saved for one account from being reused after another
        // account logs in.
        if (qiniuUploadToken.validate() && qiniuUploadToken.getUid().equals(uid)) {
            uploadWithHashKey(context, qiniuUploadToken.getAction(), qiniuUploadToken.getUploadToken(), buildKey(type, uid, path), path, callback);
            return;
        }
        // Copied into a final local so the anonymous observer can read it.
        final String finalUid = uid;
        new ApiClient().getService().getUploadToken(action)
                .subscribeOn(schedulers.IoSchedulers.io())
                .observeOn(mainthread.MainThreadSchedulers.mainThread())
                .subscribe(new ApiObserver<UploadTokenResp>() {
                    // Nothing to do here, because the caller's onStart already ran before the
                    // request.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(Throwable err) {
                        if (callback != null) {
                            callback.onError(new BirthdayPlusException(err.getLocalizedMessage()));
                        }
                    }

                    @Override
                    public void onData(UploadTokenResp response) {
                        // Stamping the uid before saving is what lets the cache check above match
                        // on later calls.
                        response.setUid(finalUid);
                        AppPrefs.saveUploadToken(MyApplication.getAppInstance().getApplicationContext(), response);
                        final String buildKey = buildKey(type, finalUid, path);
                        QiniuUploader.uploadWithHashKey(context, response.getAction(), response.getUploadToken(), buildKey, path, callback);
                    }
                });
    }
    static String buildKey(int type, String uid, String fileName) {
        return buildFileKey(type, uid, fileName);
    }
    /**
     * Uploads with type 7 keys, so the object lands under the forum/ folder with an "f_" stem.
     * Unlike uploadTypedFile, the cached type-7 token is reused whenever it validates, without
     * comparing its uid.
     */
    public static void uploadStaticFile(final Context context, final String path, final UploadCallback<QiniuUploadResp> callback) {
        if (StringUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onError(new BirthdayPlusException("文件路径不合法"));
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        UploadTokenResp qiniuUploadToken = AppPrefs.getUploadTokenByType(MyApplication.getAppInstance().getApplicationContext(), 7);
        final String uid = AppPrefs.getUid(context);
        if (qiniuUploadToken.validate()) {
            String finalUid = uid;
            if(TextUtils.isEmpty(finalUid)){
                finalUid = "0000";
            }
            uploadWithHashKey(context, qiniuUploadToken.getAction(), qiniuUploadToken.getUploadToken(), buildKey(7, finalUid, path), path, callback);
            return;
        }
        // On a cache miss, a "static" token is requested and saved under type 7, the same slot
        // read above.
        new ApiClient().getService().getUploadToken("static")
                .subscribeOn(schedulers.IoSchedulers.io())
                .observeOn(mainthread.MainThreadSchedulers.mainThread())
                .subscribe(new ApiObserver<UploadTokenResp>() {
                    @Override
                    public void onStart() {
                    }

                    // The observer's copy of uid, which onData may replace with the placeholder.
                    String finalUid = uid;

                    // Any token failure is reported with a fixed message, and the underlying error
                    // is not passed on.
                    @Override
                    public void onFailure(Throwable err) {
                        if (callback != null) {
                            callback.onError(new BirthdayPlusException("更新token出错"));
                        }
                    }

                    @Override
                    public void onData(UploadTokenResp response) {
                        // Same "0000" fallback as the cached branch, so the key folder matches
                        // either way.
                        if(TextUtils.isEmpty(finalUid)){
                            finalUid = "0000";
                        }
                        response.setUid(finalUid);
                        AppPrefs.saveUploadTokenByType(context, response, 7);
                        QiniuUploader.uploadWithHashKey(context, response.getAction(), response.getUploadToken(), buildKey(7, finalUid, path), path, callback);
                    }
                });
    }

    /**
     * Always requests a fresh "img" token, saves it under type 4, and uploads with an "h_"-tagged
     * key. The caller's mobId becomes the x:localid variable in place of a path hash.
     */
    public static void uploadImageNamed(final Context context, final String path,String mobId, final UploadCallback<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onError(new BirthdayPlusException("没文件"));
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }

        final int type = 4;
        final String uid = AppPrefs.getUid(context);
        AppPrefs.getUploadTokenByType(MyApplication.getAppInstance().getApplicationContext(), type);
        new ApiClient().getService().getUploadToken("img")
                .subscribeOn(schedulers.IoSchedulers.io())
                .observeOn(mainthread.MainThreadSchedulers.mainThread())
                .subscribe(new ApiObserver<UploadTokenResp>() {
                    @Override
                    public void onStart() {

                    }

                    // Logs the failure, then reports a fixed token-update error.
                    @Override
                    public void onFailure(Throwable err) {
                        Log.i("===s====", "====z===" + err.getLocalizedMessage());
                        if (callback != null) {
                            callback.onError(new BirthdayPlusException("更新token出错"));
                        }
                    }

                    @Override
                    public void onData(UploadTokenResp response) {
                        response.setUid(uid);
                        AppPrefs.saveUploadTokenByType(MyApplication.getAppInstance().getApplicationContext(), response, type);
                        QiniuUploader.uploadToQiniu(context, response.getAction(), response.getUploadToken(), buildKey(type, uid, path), path, mobId,callback);
                    }

                });
    }

    /**
     * Same flow as uploadImageNamed: a new "img" token on every call, stored under type 4, an
     * "h_"-tagged key, and the caller's mobId as the local id.
     */
    public static void uploadImage(final Context context, final String path,String mobId, final UploadCallback<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onError(new BirthdayPlusException("没文件"));
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }

        final int type = 4;
        final String uid = AppPrefs.getUid(context);
        new ApiClient().getService().getUploadToken("img")
                .subscribeOn(schedulers.IoSchedulers.io())
                .observeOn(mainthread.MainThreadSchedulers.mainThread())
                .subscribe(new ApiObserver<UploadTokenResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(Throwable err) {
                        Log.i("===s====", "====z===" + err.getLocalizedMessage());
                        if (callback != null) {
                            callback.onError(new BirthdayPlusException("更新token出错"));
                        }
                    }

                    @Override
                    public void onData(UploadTokenResp response) {
                        response.setUid(uid);
                        AppPrefs.saveUploadTokenByType(MyApplication.getAppInstance().getApplicationContext(), response, type);
                        QiniuUploader.uploadToQiniu(context, response.getAction(), response.getUploadToken(), buildKey(type, uid, path), path, mobId,callback);
                    }
                });
    }
    /**
     * Uploads a log file, and needs a logged-in user as well as a non-empty path. The key comes
     * from buildChannelKey with "channel" as the replacement, so it is the log's own file name,
     * with no uid folder and no random part.
     */
    public static void uploadRtcLog(final Context context, final String locPath, final UploadCallback<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(locPath) && callback != null) {
            callback.onError(new BirthdayPlusException("没文件"));
            return;
        }
        if (!AppPrefs.isLoggedIn(context)) {
            if (callback != null) {
                callback.onError(new BirthdayPlusException("没登录的用户。"));
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }

        final String uid = AppPrefs.getUid(context);
        UploadTokenResp qiniuUploadToken = AppPrefs.getUploadLogToken(MyApplication.getAppInstance().getApplicationContext());
        // Log tokens have their own cache slot, reused only for the same uid.
        if (qiniuUploadToken.validate() && qiniuUploadToken.getUid().equals(uid)) {
            uploadWithHashKey(context, qiniuUploadToken.getAction(), qiniuUploadToken.getUploadToken(), buildChannelKey("channel", uid, locPath), locPath, callback);
            return;
        }
        new ApiClient().getService().getUploadToken("rtclog")
                .subscribeOn(schedulers.IoSchedulers.io())
                .observeOn(mainthread.MainThreadSchedulers.mainThread())
                .subscribe(new ApiObserver<UploadTokenResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(Throwable err) {
                        if (callback != null) {
                            callback.onError(new BirthdayPlusException(err.getLocalizedMessage()));
                        }
                    }

                    @Override
                    public void onData(UploadTokenResp response) {
                        // The "0000" fallback applies only to the uid saved with the token; the
                        // key depends on locPath alone.
                        String finalUid = uid;
                        if(TextUtils.isEmpty(finalUid)){
                            finalUid = "0000";
                        }

                        response.setUid(finalUid);
                        AppPrefs.saveUploadLogToken(MyApplication.getAppInstance().getApplicationContext(), response);
                        QiniuUploader.uploadWithHashKey(context, response.getAction(), response.getUploadToken(), buildChannelKey("channel", uid, locPath), locPath, callback);
                    }
                });
    }
}
