package notice

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.utils.AppPrefs

/**
 * The privacy notice over the splash, shown as a dialog until the user agrees. Agreeing saves the
 * consent, starts the third-party SDKs and recreates the splash, whose own start then routes on
 * (guide or main); skipping hands on to the skip listener.
 */
class NoticeHelper(private val activity: Activity) {

    private var onSkipListener: ((View?) -> Unit)? = null
    private var dialog: Dialog? = null

    init {
        if (!AppPrefs.isPrivacyAgreed() && !activity.isFinishing) {
            show()
        }
    }

    fun setOnSkipListener(listener: (View?) -> Unit) {
        onSkipListener = listener
    }

    private fun show() {
        val notice = Dialog(activity)
        notice.setContentView(R.layout.layout_privacy_notice)
        notice.setCancelable(false)
        notice.setCanceledOnTouchOutside(false)
        notice.findViewById<View>(R.id.notice_agree_btn)?.setOnClickListener { onAgree() }
        notice.findViewById<View>(R.id.notice_skip_btn)?.setOnClickListener { v ->
            dismiss()
            onSkipListener?.invoke(v)
        }
        notice.show()
        dialog = notice
    }

    private fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun onAgree() {
        AppPrefs.saveAgreePrivacy(true)
        MyApplication.instance.initThirdParty()
        dismiss()
        activity.recreate()
    }
}
