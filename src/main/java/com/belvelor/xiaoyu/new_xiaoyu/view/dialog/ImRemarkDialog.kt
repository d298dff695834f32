/*
 * Lets the user set a remark name for userId, prefilled with the current remark and a live
 * character counter against a limit of 10. The edit button trims the input, passes it to
 * saveRemark and then dismisses at once, so the outcome of the request is reported only by toasts.
 * saveRemark rejects empty text locally. Otherwise it sends the remark as both arguments of
 * editNickname, bound to the hosting activity's lifecycle and to a progress dialog, and on status
 * 0 RemarkSaveObserver reloads the shared remark cache.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.DefaultBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * 备注弹窗
 */
class ImRemarkDialog(private val userId: Int = 0, private val remark: String = "", layoutId: Int = R.layout.dialog_im_remark) :
    NewBaseFragmentDialog(layoutId) {


    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onEditClick(view: View) {
        val s = requireView().findViewById<EditText>(R.id.edt_content).text.toString()
        saveRemark(s.trim())
        // Dismissal comes after the call because saveRemark reads context to bind the request. An
        // empty remark also closes the dialog after its toast.
        dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun bindViews(view: View) {
        requireView().findViewById<EditText>(R.id.edt_content).setText(remark)
        // The initial counter uses the remark length as given, so a 12-character remark shows
        // 12/10.
        requireView().findViewById<TextView>(R.id.tv_progress).text = remark.length.toString() + "/" + 10

        requireView().findViewById<EditText>(R.id.edt_content).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // The counter updates only while the text is at most 10 characters, so typing an
                // 11th character leaves it at 10/10.
                if (requireView().findViewById<EditText>(R.id.edt_content).text.length <= 10) {
                    requireView().findViewById<TextView>(R.id.tv_progress).text =
                        requireView().findViewById<EditText>(R.id.edt_content).text.length.toString() + "/" + 10
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            onCancelClick(it)
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }
        requireView().findViewById<Button>(R.id.btn_edit).setOnClickListener {
            onEditClick(it)
        }
    }

    private fun saveRemark(remark: String) {
        if (remark.isEmpty()) {
            ToastUtils.showShortToast("请填写备注名")
            return
        }
        val apiClient = ApiClient().service

        // Both casts require the hosting context to be an RxFragmentActivity.
        apiClient.editNickname(userId, remark, remark)
            .compose(LifecycleTransformer(context as RxFragmentActivity))
            .compose(ProgressUtils.getInstanceLazy().showDialogAndBind(context as RxFragmentActivity))
            .subscribe(RemarkSaveObserver())

    }


    class RemarkSaveObserver : ApiObserver<DefaultBean>() {

        override fun onStart() {

        }

        override fun onData(bean: DefaultBean?) {
            bean?.msg?.also {
                ToastUtils.showShortToast(it)
            }
            // Any message is toasted whatever the status, but only status 0 reloads the remarks,
            // so that lookups such as getNicknameByUserId see the new name.
            if (bean != null && bean.status == 0) {
                UserRemarkUtils.getInstanceLazy().loadUserRemarks()
            }
        }

        override fun onFailure(e: Throwable) {

        }
    }

}
