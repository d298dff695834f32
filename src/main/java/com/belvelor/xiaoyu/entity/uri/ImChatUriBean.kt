/*
 * Opens NewImChatActivity from a uri. It reads orderId and contactId from the data that
 * CommonUtils.parseIntentJson takes from the uri, and the "r" query parameter. These become the
 * extras "orderId", "SessionId" and "r". The launch style depends on requestCode and on whether
 * the context is an Activity.
 */
package com.belvelor.xiaoyu.entity.uri

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.NewImChatActivity
import com.belvelor.xiaoyu.utils.CommonUtils

/**
  * 描述 打开 消息界面
  **/
class ImChatUriBean : BaseUriBean() {
    public override fun handleUri() {
        val context = context ?: return
        val extras = CommonUtils.parseIntentJson(Uri.parse(uri))
        val uriReferral = Uri.parse(uri)?.getQueryParameter("r")

        // Both values stay as empty strings when parseIntentJson returns null, so the extras are
        // always present.
        var orderId = ""
        var contactId = ""

        if (extras != null) {
            orderId = extras.optString("orderId")
            contactId = extras.optString("contactId")
        }

        val intent = Intent().apply {
            setClass(context, NewImChatActivity::class.java)
            putExtra("orderId", orderId)
            putExtra("SessionId", contactId)
            // "r" is added only when the uri carries that query parameter.
            uriReferral?.let { putExtra("r", it) }
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent
                    .FLAG_ACTIVITY_SINGLE_TOP
            )
        }
        // A result can only be requested through an Activity. In that branch a non-Activity
        // context starts the chat without a result.
        if (requestCode >= 0) {
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                // This assignment replaces CLEAR_TOP and SINGLE_TOP with NEW_TASK alone, while the
                // branch below adds NEW_TASK and keeps those flags.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        } else {
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
