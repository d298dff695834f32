/*
 * Renders one chat image message as a rounded thumbnail and, when tapped, opens a preview of the
 * conversation's image messages. setMessage binds the thumbnail and installs a click handler, and
 * the click goes through onImageClick to showImagePreview. That method asks the NIM message
 * service for image messages and turns each one into a LocalMedia keyed by the message uuid. It
 * then hands the list to NewImageUtils together with the tapped image's position. Nothing is
 * cached between clicks, so every tap issues a fresh query.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.NewImageUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

class NewImChatImageView(context: Context) : LinearLayout(context) {
    private fun showImagePreview(message: IMMessage) {
        // 1. 构造查询空message，用于设置查询参数
        val anchor = MessageBuilder.createEmptyMessage(
            message.sessionId,
            message.sessionType,
            System.currentTimeMillis()
        )

        // 2. 获取 NIM 消息服务并查询当前会话的图片消息
        val msgService = NIMClient.getService(MsgService::class.java)
        // At most 20 image messages are requested, so the tapped message may fall outside the
        // result.
        msgService.queryMessageListByType(
            MsgTypeEnum.image, // 只查询图片类型的消息
            anchor,
            20
        ).setCallback(object : RequestCallback<List<IMMessage>> {
            override fun onSuccess(param: List<IMMessage>) {
                // 3. 查询到图片消息后的处理逻辑
                if (param.isEmpty()) {
                    // 3.1 没有任何图片消息，提示并返回
                    ToastUtils.showMessage("暂无图片")
                    return
                }
                // 4. 构造用于预览的 LocalMedia 列表
                val localMediaList = ArrayList<LocalMedia>()
                param.asIterable().forEach { msg ->
                    // 4.1 获取图片附件对象
                    val imageAttachment = msg.attachment as ImageAttachment
                    // 4.2 优先取本地路径，没有则取网络 url
                    val path = when {
                        !imageAttachment.path.isNullOrEmpty() -> imageAttachment.path
                        !imageAttachment.url.isNullOrEmpty() -> imageAttachment.url
                        else -> null
                    }
                    // 4.3 只将有效的图片消息加入预览列表
                    if (!path.isNullOrEmpty()) {
                        val selectHolder = LocalMedia()
                        selectHolder.path = path
                        // The uuid is stored in fileName so that the tapped message can be found
                        // in the list further down.
                        selectHolder.fileName = msg.uuid
                        localMediaList.add(selectHolder)
                    }
                }

                // 5. 如果有可预览的图片，进行预览
                if (localMediaList.isNotEmpty()) {
                    // This is -1 when message is not among the returned messages, for example when it is
                    // older than the 20 fetched. The preview only opens when the view's context is
                    // an Activity.
                    val currentIndex = localMediaList.indexOfFirst { it.fileName == message.uuid }
                    (context as? Activity)?.let {
                        NewImageUtils.getInstance().previewMedia(
                            it,
                            localMediaList,
                            if (currentIndex == -1) 0 else currentIndex
                        )
                    }
                }
            }

            override fun onFailed(code: Int) {
                // 6. 查询失败，无特殊处理
            }

            override fun onException(exception: Throwable) {
                // 7. 查询异常，无特殊处理
            }
        })
    }

    init {
        inflate(context, R.layout.new_im_chat_image_view, this)
    }

    fun setMessage(message: IMMessage?, fromSelf: Boolean) {
        // The listener is replaced on every bind, so a reused view always previews the message it
        // currently shows.
        setOnClickListener {
            onImageClick(message, this, it)
        }

        if (fromSelf) {
            // For own messages, message must be non-null and carry an image attachment, or this
            // cast fails. The local file is tried first and the thumbnail URL second.
            val imageAttachment = message?.attachment as ImageAttachment
            var resourcePath: String? = null
            if (!imageAttachment.path.isNullOrEmpty()) {
                resourcePath = imageAttachment.path
            } else if (!imageAttachment.thumbUrl.isNullOrEmpty()) {
                resourcePath = imageAttachment.thumbUrl
            }
            // When neither source is present, nothing is loaded and the image view keeps whatever
            // it last displayed.
            if (resourcePath != null) {
                val imageView = findViewById<RadiusImageView>(R.id.im_chat_image_view)
                ImageLoader2.loadImage(imageView, resourcePath)
            }
        } else {
            // Received images are loaded only once the attachment transfer has completed; until
            // then the view is left untouched. Here the thumbnail URL is tried before the local
            // path, the reverse of the order used for own messages.
            if (message?.attachStatus == AttachStatusEnum.transferred) {
                val imageAttachment = message.attachment as ImageAttachment
                var resourcePath: String? = null
                if (!imageAttachment.thumbUrl.isNullOrEmpty()) {
                    resourcePath = imageAttachment.thumbUrl
                } else if (!imageAttachment.path.isNullOrEmpty()) {
                    resourcePath = imageAttachment.path
                }

                if (resourcePath != null) {
                    val imageView = findViewById<RadiusImageView>(R.id.im_chat_image_view)
                    ImageLoader2.loadImage(imageView, resourcePath)
                }
            }
        }
    }

    private fun onImageClick(message: IMMessage?, view: NewImChatImageView, v: View) {
        // A null message makes the tap do nothing.
        message?.let {
            view.showImagePreview(it)
        }
    }
}
