/*
 * Hosts a web page in a WebView built at startup and lets the page's scripts drive the native
 * screen through this activity, exposed to JavaScript as "oiwvjsbridge". onCreate reads the launch
 * intent to pick the URL, configures and attaches the WebView, then loads it. The URL comes from
 * an "extra" or "url" extra, or from a JSON "intent" query parameter on the data URI, which can
 * also set title, description, progress visibility and a referer. Pages call setMenu or setMenu2
 * to replace the shared menuItems list, and updateMenu then posts a message so messageHandler
 * rebuilds the title-bar buttons on the main thread. setTitle, saveImage, openAppByName and the
 * menu calls report back through sendResult under their own callback name, 0 for success and 1 for
 * failure. mWebChromeClient drives the progress bar, refreshes the title from the page while no
 * script title is set, and routes file inputs to an image picker whose answer returns through
 * onActivityResult.
 */
package com.belvelor.xiaoyu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belvelor.xiaoyu.utils.BitmapUtils;
import com.belvelor.xiaoyu.utils.CommonUtils;
import com.belvelor.xiaoyu.utils.DeviceUtils;
import com.belvelor.xiaoyu.utils.StringUtils;
import com.belvelor.xiaoyu.view.CustomWebView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import mainthread.MainThreadSchedulers;
import schedulers.IoSchedulers;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebBrowserActivity extends BaseJSActivity{
    /**
     * Title from the launch JSON, or else the page's own title on the first finished load; it is
     * only filled while still empty.
     */
    private String pageTitle;
    private ImageView titleImageView;
    private mWebChromeClient chromeClient;
    /**
     * Pending answer for the page's file input, set by openFileChooser and cleared once
     * onActivityResult delivers it, so each request gets exactly one reply.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Records which bridge call last set the menu; updateMenu uses it to pick the callback name
     * and the handler message (1 builds buttons, 2 hides the bar).
     */
    private boolean isMenuVersion2;
    /**
     * When true, back with no page history finishes directly, skipping closeActivity's animation
     * and result.
     */
    private boolean fromStart = false;
    /**
     * A non-zero "orderId" extra makes shouldOverrideUrlLoading hand every navigation to another
     * app instead of loading it here.
     */
    private int orderId2 = 0;
    private TextView titleView;
    private LinearLayout menuLayout;
    private ProgressBar progressBar;
    String pageName = "WebBrowserActivity";
    /**
     * Shared between bridge calls, which arrive off the main thread, and messageHandler; every
     * access synchronizes on the list itself, and the handler works on a copy.
     */
    ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
    /**
     * Dismissed by MenuItemClickListener after a click when it is showing.
     */
    PopupWindow menuPopup;
    private boolean hideProgress = false;
    /**
     * Fallback for the "fullScreenType" extra when the intent has none.
     */
    public static int defaultFullScreenType = 0;
    /**
     * From the "forceClose" extra; switches closeActivity to returning a result.
     */
    private boolean forceClose = false;

    /**
     * Title a page set through setTitle; while empty, mWebChromeClient keeps copying the page
     * title into the title bar.
     */
    private String jsTitle = "";
    /**
     * Timer that refreshes the title after a load; kept so a new load can cancel the previous one.
     */
    private Disposable loadingDisposable = null;

    private void onBackClick(View view){
        closeActivity();
    }
    /**
     * The event text is ignored; any "commitEvaluateUpdate" event reloads the current page.
     */
    private void reloadPage(String msg){
        webView.reload();
    }

    /**
     * The error layout is shown only for ERROR_HOST_LOOKUP and hidden for every other code; its
     * button reloads whatever URL the WebView holds.
     */
    public void showErrorView(int errorCode){
        findViewById(R.id.error_layout).setVisibility(errorCode == WebViewClient.ERROR_HOST_LOOKUP?View.VISIBLE:View.GONE);
        findViewById(R.id.reload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (webView != null) webView.loadUrl(webView.getUrl());
            }
        });
    }
    /**
     * Without forceClose, finishes with the app's transition animations; with it, returns
     * RESULT_OK carrying "answer_pay" = "2" to the caller instead.
     */
    public void closeActivity(){
        if (!forceClose) {
            overridePendingTransition(CommonUtils.getEnterAnimRes(getApplicationContext()), CommonUtils.getExitAnimRes(getApplicationContext()));
            finish();
        }else{
            Intent intent = new Intent();
            intent.putExtra("answer_pay", "2");
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Glide's get() blocks until the file is on disk, so the download runs on its own thread;
     * Integer.MIN_VALUE for both sizes asks Glide for the original size. Any exception reports 1
     * to the page's saveImage callback.
     */
    public void downloadImage(final String imageUrl){
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    File file = Glide.with(WebBrowserActivity.this).load(imageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    // The download goes into the gallery, and the page hears whether it got there.
                    String saved = MediaStore.Images.Media.insertImage(getContentResolver(), file.getPath(), file.getName(), null);
                    sendResult(getCallback("saveImage"), null, saved != null ? 0 : 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(getCallback("saveImage"), null, 1);
                }
            }
        }.start();
    }
    /**
     * Maps a fixed set of names to drawables tinted with textColor; for example "share" gives the
     * share icon, while null or any unknown name such as "more" gives the fallback icon.
     */
    public Bitmap createIconBitmap(String iconName, int textColor){
        String icon = iconName;
        if (icon == null) icon = "";
        if (icon.equals("share")) {return BitmapUtils.tintDrawable(this, R.drawable.picture_bt_share,textColor);}//分享
        else if (icon.equals("add")) {return BitmapUtils.tintDrawable(this, R.drawable.account_bt_add,textColor);}//添加
        else if (icon.equals("call")) {return BitmapUtils.tintDrawable(this, R.drawable.picture_bt_phone,textColor);}//呼叫
        else if (icon.equals("cancel")) {return BitmapUtils.tintDrawable(this, R.drawable.picture_bt_cancel,textColor);}//取消
        else if (icon.equals("search")) {return BitmapUtils.tintDrawable(this, R.drawable.picture_bt_search,textColor);}//搜索
        else if (icon.equals("help")) {return BitmapUtils.tintDrawable(this, R.drawable.picture_bt_help,textColor);}//帮助
        else if (icon.equals("info")) {return BitmapUtils.tintDrawable(this, R.drawable.picture_bt_info,textColor);}//信息
        else if (icon.equals("setting")) {return BitmapUtils.tintDrawable(this, R.drawable.picture_bt_setting,textColor);}//设置
        else {return BitmapUtils.tintDrawable(this, R.drawable.picture_bt_2pointh,textColor);}//其它
    }
    public String buildUrlWithReferer(String url, String referer){
        String resultUrl = ""; if (StringUtils.isEmpty(url)) return resultUrl;
        // URI.create throws IllegalArgumentException on malformed input; the onCreate caller
        // catches it. The parsed values come back decoded and are re-encoded below, so a space in
        // a value becomes %20.
        List<NameValuePair> list = URLEncodedUtils.parse(URI.create(url), "utf-8");
        Uri uri =  Uri.parse(url);
        StringBuilder sb = new StringBuilder();
        sb.append(uri.getScheme());//获取协议，如http
        sb.append("://");
        sb.append(uri.getHost());//获取域名，如www.baidu.com
        if( uri.getPort() != -1) {
            sb.append(":" + uri.getPort());//获取端口号，如8080
        }
        if (StringUtils.isNotEmpty(uri.getPath())) {
            sb.append(uri.getPath());//获取除了协议和端口号后的地址，如/class/class.html
        }
        sb.append("?");
        boolean needContact = false;
        boolean hasReferer = false;
        // Each existing "r" is replaced in place; if none was present, one is appended after the
        // other parameters.
        if (list != null && list.size() != 0){
            for (NameValuePair item : list) {
                if (needContact) sb.append("&");
                if (item.getName().equals("r")) { sb.append("r=" + referer); hasReferer = true; }
                else sb.append(Uri.encode(item.getName()) + "=" + Uri.encode(item.getValue()));
                needContact = true;
            }
            if (!hasReferer) sb.append("&r=" + referer);
        } else {
            sb.append("r=" + referer);
        }
        if (StringUtils.isNotEmpty(uri.getFragment())) {///#tchat
            sb.append("#" + uri.getFragment());
        }
        return sb.toString();
    }

    /**
     * 更新顶部右侧菜单
     */
    public void updateMenu(){
        // The page hears success before the buttons exist, because drawing happens later on the
        // main thread: JavaScript interface methods are called on a WebView background thread and
        // must not touch views.
        try {
            if (webView == null) return;
            sendResult(getCallback(isMenuVersion2 ? "setMenu2" : "setMenu"),null,0);
            if (isMenuVersion2) messageHandler.sendEmptyMessage(1);
            else messageHandler.sendEmptyMessage(2);
        }catch (Exception e){
            e.printStackTrace();
            sendResult(getCallback(!isMenuVersion2 ? "setMenu" : "setMenu2"),null,1);
        }
    }

    /**
     * Filled from one JSON object; optString gives empty strings, never null, for missing keys.
     */
    class MenuItem{
        String label;
        String javascript;
        String uri;
        String icon;
    }

    /**
     * A non-empty javascript wins over uri; it is run as "javascript:oibridge." plus the text, so
     * "share()" calls oibridge.share() in the page.
     */
    class MenuItemClickListener implements View.OnClickListener{
        MenuItem menuItem;
        MenuItemClickListener(MenuItem menuItem){
            this.menuItem = menuItem;
        }

        @Override
        public void onClick(View v) {
            String uri = this.menuItem.uri;
            String javascript = this.menuItem.javascript;
            if (StringUtils.isNotEmpty(javascript)){
                webView.loadUrl("javascript:oibridge."+javascript);
            }else if (StringUtils.isNotEmpty(uri)){
                CommonUtils.openUri(WebBrowserActivity.this,uri);
            }
            if (menuPopup != null && menuPopup.isShowing()) menuPopup.dismiss();
        }
    }

    /**
     * Walks back through page history first; only when there is none does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) webView.goBack();
        else {
            if (fromStart) finish();
            else closeActivity();
        }
    }


    @JavascriptInterface
    public void sendCardSuccess(String params){

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webbrowser);

        // Launch options; "hideProgress" here can be overridden below by the launch JSON.
        orderId2 = this.getIntent().getIntExtra("orderId",0);
        fromStart = this.getIntent().getBooleanExtra("fromStart", false);
        hideProgress = this.getIntent().getBooleanExtra("hideProgress", false);

        chromeClient = new mWebChromeClient();
        titleView = (TextView)findViewById(R.id.txtTitle);
        progressBar = (ProgressBar)findViewById(R.id.webbrowser_progress_bar);
        menuLayout = (LinearLayout)findViewById(R.id.menu_layout);
        // The inherited webView is created in code and added to the layout container rather than
        // inflated.
        webView = new CustomWebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        ViewGroup vg = (ViewGroup)findViewById(R.id.webbrowser_web_rl);
        vg.addView(webView);

        //设置下载监听器
        webView.setDownloadListener(new ExternalDownloadListener());
        titleImageView = (ImageView)findViewById(R.id.image_title);

        // Together with LOAD_NO_CACHE below, every load is fetched from the network instead of any
        // stored copy.
        webView.clearCache(true);
        webView.setDownloadListener(new ExternalDownloadListener());
        int fullScreenType = getIntent().getIntExtra("fullScreenType",defaultFullScreenType);

        WebSettings wSet = webView.getSettings();
        wSet.setLoadsImagesAutomatically(true);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setSaveFormData(true);
        wSet.setAllowFileAccess(true);
        // Local file access stays on, but pages loaded from file URLs cannot read other files or
        // other origins.
        wSet.setAllowFileAccessFromFileURLs(false);
        wSet.setAllowUniversalAccessFromFileURLs(false);
        wSet.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // Lets an https page load some http content, following the WebView's compatibility rules.
        wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //接受Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        wSet.setPluginState(WebSettings.PluginState.ON_DEMAND);

        //支持缩放
        wSet.setSupportZoom(true);
        wSet.setSupportMultipleWindows(false);


        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条在WebView内侧显示

        // setAppCacheEnabled(true) was here: WebSettings no longer has it (removed in API 33).
        wSet.setDatabaseEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The result looks like "<default agent> lxapp_xyqs_android/<version> chn/<channel>
        // UDID/<udid>", appended to the WebView's own user agent.
        StringBuffer userAgentBuilder = new StringBuffer();
        userAgentBuilder.append("lxapp_xyqs_android")
                .append("/").append(DeviceUtils.getAppVersion(getApplicationContext()))
                .append(" chn/").append(DeviceUtils.getChannel(getApplicationContext()))
                .append(" UDID/").append(DeviceUtils.getUdid(getApplicationContext()));
        String oldAgent = wSet.getUserAgentString();
        String newUserAgent = oldAgent + " " + userAgentBuilder.toString();
        wSet.setUserAgentString(newUserAgent);
        wSet.setDatabaseEnabled(true);
        wSet.setJavaScriptEnabled(true);
        // Private app directory for the geolocation database; a failure to set it is ignored and
        // loading continues.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        wSet.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        try {
            wSet.setGeolocationDatabasePath(dir);
        }catch (Exception e){

        }
        wSet.setDomStorageEnabled(true);


        // Two objects are exposed: "local" for the description and this activity as
        // "oiwvjsbridge"; onPageFinished calls into both.
        webView.addJavascriptInterface(new DescriptionBridge(getApplicationContext()), "local");
        webView.addJavascriptInterface(WebBrowserActivity.this, "oiwvjsbridge");
        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient() {
            // After each load, passes the content of the "description" and "octinn-webview-title"
            // meta tags to the bridges. If a tag is absent, the script fails inside the page and
            // no bridge call is made.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentUrl = url;
                if (StringUtils.isEmpty(pageTitle))pageTitle = view.getTitle();
                view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
                view.loadUrl("javascript:window.oiwvjsbridge.setImageTitle(document.getElementsByName(\"octinn-webview-title\")[0].content)");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorView(errorCode);
            }
            // Always returns true, so the WebView never navigates on its own. With orderId2 set,
            // every link goes to ACTION_VIEW. Otherwise http and https links load here with the
            // current page as Referer, and other schemes are handed to the system. A missing
            // handler is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (orderId2 != 0) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri u = Uri.parse(url);
                        intent.setData(u);
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                }else{
                    if (url.startsWith("http")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", view.getUrl());
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri u = Uri.parse(url);
                        intent.setData(u);
                        startActivity(intent);
                    } catch (Exception ex) {

                    }
                }
                return true;
            }
        });

        Intent intent = getIntent();
        forceClose = intent.getBooleanExtra("forceClose",false);

        String gotoUrl = "";
        // Style 3 takes the URL from "extra"; style 4, the default, from "url" or the data URI.
        int style = intent.getIntExtra("style", 4);
        switch (style) {
            case 3:
                gotoUrl = intent.getStringExtra("extra");
                break;
            case 4:
                String r = getIntent().getStringExtra("extraR");
                gotoUrl = intent.getStringExtra("url");
                Uri uri = getIntent().getData();
                if (uri != null){
                    try {
                        String intent2 = uri.getQueryParameter("intent");
                        String r2 = uri.getQueryParameter("r");
                        if (StringUtils.isNotEmpty(intent2)){
                            JSONObject intent3 = new JSONObject(intent2);
                            pageTitle = intent3.optString("title");
                            description = intent3.optString("desc");
                            String thumb = intent3.optString("thumbUrl");
                            String thumb2 = intent3.optString("imgUrl");
                            // Overrides the "hideProgress" extra; a missing key reads as 0, which
                            // shows the progress bar.
                            hideProgress = intent3.optInt("hideProgress") == 1;

                            String rr = intent3.optString("r");
                            if (StringUtils.isNotEmpty(rr)) r2 = rr;
                            gotoUrl = intent3.optString("url");
                            if (StringUtils.isNotEmpty(r)) gotoUrl = buildUrlWithReferer(gotoUrl,URLEncoder.encode(r,"utf-8"));
                            else if (StringUtils.isNotEmpty(r2)) gotoUrl = buildUrlWithReferer(gotoUrl,URLEncoder.encode(r2,"utf-8"));

                            int fullScreen = intent3.optInt("fullScreen");
                            if (fullScreen != 0) {
                                JSONObject fullScreenObj = new JSONObject();
                                fullScreenObj.put("mode",fullScreen);
                            }
                        }
                        String event = uri.getQueryParameter("event");
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                break;
        }
        currentUrl = gotoUrl;
        webView.loadUrl(gotoUrl);


        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
        // Bound to this activity's lifecycle, so events arriving after it is destroyed are not
        // delivered.
        LiveEventBus.get("commitEvaluateUpdate", String.class).observe(this, x -> reloadPage(x));
    }




    /**
     * Any result, including a cancelled picker, is passed on, so the page's file input is never
     * left waiting.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the image chosen for a page's <input type=file> (openFileChooser asks with 0x01)
        if (requestCode == 0x01 && fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileChooserCallback = null;
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    /**
     * Pauses the WebView together with the activity and closes this screen's analytics page
     * record.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null){
            webView.onPause();
        }
        MobclickAgent.onPageEnd(pageName);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null){
            webView.onResume();
        }
    }
    /**
     * Reports 0 once the package name is present and the launcher intent is prepared; an empty or
     * missing name reports 1.
     */
    @JavascriptInterface
    public void openAppByName(String params){
        JSONObject data = getParamsObject(params);
        String nameOrPackage = data.optString("packageName");
        if (StringUtils.isNotEmpty(nameOrPackage)){
            CommonUtils.prepareLauncherIntent(WebBrowserActivity.this,nameOrPackage);
            sendResult(getCallback("openAppByName"),null,0);
        }else{
            sendResult(getCallback("openAppByName"),null,1);
        }
    }
    /**
     * Shows the toast on the calling thread through the application context.
     */
    @Override
    public void toastOnUiThread(final String text){
        Toast.makeText(getApplicationContext(),text,Toast.LENGTH_SHORT).show();
    }
    /**
     * A missing or empty "imgUrl" fails at once; otherwise the result arrives later from
     * downloadImage's thread.
     */
    @JavascriptInterface
    public void saveImage(String params){
        JSONObject data = getParamsObject(params);
        String imgUrl = data.optString("imgUrl");
        if (StringUtils.isNotEmpty(imgUrl)){
            downloadImage(imgUrl);
        }else{
            sendResult(getCallback("saveImage"),null,1);
        }
    }

    /**
     * Called by onPageFinished's script with the meta tag content; the URL is loaded into the
     * title image on the UI thread, since bridge calls arrive off it.
     */
    @JavascriptInterface
    public void setImageTitle(final String title){
        new StringBuilder()
                .append("setImageTitle: ").append(title);
        Log.i("===s=====", "======z4===="+title);

        if (StringUtils.isEmpty(title)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(getApplication()).load(title).into(titleImageView);
            }
        });
    }
    /**
     * Created during field initialization on the main thread, so its messages are handled on the
     * main looper. Message 1 rebuilds the buttons from a copy of menuItems; any other hides the
     * bar.
     */
    public Handler messageHandler = new Handler(){
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                menuLayout.removeAllViews();
                ArrayList<MenuItem> items;
                synchronized (menuItems) { items = new ArrayList<MenuItem>(menuItems); }
                menuLayout.setVisibility(View.VISIBLE);
                if (items.size() == 0) menuLayout.setVisibility(View.GONE);
                for (MenuItem item : items) {
                    // Items with neither icon nor label are skipped. An icon takes precedence over
                    // a label; an http icon is loaded as a 45dp square, and any other icon goes
                    // through createIconBitmap.
                    if (StringUtils.isEmpty(item.icon) && StringUtils.isEmpty(item.label)) continue;
                    LinearLayout itemLayout = new LinearLayout(getBaseContext());
                    itemLayout.setBackgroundResource(R.drawable.title_button_background);
                    itemLayout.setGravity(Gravity.CENTER);
                    itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    if (StringUtils.isNotEmpty(item.icon)) {
                        ImageView btn = new ImageView(WebBrowserActivity.this);
                        if (item.icon.startsWith("http")) {
                            btn.setScaleType(ImageView.ScaleType.FIT_XY);
                            int _40 = CommonUtils.intDpToPx(getApplicationContext(), 45);
                            btn.setLayoutParams(new LinearLayout.LayoutParams(_40, _40));
                            Glide.with(getBaseContext()).load(item.icon).into(btn);
                        } else {
                            btn.setImageBitmap(createIconBitmap(item.icon, getResources().getColor(R.color.grey_a9)));
                        }
                        itemLayout.addView(btn);
                    }else{
                        TextView btn = new TextView(WebBrowserActivity.this);
                        btn.setText(item.label);
                        btn.setPadding(CommonUtils.intDpToPx(getApplicationContext(),10),0,CommonUtils.intDpToPx(getApplicationContext(),10),0);
                        btn.setTextColor(getResources().getColor(R.color.grey_a9));
                        btn.setGravity(Gravity.CENTER);
                        itemLayout.addView(btn);
                    }
                    itemLayout.setOnClickListener(new MenuItemClickListener(item));
                    menuLayout.addView(itemLayout);
                    menuLayout.requestLayout();
                    menuLayout.invalidate();
                }
            }else{
                menuLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Expects a JSON array of objects with label, javascript, uri and icon. A non-object entry
     * makes optJSONObject return null; the exception that follows is caught and reports 1, leaving
     * the list empty and the bar as it was.
     */
    @JavascriptInterface
    public void setMenu(String params){

        Log.i("===s=====", "======z1===="+params);
        isMenuVersion2 = false;
        synchronized (menuItems) { menuItems.clear(); }
        try {
            JSONArray data = getParamsArray(params);
            ArrayList<MenuItem> newItems = new ArrayList<MenuItem>();
            for (int i = 0 ; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                MenuItem menuItem = new MenuItem();
                menuItem.label = item.optString("label");
                menuItem.javascript = item.optString("javascript");
                menuItem.uri = item.optString("uri");
                menuItem.icon = item.optString("icon");
                String r = item.optString("r");
                newItems.add(menuItem);
            }
            synchronized (menuItems) { menuItems.clear(); menuItems.addAll(newItems); }
            updateMenu();
        }catch (Exception e){
            sendResult(getCallback("setMenu"),null,1);
        }
    }

    /**
     * Same parsing as setMenu; only the flag differs, which makes updateMenu answer "setMenu2" and
     * build the buttons rather than hide the bar.
     */
    @JavascriptInterface
    public void setMenu2(String str){

        Log.i("===s=====", "======z2===="+str);
        isMenuVersion2 = true;
        synchronized (menuItems) { menuItems.clear(); }
        try {
            JSONArray data = getParamsArray(str);
            ArrayList<MenuItem> newItems = new ArrayList<MenuItem>();
            for (int i = 0 ; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                MenuItem menuItem = new MenuItem();
                menuItem.label = item.optString("label");
                menuItem.javascript = item.optString("javascript");
                menuItem.uri = item.optString("uri");
                menuItem.icon = item.optString("icon");
                String r = item.optString("r");
                newItems.add(menuItem);
            }
            synchronized (menuItems) { menuItems.clear(); menuItems.addAll(newItems); }
            updateMenu();
        }catch (Exception e){
            sendResult(getCallback("setMenu2"),null,1);
        }
    }

    /**
     * The change runs only once checkSession calls onValid, which reports 0 even when the title is
     * empty and nothing changes. A non-empty title also stops the periodic refresh from the page
     * title.
     */
    @JavascriptInterface
    public void setTitle(final String params){
        Log.i("===s=====", "======z3===="+params);
        final JSONObject p = decodeJsonParams(params);
        checkSession(p, "setTitle", new JsCallback() {
            @Override
            public void onStart() {
                //执行中
            }

            @Override
            public void onError() {
                //当前接口不可用，或者缺少参数|失败
                sendResult(getCallback("setTitle"),null,1);
            }

            @Override
            public void onValid() {
                //可以执行...
                JSONObject paramsObj = getParamsObject(params);
                String newTitle = paramsObj.optString("title");
                Log.i("===s=====", "======z3===="+newTitle);
                if (StringUtils.isNotEmpty(newTitle)){
                    jsTitle = newTitle;
                    if (StringUtils.isNotEmpty(jsTitle)) titleView.setText(jsTitle);
                    else sendResult(getCallback("setTitle"),null,1);
                }
                sendResult(getCallback("setTitle"),null,0);
            }
        });

    }

    public class mWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // The bar stays hidden when hideProgress is set; otherwise it shows during loading and
            // disappears at 100.
            if (progress == 100 || hideProgress){
                progressBar.setVisibility(View.GONE);
            }else{
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            // At 100 with no script title, the title is copied from the page every second on the
            // main thread. Ticks count 0, 1, 2, and so on; the timer stops after the tick numbered
            // 6, so there are seven updates over about seven seconds. Any earlier timer is
            // disposed first, so repeated loads do not stack timers.
            if (StringUtils.isEmpty(jsTitle) && progress == 100){
                if (loadingDisposable != null){
                    loadingDisposable.dispose();
                    loadingDisposable = null;
                }
                // 每秒用网页标题刷新标题栏，超过5次后停止
                loadingDisposable = Observable.interval(1000L, TimeUnit.MILLISECONDS).subscribeOn(IoSchedulers.io()).observeOn(MainThreadSchedulers.mainThread()).doOnNext(aLong -> {
                    titleView.setText(view.getTitle());
                    if (aLong > 5){
                        loadingDisposable.dispose();
                        loadingDisposable = null;
                    }
                }).subscribe();
            }

        }
        /**
         * Returning true takes ownership of filePathCallback; it is answered in onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            openFileChooser(filePathCallback, "");
            return true;
        }

        /**
         * The origin gets an answer from OK, Cancel or dismissal, and none are retained, so the
         * question is asked again on the next request.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(WebBrowserActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(d -> callback.invoke(origin, false, false))
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * acceptType is ignored: the picker always asks for images, and request code 0x01 routes
         * the answer to onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri[]> uploadMsg, String acceptType) {
            fileChooserCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            //通过intent, 选择的照片
            WebBrowserActivity.this.startActivityForResult(Intent.createChooser(i, "选择图片"), 0x01);
        }
        public void openFileChooser(ValueCallback<Uri[]> uploadMsg) {
            openFileChooser(uploadMsg, "");

        }

        // openFileChooser(ValueCallback<Uri[]>, String, String) was here: it clashes with WebChromeClient's
        // own (hidden) openFileChooser(ValueCallback<Uri>, String, String) and was never called.

    }


}
