/*
 * Explains why a permission is needed, choosing the message by contentType. It offers two buttons:
 * agree opens the permission settings page through XXPermissions, and cancel closes the dialog.
 * Agree leaves the dialog open behind the settings page.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.view.View
import android.widget.TextView
import com.hjq.permissions.XXPermissions
import com.belvelor.xiaoyu.R

class PermissionsDialog(private val contentType: String = "") : NewBaseFragmentDialog(R.layout.dialog_permissions) {

    override fun bindViews(view: View) {
        // Five fixed keys each map to one message. Any other value, including the default empty
        // string, leaves the content text blank.
        val content = when (contentType) {
            "file" -> {
                "\u9700\u8981\u5b58\u50a8\u6743\u9650\uff0c\u624d\u80fd\u5c55\u793a\u548c\u9009\u62e9\u76f8\u518c\u4e2d\u7684\u56fe\u7247\u3002"
            }
            "live" -> {
                "\u9700\u8981\u60ac\u6d6e\u7a97\u6743\u9650\uff0c\u624d\u80fd\u540e\u53f0\u4f7f\u7528\u76f4\u64ad/\u8fde\u9ea6\u529f\u80fd\u3002"
            }
            "image" -> {
                "\u9700\u8981\u76f8\u673a\u6743\u9650\uff0c\u624d\u80fd\u62cd\u7167/\u6444\u50cf\u3002"
            }
            "install" -> {
                "\u9700\u8981\u5b89\u88c5\u5e94\u7528\u6743\u9650\uff0c\u624d\u80fd\u5b8c\u6210\u5347\u7ea7\u5305\u7684\u5b89\u88c5\u3002"
            }
            "voice" -> {
                "\u9700\u8981\u9ea6\u514b\u98ce\u6743\u9650\uff0c\u624d\u80fd\u8bed\u97f3\u6c9f\u901a\u3002"
            }
            else -> {
                ""
            }
        }
        // The non-null assertion means the layout must contain permissions_content, or binding
        // throws.
        this.view?.findViewById<TextView>(R.id.permissions_content)!!.text = content

        this.view?.findViewById<TextView>(R.id.permissions_agree)?.setOnClickListener { onAgreeClick(it) }
        this.view?.findViewById<TextView>(R.id.permissions_cancel)?.setOnClickListener { onCancelClick(it) }
    }

    private fun onAgreeClick(v: View) {
        // No dismiss here, so the dialog is still showing when the user comes back from settings.
        XXPermissions.startPermissionActivity(context)
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }
}
