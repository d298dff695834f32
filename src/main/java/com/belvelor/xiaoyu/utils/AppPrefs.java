/*
 * Reads and writes the app's small persistent settings and cached account data through Android
 * SharedPreferences, with each group kept in its own named file such as "UserMsg", "data",
 * "mySetting" or "fileupload". Most accessors take a Context, or fall back to the application
 * context from MyApplication when it is null. Each opens the named file with the mode from
 * getPrefMode and then reads a key with a default or writes through an editor. Lists are stored as
 * Gson JSON strings, web alarms as decoded JSON keyed by their id, and structured objects as one
 * key per field that is rebuilt on read. Login state lives in "UserMsg": isLoggedIn,
 * getUserProfile, getUid and logout depend on the "token" and "uid" keys that saveUserProfile,
 * saveTokenAndUid and the clear methods maintain.
 */
package com.belvelor.xiaoyu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.belvelor.xiaoyu.MyApplication;
import com.belvelor.xiaoyu.app.entity.response.LiveListBean;
import com.belvelor.xiaoyu.app.entity.response.LiveUserBean;
import com.belvelor.xiaoyu.app.entity.response.UploadTokenResp;
import com.belvelor.xiaoyu.entity.FileWrap;
import com.belvelor.xiaoyu.entity.Person;
import com.belvelor.xiaoyu.entity.SnsEntity;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.UserAccountInfo;
import parser.SnsEntityParser;

/**
 * All members are static and the class keeps no fields, so every call goes straight to the
 * preference store and no result is cached between calls.
 */
public class AppPrefs {

    /**
     * Returns the application context rather than a caller's Activity, so preferences opened
     * through it are not tied to a screen's lifetime; it needs MyApplication.getAppInstance() to
     * return a non-null instance, or the call throws.
     */
    public static Context getAppContext(){
        return MyApplication.getAppInstance().getApplicationContext();
    }

    /**
     * Every getSharedPreferences call in this class takes its mode from here. MODE_MULTI_PROCESS
     * asks Android to reload a file that another process has changed, so changing this value
     * changes how every file here is opened.
     */
    private static int getPrefMode(){
        return Context.MODE_MULTI_PROCESS;
    }

    // Clears the privacy prefs when the user has not agreed yet
    public static boolean isPrivacyAgreed(){
        SharedPreferences sp = getAppContext().getSharedPreferences("privacy3", getPrefMode());
        boolean isAgree = sp.getBoolean("isAgree", false);
        // The returned value is the flag read before the wipe, and the wipe uses apply, so the
        // method returns before the cleared file reaches disk.
        if(!isAgree){
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.apply();
        }
        return isAgree;
    }

