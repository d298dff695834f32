/*
 * Binds one row layout to one of two lists, chosen by listType: a value of 1 shows RecentContact
 * entries, and null or any other value shows HomeMessageBean entries. getItemCount and
 * onBindViewHolder make the same choice, so the list not in use is ignored even when it is set.
 * Bean rows draw a system or service entry whose text comes from AppPrefs. Contact rows load
 * avatar, name, last content, time, unread count and a star badge, and report long presses through
 * OnItemLongClickListener. Each setter swaps its list and refreshes the whole adapter.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeMessageBean
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.NewImChatActivity
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.SystemMessageActivity
import com.belvelor.xiaoyu.new_xiaoyu.im.bean.CustomAttachment
import com.belvelor.xiaoyu.new_xiaoyu.im.utils.ImUserContentUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ChatTimeFormatter
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import com.belvelor.xiaoyu.utils.AppPrefs
import de.hdodenhof.circleimageview.CircleImageView

class HomeMessageAdapter(private val context: Context, private val listType: Int?) :
    RecyclerView.Adapter<HomeMessageAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Matched against HomeMessageBean.messageType in onBindViewHolder, and also returned by the
     * two getters below.
     */
    private val systemMessageType = "systemMessage"
    private val serviceMessageType = "serviceMessage"

    private var messageBeans: ArrayList<HomeMessageBean>? = null
    private var recentContacts: ArrayList<RecentContact>? = null

    private var onItemLongClickListener: OnItemLongClickListener? = null

    fun getSystemMessageType(): String = systemMessageType
    fun getServiceMessageType(): String = serviceMessageType

    fun getMessageBeans(): ArrayList<HomeMessageBean>? = messageBeans
    fun getRecentContacts(): ArrayList<RecentContact>? = recentContacts

    fun setMessageBeans(data: ArrayList<HomeMessageBean>?) {
        messageBeans = data
        notifyDataSetChanged()
    }

    fun setRecentContacts(data: ArrayList<RecentContact>?) {
        recentContacts = data
        notifyDataSetChanged()
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        this.onItemLongClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMessageAdapter.ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_message_chat_item, parent, false))


    override fun getItemCount(): Int = when {
        listType == null -> messageBeans?.size ?: 0
        listType == 1 -> recentContacts?.size ?: 0
        else -> messageBeans?.size ?: 0
    }

    override fun onBindViewHolder(holder: HomeMessageAdapter.ViewHolder, position: Int) {
        val root = holder.itemView

        fun openSystemMessage(v: View) {
            SystemMessageActivity.start(v.context)
        }

        // Service rows open a chat by the bean's messageSessionId, and do nothing when it is null.
        fun openImChat(data: HomeMessageBean?, v: View) {
            data?.messageSessionId?.let {
                NewImChatActivity.startServiceChat(v.context, it)
            }
        }

        fun openContactChat(r: RecentContact?, v: View) {
            r?.contactId?.let {
                NewImChatActivity.startChat(v.context, it)
            }
        }

        // Always returns true, so the press is consumed even when the row has no contact and no
        // listener is told. pos is the position captured at bind time.
        fun onContactLongClick(
            r: RecentContact?,
            adapter: HomeMessageAdapter,
            pos: Int,
            v: View
        ): Boolean {
            r?.let { data -> adapter.onItemLongClickListener?.onItemLongClick(data, pos) }
            return true
        }

        // Same test as listType != 1, matching the fallback in getItemCount.
        if (listType == null || listType != 1) {
            val data = getMessageBeans()?.get(position)
            // Only the system and service types set the photo, the content text and the click
            // target. The name, time and unread count below are written for every bean.
            when (data?.messageType) {
                getSystemMessageType() -> {
                    root.findViewById<CircleImageView>(R.id.home_message_chat_item_photo).setImageResource(
                        R.drawable.app_system_portrait
                    )
                    root.findViewById<TextView>(R.id.home_message_chat_item_content)?.text = AppPrefs.getSysMessageText()
                    root.setOnClickListener { v -> openSystemMessage(v) }
                }

                getServiceMessageType() -> {
                    root.findViewById<CircleImageView>(R.id.home_message_chat_item_photo).setImageResource(
                        R.drawable.app_service_portrait
                    )
                    root.findViewById<TextView>(R.id.home_message_chat_item_content)?.text = AppPrefs.getServiceText()
                    root.setOnClickListener { v -> openImChat(data, v) }
                }
            }
            root.findViewById<TextView>(R.id.home_message_chat_item_name)?.text = data?.messageName
            root.findViewById<TextView>(R.id.home_message_chat_item_time)?.text = ""
            // Only a count of exactly 0 hides the badge; any other value shows it with the count
            // as its text.
            if (data?.messageUnCount == 0) {
                AppUtils.hide(root.findViewById<TextView>(R.id.home_message_chat_item_count))
            } else {
                AppUtils.show(root.findViewById<TextView>(R.id.home_message_chat_item_count))
                root.findViewById<TextView>(R.id.home_message_chat_item_count)?.text = data?.messageUnCount?.toString()
            }
        } else {
            val data = getRecentContacts()?.get(position)
            root.findViewById<CircleImageView>(R.id.home_message_chat_item_photo)?.let {
                ImageLoader2.loadAvatar(it, data?.contactId ?: "")
            }

            // The name is cleared and tagged with the contact id before the lookup. If the
            // callback runs after the holder was rebound to another contact, the tag check drops
            // the stale name. A saved remark wins over the fetched user name.
            val nameView = root.findViewById<TextView>(R.id.home_message_chat_item_name)
            nameView?.text = ""
            nameView?.tag = data?.contactId
            data?.contactId?.let { accountId ->
                ImUserContentUtils.getInstance().fetchUserInfo(accountId) { userInfo ->
                    root.findViewById<TextView>(R.id.home_message_chat_item_name)?.takeIf { it.tag == accountId }?.let { tv ->
                        val remark = UserRemarkUtils.getInstanceLazy().getNicknameByAccid(data.contactId)
                        tv.text = remark ?: userInfo.name
                    }
                }
            }

            val attachment = data?.attachment
            // A CustomAttachment shows a fixed label instead of the message content: the literal
            // text for type "gift_card", otherwise the new_rtc_gift_chat string. Any other message
            // shows its content.
            val contentText =
                if (attachment is CustomAttachment) {
                    if (attachment.getType() == "gift_card") {
                        "礼物"
                    } else {
                        AppUtils.getString(R.string.new_rtc_gift_chat)
                    }
                } else {
                    data?.content
                }
            root.findViewById<TextView>(R.id.home_message_chat_item_content)?.text = contentText

            root.findViewById<TextView>(R.id.home_message_chat_item_time)?.text =
                data?.let { ChatTimeFormatter.formatChatTime(it.time, false) }

            // Same zero-only hiding rule as the bean rows, here applied to unreadCount.
            if (data?.unreadCount == 0) {
                AppUtils.hide(root.findViewById<TextView>(R.id.home_message_chat_item_count))
            } else {
                AppUtils.show(root.findViewById<TextView>(R.id.home_message_chat_item_count))
                root.findViewById<TextView>(R.id.home_message_chat_item_count)?.text = data?.unreadCount?.toString()
            }

            // A tap opens the chat for contactId; nothing happens when the contact or its id is
            // null.
            root.setOnClickListener { v -> openContactChat(data, v) }
            root.setOnLongClickListener { v -> onContactLongClick(data, this, position, v) }
            // The star badge is set up only for contacts that have an id.
            data?.contactId?.let {
                AppUtils.showStarBadge(root.findViewById<ImageView>(R.id.home_message_chat_item_vip), it)
            }
        }
    }

    /**
     * Declared as a fun interface, so a Kotlin lambda can be passed to setOnItemLongClickListener.
     * It receives the non-null contact and its bound position.
     */
    fun interface OnItemLongClickListener {
        fun onItemLongClick(recentContact: RecentContact, position: Int)
    }
}
