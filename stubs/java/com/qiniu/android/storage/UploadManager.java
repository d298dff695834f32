// Stand-in for the Qiniu Android SDK's UploadManager: Qiniu's cloud can't be reached here, so put()
// sends the file to the backend replacement instead, on the same base URL as the app's API (System
// property "xiaoyu.api.baseUrl", else the app's string resource "api_base_url"): a multipart POST
// to "qiniu/upload" with the file as part "file", the fields "key" and "token" and the upload's
// "x:" variables, answered with JSON such as {"key":..., "url":...}. It runs on its own thread and
// calls the completion handler on the main thread with a ResponseInfo, as the SDK does.
package com.qiniu.android.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {
    public static final String UPLOAD_PATH = "qiniu/upload";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public UploadManager() {
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        // These checks post the handler call to the main thread and return without starting the
        // upload thread.
        if (file == null || !file.isFile()) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidFile, "file not exist", null, null, 0));
            return;
        }
        if (file.length() == 0) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.ZeroSizeFile, "file is empty", null, null, 0));
            return;
        }
        if (token == null || token.isEmpty()) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidToken, "invalid token", null, null, 0));
            return;
        }
        new Thread(() -> {
            ResponseInfo info = send(file, key, token, opts);
            // Progress is reported once, as 1.0 after a successful reply; the SDK reports it while
            // the file is sent.
            if (info.isOK() && opts.progressHandler != null) {
                onMain(() -> opts.progressHandler.progress(key, 1.0));
            }
            finish(completionHandler, key, info);
        }, "qiniu-upload").start();
    }

    private ResponseInfo send(File file, String key, String token, UploadOptions opts) {
        // The signal is read only once, before sending, whereas the SDK also checks it during the
        // upload.
        if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
            return new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", null, null, 0);
        }
        String base = baseUrl();
        if (base == null || base.isEmpty()) {
            return new ResponseInfo(ResponseInfo.InvalidArgument, "no upload host", null, null, 0);
        }
        // A base ending in "api" or "api/" both give "api/qiniu/upload".
        String url = (base.endsWith("/") ? base : base + "/") + UPLOAD_PATH;
        long start = System.currentTimeMillis();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        body.addFormDataPart("token", token);
        for (Map.Entry<String, String> e : opts.params.entrySet()) {
            if (e.getKey() != null && e.getKey().startsWith("x:") && e.getValue() != null) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse(opts.mimeType)));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            JSONObject json = null;
            try {
                json = text.isEmpty() ? null : new JSONObject(text);
            } catch (JSONException ignored) {
            }
            String error = null;
            // A non-200 reply takes its error from the JSON "message", else "error", else the raw
            // body; a 200 without JSON is also an error, so isOK fails.
            if (response.code() != 200) {
                error = json != null ? json.optString("message", json.optString("error", text)) : text;
            } else if (json == null) {
                error = "bad response: " + text;
            }
            return new ResponseInfo(response.code(), error, json, request.url().host(), System.currentTimeMillis() - start);
        } catch (SocketTimeoutException e) {
            return new ResponseInfo(ResponseInfo.TimedOut, e.toString(), null, null, System.currentTimeMillis() - start);
        } catch (UnknownHostException e) {
            return new ResponseInfo(ResponseInfo.UnknownHost, e.toString(), null, null, System.currentTimeMillis() - start);
        } catch (ConnectException e) {
            return new ResponseInfo(ResponseInfo.CannotConnectToHost, e.toString(), null, null, System.currentTimeMillis() - start);
        } catch (InterruptedIOException e) {
            return new ResponseInfo(ResponseInfo.NetworkConnectionLost, e.toString(), null, null, System.currentTimeMillis() - start);
        } catch (IOException e) {
            return new ResponseInfo(ResponseInfo.NetworkError, e.toString(), null, null, System.currentTimeMillis() - start);
        }
    }

    private void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info) {
        if (handler == null) {
            return;
        }
        onMain(() -> handler.complete(key, info, info.response));
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The app's API base URL: the system property, else the running app's string resource. */
    static String baseUrl() {
        String url = System.getProperty("xiaoyu.api.baseUrl");
        if (url != null && !url.isEmpty()) {
            return url;
        }
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app == null) {
                return null;
            }
            int id = app.getResources().getIdentifier("api_base_url", "string", app.getPackageName());
            return id == 0 ? null : app.getString(id);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