    public static void saveAgreePrivacy(boolean isAgree){
        // Writes the flag that isPrivacyAgreed reads; if false is saved here, the next
        // isPrivacyAgreed call wipes the whole "privacy3" file.
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences("privacy3", getPrefMode()).edit();
        editor.putBoolean("isAgree", isAgree);
        editor.apply();
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not a JSON array, so
     * callers must null-check and cannot tell the two cases apart; a parse error is only printed.
     */
    public static JSONArray getBrowsingCake() {
        SharedPreferences sp = MyApplication.getAppInstance()
                .getApplicationContext()
                .getSharedPreferences("data", AppPrefs.getPrefMode());
        String json = sp.getString("browsingCake", "");
        if(StringUtils.isEmpty(json)){
            return null;
        }else {
            try {
                JSONArray jb = new JSONArray(json);
                return jb;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each beauty getter reads one key of the "beauty" file that saveBeautySettings writes, so
     * before the first save they return false, 0f or 0.
     */
    public static boolean getBeautyOpen() {
        SharedPreferences sp = getAppContext().getSharedPreferences("beauty", getPrefMode());
        return sp.getBoolean("isopen", false);
    }

    public static float getBeautyLight() {
        SharedPreferences sp = getAppContext().getSharedPreferences("beauty", getPrefMode());
        return sp.getFloat("light", 0f);
    }

    public static float getBeautySmooth() {
        SharedPreferences sp = getAppContext().getSharedPreferences("beauty", getPrefMode());
        return sp.getFloat("smo", 0f);
    }

    public static float getBeautyRed() {
        SharedPreferences sp = getAppContext().getSharedPreferences("beauty", getPrefMode());
        return sp.getFloat("red", 0f);
    }

    public static int getBeautyContrast() {
        SharedPreferences sp = getAppContext().getSharedPreferences("beauty", getPrefMode());
        return sp.getInt("con", 0);
    }

    /**
     * All five values go through one editor and one apply, so they are replaced together; the keys
     * (isopen, con, light, smo, red) must stay in step with the getters above.
     */
    public static void saveBeautySettings(float light, float smo, float red, int contrast, boolean isOpen){
        SharedPreferences sp = getAppContext().getSharedPreferences("beauty", getPrefMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isopen", isOpen);
        editor.putInt("con", contrast);
        editor.putFloat("light", light);
        editor.putFloat("smo", smo);
        editor.putFloat("red", red);
        editor.apply();
    }

    /**
     * Reads the flag that saveShowChatWelfare writes; it is false until that method stores true.
     */
    public static boolean isShowChatWelfare(Context context) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("data", AppPrefs.getPrefMode());
        return sp.getBoolean("show_chat_welfare", false);
    }

    /**
     * The user counts as logged in only when "token" is non-empty. clearLoginInfo and clearUserMsg
     * store an empty token rather than removing the key, and this check treats that the same as a
     * missing key.
     */
    public static boolean isLoggedIn(Context context){
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("UserMsg", getPrefMode());
        return !sp.getString("token", "").equals("");
    }

    /**
     * Compares the code saved by saveVersionCode with the installed one. Example: stored 25 and
     * installed 26 gives true, while stored 26 and installed 26 gives false. When nothing is
     * stored, including after clearAppVersion, the default 10000000 is used, so the result is true
     * only if the installed code exceeds it.
     */
    public static boolean isVersionOutdated(Context context){
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("mySetting", getPrefMode());
        int version = sp.getInt("version", 10000000);
        int mCode = DeviceUtils.getVersionCode(context);
        return version < mCode;
    }

    /**
     * Defaults to true, so push counts as enabled until savePushEnabled stores false.
     */
    public static boolean isPushEnabled(Context context) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("mySetting", getPrefMode());
        return sp.getBoolean("push", true);
    }

    /**
     * The key is an alarm id as saveWebAlarm stores it, so this tells whether that alarm is
     * currently saved.
     */
    public static boolean hasWebAlarm(Context context, String key) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("webAlarm", getPrefMode());
        return sp.contains(key);
    }

    // Stores the URL-encoded alarm JSON under its "id"
    public static boolean saveWebAlarm(Context context, String json) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        // Empty input returns false before any preference is touched.
        if (StringUtils.isEmpty(json)) {
            return false;
        }
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("webAlarm", getPrefMode()).edit();
            // The input is URL-decoded as UTF-8 before parsing, and the decoded text, not the
            // encoded input, is what gets stored and later read back.
            String decoded = URLDecoder.decode(json, "utf-8");
            // The key is the object's "id" field, so saving a second alarm with the same id
            // replaces the first.
            editor.putString(new JSONObject(decoded).optString("id"), decoded);
            editor.commit();
            // A failure while decoding or parsing jumps to the catch before commit, so false means
            // nothing was written.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Removes the given alarms; the result maps each id to 1 if it was stored, else 0
    public static JSONObject removeWebAlarms(ArrayList<String> ids) {
        SharedPreferences sp = MyApplication.getAppInstance().getApplicationContext()
                .getSharedPreferences("webAlarm", getPrefMode());
        SharedPreferences.Editor editor = sp.edit();
        JSONObject result = new JSONObject();
        try {
            // For each id, any "alarmTimes"+id entry in the "UserMsg" file is removed first,
            // whether or not the alarm itself is stored in "webAlarm".
            for (String id : ids) {
                if (MyApplication.getAppInstance().getApplicationContext().getSharedPreferences("UserMsg", getPrefMode())
                        .contains("alarmTimes" + id)) {
                    MyApplication.getAppInstance().getApplicationContext().getSharedPreferences("UserMsg", getPrefMode()).edit()
                            .remove("alarmTimes" + id).commit();
                }
                // Each removal is committed on its own. The result marks 1 for a removed id and 0
                // for an absent one; for example, ids ["a","b"] with only "a" stored give
                // {"a":1,"b":0}.
                if (sp.contains(id)) {
                    editor.remove(id);
                    editor.commit();
                    result.put(id, 1);
                    continue;
                }
                result.put(id, 0);
            }
        } catch (Exception e) {
        }
        // An exception from the loop, such as one thrown for a null list, is caught and swallowed,
        // so the caller gets whatever result was built up to that point, which may be empty.
        return result;
    }

    public static String getNickname() {
        // Returns the stored nickname, or the fixed fallback text when none has been saved.
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefMode());
        return sp.getString("nickname", "\u964c\u751f\u4eba");
    }

    public static void saveLastPlayPath(String path) {
        // The path is kept in its own file under a key of the same name and written synchronously
        // with commit; getLastPlayPath returns "" until it has been set.
        SharedPreferences sp = getAppContext().getSharedPreferences("saveLastPlayPath", getPrefMode());
        sp.edit().putString("saveLastPlayPath", path).commit();
    }

    public static String getLastPlayPath() {
        SharedPreferences sp = getAppContext().getSharedPreferences("saveLastPlayPath", getPrefMode());
        return sp.getString("saveLastPlayPath", "");
    }

    public static ArrayList<FileWrap> getPlayList() {
        SharedPreferences sp = getAppContext().getSharedPreferences("playList", getPrefMode());
        // The whole list is stored as one Gson JSON string under "playList".
        String res = sp.getString("playList", "");
        ArrayList<FileWrap> fileWraps = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type type =
                new TypeToken<ArrayList<FileWrap>>() {
                }.getType();
            // The result is never null: an empty or unreadable string either throws into the
            // catch, which keeps the initial empty list, or yields null, which the check below
            // replaces.
            fileWraps = gson.fromJson(res, type);
        } catch (Exception e) {
        }

        if (fileWraps == null) {
            fileWraps = new ArrayList<>();
        }
        return fileWraps;
    }

