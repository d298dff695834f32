/*
 * Builds a full-screen translucent Dialog around a given view. It dims what lies behind it by 0.7
 * and closes on a tap outside. The caller still has to call show().
 */
package com.belvelor.xiaoyu.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class DialogUtils {


    companion object {
        //创建Dialog
        fun createDialog(context: Context, contentView: View): Dialog {
            val mDialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)!!
            val lp = mDialog.window!!.attributes
            // Width and height MATCH_PARENT with gravity CENTER make the window fill the screen,
            // so contentView's own layout decides where the visible content sits.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT //设置宽度
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT //设置高度
            lp.x = 0 //新位置X坐标
            lp.y = 0 //新位置Y坐标
            lp.gravity = Gravity.CENTER
            lp.dimAmount = 0.7f //设置整体的透明度
            mDialog.window?.attributes = lp
            mDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            mDialog.setContentView(contentView)
            mDialog.setCanceledOnTouchOutside(true)

            return mDialog
        }


    }


}
