package com.belvelor.xiaoyu.old_live.bgmusic.ui

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.utils.postString

/**
 * The bottom menu of the add-music screen: tells where to put music files on the device, and on
 * close asks the screen to bring its button back and reload the list.
 */
class MenuDialogBuilder(private val activity: Activity) {
    private var dialog: Dialog? = null

    fun builder(): MenuDialogBuilder {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialog_bg_music_menu)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener {
            postString("poup_menu_dialog_show_dismiss", "poup_menu_dialog_show_dismiss")
            postString("load_file_list", "load_file_list")
        }
        this.dialog = dialog
        return this
    }

    fun setCancelable(cancelable: Boolean): MenuDialogBuilder {
        dialog?.setCancelable(cancelable)
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): MenuDialogBuilder {
        dialog?.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun show() {
        if (!activity.isFinishing) dialog?.show()
    }
}
