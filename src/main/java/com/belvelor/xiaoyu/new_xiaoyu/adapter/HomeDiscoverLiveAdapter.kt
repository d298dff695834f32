/*
 * Shows live-room cards in a RecyclerView, built from the `items` list of `bean`. Assigning `bean`
 * swaps the whole data set and redraws every row. Each bind picks a status icon from the item's
 * type and chatting state, fills in the tag, cover, title, name and heat count, and attaches a row
 * click. That click passes the item's `uri` to the listener registered through
 * `setOnItemClickListener`, unless the voice-chat manager reports it is busy.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import de.hdodenhof.circleimageview.CircleImageView
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverLiveBean
import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils

class HomeDiscoverLiveAdapter(private val mContext: Context) : RecyclerView.Adapter<HomeDiscoverLiveAdapter.LiveViewHolder>() {

    /**
     * The setter calls `notifyDataSetChanged` on every assignment, even when the same instance is
     * assigned again. Changing `items` in place without reassigning `bean` does not refresh the
     * list.
     */
    var bean: HomeDiscoverLiveBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var listener: LiveItemClickListener? = null

    override fun onBindViewHolder(holder: LiveViewHolder, i: Int) {

        // If `bean` or `items` is null the bind returns early, so the recycled row keeps whatever
        // an earlier bind left in it.
        val item = bean?.items?.get(i) ?: return

        holder.itemView.run {

            // Two flags choose one of four drawables. Type 1 uses the talent pair and any other
            // type uses the normal pair, and `is_chatting` 0 picks the first drawable of the pair.
            // For example, type 3 with `is_chatting` 1 gives `home_discover_live_normal_play`.
            if (item.type == 1) {
                findViewById<ImageView>(R.id.iv_live_type).setImageDrawable(
                    resources.getDrawable(
                        if (item.is_chatting == 0) R.drawable.home_discover_live_talent_home else R.drawable.home_discover_live_talent_receiving
                    )
                )
            } else {
                findViewById<ImageView>(R.id.iv_live_type).setImageDrawable(
                    resources.getDrawable(
                        if (item.is_chatting == 0) R.drawable.home_discover_live_normal_receiving else R.drawable.home_discover_live_normal_play
                    )
                )
            }

            // Only the first tag is shown. A null or empty tag list clears the text.
            findViewById<TextView>(R.id.tv_live_txt).text =
                item.tag?.firstOrNull() ?: ""

            ImageLoader2.loadImage(findViewById<CircleImageView>(R.id.iv_bg_cover), item.cover)

            findViewById<TextView>(R.id.tv_live_title).text = item.keyword
            // A locally stored remark for the user's uid wins over the server nickname.
            findViewById<TextView>(R.id.tv_live_name).text =
                UserRemarkUtils.getInstanceLazy().getNicknameByUserId(item.user?.uid) ?: item.user?.nickname
            // `String.format` here uses the default locale to render `watch_number` through `%d`.
            findViewById<TextView>(R.id.tv_live_count).text =
                String.format("热度 %d", item.watch_number)

            setOnClickListener {
                // The comparison with `true` treats a null `isBusy` as not busy, so the click goes
                // ahead.
                if (ImChatVoiceManager.getInstance().isBusy == true) {
                    return@setOnClickListener
                }
                // `listener` is read when the click happens, so a listener set after binding still
                // receives it. A null `uri` drops the click silently.
                listener?.onItemClick(item.uri ?: return@setOnClickListener)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): LiveViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.home_discover_live_item, parent, false)
        return LiveViewHolder(v)
    }

    class LiveViewHolder(v: View) : RecyclerView.ViewHolder(v)

    fun setOnItemClickListener(listener: LiveItemClickListener) {
        this.listener = listener
    }

    interface LiveItemClickListener {
        fun onItemClick(uri: String)
    }

    override fun getItemCount(): Int {
        // A null `bean` or null `items` gives an empty list.
        return bean?.items?.size ?: 0
    }
}
