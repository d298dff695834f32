/*
 * Static helpers for dp/sp conversion, navigation-bar detection and immersive mode, number and
 * duration formatting, process lookup, Umeng analytics and URI-based navigation.
 * openUriWithRequestCode is the main navigation path. It copies extras into an Intent, reports a
 * Umeng event named in the URI's "intent" query parameter, and then starts an activity, either for
 * a result or with FLAG_ACTIVITY_NEW_TASK, depending on the request code, the URI host and
 * first-visit preferences. appContext is read from MyApplication when the class loads, so the
 * application instance must exist before any member is first used.
 */
package com.belvelor.xiaoyu.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belvelor.xiaoyu.MyApplication;
import com.belvelor.xiaoyu.entity.uri.BaseUriBean;
import com.belvelor.xiaoyu.entity.uri.UriBeanFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CommonUtils {

    /**
     * Captured once at class load; the analytics calls in openUriWithRequestCode use this instead
     * of the caller's context.
     */
    private static Context appContext = MyApplication.getAppInstance().getApplicationContext();

    /**
     * Starts from the framework's config_showNavigationBar resource, then lets the
     * qemu.hw.mainkeys property override it: "1" means hardware keys and no bar, "0" forces a bar,
     * and any other value keeps the resource answer.
     */
    public static boolean hasNavigationBar(Context context) {

        boolean hasNavBar = false;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        //获取NavigationBar是否存在
        if (id > 0) {
            hasNavBar = resources.getBoolean(id);
        }
        // SystemProperties is not part of the public SDK, so it is reached by reflection; any
        // failure here leaves the resource-based result unchanged.
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(c, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                //  存在虚拟键设置为隐藏
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                //  不存在虚拟键设置为显示，保留虚拟键的手机适配
                hasNavBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavBar;
    }

    /**
     * dp问题转化为像素
     *
     * @param dp
     * @param context
     * @return
     */
    public static int dpToPx(Context context, float dp) {
        // A null context falls back to the application context, so the helper is usable outside an
        // Activity.
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        // The int cast truncates toward zero; at density 1.5, 3.3dp gives 4.95 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String bindSrcToUri(String url, String src) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        String r = Uri.parse(url).getQueryParameter("r");
        if (StringUtils.isEmpty(r)) {
            if (url.contains("?")) {
                sb.append("&r=" + src);
            } else {
                sb.append("?r=" + src);
            }
        }
        return sb.toString();
    }

    /**
     * dp转换为像素
     *
     * @param dp
     * @param context
     */
    public static int intDpToPx(Context context, int dp) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Same conversion as dpToPx but keeps the fraction, so 3.3dp at density 1.5 stays 4.95.
     */
    public static float dpToPxFloat(Context context, float dp) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        return (float) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * onFailure fires for a null context or a caught exception, and onSuccess fires after a
     * launch; some skipped launches fire neither.
     */
    public interface NavigationCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Whole values print without a trailing ".0" by going through long: 3.0 gives "3", while 2.5
     * stays "2.5".
     */
    public static String doubleToString(double value) {
        return Math.round(value) - value == 0
                ? String.valueOf((long) value)
                : String.valueOf(value);
    }


    /**
     * Always prints two decimals with a leading zero, so 0.5 gives "0.50" and 3 gives "3.00".
     */
    public static String formatTwoDecimals(double origValue) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(origValue);
    }


    /**
     * 根据路径返回图片的缩放比例及裁剪输出宽高
     *
     * @return
     */
    public static HashMap<String, Float> getCropParams(Context context, String path) {
        HashMap<String, Float> params = new HashMap<String, Float>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are decoded, so outWidth and outHeight are filled without
        // allocating a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // scale is height over width, and the outputs fit a 400-pixel box while keeping that
        // ratio. For example, 800x1200 gives scale 1.5 and outputY 600, which exceeds 400, so the
        // result is outputX 266.67 and outputY 400; a 1200x800 image gives outputX 400 and outputY
        // 266.67.
        float scale = options.outHeight / (float) options.outWidth;
        int UPPER_LIMIT = 400;
        float outputX = UPPER_LIMIT;
        float outputY = scale * UPPER_LIMIT;
        if (outputY > UPPER_LIMIT) {
            outputX = UPPER_LIMIT / scale;
            outputY = UPPER_LIMIT;
        }
        params.put("scale", scale);
        params.put("outputX", outputX);
        params.put("outputY", outputY);

        return params;
    }


    /**
     * 根据pid 得到进程名
     *
     * @param context
     * @param pid
     * @return
     */
    public static String getProcessNameByPid(Context context, int pid) {
        if (context == null) {
            context = MyApplication.getAppInstance().getApplicationContext();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        // Returns the name of the first entry whose pid matches, or null if none does.
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }


    public static void handUri(int requestCode, Context context, String uriString) {
        // Dispatch goes to whichever bean UriBeanFactory picks for this string; context, raw URI
        // and request code are attached before handleUri runs.
        BaseUriBean uriBean = UriBeanFactory.Companion.create(uriString);
        uriBean.setContext(context);
        uriBean.setUri(uriString);
        uriBean.setRequestCode(requestCode);
        uriBean.handleUri();
    }

    /**
     * duration is in seconds, and each part is zero-padded to two digits. The hour part is shown
     * only from 3600 upward, so 3725 gives "01 : 02 : 05" and 125 gives "02 : 05".
     */
    public static String formatDuration(int duration) {
        String hour;
        String minute;
        String second;

        int shour = duration / 3600;
        if (shour >= 10) {
            hour = shour + "";
        } else {
            hour = "0" + shour;
        }

        int sminute = (duration - shour * 3600) / 60;
        if (sminute >= 10) {
            minute = sminute + "";
        } else {
            minute = "0" + sminute;
        }

        int ssecond = (duration - shour * 3600 - sminute * 60);
        if (ssecond >= 10) {
            second = ssecond + "";
        } else {
            second = "0" + ssecond;
        }
        if (duration >= 3600) {
            return hour + " : " + minute + " : " + second;
        } else {
            return minute + " : " + second;
        }

    }

    public static JSONObject parseIntentJson(Uri uri){
        JSONObject intentObj = null;
        if(uri!=null ){
            // The "intent" parameter is URL-decoded once more and parsed as JSON; a missing
            // parameter makes decode throw, which is caught like any parse error, so the result is
            // null.
            String intentKey = uri.getQueryParameter("intent");
            try {
                String c = URLDecoder.decode(intentKey,"utf-8");
                Log.i("===s===","----c----"+c);
                intentObj = new JSONObject(c);
            } catch (Exception e){
            }
        }
        return intentObj;
    }

    /**
     * 向某个页面发起跳转
     *
     * @param requestCode
     * @param aContext
     * @param nUri
     * @param extras
     * @param callback
     */
    public static void openUriWithRequestCode(int requestCode, Context aContext, String nUri, HashMap<String, Object> extras, final NavigationCallback callback) {
        // Without a context nothing can start, so only onFailure is reported.
        if (aContext == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        try {
            Intent intent = new Intent();
            // Only Integer, String, Long, HashMap and ArrayList values are copied; values of any
            // other type are skipped silently.
            if (extras != null) {
                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    Object obj = extras.get(key);
                    if (obj instanceof Integer) {
                        intent.putExtra(key, (int) obj);
                    } else if (obj instanceof String) {
                        intent.putExtra(key, (String) obj);
                    } else if (obj instanceof Long) {
                        intent.putExtra(key, (long) obj);
                    } else if (obj instanceof HashMap) {
                        intent.putExtra(key, (HashMap) obj);
                    } else if (obj instanceof ArrayList) {
                        intent.putExtra(key, (ArrayList) obj);
                    }
                }
            }
            intent.setData(Uri.parse(nUri));
            // A non-empty umengEvent is reported with its label when umengLabel is non-empty and
            // without it otherwise; an empty event reports nothing.
            JSONObject intentObj = parseIntentJson(Uri.parse(nUri));
            if (intentObj!=null){
                String umengEvent = intentObj.optString("umengEvent");
                String umengLabel = intentObj.optString("umengLabel");
                if (!TextUtils.isEmpty(umengEvent)){
                    if (!TextUtils.isEmpty(umengLabel)){
                        reportEventWithLabel(appContext,umengEvent,umengLabel);
                    }else {
                        reportEvent(appContext,umengEvent);
                    }
                }
            }
            // A launch for a result needs both a non-negative code and an Activity;
            // openUriWithExtras passes -1, so it always takes the NEW_TASK branch.
            if (requestCode >= 0 && aContext instanceof Activity) {
                ((Activity) aContext).startActivityForResult(intent, requestCode);
            } else {

                // Hosts other than "liveroom" launch directly, except "voiceaccompany", which
                // first checks the per-uid first-connect flag. An empty nUri falls through to the
                // live-room branch, and a URI without a host throws here and ends in the catch.
                if (!TextUtils.isEmpty(nUri) && !Uri.parse(nUri).getHost().equalsIgnoreCase("liveroom")) {
                    if(!TextUtils.isEmpty(nUri) && Uri.parse(nUri).getHost().equalsIgnoreCase("voiceaccompany")) {
                        //判断是否第一次连麦 是直接跳转
                        if(AppPrefs2.isFirstConnectMic(aContext, String.valueOf(AppPrefs.getUid(aContext)))){
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            aContext.startActivity(intent);
                        }else{
                            //如果context不是FragmentActivity则直接返回
                            FragmentActivity fAct = null;
                            FragmentManager fm = null;
                            if (aContext instanceof FragmentActivity) {
                                fAct = (FragmentActivity) aContext;
                                fm = fAct.getSupportFragmentManager();
                            }
                            // When the first-visit flag is false and the context is not a
                            // FragmentActivity, the call returns without starting anything and
                            // without invoking either callback.
                            if ((aContext instanceof FragmentActivity ? ((FragmentActivity) aContext).getSupportFragmentManager() : fm) == null) {
                                return;
                            }

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            aContext.startActivity(intent);
                        }
                    }else{
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        aContext.startActivity(intent);
                    }
                }else{
                    //判断是否第一个进入房间 是直接跳转
                    if(AppPrefs2.isFirstLiveRoom(aContext, String.valueOf(AppPrefs.getUid(aContext)))){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        aContext.startActivity(intent);
                    }else{
                        //如果context不是FragmentActivity则直接返回
                        FragmentActivity fAct = null;
                        FragmentManager fm = null;
                        if (aContext instanceof FragmentActivity) {
                            fAct = (FragmentActivity) aContext;
                            fm = fAct.getSupportFragmentManager();
                        }
                        if ((aContext instanceof FragmentActivity ? ((FragmentActivity) aContext).getSupportFragmentManager() : fm) == null) {
                            return;
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        aContext.startActivity(intent);
                    }
                }

            }
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            // Any failure, such as a URI with no host or no activity to handle the Intent, shows
            // the upgrade toast and reports onFailure.
            e.printStackTrace();
            Toast.makeText(MyApplication.getAppInstance().getApplicationContext(), "无法处理此动作，请升级您的客户端", Toast.LENGTH_LONG).show();
            if (callback != null) {
                callback.onFailure();
            }
        }


    }

    /**
     * 使用Uri字符串，跳转到指定的Activity
     *
     * @param aActivity
     * @param nUri
     */
    public static void openUri(Activity aActivity, String nUri) {
        // Goes through the UriBean path rather than openUriWithRequestCode, so there are no
        // extras, no analytics event and no callback.
        handUri(-1, aActivity, nUri);
    }

    /**
     * 带Bundle数据的Uri字符串跳转
     *
     * @param aContext
     * @param nUri
     * @param extras
     * @param callback
     */
    public static void openUriWithExtras(Context aContext, String nUri, HashMap<String, Object> extras, final NavigationCallback callback) {
        openUriWithRequestCode(-1, aContext, nUri, extras, callback);
    }

    public static int getEnterAnimRes(Context aContext) {
        // Returns a fixed resource ID and ignores its argument.
        return 2130772028;
    }

    public static int getExitAnimRes(Context aContext) {
        return 2130772029;
    }

    /**
     * 包含虚拟导航栏时，隐藏导航栏
     *
     * @param aActivity
     */
    public static void hideNavigationBar(Activity aActivity) {
        // Immersive flags are applied only when a navigation bar was detected.
        if (hasNavigationBar(aActivity)) {
            setImmersiveMode(aActivity.getWindow().getDecorView());
        }
    }


    /**
     * 构建已安装应用的启动Intent
     *
     * @param context
     * @param packName
     */
    public static void prepareLauncherIntent(Activity context, String packName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An uninstalled package logs the NameNotFoundException and leaves pi null, so nothing is
        // launched.
        if (pi == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setPackage(pi.packageName);
        // Starts the app only if the package has an activity matching MAIN/LAUNCHER; otherwise the
        // call does nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }


    public static void setImmersiveMode(View decorView) {
        if (decorView == null) {
            return;
        }
        // The sticky-immersive and layout flags hide both bars, let content draw behind them, and
        // let a swipe show the bars briefly before they hide again.
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags = flags | View.SYSTEM_UI_FLAG_FULLSCREEN;
        flags = flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(flags);
    }

    public static void reportEvent(Context c, String event) {
        // Events are dropped below Android O (API 26); the other two report helpers use the same
        // cutoff.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        MobclickAgent.onEvent(c, event);
    }

    public static void reportEventWithLabel(Context c, String event, String label) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        MobclickAgent.onEvent(c, event, label);
    }

    /**
     * 友盟事件统计
     * @param context
     * @param event
     * @param map
     */
    public static void reportEventWithMap(Context context, String event, Map map) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        MobclickAgent.onEvent(context, event, map);
    }

    /**
     * time is in milliseconds. The toast is re-shown every 100ms from a Timer thread, and a second
     * timer cancels both the toast and the repeating timer once time has elapsed.
     */
    public static void showRepeatingToast(Context context, String msg, int time){
        // 通过定时重复显示Toast来延长显示时间
        final Toast t = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        final Timer toastshowtimer = new Timer();
        toastshowtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                t.show();
            }
        }, 0, 100);
        final Timer toastHideTImer = new Timer();
        toastHideTImer.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                toastshowtimer.cancel();
            }
        }, time);
    }

    public static int spToPx(Context context, float spValue) {
        // Uses the COMPLEX_UNIT_SP scaling and truncates like dpToPx; unlike the dp helpers, the
        // context must be non-null.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

}
