/*
 * Screen for typing a chat message for a live channel, opened through start with an optional draft
 * and the channel. Send submits the typed text with the channel and "text" to the filter call,
 * bound to this activity's lifecycle and a progress dialog. When filtered content comes back, it
 * is posted on the "LiveSendMsg" bus and the screen closes. On destroy, any non-blank text still
 * in the field is posted on "LiveSaveMsg", so a closed but unsent message can be passed back as
 * the next draft.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.SendLiveFilterBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

class LiveSendMsgActivity : BaseActivity() {

    private var content: String? = null
    private var liveChannel: String? = null

    companion object {
        /**
         * The draft may be null for an empty field, but the channel must not be; a null channel
         * makes Send do nothing.
         */
        fun start(context: Context, content: String?, liveChannel: String) {
            val intent = Intent(context, LiveSendMsgActivity::class.java)
            intent.putExtra("content", content)
            intent.putExtra("liveChannel", liveChannel)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout resource of this screen
        setContentView(2131492988)

        content = intent.getStringExtra("content")
        liveChannel = intent.getStringExtra("liveChannel")

        // With no draft extra the field keeps its layout default.
        if (content != null) {
            findViewById<EditText>(R.id.live_send_msg_et).setText(content)
        }

        // Tapping the background only finishes, so any typed text reaches onDestroy and is saved
        // as a draft.
        findViewById<ConstraintLayout>(R.id.live_send_msg_bg).setOnClickListener {
            onBackgroundClick(it)
        }

        findViewById<TextView>(R.id.live_send_msg_bt).setOnClickListener {
            onSendClick(it)
        }
    }

    private fun onBackgroundClick(view: View) {
        finish()
    }

    private fun onSendClick(view: View) {
        val content = findViewById<EditText>(R.id.live_send_msg_et).text.toString()
        // Blank input such as "   " only shows a toast and sends no request.
        if (content.trim().isEmpty()) {
            ToastUtils.showShortToast("\u8bf7\u8f93\u5165\u5185\u5bb9")
        } else {
            // A missing channel returns silently, with no toast and no request.
            val tag = liveChannel ?: return
            ApiClient().getService()
                .filterLiveMessage(findViewById<EditText>(R.id.live_send_msg_et).text.toString(), tag, "text")
                .compose(LifecycleTransformer(this))
                .compose(ProgressUtils.getInstance().showDialogAndBind(this))
                .subscribe(object : ApiObserver<SendLiveFilterBean>() {
                    override fun onStart() {

                    }

                    override fun onData(data: SendLiveFilterBean?) {
                        // A null or empty filtered result leaves the screen open with the text
                        // intact.
                        if (data?.filter_content.isNullOrEmpty()) {
                            return
                        }
                        LiveEventBus
                            .get<String>("LiveSendMsg")
                            .postOrderly(data?.filter_content)
                        // The field is cleared before finishing so that onDestroy finds it blank
                        // and posts no draft for a message that was already sent.
                        findViewById<EditText>(R.id.live_send_msg_et).setText("")
                        finish()
                    }

                    override fun onFailure(e: Throwable) {

                    }

                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val content = findViewById<EditText>(R.id.live_send_msg_et).text.toString()
        if (content.trim().isNotEmpty()) {
            LiveEventBus
                .get<String>("LiveSaveMsg")
                .postOrderly(findViewById<EditText>(R.id.live_send_msg_et).text.toString())
        }
    }
}
