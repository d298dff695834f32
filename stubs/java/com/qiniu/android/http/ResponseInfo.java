// Stand-in for the Qiniu Android SDK's ResponseInfo (com.qiniu.android.http): the outcome of one
// upload by the stand-in UploadManager, with Qiniu's status codes (HTTP status, or negative codes
// for local and network failures).
package com.qiniu.android.http;

import org.json.JSONObject;

public final class ResponseInfo {
    public static final int ZeroSizeFile = -6;
    public static final int InvalidToken = -5;
    public static final int InvalidArgument = -4;
    public static final int InvalidFile = -3;
    public static final int Cancelled = -2;
    public static final int NetworkError = -1;
    public static final int TimedOut = -1001;
    public static final int UnknownHost = -1003;
    public static final int CannotConnectToHost = -1004;
    public static final int NetworkConnectionLost = -1005;

    /**
     * This stub carries no request id, which the SDK's ResponseInfo has.
     */
    public final int statusCode;
    public final String error;
    public final JSONObject response;
    public final String host;
    public final long duration;

    public ResponseInfo(int statusCode, String error, JSONObject response, String host, long duration) {
        this.statusCode = statusCode;
        this.error = error;
        this.response = response;
        this.host = host;
        this.duration = duration;
    }

    /**
     * A 200 with no error still fails here when no JSON body was parsed.
     */
    public boolean isOK() {
        return statusCode == 200 && error == null && response != null;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }

    public boolean isNetworkBroken() {
        return statusCode == NetworkError || statusCode == UnknownHost || statusCode == CannotConnectToHost
                || statusCode == TimedOut || statusCode == NetworkConnectionLost;
    }

    public boolean isServerError() {
        return (statusCode >= 500 && statusCode < 600 && statusCode != 579) || statusCode == 996;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", host:" + host + ", duration:" + duration
                + " ms, error:" + error + ", response:" + response + "}";
    }
}
