/*
 * Agree-click handler for a TopUpDialog: it dismisses the dialog, then, when a RechargeConfigBean
 * was supplied, opens recharge on the activity with that bean and the request code the activity
 * provides; with a null bean only the dismissal happens.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.bean.RechargeConfigBean
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.TopUpDialog

class LiveCallVoiceConfirmListener(
    private val dialog: TopUpDialog,
    private val bean: RechargeConfigBean?,
    private val activity: NewLiveActivity
) : TopUpDialog.AgreeClickListener {
    override fun onClick() {
        //存值
        dialog.dismiss()
        bean?.let {
            NewLiveActivity.openRechargeWith(
                activity,
                NewLiveActivity.getRechargeRequestCode(activity),
                bean
            )
        }
    }
}
