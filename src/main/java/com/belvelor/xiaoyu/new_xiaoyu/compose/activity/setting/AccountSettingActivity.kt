/*
 * Shows an account settings screen built with Compose. It has a title bar whose back action
 * finishes this activity, and a settings view with three callbacks: copy the user id to the
 * clipboard, open an account page in WebBrowserActivity, or ask to log out. Logging out goes
 * through a confirmation dialog. Only its confirm button clears login state through AppPrefs,
 * starts GuideForNew and calls ActivityStack.finishAll.
 */
package com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import activitystack.ActivityStack

import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.WebBrowserActivity
import com.belvelor.xiaoyu.app.ui.activity.login.GuideForNew
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.view.SettingAccountView
import com.belvelor.xiaoyu.new_xiaoyu.compose.view.OrdinaryTitle
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ConfirmDialog
import com.belvelor.xiaoyu.utils.AppPrefs

class AccountSettingActivity : BaseActivity() {

    /**
     * The confirm callback dismisses the dialog before calling performLogout, so the dialog is
     * closed before activities are finished. The cancel callback only dismisses. The dialog is
     * shown with an empty fragment tag.
     */
    private fun showLogoutDialog() {
        ConfirmDialog(
            "确认要退出登录吗?",
            "确定",
            "取消",
            { dialog: ConfirmDialog -> dialog.dismiss(); performLogout() },
            { obj: ConfirmDialog -> obj.dismiss() }
        ).show(
            supportFragmentManager, ""
        )
    }


    private fun performLogout() {
        // Login state is cleared first, so GuideForNew starts only after AppPrefs.logout has run.
        AppPrefs.logout(this)
        var intent = Intent()
        intent.setClass(this, GuideForNew::class.java)
        startActivity(intent)
        // Runs after startActivity, so the GuideForNew launch is already requested when the stack
        // is cleared.
        ActivityStack.finishAll(this)
    }

    private fun openUrl(url: String) {
        val intent = Intent(this, WebBrowserActivity::class.java)
        // The address is passed to WebBrowserActivity under the "url" extra key.
        intent.putExtra("url", url)
        startActivity(intent)
    }

    private fun clip(text: String) {
        val clipService = getSystemService(CLIPBOARD_SERVICE)
        val clipboardManager = clipService as ClipboardManager
        // The copied text also serves as the clip's label.
        val clip = ClipData.newPlainText(text, text)
        clipboardManager.setPrimaryClip(clip)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.main_bg))
            ) {
                // The back action finishes only this activity and leaves login state unchanged.
                OrdinaryTitle(stringResource(id = R.string.title_setting)) { finish() }
                SettingAccountView(onClipClick = {
                    // copies the user's id to the clipboard
                    clip(MyApplication.instance.getUserAccountInfo().getUserId().toString())
                    ToastUtils.show(AppUtils.getString(R.string.copy_success))
                }, onIntentWeb = {
                    openUrl("http://m.service.example/account/remove")
                }, confirmLogout = {
                    showLogoutDialog()
                })
            }
        }
    }
}
