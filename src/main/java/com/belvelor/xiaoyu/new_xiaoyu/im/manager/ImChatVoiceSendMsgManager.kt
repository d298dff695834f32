/*
 * Keeps one shared Agora RTM channel for a voice chat and uses it to pass the call time between
 * its members. joinChannel replaces any earlier channel and registers this object as its listener.
 * Once the join succeeds, it builds the single reusable message and its send options, which
 * sendText then fills in. When the member count reaches two and ImChatVoiceManager.mainCalled is
 * true, the voice time goes out as JSON. The other side's onMessageReceived parses it and passes
 * it to ImChatVoiceManager.setSurplusTime, while scheduleLeave detaches the channel at once and
 * leaves it on an IO thread.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.google.gson.Gson
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceMsgBean
import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import schedulers.IoSchedulers
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions
import io.reactivex.rxjava3.core.Observable
import java.lang.ref.WeakReference

class ImChatVoiceSendMsgManager private constructor() : RtmChannelListener {
    /**
     * Null before the first joinChannel and right after scheduleLeave; while it is null, sendText
     * sends nothing.
     */
    private var channel: RtmChannel? = null
    /**
     * Built on each successful join and reused by every sendText call, which overwrites its text.
     */
    private var rtmMessage: RtmMessage? = null
    private var sendOptions: SendMessageOptions? = null


    companion object {

        /**
         * Created on first access under a lock, so every caller shares one channel and one
         * listener.
         */
        val instance: ImChatVoiceSendMsgManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImChatVoiceSendMsgManager() }

    }

    // 初始化发送rtm消息的类
    private fun initMessage() {
        rtmMessage = MyApplication.rtmClient?.createMessage()
        // 配置属性，如是否离线消息等
        sendOptions = SendMessageOptions()
        // 是否保存为离线消息
        sendOptions?.enableOfflineMessaging = false
    }

    // 加入rtm频道 用于发送rtm信息
    fun joinChannel(channelName: String?, onResult: () -> Unit) {

        // Releasing the previous channel first means a repeated join does not leave the earlier
        // channel allocated.
        channel?.release()
        channel = MyApplication.getRtmClientStatic()?.createChannel(channelName, this)
        channel?.join(object : ResultCallback<Void?> {
            override fun onSuccess(p0: Void?) {

                // onResult runs before initMessage, so the message and options for this join are
                // not yet created while it executes.
                onResult.invoke()
                initMessage()
            }

            override fun onFailure(p0: ErrorInfo?) {

                // The error code is appended to the text; showToast hands the text to the main
                // looper for display.
                showToast("加入RTM频道失败" + p0?.errorCode)
            }
        })
    }

    // rtm频道退出
    @SuppressLint("CheckResult")
    fun scheduleLeave() {
        val leaving = channel
        // The field is cleared before the async leave, so later sendText calls cannot reach this
        // channel and a following joinChannel will not release it again.
        channel = null
        Observable.just(1)
            .observeOn(IoSchedulers.io())
            .subscribe {
                leaving?.leave(object : ResultCallback<Void?> {
                    override fun onSuccess(p0: Void?) {
                        LogUtils.logError("退出RTM频道成功", "")
                    }

                    override fun onFailure(p0: ErrorInfo?) {
                        LogUtils.logError("退出RTM频道失败", "")
                    }
                })
                // Release is called right after leave is requested and does not wait for the leave
                // callback.
                leaving?.release()
            }
    }

    fun sendText(text: String) {
        // The shared message is changed in place, so it always holds the text of the latest call.
        rtmMessage?.text = text
        channel?.sendMessage(
            rtmMessage,
            sendOptions,
            object : ResultCallback<Void> {
                override fun onSuccess(param: Void?) {
                    LogUtils.e("发送成功", "=======bv=====")
                }

                override fun onFailure(param: ErrorInfo?) {
                    LogUtils.e("发送失败", "=======bv=====")
                }
            }
        )
    }

    fun showToast(str: String) {
        // A new main-looper handler is made on every call; what 1 and the key "str" must match
        // what MessageHandler reads.
        val messageHandler: Handler =
            MessageHandler(MyApplication.instance)
        val messageAdd = Message()
        messageAdd.what = 1
        val messageAdd1 = Bundle()
        messageAdd1.putString("str", str)
        messageAdd.data = messageAdd1
        messageHandler.sendMessage(messageAdd)
    }

    // 频道人数更新
    override fun onMemberCountUpdated(i: Int) {
        // 每次有人加入频道时，如果两个人刚好匹配到一起，就给对方更新个人的通话时间
        if (i == 2) {
            // A count of 1 going to 2 triggers the send, while 3 does not, and only the side with
            // mainCalled true sends its time.
            if (ImChatVoiceManager.mainCalled == true) {
                val voiceTime = VoiceMsgBean(
                    voiceTime = ImChatVoiceManager.voiceTime
                )
                sendText(Gson().toJson(voiceTime))

            }

        }
    }

    override fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
        try {
            // Gson returns null for null text and throws on malformed JSON, which the empty catch
            // swallows, so neither case reaches setSurplusTime.
            val textMsgBean = Gson().fromJson<VoiceMsgBean>(
                message?.text,
                VoiceMsgBean::class.java
            )
            if (textMsgBean != null) {
                ImChatVoiceManager.instance.setSurplusTime(textMsgBean.voiceTime)
            }
        }catch (e:Exception){

        }


    }

    /**
     * File, image, member and attribute events are ignored.
     */
    override fun onFileMessageReceived(p0: RtmFileMessage?, p1: RtmChannelMember?) {

    }

    override fun onMemberJoined(p0: RtmChannelMember?) {
    }

    override fun onMemberLeft(p0: RtmChannelMember?) {

    }

    override fun onAttributesUpdated(p0: MutableList<RtmChannelAttribute>?) {
    }

    override fun onImageMessageReceived(p0: RtmImageMessage?, p1: RtmChannelMember?) {
    }

    class MessageHandler(context: Context) : Handler(context.mainLooper) {
        private val contextRef: WeakReference<Context> = WeakReference(context)
        override fun handleMessage(msg: Message) {
            // Messages are dropped once the weakly held context has been collected.
            if (contextRef.get() != null) {
                when (msg.what) {
                    1 -> {
                        msg.data.getString("str")?.let { ToastUtils.showShortToast(it) }
                    }
                }
            }
        }

    }

}
