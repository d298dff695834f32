/*
 * Opens WebBrowserActivity with the uri in the "url" extra. requestCode is ignored, and NEW_TASK
 * is added only for contexts that are not an Activity.
 */
package com.belvelor.xiaoyu.entity.uri

import android.app.Activity
import android.content.Intent
import com.belvelor.xiaoyu.WebBrowserActivity

/**
 * 描述 打开 网页
 **/
class WebUrlUriBean : BaseUriBean() {
    public override fun handleUri() {
        // Without a context, nothing is opened.
        val context = this.context ?: return


        val intent = Intent().apply {
            setClass(context, WebBrowserActivity::class.java)
            putExtra("url", uri)
            addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