    public static void savePlayList(ArrayList<FileWrap> fileWraps) {
        // If serialization throws, an empty string is stored, and getPlayList reads that back as
        // an empty list.
        String res = "";
        try {
            Gson gson = new Gson();
            Type type =
                new TypeToken<ArrayList<FileWrap>>() {
                }.getType();
            res = gson.toJson(fileWraps, type);
        } catch (Exception e) {
        }
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences("playList", getPrefMode()).edit();
        editor.putString("playList", res);
        editor.commit();
    }


    /**
     * synchronized on the class, so two calls in this process cannot both read the same old list
     * and overwrite each other's additions; calls from another process are not covered by this
     * lock.
     */
    public static synchronized void addToPlayList(ArrayList<FileWrap> fileWraps) {
        ArrayList<FileWrap> playList = getPlayList();
        ArrayList<String> paths = new ArrayList<>();
        // Entries are matched by String.valueOf(getFile()), so a null file compares as the text
        // "null".
        for (FileWrap saved : playList) paths.add(String.valueOf(saved.getFile()));
        for (int i = 0; i < fileWraps.size(); i++) {
            // paths is built once from the saved list and is not updated inside the loop, so two
            // equal entries in the incoming list are both added. Example: saved [/a] plus incoming
            // [/a, /b] gives [/a, /b].
            if (!paths.contains(String.valueOf(fileWraps.get(i).getFile()))) {
                playList.add(fileWraps.get(i));
            }
        }
        savePlayList(playList);
    }


    /**
     * Works like getPlayList, but for the "downbg" file: an empty list is returned in place of a
     * null or unparsable value.
     */
    public static List<FileWrap> getDownloadBg() {
        SharedPreferences sp = getAppContext().getSharedPreferences("downbg", getPrefMode());
        String res = sp.getString("downbg", "");
        List<FileWrap> fileWraps = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type type =
                new TypeToken<ArrayList<FileWrap>>() {
                }.getType();
            fileWraps = gson.fromJson(res, type);
        } catch (Exception e) {
        }

