/*
 * Lists NIM IMMessage system notices, turning each message's attachment into JSON and reading its
 * "title", "msg" and "uri" fields. Rows whose attachment carries a uri show the "look" marker and
 * open that uri through CommonUtils when tapped, and rows without one are made not clickable. A
 * message with no attachment leaves its recycled row unchanged. getItemCount and getData both read
 * the list given to setMessages, which redraws every row.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.utils.DateUtils
import org.json.JSONException
import org.json.JSONObject

class SystemMessageAdapter(context: Context) : BaseItemAdapter(context, 2131493115){
    private var messages : List<IMMessage>? = null
    override fun bindItem(holder: BaseViewHolder, i: Int) {
        val v = holder.itemView
        val message = getData()?.get(i)
        if (message != null) {
            if (message.attachment != null) {
                try {
                    // A JSONException thrown here or in a later step skips the rest of this row's
                    // binding.
                    val customNotification = JSONObject(message.attachment.toJson(true))
                    val msgTitle = v.findViewById<TextView>(R.id.sys_msg_item_title)
                    msgTitle?.text = customNotification.optString("title")

                    val msgBody = v.findViewById<TextView>(R.id.sys_msg_item_content)
                    msgBody?.text = customNotification.optString("msg")

                    val msgTime = v.findViewById<TextView>(R.id.sys_msg_item_time)
                    // A time of zero shows nothing; any other time is divided by 1000 before it is
                    // formatted, for example 1700 becomes 1.
                    msgTime?.text = if (message.time == 0L) "" else DateUtils.formatTime(message.time/1000)

                    // optString gives "" for a missing key, so a notice without a uri takes this
                    // branch.
                    if (customNotification.optString("uri").isNullOrEmpty()) {//无点击事件则隐藏点击查看
                        AppUtils.hide(v.findViewById(R.id.sys_msg_look))
                        // Recycled rows may carry the click handler of an earlier notice, so it is
                        // cleared and the row made not clickable.
                        v.setOnClickListener(null)
                        v.isClickable = false
                    }else{
                        AppUtils.show(v.findViewById(R.id.sys_msg_look))
                        v.setOnClickListener {
                            CommonUtils.openUri(v.context as Activity, CommonUtils.bindSrcToUri(customNotification.optString("uri"),""))
                        }
                    }
                }catch (e: JSONException){
                    // The error is only printed, so fields set before the failure stay, and the
                    // rest keep their recycled values.
                    e.printStackTrace()
                }

            }
        }
    }

    override fun getItemCount(): Int {
        return messages?.size ?: 0
    }

    fun getData(): List<IMMessage>? {
        return this.messages
    }

    fun setMessages(messages: List<IMMessage>?) {
        this.messages = messages
        notifyDataSetChanged()
    }
}
