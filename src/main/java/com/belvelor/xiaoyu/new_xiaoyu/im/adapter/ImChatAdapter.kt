/*
 * Renders a chat conversation in a RecyclerView, splitting rows into received messages (view type
 * 1) and own messages (type 2), each with an avatar, a star badge, a time label and a content
 * container. onBindViewHolder takes the IMMessage out of the bean at a position, clears the
 * container and adds one newly built view for the message type through the add helpers. Each of
 * those helpers runs applyAlignment before attaching its view. A time label appears only when a
 * message follows the one before it by more than timeGapMillis. Callers fill the list with
 * addMessage and set listeners, the talent id and the mode flags before rows are bound.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.NewTalentDetailActivity
import com.belvelor.xiaoyu.new_xiaoyu.im.bean.CustomAttachment
import com.belvelor.xiaoyu.new_xiaoyu.im.bean.ImGiftCardBean
import com.belvelor.xiaoyu.new_xiaoyu.im.bean.NewImChatBean
import com.belvelor.xiaoyu.new_xiaoyu.im.view.NewImChatGiftView
import com.belvelor.xiaoyu.new_xiaoyu.im.view.NewImChatImageView
import com.belvelor.xiaoyu.new_xiaoyu.im.view.NewImChatTextView
import com.belvelor.xiaoyu.new_xiaoyu.im.view.NewImChatVoiceView
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ChatTimeFormatter
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2

import de.hdodenhof.circleimageview.CircleImageView

class ImChatAdapter constructor(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the time label of the row bound most recently; each bind reassigns it before the time
     * section reads it, so it carries state only within one onBindViewHolder call.
     */
    private var timeView: TextView? = null
    /**
     * Nullable but starts as an empty list; getItemCount reports 0 if it is ever null.
     */
    private var messages: MutableList<NewImChatBean>? = java.util.ArrayList()
    private var clickListener: ClickListener? = null
    private var voiceClickListener: VoiceClickListener? = null
    /**
     * Stays null until setTalentId is called; in talent mode an avatar tap does nothing while it
     * is null.
     */
    private var talentId: Int? = null
    private var talentMode: Boolean = false
    /**
     * When true, taps on a received avatar are ignored in both modes; voice taps are not affected.
     */
    private var clickDisabled: Boolean = false
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private var timeGapMillis = 5 * 60 * 1000L

    /**
     * Only appends to the backing list; the caller must notify the adapter for the new row to be
     * shown.
     */
    fun addMessage(msg: NewImChatBean) {
        messages?.add(msg)
    }

    /**
     * Returns the backing list itself, so the caller sees later additions.
     */
    fun getMessages(): List<NewImChatBean>? {
        return messages
    }

    fun setTalentMode(talentMode: Boolean) {
        this.talentMode = talentMode
    }

    fun setClickDisabled(clickDisabled: Boolean) {
        this.clickDisabled = clickDisabled
    }

    override fun getItemCount(): Int {
        return if (messages == null) 0 else messages!!.size
    }

    /**
     * Type 1 marks a received message and selects the other-side layout in onCreateViewHolder;
     * every other case, including a null list, yields type 2, the own-message layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (messages != null && messages!![position] != null && messages!![position].isReceivedMessage()) {
            1
        } else {
            2
        }
    }

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    fun setVoiceClickListener(voiceClickListener: VoiceClickListener) {
        this.voiceClickListener = voiceClickListener
    }

    fun setTalentId(talentId: Int) {
        this.talentId = talentId
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A row whose bean has no IMMessage is left as it was recycled, with avatar, content and
        // time not updated.
        val bean = messages?.get(position)?.message ?: return
        val itemView = holder.itemView
        when (holder.itemViewType) {
            1 -> {
                val otherAvatar = itemView.findViewById<CircleImageView>(R.id.im_chat_other_msg_photo)
                ImageLoader2.loadAvatar(otherAvatar, bean.fromAccount)
                timeView = itemView.findViewById(R.id.im_chat_other_msg_time)
                val otherContainer = itemView.findViewById<ConstraintLayout>(R.id.im_chat_other_msg_content)
                // A recycled row still holds the previous message's content view, so the container
                // is emptied before a new one is added.
                otherContainer.removeAllViews()
                // Types other than text, image, audio and custom return here, leaving the
                // container empty and skipping the avatar listener, the badge and the time label.
                when (bean.msgType) {
                    MsgTypeEnum.text -> addTextMessage(otherContainer, bean.content, false)
                    MsgTypeEnum.image -> addImageMessage(otherContainer, bean, false)
                    MsgTypeEnum.audio -> addVoiceMessage(otherContainer, bean, false)
                    MsgTypeEnum.custom -> addCustomMessage(otherContainer, bean, false)
                    else -> return
                }
                // In talent mode the tap opens the talent detail screen for talentId; otherwise it
                // is forwarded to clickListener.
                otherAvatar?.setOnClickListener {
                    if (clickDisabled) return@setOnClickListener
                    if (talentMode) {
                        if (talentId != null) {
                            NewTalentDetailActivity.Launcher.start(itemView.context, talentId!!)
                        }
                    } else {
                        clickListener?.onClick()
                    }
                }
                val otherVip = itemView.findViewById<ImageView>(R.id.im_chat_other_msg_photo_vip)
                AppUtils.showStarBadge(otherVip, bean.fromAccount)
            }

            2 -> {
                val selfAvatar = itemView.findViewById<CircleImageView>(R.id.im_chat_self_msg_photo)
                // The own-message branch checks its avatar and badge views for null before using
                // them.
                if (selfAvatar != null) {
                    ImageLoader2.loadAvatar(selfAvatar, bean.fromAccount)
                }
                timeView = itemView.findViewById(R.id.im_chat_self_msg_time)
                val selfContainer = itemView.findViewById<ConstraintLayout>(R.id.im_chat_self_msg_content)
                selfContainer.removeAllViews()
                when (bean.msgType) {
                    MsgTypeEnum.text -> addTextMessage(selfContainer, bean.content, true)
                    MsgTypeEnum.image -> addImageMessage(selfContainer, bean, true)
                    MsgTypeEnum.audio -> addVoiceMessage(selfContainer, bean, true)
                    MsgTypeEnum.custom -> addCustomMessage(selfContainer, bean, true)
                    else -> return
                }
                val selfVip = itemView.findViewById<ImageView>(R.id.im_chat_self_msg_photo_vip)
                if (selfVip != null) {
                    AppUtils.showStarBadge(selfVip, bean.fromAccount)
                }
            }

            else -> return
        }

        // ---------- 时间显示 ----------
        if (position == 0 || messages?.get(position - 1)?.message == null) {
            // The first row, or a row whose predecessor has no message, never shows a time label.
            timeView?.let { AppUtils.hide(it) }
            return
        }
        val prevTime = messages?.get(position - 1)?.message?.time ?: return
        val curTime = bean.time
        // Example: previous at 10:00:00 and current at 10:06:00 differ by 360000 ms, which is more
        // than 300000, so the label shows the current message's time; a message at 10:04:00 would
        // hide it.
        if (curTime - prevTime > timeGapMillis) {
            timeView?.let { AppUtils.show(it) }
            timeView?.text = ChatTimeFormatter.instance.formatChatTime(curTime, false)
        } else {
            timeView?.let { AppUtils.hide(it) }
        }
    }

    private fun addTextMessage(parent: ViewGroup, content: String, isSelf: Boolean) {
        val textView = NewImChatTextView(context)
        applyAlignment(textView, isSelf)
        textView.setData(isSelf, content)            // 参数顺序 (boolean, String)
        parent.addView(textView)
    }

    private fun addImageMessage(parent: ViewGroup, message: IMMessage, isSelf: Boolean) {
        val imageView = NewImChatImageView(context)
        applyAlignment(imageView, isSelf)
        imageView.setMessage(message, isSelf)
        parent.addView(imageView)
    }

    private fun addVoiceMessage(parent: ViewGroup, message: IMMessage, isSelf: Boolean) {
        val voiceView = NewImChatVoiceView(context)
        applyAlignment(voiceView, isSelf)
        voiceView.setData(message, isSelf)
        parent.addView(voiceView)
        // The tap hands the view and its message to voiceClickListener; the adapter itself does
        // not play audio.
        voiceView.setOnClickListener {
            voiceClickListener?.onVoiceItemClick(voiceView, message)
        }
    }

    // 自己的消息靠右，对方的消息靠左
    private fun applyAlignment(layout: LinearLayout, isSelf: Boolean) {
        // Gives each content view full width and wrap-content height, so gravity decides whether
        // its children sit at the end edge (own) or the start edge (received).
        val targetMatchParent = ViewGroup.LayoutParams.MATCH_PARENT
        val targetWrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
        layout.layoutParams = LinearLayout.LayoutParams(targetMatchParent, targetWrapContent)
        layout.gravity = if (isSelf) Gravity.END else Gravity.START
    }

    // 自定义消息：礼物卡片单独渲染，其他类型显示提示文字
    private fun addCustomMessage(parent: ViewGroup, message: IMMessage, isSelf: Boolean) {
        // An attachment that is not a CustomAttachment adds nothing, so the bubble stays empty.
        val attachment = message.attachment as? CustomAttachment ?: return
        // Only the exact type string gift_card gets a gift card; any other type gets the
        // unsupported-version text bubble.
        if (attachment.type == "gift_card") {
            addGiftCardView(parent, attachment.imGiftCardBean, isSelf)
        } else {
            addTextMessage(parent, AppUtils.getString(R.string.unsupported_message_version), isSelf)
        }
    }

    /**
     * Builds the gift card with the same alignment rule as the text, image and voice views.
     */
    private fun addGiftCardView(parent: ViewGroup, giftCardBean: ImGiftCardBean, isSelf: Boolean) {
        val giftView = NewImChatGiftView(context)
        applyAlignment(giftView, isSelf)
        giftView.bindGift(giftCardBean, isSelf)
        parent.addView(giftView)
    }

    /**
     * Both holder classes are plain wrappers; binding branches on itemViewType, not on the holder
     * class.
     */
    class SelfViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class OtherViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * viewType 1 comes from getItemViewType for received messages.
         */
        return if (viewType == 1) {
            // layout of a message from the other side
            OtherViewHolder(LayoutInflater.from(context).inflate(2131493055, parent, false))
        } else {
            // layout of an own message
            SelfViewHolder(LayoutInflater.from(context).inflate(2131493056, parent, false))
        }
    }

    /**
     * Called when a received avatar is tapped while talent mode and clickDisabled are both off.
     */
    interface ClickListener {
        fun onClick()
    }

    /**
     * Receives the tapped voice view together with its message.
     */
    interface VoiceClickListener {
        fun onVoiceItemClick(view: NewImChatVoiceView, imMessage: IMMessage)
    }

    companion object {
    }
}
