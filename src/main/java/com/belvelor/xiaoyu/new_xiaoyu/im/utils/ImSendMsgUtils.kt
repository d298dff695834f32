/*
 * Sends one-to-one text, image and audio messages through the IM message service, using one shared
 * instance created on first use. Each send method returns without any callback when its session id
 * or content is null or empty. Otherwise it builds the message, adds a vivoField entry with
 * classification 1 to the message's push payload, and sends it. Each callback class forwards
 * success with the message it was given, passes failure codes through, and turns exceptions into
 * the SDK's exception response code.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.utils

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.ResponseCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.File
import java.util.HashMap
import kotlin.LazyThreadSafetyMode

/**
 * 描述: 消息发送工具类
 */
class ImSendMsgUtils private constructor(){

    companion object {
        /**
         * With SYNCHRONIZED lazy init, concurrent first calls from several threads still create
         * only one instance.
         */
        private val instanceLazy: Lazy<ImSendMsgUtils> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImSendMsgUtils() }

        fun getInstance(): ImSendMsgUtils = instanceLazy.value
    }

    fun sendImage(
        sessionId:String?,
        path:String?,
        onSuccess:(IMMessage)->Unit,
        onFailed:(Int)->Unit
        ){
        // This is a silent return: neither onSuccess nor onFailed runs, so callers get no signal
        // that the send was skipped.
        if (sessionId.isNullOrEmpty()||path.isNullOrEmpty()){
            return
        }
        val file = File(path)
        // The file's name is used as the image's display name; the file is not checked for
        // existence here.
        val imageMessage = MessageBuilder.createImageMessage(
            sessionId,
            SessionTypeEnum.P2P,
            file,
            file.name
        )
        //自定义推送
        val pushPayload = imageMessage.pushPayload ?: HashMap()
        // Any payload entries already on the message are kept, but an existing vivoField entry is
        // replaced.
        val vivoField = HashMap<String, Any>()
        vivoField["classification"] = 1

        pushPayload["vivoField"] = vivoField
        imageMessage.pushPayload = pushPayload

        NIMClient.getService(MsgService::class.java)
            .sendMessage(imageMessage, false)
            .setCallback(ImageSendCallback(onSuccess,imageMessage,onFailed))
    }

    fun sendText(
        sessionId:String?,
        text:String?,
        onSuccess:(IMMessage)->Unit,
        onFailed:(Int)->Unit
    ){
        if (sessionId.isNullOrEmpty()||text.isNullOrEmpty()){
            return
        }
        // The push payload handling below is the same as in sendImage.
        val textMessage = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text)

        //自定义推送
        val pushPayload = textMessage.pushPayload ?: HashMap()
        val vivoField = HashMap<String, Any>()
        vivoField["classification"] = 1

        pushPayload["vivoField"] = vivoField
        textMessage.pushPayload = pushPayload

    NIMClient.getService(MsgService::class.java)
        .sendMessage(textMessage, false)
        .setCallback(
            TextSendCallback(
                onSuccess,
                textMessage,
                onFailed
            )
        )
    }


    fun sendAudio(
        sessionId:String?,
        file:File?,
        duration:Long,
        onSuccess:(IMMessage)->Unit,
        onFailed:(Int)->Unit
    ){
        // The duration goes into the message as given; only the session id and the file are
        // checked.
        if (sessionId.isNullOrEmpty()|| file==null){
            return
        }
        val message = MessageBuilder.createAudioMessage(sessionId, SessionTypeEnum.P2P, file, duration)

        //自定义推送
        val pushPayload = message.pushPayload ?: HashMap()
        val vivoField = HashMap<String, Any>()
        vivoField["classification"] = 1

        pushPayload["vivoField"] = vivoField
        message.pushPayload = pushPayload

        //发送消息
        NIMClient.getService(MsgService::class.java)
            .sendMessage(message, false)
            .setCallback(AudioSendCallback(onSuccess,message,onFailed))
    }

    /**
     * Keeps the built message so onSuccess can hand it to the caller, because the SDK result is
     * Void and carries no value.
     */
    class AudioSendCallback(
        val successBlock:(IMMessage)->Unit,
        val message:IMMessage,
        val failedBlock:(Int)->Unit
    ):RequestCallback<Void>{
        override fun onSuccess(p0: Void?) {
            successBlock(message)
        }

        override fun onFailed(p0: Int) {
            failedBlock(p0)
        }

        /**
         * Exceptions are reported through failedBlock with the SDK's local exception code.
         */
        override fun onException(exception: Throwable) {
            failedBlock(ResponseCode.RES_EXCEPTION.toInt())
        }

    }


    class TextSendCallback(
        val successBlock:(IMMessage)->Unit,
        val message:IMMessage,
        val failedBlock:(Int)->Unit
    ):RequestCallback<Void>{
        override fun onSuccess(p0: Void?) {
            successBlock(message)
        }

        override fun onFailed(p0: Int) {
            failedBlock(p0)
        }

        /**
         * Uses the same mapping as AudioSendCallback: the exception itself is dropped and only the
         * code is reported.
         */
        override fun onException(exception: Throwable) {
            failedBlock(ResponseCode.RES_EXCEPTION.toInt())
        }

    }

    /**
     * 图片发送回调
     */
    class ImageSendCallback(
        val successBlock:(IMMessage)->Unit,
        val message:IMMessage,
        val failedBlock:(Int)->Unit
    ):RequestCallback<Void>{
        override fun onSuccess(p0: Void?) {
            successBlock(message)
        }

        override fun onFailed(p0: Int) {
            failedBlock(p0)
        }

        override fun onException(exception: Throwable) {
            failedBlock(ResponseCode.RES_EXCEPTION.toInt())
        }

    }
}
