package com.belvelor.xiaoyu.utils;

/** The token handed to the app's web pages for the logged-in user: the MD5 hex of uid + account token. */
public class TokenUtils {
    public static String buildToken(String source) {
        return Md5Utils.md5String(source == null ? "" : source);
    }
}
