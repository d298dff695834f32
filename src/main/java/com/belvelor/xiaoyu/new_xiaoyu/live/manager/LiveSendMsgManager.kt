/*
 * Builds live-room messages as LiveMsgBean objects, fills in the sender's id, name and avatar from
 * SpHelper, turns them into JSON with Gson and sends the text over a bound Agora RTM channel.
 * bindChannel must be called first, because it creates the one reusable RtmMessage and the send
 * options. Until then, message and channel are null and sendText quietly does nothing. Both public
 * builders share that single message object, and send results are only logged.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.manager

import com.google.gson.Gson
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.new_xiaoyu.bean.Audience
import com.belvelor.xiaoyu.new_xiaoyu.bean.Gift
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveMsgBean
import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.SpHelper
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions

class LiveSendMsgManager private constructor() {

    private var channel: RtmChannel? = null
    private var message: RtmMessage? = null
    private var options: SendMessageOptions? = null

    private fun sendText(
        text: String
    ) {
        // The same RtmMessage is reused for every send, so each call replaces the previous text.
        message?.setText(text)
        channel?.sendMessage(message, options, object : ResultCallback<Void?> {
            override fun onSuccess(unused: Void?) {
                LogUtils.logInfo("发送成功","=======bv=====")
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.logInfo("发送失败","=======bv=====")
            }
        })
    }

    fun bindChannel(
        rtmChannel: RtmChannel
    ) {
        val client = MyApplication.rtmClient
        message = client?.createMessage()
        options = SendMessageOptions().apply {
            // With offline messaging off, members who are not in the channel when the message is
            // sent do not receive it later.
            enableOfflineMessaging = false
        }
        channel = rtmChannel
    }

    fun sendLiveMsgText(
        type: Int,
        targetUid: Int? = null,
        identifier: Int? = null,
        lmId: Int? = null,
        lmAvatar: String ? = null,
        liveLMFreeTime: Int? = null,
        tips: String? = "",
        imgUrl: String? = null,
        text: String? = null,
        userName: String? = null,
        audience: List<Audience>? = null,
        lmChannel: String? = null,
        gift: Gift? = null,
        onResult: (LiveMsgBean?) -> Unit
    ) {
        val bean = LiveMsgBean()
        bean.type = type
        // The sender fields are set inside callbacks, so they reach the JSON only if SpHelper
        // calls them before the Gson line below. The uid becomes null when the stored value is not
        // an Int.
        SpHelper.instance.getValue("UserId", 0) { value ->
            bean.uid = value as? Int
        }
        // An explicit userName takes precedence over the stored name.
        SpHelper.instance.getValue("UserName", "") { value ->
            bean.name = userName ?: value as String
        }
        SpHelper.instance.getValue("UserAvatar", "") { value ->
            bean.avatar = value as String
        }
        bean.tips = tips
        bean.text = text
        bean.targetUid = targetUid
        bean.identifier = identifier
        bean.audience = audience
        bean.lmChannel = lmChannel
        bean.gift = gift
        bean.imgUrl = imgUrl
        bean.lmAvatar = lmAvatar
        bean.liveLMFreeTime = liveLMFreeTime
        bean.lmId = lmId
        instance.sendText(Gson().toJson(bean))
        // onResult receives the bean as soon as the send is queued, whether or not delivery later
        // succeeds.
        onResult.invoke(bean)
    }

    /**
     * Does the same as sendLiveMsgText under different parameter names (isAnchor fills identifier,
     * channel fills lmChannel), but it never sets imgUrl or liveLMFreeTime and reports nothing
     * back.
     */
    fun sendLiveMsg(
        type: Int,
        targetId: Int? = null,
        isAnchor: Int? = null,
        lmId: Int? = null,
        lmAvatarUrl: String ? = null,
        tips: String? = "",
        body: String? = null,
        name: String? = null,
        audiencesList: List<Audience>? = null,
        channel: String? = null,
        gift: Gift? = null
    ) {
        val bean = LiveMsgBean()
        bean.type = type
        SpHelper.instance.getValue("UserId", 0) { value ->
            bean.uid = value as? Int
        }
        SpHelper.instance.getValue("UserName", "") { value ->
            bean.name = name ?: value as String
        }
        SpHelper.instance.getValue("UserAvatar", "") { value ->
            bean.avatar = value as String
        }
        bean.tips = tips
        bean.text = body
        bean.targetUid = targetId
        bean.identifier = isAnchor
        bean.audience = audiencesList
        bean.lmChannel = channel
        bean.lmAvatar = lmAvatarUrl
        bean.gift = gift
        bean.lmId = lmId
        instance.sendText(Gson().toJson(bean))
    }

    companion object {
        /**
         * This is the single shared instance, created lazily under a lock. The private constructor
         * means all callers share one bound channel.
         */
        val instance: LiveSendMsgManager
        by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LiveSendMsgManager()
        }
    }
}
