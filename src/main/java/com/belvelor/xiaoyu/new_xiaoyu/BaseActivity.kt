/*
 * Base for the app's activities: on create it derives pageKey, a page identifier taken from the
 * launching intent's r extra or the class name. It also styles the status bar according to which
 * concrete subclass is running. Subclasses get a result launcher registered in advance, whose
 * results arrive in onResultReceived, and a toast helper callable from any thread. They also get
 * parseIntentParams, which reads JSON from a deep link's intent query parameter and may prefix
 * pageKey with an r value.
 */
package com.belvelor.xiaoyu.new_xiaoyu

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.belvelor.xiaoyu.app.ui.activity.login.GuideForNew
import com.belvelor.xiaoyu.app.ui.activity.splash.SplashActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.NewRechargeActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.PricePayActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.SettingClearDataActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.ask.NewMyAnswerHistoryActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.NewTalentDetailActivity
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.AccountSettingActivity
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.ComSettingActivity
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.NewImChatActivity
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.SystemMessageActivity
import com.belvelor.xiaoyu.new_xiaoyu.live.activity.LiveSendMsgActivity
import com.belvelor.xiaoyu.new_xiaoyu.live.activity.NewLiveActivity
import com.belvelor.xiaoyu.new_xiaoyu.utils.NewStatusBarUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.StatusBarHelper
import com.belvelor.xiaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import java.net.URLDecoder
import org.json.JSONObject

open class BaseActivity : RxFragmentActivity() {

    /**
     * Only this class can change it, in onCreate and parseIntentParams.
     */
    var pageKey: String = ""
        private set

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * before the activity starts. Subclasses launch through it and override onResultReceived to
     * get the result code and data.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onResultReceived(result.resultCode, result.data)
        }

    protected open fun onResultReceived(resultCode: Int, data: Intent?) {
        // 子类自行实现
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            // pageKey is normally still empty here, so an r extra of push yields push. Without an
            // r extra, the class simple name is used instead, e.g. AppMainActivity.
            pageKey = if (!TextUtils.isEmpty(pageKey)) {
                getIntent().getStringExtra("r") + "_" + pageKey
            } else {
                getIntent().getStringExtra("r").toString()
            }
        }

        if (pageKey == "") {
            pageKey = this::class.java.simpleName
        }

        val statusBarHelper = StatusBarHelper
        statusBarHelper.setDarkModeIfSupported(this)

        // The branch is chosen by runtime type. The first group gets a translucent status bar and
        // the second group one fixed colour. NewImChatActivity is left unchanged, and every other
        // screen gets the default colour.
        if (this is GuideForNew || this is SplashActivity || this is NewTalentDetailActivity ||
            this is PricePayActivity || this is LiveGiftBottomActivity || this is SettingClearDataActivity ||
            this is NewLiveActivity || this is NewRechargeActivity
        ) {
            NewStatusBarUtils.getInstance().setTranslucentStatusBar(this)
        } else if (this is ComSettingActivity || this is AccountSettingActivity ||
            this is LiveSendMsgActivity || this is SystemMessageActivity ||
            this is NewMyAnswerHistoryActivity
        ) {
            statusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, 2131099729), 0)
        } else if (this is NewImChatActivity) {
            // 聊天页不修改状态栏颜色
        } else {
            statusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, 2131099992), 0)
        }
    }

    open fun toastOnUiThread(message: String?) {
        // Posts to the UI thread, so worker threads can call it.
        runOnUiThread { Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show() }
    }

    open fun parseIntentParams(): JSONObject? {
        // Returns null when there is no data URI, when the intent parameter is absent (decoding
        // null then throws and is caught) or when that parameter is not valid JSON.
        val intent = getIntent() ?: return null
        val uri = intent.data ?: return null
        var params = ""
        // The URI's r is applied before any parsing, so pageKey is updated even when no intent
        // parameter exists and the call then returns null.
        if (uri.getQueryParameter("intent") == null && !TextUtils.isEmpty(uri.getQueryParameter("r"))) {
            params = if (TextUtils.isEmpty(pageKey)) {
                uri.getQueryParameter("r").toString()
            } else {
                "${uri.getQueryParameter("r")}_$pageKey"
            }
            if (!TextUtils.isEmpty(params)) {
                pageKey = params
            }
        }
        return try {
            val decoded = URLDecoder.decode(uri.getQueryParameter("intent"), "utf-8")
            val json = JSONObject(decoded)
            // An r inside the JSON takes priority over the URI's r. With pageKey AppMainActivity,
            // {"r":"banner"} gives banner_AppMainActivity.
            if (!TextUtils.isEmpty(json.optString("r"))) {
                params = if (TextUtils.isEmpty(pageKey)) {
                    json.optString("r")
                } else {
                    "${json.optString("r")}_$pageKey"
                }
            }
            // Reached when the JSON has no r, in which case the URI's r query value is used
            // instead.
            if (TextUtils.isEmpty(params) && !TextUtils.isEmpty(uri.getQueryParameter("r"))) {
                params = if (TextUtils.isEmpty(pageKey)) {
                    uri.getQueryParameter("r").toString()
                } else {
                    "${uri.getQueryParameter("r")}_$pageKey"
                }
            }
            if (!TextUtils.isEmpty(params)) {
                pageKey = params
            }
            json
        } catch (_: Exception) {
            null
        }
    }
}
