/*
 * Cancel-click handler for a TopUpDialog that only dismisses the dialog it was constructed with.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.TopUpDialog

class LiveCallVoiceCancelListener(private val dialog: TopUpDialog) :
    TopUpDialog.CancelClickListener {
    override fun onClick() {
        dialog.dismiss()
    }
}