        if (fileWraps == null) {
            fileWraps = new ArrayList<>();
        }
        return fileWraps;
    }

    /**
     * Stores the list as Gson JSON under "downbg" with apply, which writes asynchronously, unlike
     * savePlayList's commit; a serialization failure stores an empty string.
     */
    public static void saveDownloadBg(List<FileWrap> fileWraps) {
        String res = "";
        try {
            Gson gson = new Gson();
            Type type =
                new TypeToken<List<FileWrap>>() {
                }.getType();
            res = gson.toJson(fileWraps, type);
        } catch (Exception e) {
        }
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences("downbg", getPrefMode()).edit();
        editor.putString("downbg", res);
        editor.apply();
    }


    public static void saveShowBackupDialog(boolean show) {
        MyApplication.getAppInstance().getApplicationContext()
                .getSharedPreferences("data", AppPrefs.getPrefMode()).edit().putBoolean("showBackupDialog", show).commit();
    }

    /**
     * The flag goes into the shared "data" file and is committed synchronously; a null context
     * falls back to the application context.
     */
    public static void saveDevicePutResult(Context context, boolean isSuccess) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("data", AppPrefs.getPrefMode());
        sp.edit().putBoolean("DevicePutResult", isSuccess).commit();
    }

    /**
     * Stores the flag that isShowChatWelfare reads.
     */
    public static void saveShowChatWelfare(Context context, boolean isSho) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("data", AppPrefs.getPrefMode());
        sp.edit().putBoolean("show_chat_welfare", isSho).commit();
    }

    /**
     * Stores an int under "chat_welfare_time" in "data", committed synchronously.
     */
    public static void saveChatWelfareTime(Context context, int time) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("data", AppPrefs.getPrefMode());
        sp.edit().putInt("chat_welfare_time", time).commit();
    }


    /**
     * Stores the flag that isPushEnabled reads; saving false is the only way to make it report
     * push as off.
     */
    public static void savePushEnabled(Context context, boolean isOpen) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("mySetting", getPrefMode());
        sp.edit().putBoolean("push", isOpen).commit();
    }

    /**
     * Stored alongside "push" in "mySetting" under its own key, "push_strategy".
     */
    public static void savePushStrategy(Context context, boolean isFresh) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("mySetting", getPrefMode());
        sp.edit().putBoolean("push_strategy", isFresh).commit();
    }

    /**
     * Removing "version" makes isVersionOutdated fall back to its default on the next check.
     */
    public static void clearAppVersion(Context context) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("mySetting", getPrefMode());
        sp.edit().remove("version").commit();
    }

    public static void saveVersionCode(Context context) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences SP_Code = context.getSharedPreferences("mySetting", getPrefMode());
        int vertionCode = DeviceUtils.getVersionCode(context);
        // A version code of 0 is not stored, so the previously saved value, or none, is kept.
        if(vertionCode != 0) {
            SP_Code.edit().putInt("version", vertionCode).commit();
        }
    }


    public static String getServiceText() {
        // Returns the stored service text, or the fixed fallback text when nothing has been saved.
        SharedPreferences sp = getAppContext().getSharedPreferences("MessageBox", getPrefMode());
        return sp.getString("service",
                "\u5982\u9047\u95ee\u9898\u8bf7\u8054\u7cfb\u6211,\u5de5\u4f5c\u65f6\u95f4\uff1a9:00-18:00");
    }

    /**
     * Stores the text that getServiceText reads, using apply.
     */
    public static void saveServiceText(String message) {
        SharedPreferences sp = getAppContext().getSharedPreferences("MessageBox", getPrefMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("service", message);
        editor.apply();
    }


    /**
     * Same pattern as getServiceText, but for the "sys" key of the "MessageBox" file.
     */
    public static String getSysMessageText() {
        SharedPreferences sp = getAppContext().getSharedPreferences("MessageBox", getPrefMode());
        return sp.getString("sys", "\u8fd9\u91cc\u663e\u793a\u60a8\u6536\u5230\u7684\u7cfb\u7edf\u6d88\u606f");
    }

    public static void saveSysMessageText(String message) {
        SharedPreferences sp = getAppContext().getSharedPreferences("MessageBox", getPrefMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sys", message);
        editor.apply();
    }


    /**
     * Each account gets its own key; for example, uid 42 gives "new_register_42".
     * clearUserProfileFlag removes the same key, built from the uid string stored in "UserMsg".
     */
    public static void saveNewRegister(int uid, boolean isNewRegister) {
        getAppContext().getSharedPreferences("data", getPrefMode()).edit()
            .putBoolean("new_register_" + uid, isNewRegister).commit();
    }

    /**
     * Clears the whole "last_im_message" file, so getLastImStatus then returns its default.
     */
    public static void clearLastImMessage() {
        SharedPreferences.Editor prefsEditor =
            getAppContext().getSharedPreferences("last_im_message", getPrefMode()).edit();
        prefsEditor.clear();
        prefsEditor.apply();
    }

    public static MsgStatusEnum getLastImStatus() {
        SharedPreferences sp = getAppContext().getSharedPreferences("last_im_message", getPrefMode());
        // When no status is stored, including after clearLastImMessage, the value of
        // MsgStatusEnum.read is used, so an empty store reads as read.
        int value = sp.getInt("status", MsgStatusEnum.read.getValue());
        return MsgStatusEnum.statusOfValue(value);
    }

    /**
     * Written synchronously under "syncTime" in the shared "data" file.
     */
    public static void saveSyncTime(long time) {
        MyApplication.getAppInstance()
            .getApplicationContext()
            .getSharedPreferences("data", AppPrefs.getPrefMode())
            .edit()
            .putLong("syncTime", time)
            .commit();
    }

    public static void clearLiveEntity() {
        SharedPreferences sp = getAppContext().getSharedPreferences("liveEntity", getPrefMode());
        if (sp == null) {
            return;
        }
        // Every key present when getAll is called is removed in one apply, which empties the
        // "liveEntity" file.
        Map<String, ?> all = sp.getAll();
        SharedPreferences.Editor editor = sp.edit();
        for (String key : all.keySet()) {
            editor.remove(key);
        }
        editor.apply();
    }


    /**
     * Clears the separate file named "token"; the "token" key inside "UserMsg", which isLoggedIn
     * reads, is not touched here.
     */
    public static void clearTokenPrefs() {
        MyApplication.getAppInstance().getApplicationContext()
            .getSharedPreferences("token", getPrefMode()).edit().clear().commit();
    }


    /**
     * The uid is stored as an int in its own "AccountloginUid" file, apart from the string uid in
     * "UserMsg" that getUid returns.
     */
    public static void saveLoginUid(Context context, int uid) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("AccountloginUid", AppPrefs.getPrefMode());
        sp.edit().putInt("loginUid", uid).commit();
    }


    public static String getWebCache(String type, String url) {
        Context context = MyApplication.getAppInstance().getApplicationContext();
        // Cache keys include the current user's uid, so each account has its own entries; for
        // example, url "u", type "t" and uid 7 give the key "u-t-7".
        String key = url + "-" + type + "-" + UserInfoHelper.getUserInfo(null).getUid();
        SharedPreferences sp =
            context.getSharedPreferences("web", AppPrefs.getPrefMode());
        return sp.getString(key, "");
    }


    /**
     * Stored under "master" in "shoppingcar"; getShoppingMaster reads it back with a default of
     * "".
     */
    public static void saveShoppingMaster(String master) {
        MyApplication.getAppInstance().getApplicationContext()
            .getSharedPreferences("shoppingcar", AppPrefs.getPrefMode()).edit().putString("master", master).commit();
    }

    /**
     * The roles are stored as a Gson JSON array string under "user_role" in "my_role"; a
     * serialization failure stores an empty string.
     */
    public static void saveUserRoles(List<String> roles){
        String res = "";
        try {
            Gson gson = new Gson();
            Type type =
                    new TypeToken<List<String>>() {
                    }.getType();
            res = gson.toJson(roles, type);
        } catch (Exception e) {
        }
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences("my_role", getPrefMode()).edit();
        editor.putString("user_role", res);
        editor.apply();
    }


    public static void removeNimAccid(String nim_accid) {
        // Removes the "nim_accid" key, so getNimAccid then returns its empty default; logout calls
        // this together with removeNimToken.
        getAppContext().getSharedPreferences("data", getPrefMode()).edit().remove("nim_accid").commit();
    }

    public static void removeNimToken(String nim_accid) {
        getAppContext().getSharedPreferences("data", getPrefMode()).edit().remove("nim_token").commit();
    }

    /**
     * The NIM account id and token are kept as two separate keys in "data", and each is written
     * and removed by its own method.
     */
    public static String getNimAccid() {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefMode());
        return sp.getString("nim_accid", "");
    }

    public static String getNimToken() {
        SharedPreferences sp = getAppContext().getSharedPreferences("data", getPrefMode());
        return sp.getString("nim_token", "");
    }



    /**
     * Written synchronously, so getNimAccid sees the new value as soon as this returns.
     */
    public static void saveNimAccid(String nim_accid) {
        getAppContext().getSharedPreferences("data", getPrefMode()).edit().putString("nim_accid", nim_accid).commit();
    }

    public static void saveNimToken(String nim_token) {
        getAppContext().getSharedPreferences("data", getPrefMode()).edit().putString("nim_token", nim_token).commit();
    }


    /**
     * Each state name gets its own key "nim_login_"+nim_state holding the boolean.
     */
    public static void saveNimLoginState(String nim_state , boolean login) {
        getAppContext().getSharedPreferences("data", getPrefMode()).edit().putBoolean("nim_login_"+nim_state, login).commit();
    }

    public static void saveBillMonth(Context context,int month) {
        AppPrefs.getAppContext().getSharedPreferences("data", AppPrefs.getPrefMode());
        // Unlike most methods here, this one and getBillMonth use the passed context directly, so
        // a null context throws.
        SharedPreferences sp = context.getSharedPreferences("data", AppPrefs.getPrefMode());
        sp.edit().putInt("bill_month", month).commit();
    }


    public static int getBillMonth(Context context) {
        SharedPreferences sp = context.getSharedPreferences("data", getPrefMode());
        return sp.getInt("bill_month", 0);
    }

    /**
     * Only the listed fields are stored, one key each, and the bean's uid goes under "keyid". Both
     * the bean and its LiveUserBean must be non-null, because their getters are called directly.
     */
    public static void saveLiveListBean(Context context , LiveListBean bean) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("livelistbean", getPrefMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("keyword" , bean.getKeyword());
        editor.putInt("type" ,bean.getType());
        editor.putInt("watch_number" , bean.getWatch_number());
        editor.putString("nickname" , bean.getLiveUserBean().getNickname());
        editor.putString("cover" , bean.getCover());
        editor.putString("uri" , bean.getUri());
        editor.putInt("keyid" , bean.getUid());
        editor.apply();
    }


    public static LiveListBean getLiveListBean(Context context){
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        // A new bean is always returned, even when nothing has been saved; an empty store yields
        // uid -1, type 1, watch_number 0 and empty strings.
        LiveListBean bean = new LiveListBean();
        LiveUserBean userBean = new LiveUserBean();

        SharedPreferences sp = context.getSharedPreferences("livelistbean", getPrefMode());
        userBean.setNickname(sp.getString("nickname" , ""));
        bean.setUid(sp.getInt("keyid" , -1));
        bean.setKeyword(sp.getString("keyword" , ""));
        bean.setUri(sp.getString("uri" , ""));
        bean.setType(sp.getInt("type" ,  1));
        bean.setWatch_number(sp.getInt("watch_number" , 0));
        bean.setLiveUserBean(userBean);
        bean.setCover(sp.getString("cover" , ""));
        return bean;
    }

    /**
     * Type 2 matches none of the named branches in saveUploadTokenByType, so it uses the
     * unsuffixed "uploadToken" keys.
     */
    public static void saveUploadToken(Context context , UploadTokenResp resp) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        saveUploadTokenByType(context,resp,2);
    }

    /**
     * Reads the unsuffixed keys that saveUploadToken writes, for the same reason as type 2 above.
     */
    public static UploadTokenResp getUploadToken(Context context){
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        return getUploadTokenByType(context, 2);
    }


    // Types: 5 web, 4 bravatar, 6 anniversary, 7 forum, 8 video, anything else common
    public static void saveUploadTokenByType(Context context , UploadTokenResp resp, int type){
        // resp must be non-null, because its getters are called without a check.
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("fileupload", getPrefMode());
        SharedPreferences.Editor editor = sp.edit();
        // Each type writes the same four fields under its own suffix. Any other value, such as 2
        // or 0, shares the unsuffixed keys, so those types overwrite each other.
        if(type== 5){
            editor.putString("uploadToken_web" , resp.getUploadToken());
            editor.putLong("uploadExpires_web" , resp.getExpires());
            editor.putString("uploadAction_web", resp.getAction());
            editor.putString("uploadUid_web", resp.getUid());
        }else if(type == 4){
            editor.putString("uploadToken_bravatar" , resp.getUploadToken());
            editor.putLong("uploadExpires_bravatar" , resp.getExpires());
            editor.putString("uploadAction_bravatar", resp.getAction());
            editor.putString("uploadUid_bravatar", resp.getUid());
        }else if(type == 6){
            editor.putString("uploadToken_anniversary" , resp.getUploadToken());
            editor.putLong("uploadExpires_anniversary" , resp.getExpires());
            editor.putString("uploadAction_anniversary", resp.getAction());
            editor.putString("uploadUid_anniversary", resp.getUid());
        }else if(type == 7){
            editor.putString("uploadToken_forum" , resp.getUploadToken());
            editor.putLong("uploadExpires_forum" , resp.getExpires());
            editor.putString("uploadAction_forum", resp.getAction());
            editor.putString("uploadUid_forum", resp.getUid());
        }else if(type == 8){
            editor.putString("uploadToken_video" , resp.getUploadToken());
            editor.putLong("uploadExpires_video" , resp.getExpires());
            editor.putString("uploadAction_video", resp.getAction());
            editor.putString("uploadUid_video", resp.getUid());
        }else {
            editor.putString("uploadToken" , resp.getUploadToken());
            editor.putLong("uploadExpires" , resp.getExpires());
            editor.putString("uploadAction", resp.getAction());
            editor.putString("uploadUid", resp.getUid());
        }
        editor.commit();
    }





    /**
     * Reads the keys that saveUploadTokenByType writes for the same type; for example, type 7
     * reads "uploadToken_forum". Missing values give empty strings and an expiry of 0.
     */
    public static UploadTokenResp getUploadTokenByType(Context context , int type) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }

        UploadTokenResp resp = new UploadTokenResp();
        SharedPreferences sp = context.getSharedPreferences("fileupload", getPrefMode());

        if(type== 5){
            resp.setUpload_token(sp.getString("uploadToken_web" , ""));
            resp.setExpires(sp.getLong("uploadExpires_web" , 0));
            resp.setAction(sp.getString("uploadAction_web" , ""));
            resp.setUid(sp.getString("uploadUid_web" , ""));
        }else if (type == 4){
            resp.setUpload_token(sp.getString("uploadToken_bravatar" , ""));
            resp.setExpires(sp.getLong("uploadExpires_bravatar" , 0));
            resp.setAction(sp.getString("uploadAction_bravatar" , ""));
            resp.setUid(sp.getString("uploadUid_bravatar" , ""));
        }else if (type == 6){
            resp.setUpload_token(sp.getString("uploadToken_anniversary" , ""));
            resp.setExpires(sp.getLong("uploadExpires_anniversary" , 0));
            resp.setAction(sp.getString("uploadAction_anniversary" , ""));
            resp.setUid(sp.getString("uploadUid_anniversary" , ""));
        }else if (type == 7){
            resp.setUpload_token(sp.getString("uploadToken_forum" , ""));
            resp.setExpires(sp.getLong("uploadExpires_forum" , 0));
            resp.setAction(sp.getString("uploadAction_forum" , ""));
            resp.setUid(sp.getString("uploadUid_forum" , ""));
        }else if (type == 8){
            resp.setUpload_token(sp.getString("uploadToken_video" , ""));
            resp.setExpires(sp.getLong("uploadExpires_video" , 0));
            resp.setAction(sp.getString("uploadAction_video" , ""));
            resp.setUid(sp.getString("uploadUid_video" , ""));
        }else {
            resp.setUpload_token(sp.getString("uploadToken" , ""));
            resp.setExpires(sp.getLong("uploadExpires" , 0));
            resp.setAction(sp.getString("uploadAction" , ""));
            resp.setUid(sp.getString("uploadUid" , ""));
        }
        return resp;
    }

    /**
     * Clears the tokens of every type at once; the log token is kept in "fileupload_log" and
     * survives this call.
     */
    public static void clearFileUpload(Context context) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("fileupload", getPrefMode());
        sp.edit().clear().commit();
    }

    /**
     * The log token has its own file and "_log" keys, separate from the typed tokens in
     * "fileupload".
     */
    public static UploadTokenResp getUploadLogToken(Context context) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }

        UploadTokenResp resp = new UploadTokenResp();
        SharedPreferences sp = context.getSharedPreferences("fileupload_log", getPrefMode());
        resp.setUpload_token(sp.getString("uploadToken_log" , ""));
        resp.setExpires(sp.getLong("uploadExpires_log" , 0));
        resp.setAction(sp.getString("uploadAction_log" , ""));
        resp.setUid(sp.getString("uploadUid_log" , ""));
        return resp;
    }

    /**
     * Written with apply, unlike saveUploadTokenByType, which uses commit.
     */
    public static void saveUploadLogToken(Context context ,UploadTokenResp resp) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("fileupload_log", getPrefMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uploadToken_log" , resp.getUploadToken());
        editor.putLong("uploadExpires_log" , resp.getExpires());
        editor.putString("uploadAction_log", resp.getAction());
        editor.putString("uploadUid_log", resp.getUid());
        editor.apply();
    }

    public static void saveUserPerson(Context context ,  Person perfect , boolean is_modify){
        // A null person returns before anything is written.
        if(perfect==null)
            return;
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }

        SharedPreferences sp = context.getSharedPreferences("UserMsg", getPrefMode());
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("name" , perfect.getName());
        editor.putString("picp" , perfect.getPicPath());
        editor.putInt("year" , perfect.getYear());
        editor.putInt("month" , perfect.getMonth());
        editor.putInt("day", perfect.getDay());
        editor.putInt("islunar", perfect.getIsLunar());
        editor.putInt("gender" , perfect.getGender());
        editor.putString("note" , perfect.getNote());
        // Values above 1440 are divided by 60 using integer division; for example, 1500 is stored
        // as 25 and 1530 as 25, while 1440 is stored unchanged.
        if(perfect.getTime()>1440){
            editor.putInt("time", perfect.getTime()/60);
        }else {
            editor.putInt("time", perfect.getTime());
        }
        editor.putBoolean("modify", is_modify);
        editor.putString("address" , perfect.getAddress());
        editor.commit();
    }

    public static void clearUserMsg(Context context) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("UserMsg", getPrefMode()).edit();
        // Fields are reset to blanks and zeros rather than removed, and gender is reset to 1
        // rather than 0. Keys not listed here, such as the "alarmTimes" entries, are kept.
        prefsEditor.putString("token", "");
        prefsEditor.putString("email", "");
        prefsEditor.putInt("emailVerified", 0);
        prefsEditor.putString("uid", "");
        prefsEditor.putString("phone", "");
        prefsEditor.putString("centerbg", "");
        prefsEditor.putInt("phoneVerified", 0);
        prefsEditor.putInt("hasSquareInfo", 0);
        prefsEditor.putString("pwd", "");
        prefsEditor.putString("snsJson", "");

        prefsEditor.putString("name", "");
        prefsEditor.putString("picp", "");
        prefsEditor.putInt("year", 0);
        prefsEditor.putInt("month", 0);
        prefsEditor.putInt("day", 0);
        prefsEditor.putInt("islunar", 0);
        prefsEditor.putInt("gender", 1);
        prefsEditor.putString("note", "");
        prefsEditor.putInt("time", 0);
        prefsEditor.putBoolean("modify", false);
        prefsEditor.putString("address", "");


        // Retry once if the first commit fails
        if (!prefsEditor.commit()) {
            prefsEditor.commit();
        }

    }

    public static void clearLoginInfo(Context context){
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("UserMsg", getPrefMode()).edit();
        // Resets only the login fields. The person fields, "centerbg" and "snsJson" survive, so
        // isLoggedIn turns false while the profile details stay readable.
        prefsEditor.putString("token", "");
        prefsEditor.putString("uid", "");
        prefsEditor.putInt("phoneVerified", 0);
        prefsEditor.putString("email", "");
        prefsEditor.putInt("hasSquareInfo", 0);
        prefsEditor.putInt("emailVerified", 0);
        prefsEditor.putString("phone", "");
        prefsEditor.putString("pwd", "");
        if (!prefsEditor.commit()) {
            prefsEditor.commit();
        }
    }

    public static UserAccountInfo getUserProfile(Context context) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }

        UserAccountInfo userInfo = new UserAccountInfo();
        SharedPreferences sp = context.getSharedPreferences("UserMsg", getPrefMode());

        userInfo.setToken(sp.getString("token", ""));
        userInfo.setEmail(sp.getString("email", ""));
        userInfo.setCenterBg(sp.getString("centerbg", ""));
        userInfo.setEmailVerified(sp.getInt("emailVerified", 0));
        userInfo.setPhone(sp.getString("phone", ""));
        userInfo.setPwd(sp.getString("pwd", ""));
        userInfo.setHasSquareInfo(sp.getInt("hasSquareInfo", 0));

        // The social list is set only when the stored JSON array parses into a non-empty list; a
        // parse error is printed, and the account then has no list set.
        String snsJson = sp.getString("snsJson", "");
        if (StringUtils.isNotEmpty(snsJson)) {
            try {
                JSONArray jsonArray = new JSONArray(snsJson);
                ArrayList<SnsEntity> snsList = new SnsEntityParser().parse(jsonArray);
                if (snsList != null && snsList.size() != 0) {
                    userInfo.setSnsList(snsList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The uid is stored as a string. An empty value leaves the account's uid unset, and any
        // other value must be a decimal int for Integer.valueOf to succeed.
        String uid = sp.getString("uid" , "");
        if(!TextUtils.isEmpty(uid)){
            userInfo.setUid(Integer.valueOf(uid));
        }
        userInfo.setPhoneVerified(sp.getInt("phoneVerified" , 0));
        return userInfo;
    }

    public static void saveUserProfile(Context context, UserAccountInfo userInfo) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        if (userInfo == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("UserMsg", getPrefMode()).edit();
        // Blank token, email, phone and pwd, and a uid of 0, never overwrite stored values, so a
        // partial profile keeps the earlier ones. The remaining fields are always overwritten.
        if (!TextUtils.isEmpty(userInfo.getToken())) {
            editor.putString("token", userInfo.getToken());
        }
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            editor.putString("email", userInfo.getEmail());
        }
        // emailVerified, centerbg, phoneVerified, hasSquareInfo and snsJson are written whatever
        // their value, so a partial profile resets them.
        editor.putInt("emailVerified", userInfo.getEmailVerified());
        if (userInfo.getUid() != 0) {
            editor.putString("uid", String.valueOf(userInfo.getUid()));
        }
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            editor.putString("phone", userInfo.getPhone());
        }
        editor.putString("centerbg", userInfo.getCenterBg());
        editor.putInt("phoneVerified", userInfo.getPhoneVerified());
        editor.putInt("hasSquareInfo", userInfo.getHasSquareInfo());
        if (!TextUtils.isEmpty(userInfo.getPwd())) {
            editor.putString("pwd", userInfo.getPwd());
        }
        // Stored as given; getUserProfile later parses it back as a JSON array.
        editor.putString("snsJson", userInfo.getSnsJson());
        editor.commit();
    }

    /**
     * Returns the uid as a string, which is empty after clearLoginInfo or clearUserMsg.
     */
    public static String getUid(Context context) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("UserMsg", getPrefMode());
        return sp.getString("uid", "");
    }

    public static void saveTokenAndUid(Context context, String token, String uid) {
        if(context == null){
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        // Nothing is written unless both values are non-empty, so a call with only one of them
        // never leaves a new token paired with an old uid.
        if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(uid)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("UserMsg", getPrefMode()).edit();
            editor.putString("token", token);
            editor.putString("uid", uid);
            editor.commit();
        }
    }

    /** Token and uid as the web login saves them (same as saveTokenAndUid). */
    public static void saveLoginToken(Context context, String token, String uid) {
        saveTokenAndUid(context, token, uid);
    }

    /** The account as MyApplication reads it: the saved profile with its token and uid. */
    public static UserAccountInfo getUserAccountInfo(Context context) {
        return getUserProfile(context);
    }

    /** Logs the account out: clears the login fields and the cached NIM account, and ends the RTM and IM sessions. */
    public static void logout(Context context) {
        // The local login fields are cleared first, so isLoggedIn reports false before the IM
        // sessions are ended; the two NIM removals then drop the cached account.
        clearLoginInfo(context);
        removeNimAccid("nim_accid");
        removeNimToken("nim_token");
        // Ends the RTM session through the application instance, then the NIM session through its
        // AuthService.
        MyApplication.getAppInstance().logoutRtm();
        NIMClient.getService(AuthService.class).logout();
    }

    /** Drops the new-registration flag of the current uid, so the profile step is not asked again. */
    public static void clearUserProfileFlag(Context context) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        // The key is built from the uid stored in "UserMsg". When no uid is stored, the removed
        // key is just "new_register_", and any uid-specific flag stays.
        String uid = getUid(context);
        getAppContext().getSharedPreferences("data", getPrefMode()).edit()
            .remove("new_register_" + uid).commit();
    }

    /**
     * Returns "" when no master has been saved.
     */
    public static String getShoppingMaster() {
        return MyApplication.getAppInstance().getApplicationContext()
            .getSharedPreferences("shoppingcar", AppPrefs.getPrefMode()).getString("master", "");
    }

    /**
     * Stores an empty string under "market" in "shoppingcar" and leaves the "master" value in
     * place.
     */
    public static void clearShoppingMarket(){
        MyApplication.getAppInstance().getApplicationContext()
                .getSharedPreferences("shoppingcar", AppPrefs.getPrefMode()).edit().putString("market", "").commit();
    }

}
