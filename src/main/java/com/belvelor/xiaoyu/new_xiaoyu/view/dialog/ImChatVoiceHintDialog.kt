/*
 * Shows a disclaimer that the user must tick before continuing, with its name placeholder filled
 * from hint. The agreed flag is the only state. The show listener clears it each time the dialog
 * appears, and the tick icon flips it and swaps the drawable and the button alpha. The continue
 * button acts only while the flag is true: it calls the agree listener and then dismisses. Closing
 * dismisses first and then calls the cancel listener. Both listeners are optional and must be set
 * before the user clicks.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvelor.xiaoyu.R

class ImChatVoiceHintDialog(layoutId: Int = R.layout.dialog_chat_voice_hint, private val hint: String? = null) :
        NewBaseFragmentDialog(layoutId) {

    private var agreed = false
    /**
     * onViewCreated stores the substituted text back into this field, so a later view recreation
     * on the same instance finds no placeholder left. escapeReplacement keeps characters such as $
     * in hint literal.
     */
    private var content = "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。请您理性选择，切勿迷信。如主播违规，您可以向管理员进行举报和投诉。连麦过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。"

    private var agreeListener: AgreeClickListener? = null
    private var cancelListener: CancelClickListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the flag is reset on show, a reopened dialog starts unticked even if the user
        // ticked it the last time.
        dialog?.setOnShowListener {
            resetAgreement(it)
        }
        requireView().findViewById<ImageView>(R.id.tb).setOnClickListener {
            toggleAgreement(it)
        }
        requireView().findViewById<Button>(R.id.btn_continue).setOnClickListener {
            confirmAgreement(it)
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }

        // Fill the placeholder with the given name, or a generic one when none is set
        content = Regex("XXX").replace(content, Regex.escapeReplacement(if (hint.isNullOrEmpty()) "达人" else hint))
        requireView().findViewById<TextView>(R.id.tv_content).text = content
    }

    private fun resetAgreement(di: DialogInterface) {
        agreed = false
        requireView().findViewById<ImageView>(R.id.tb)
                .background = context?.let { ContextCompat.getDrawable(it, R.drawable.uncheck) }
        // The faded button still receives clicks, and confirmAgreement ignores them while agreed
        // is false.
        requireView().findViewById<Button>(R.id.btn_continue).alpha = 0.4f
    }

    private fun toggleAgreement(view: View) {
        agreed = !agreed
        if (agreed) {
            requireView().findViewById<ImageView>(R.id.tb)
                    .background = context?.let { ContextCompat.getDrawable(it, R.drawable.checked) }
            requireView().findViewById<Button>(R.id.btn_continue).alpha = 1f
        } else {
            requireView().findViewById<ImageView>(R.id.tb)
                    .background = context?.let { ContextCompat.getDrawable(it, R.drawable.uncheck) }
            requireView().findViewById<Button>(R.id.btn_continue).alpha = 0.4f
        }
    }

    private fun confirmAgreement(view: View) {
        if (agreed) {
            agreeListener?.onClick()
            dismiss()
        }
    }

    private fun onCloseClick(view: View) {
        // The isShowing guard means a close tap on a dialog that is not showing fires no cancel
        // callback.
        if (dialog?.isShowing == true) {
            dismiss()
            cancelListener?.onClick()
        }
    }


    override fun bindViews(view: View) {

    }

    fun setAgreeClickListener(onAgreeClickListener: AgreeClickListener) {
        this.agreeListener = onAgreeClickListener
    }

    fun setCancelClickListener(onCancelClickListener: CancelClickListener) {
        this.cancelListener = onCancelClickListener
    }

    interface AgreeClickListener {
        fun onClick()
    }

    interface CancelClickListener {
        fun onClick()
    }

}
