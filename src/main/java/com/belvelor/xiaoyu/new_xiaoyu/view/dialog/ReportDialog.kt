/*
 * Collects a free-text report and sends it, with reportType and source, to the report endpoint. A
 * text watcher recounts the trimmed length on every edit. At ten or more characters it enables
 * submission and restyles the submit label, and at exactly 200 it turns the counter red.
 * Submitting rechecks the text and sends the request bound to the host activity's lifecycle with a
 * progress dialog. On success it toasts the server's message and closes.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.ReportBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * Any layout passed in must contain report_cancel, report_agree, report_edit and
 * report_edit_count, because these ids are looked up without fallback.
 */
class ReportDialog(
    private val source: String = "", private val reportType: Int = 0, layoutId: Int = R.layout.dialog_report
) : NewBaseFragmentDialog(layoutId) {

    /**
     * Holds the watcher's latest verdict; false until the trimmed text reaches ten characters, so
     * earlier taps on submit do nothing.
     */
    private var submitEnabled = false

    /**
     * Left empty because all wiring happens in onViewCreated after super, which has already called
     * this.
     */
    override fun bindViews(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<TextView>(R.id.report_cancel)?.setOnClickListener { onCancelClick(it) }
        this.view?.findViewById<TextView>(R.id.report_agree)?.setOnClickListener { onAgreeClick(it) }

        this.view?.findViewById<EditText>(R.id.report_edit)?.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Spaces are trimmed before counting, so "  abcdefghij  " counts 10 and enables
                // submit, while nine letters padded with spaces stay disabled.
                if (this@ReportDialog.view!!.findViewById<EditText>(R.id.report_edit).text.toString().trim().length >= 10) {
                    submitEnabled = true
                    this@ReportDialog.view!!.findViewById<TextView>(R.id.report_agree).background =
                        AppUtils.getDrawable(R.drawable.shape_bg_radius_ff60841_25)
                    this@ReportDialog.view!!.findViewById<TextView>(R.id.report_agree).setTextColor(
                        AppUtils.getColor(2131099732)
                    )
                } else {
                    submitEnabled = false
                    this@ReportDialog.view!!.findViewById<TextView>(R.id.report_agree).background =
                        AppUtils.getDrawable(R.drawable.shape_bg_4747d2_trans_2_25)
                    this@ReportDialog.view!!.findViewById<TextView>(R.id.report_agree)
                        .setTextColor(AppUtils.getColor(R.color.colorA4A4BE))

                }

                // Only a trimmed length of exactly 200 turns the counter red; every other length
                // uses the normal color.
                if (this@ReportDialog.view!!.findViewById<EditText>(R.id.report_edit).text.toString().trim().length == 200) {
                    this@ReportDialog.view!!.findViewById<TextView>(R.id.report_edit_count).setTextColor(
                        AppUtils.getColor(R.color.colorEE4B60)
                    )
                } else {
                    this@ReportDialog.view!!.findViewById<TextView>(R.id.report_edit_count).setTextColor(
                        AppUtils.getColor(R.color.color9090A7)
                    )
                }

                // Shows the trimmed length over the limit, for example 37/200.
                this@ReportDialog.view!!.findViewById<TextView>(R.id.report_edit_count).text =
                    "${
                        this@ReportDialog.view!!.findViewById<EditText>(R.id.report_edit).text.toString().trim().length
                    }/200"

            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, before: Int) {

            }
        })

    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    private fun onAgreeClick(v: View) {
        submitReport()
    }

    private fun submitReport() {
        // Returns without feedback while the watcher has submission disabled; the checks below
        // then test the text as it is at the moment of the tap.
        if (!submitEnabled) return
        if (view!!.findViewById<EditText>(R.id.report_edit).text?.trim().toString()
                .isNullOrEmpty()
        ) {
            ToastUtils.showShortToast("\u8bf7\u8f93\u5165\u4e3e\u62a5\u5185\u5bb9")
            return
        }
        if (view!!.findViewById<EditText>(R.id.report_edit).text?.trim().toString().length < 10) {
            ToastUtils.showShortToast("\u5185\u5bb9\u4e0d\u80fd\u4f4e\u4e8e10\u4e2a\u5b57")
            return
        }
        // A new client is built for each submission.
        val mApiClient: ApiClient = ApiClient()
        mApiClient.getService()
            .reportUser(reportType, view!!.findViewById<EditText>(R.id.report_edit).text?.trim().toString(), source)
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<ReportBean?>() {
                override fun onStart() {
                }

                // Empty, so on failure the dialog stays open with the typed text intact.
                override fun onFailure(t: Throwable) {

                }

                @SuppressLint("SetTextI18n")
                override fun onData(bean: ReportBean?) {
                    // The message is toasted only when present, but the dialog closes either way.
                    bean?.msg?.let { ToastUtils.showShortToast(it) }
                    dismiss()

                }
            })
    }


}
