package notice

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.utils.AppPrefs

/**
 * The privacy notice over the splash, shown until the user agrees. Agreeing saves the consent,
 * starts the third-party SDKs and recreates the splash, whose own start then routes on; skipping
 * hands on to the skip listener.
 */
class NoticeHelper(private val activity: Activity) {

    private var onSkipListener: ((View?) -> Unit)? = null
    private var noticeView: View? = null

    init {
        if (!AppPrefs.isPrivacyAgreed() && !activity.isFinishing) {
            show()
        }
    }

    fun setOnSkipListener(listener: (View?) -> Unit) {
        onSkipListener = listener
    }

    private fun show() {
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_privacy_notice, root, false)
        view.findViewById<View>(R.id.notice_agree_btn).setOnClickListener { onAgree() }
        view.findViewById<View>(R.id.notice_skip_btn).setOnClickListener { v ->
            dismiss()
            onSkipListener?.invoke(v)
        }
        root.addView(view)
        noticeView = view
    }

    private fun dismiss() {
        val view = noticeView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        noticeView = null
    }

    private fun onAgree() {
        AppPrefs.saveAgreePrivacy(true)
        MyApplication.instance.initThirdParty()
        dismiss()
        activity.recreate()
    }
}
