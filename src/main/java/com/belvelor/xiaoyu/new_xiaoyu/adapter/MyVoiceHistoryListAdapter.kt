/*
 * Shows rows of MyVoiceHistoryItem held in data, which setData replaces before refreshing the
 * adapter. bindItem fills each row with the user's avatar, remark or nickname, formatted length,
 * finish date and a live or voice icon. It also wires two clicks: the avatar opens
 * NewTalentDetailActivity for the user's uid, and the icon opens the item's button URI inside
 * LiveManager.instance.checkNotInLive.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.NewTalentDetailActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.MyVoiceHistoryItem
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import com.belvelor.xiaoyu.utils.CommonUtils
import de.hdodenhof.circleimageview.CircleImageView

class MyVoiceHistoryListAdapter(context: Context) : BaseItemAdapter(context, R.layout.item_my_voice_list) {
    var data: List<MyVoiceHistoryItem>? = null
        private set


    fun setData(data: List<MyVoiceHistoryItem>?) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun bindItem(holder: BaseItemAdapter.BaseViewHolder, position: Int) {
        val view = holder.itemView
        val item = data?.get(position) ?: return

        // Does nothing when the button or its uri is null or empty. Otherwise the row's context
        // must be an Activity, because it is cast before CommonUtils.openUri is called.
        fun onButtonClick(itemView: View, it: View) {
            val button = item.button
            if (button?.uri.isNullOrEmpty()) return
            LiveManager.instance.checkNotInLive {
                CommonUtils.openUri(itemView.context as Activity, CommonUtils.bindSrcToUri(item.button?.uri, ""))
            }
        }

        fun onAvatarClick(itemView: View, it: View) {
            NewTalentDetailActivity.start(itemView.context, item.user.uid)
        }

        ImageLoader2.loadImage(view.findViewById<CircleImageView>(R.id.my_voice_avatar), item.user.avatar)
        view.findViewById<TextView>(R.id.my_voice_name).text = UserRemarkUtils.getInstanceLazy().getNicknameByUserId(item.user.uid)?: item.user.nickname
        view.findViewById<TextView>(R.id.my_voice_time).text = formatDuration(item.time_length)
        view.findViewById<TextView>(R.id.my_voice_date).text = item.finished_at
        // Only an icon value of "live" picks the live drawable; any other value, or no button at
        // all, picks the voice drawable.
        view.findViewById<ImageView>(R.id.my_voice_type).background =
            if (item.button?.icon == "live") AppUtils.getDrawable(R.drawable.app_my_voice_icon_live)
            else AppUtils.getDrawable(R.drawable.app_my_voice_icon_voice)

        view.findViewById<ImageView>(R.id.my_voice_type).setOnClickListener {
            onButtonClick(view, it)
        }
        view.findViewById<CircleImageView>(R.id.my_voice_avatar).setOnClickListener {
            onAvatarClick(view, it)
        }
    }

    /**
     * Splits seconds into h = seconds / 60 and m = seconds % 60 and pads each with a zero below
     * 10. For example, 125 gives h 2 and m 5, so "02:05". An h of 100 or more prints all its
     * digits.
     */
    private fun formatDuration(seconds: Int): String {
        val h = seconds / 60
        val m = seconds % 60
        return buildString {
            if (h < 10) append("0")
            append(h)
            append(":")
            if (m < 10) append("0")
            append(m)
        }
    }
}
