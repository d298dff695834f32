/*
 * Lets the user wipe their account data. The confirm button first asks the backend to remove the
 * account's data, and only when the server answers with status 0 does it erase the local and
 * server-side chat history held by the NIM SDK. The two stages are chained through the callback
 * passed to requestClearData, so the NIM cleanup never runs after a rejected or failed request.
 * One LoadingDialog field is shared by both stages: it opens when the request starts and is
 * dismissed by whichever branch ends the flow.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.ResponseCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.DefaultBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.LoadingDialog
import com.belvelor.xiaoyu.utils.AppPrefs

class SettingClearDataActivity : BaseActivity() {

    /**
     * Null until the first request starts. It is dismissed by the failure branches or after the
     * NIM cleanup succeeds.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Calls removeAccountData bound to this activity's lifecycle. It invokes callback with the
     * server message, or an empty string if that is null, only when status is 0; any other result
     * closes the dialog instead.
     */
    private fun requestClearData(callback: (msg: String) -> Unit) {
        ApiClient().service.removeAccountData().compose(LifecycleTransformer(this)).compose(ProgressUtils.getInstance().showDialogAndBind(this))
                .subscribe(object : ApiObserver<DefaultBean>() {

                    override fun onStart() {
                        // Dismisses a dialog left from an earlier tap before creating a new one,
                        // so repeated confirms don't stack dialogs.
                        if (loadingDialog != null) {
                            loadingDialog?.dialog?.dismiss()
                            loadingDialog = null
                        }
                        loadingDialog = LoadingDialog(this@SettingClearDataActivity)
                        loadingDialog?.dialog?.show()
                    }

                    override fun onData(bean: DefaultBean?) {
                        if (bean != null && bean.status == 0) {
                            callback.invoke(bean.msg ?: "")
                        } else {
                            loadingDialog?.dialog?.dismiss()
                            bean?.msg?.let { ToastUtils.showShortToast(it) }
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        loadingDialog?.dialog?.dismiss()
                        e.message?.let { ToastUtils.showShortToast(it) }
                    }

                })
    }

    private fun onCancelClick(v: View?) {
        finish()
    }

    private fun onConfirmClick(v: View?) {
        requestClearData {
            // Runs only after the server-side removal succeeded; the callback's msg argument is
            // not used.
            NIMClient.getService(MsgService::class.java).queryRecentContacts().setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {

                override fun onResult(code: Int, recents: List<RecentContact>?, e: Throwable?) {
                    if (code.toShort() == ResponseCode.RES_SUCCESS) {
                        // A null list is treated as empty, so the fixed contacts below are still
                        // cleared. Each recent contact is removed from the list, and its history
                        // is cleared locally and on the server.
                        for (item in recents.orEmpty()) {
                            NIMClient.getService(MsgService::class.java).deleteRecentContact(item)
                            NIMClient.getService(MsgService::class.java).clearServerHistory(item.contactId, item.sessionType)
                            NIMClient.getService(MsgService::class.java).clearChattingHistory(item.contactId, item.sessionType)
                        }
                        val sessionType = SessionTypeEnum.P2P
                        // This fixed contact id is cleared whether or not it appears among the
                        // recent contacts.
                        NIMClient.getService(MsgService::class.java).clearChattingHistory("system-msg-01", sessionType)
                        NIMClient.getService(MsgService::class.java).clearServerHistory("system-msg-01", true)
                        AppPrefs.saveSysMessageText(null)
                        // The service account is cleared only when star has a non-empty
                        // service_accid. The stored shopping-market data is dropped along with it.
                        if (!AppMainActivity.star?.service_accid.isNullOrEmpty()) {
                            NIMClient.getService(MsgService::class.java).clearChattingHistory(AppMainActivity.star?.service_accid, sessionType)
                            NIMClient.getService(MsgService::class.java).clearServerHistory(AppMainActivity.star?.service_accid, true)
                            AppPrefs.clearShoppingMarket()
                        }
                        ToastUtils.showShortToast("删除记录成功")
                        if (loadingDialog != null) {
                            loadingDialog?.dialog?.dismiss()
                        }
                        // Clears the message database last, after the per-contact deletions have
                        // been issued, and then closes the screen.
                        NIMClient.getService(MsgService::class.java).clearMsgDatabase(true)
                        finish()
                    } else {
                        // The contact query failed even though the server removal had already
                        // succeeded, so only the dialog is closed and the screen stays open.
                        loadingDialog?.dialog?.dismiss()
                        ToastUtils.showShortToast("获取聊天记录失败")
                    }
                }

            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_layout_setting_clear)
        findViewById<TextView>(R.id.setting_clear_title)?.text = AppUtils.getString(R.string.setting_clear_mine)
        findViewById<TextView>(R.id.setting_clear_content)?.text = AppUtils.getString(R.string.setting_clear_alert)
        findViewById<TextView>(R.id.setting_clear_cancel)?.text = AppUtils.getString(R.string.def_cancel)
        findViewById<TextView>(R.id.setting_clear_confirm)?.text = AppUtils.getString(R.string.def_confirm)
        findViewById<TextView>(R.id.setting_clear_cancel)?.setOnClickListener(this::onCancelClick)
        findViewById<TextView>(R.id.setting_clear_confirm)?.setOnClickListener(this::onConfirmClick)
    }

}
