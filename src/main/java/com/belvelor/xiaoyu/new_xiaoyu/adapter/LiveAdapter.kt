/*
 * Binds live-room entries (OpenLiveBean) to cards in a RecyclerView and passes taps to a
 * registered OnItemClickListener. The list can be replaced through the items property or through
 * setItems, and both refresh the whole list. Each bind loads the cover images. It then switches
 * the row between two states by isIvChecked: in the checked state the keyword, title, name and
 * heat texts are shown and the overlay image is hidden, and in the other state the reverse holds.
 * Taps are ignored until setOnItemClickListener has been called.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.entity.response.OpenLiveBean
import de.hdodenhof.circleimageview.CircleImageView
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2

class LiveAdapter(private val context: Context) : RecyclerView.Adapter<LiveAdapter.LiveViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * The JVM names are changed because the property's default accessors would have the same JVM
     * signatures as the explicit getItems and setItems functions below.
     */
    @get:JvmName("itemsList") @set:JvmName("itemsList")
    var items: ArrayList<OpenLiveBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var listener: OnItemClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: LiveViewHolder, position: Int) {
        holder.itemView.apply {
            items?.get(position)?.let {
                Glide.with(context)
                        .load(it.img)
                        .into(findViewById<ImageView>(R.id.iv_bg))
                // A null isIvChecked fails the comparison with true, so it is bound as unchecked.
                if (it.isIvChecked == true) {
                    AppUtils.hide(findViewById<ImageView>(R.id.live_memg))
                    // The tag records which of the two states this row was last bound in.
                    findViewById<TextView>(R.id.tv_live_txt).tag = "选中标签"
                    AppUtils.show(findViewById<TextView>(R.id.tv_live_txt))
                    AppUtils.show(findViewById<TextView>(R.id.tv_live_title))
                    AppUtils.show(findViewById<TextView>(R.id.tv_live_name))
                    AppUtils.show(findViewById<TextView>(R.id.tv_live_count))
                } else {
                    AppUtils.show(findViewById<ImageView>(R.id.live_memg))
                    findViewById<TextView>(R.id.tv_live_txt).tag = "未选中标签"
                    AppUtils.hide(findViewById<TextView>(R.id.tv_live_txt))
                    AppUtils.hide(findViewById<TextView>(R.id.tv_live_title))
                    AppUtils.hide(findViewById<TextView>(R.id.tv_live_name))
                    AppUtils.hide(findViewById<TextView>(R.id.tv_live_count))
                }
                // 标签选中栏位
                findViewById<TextView>(R.id.tv_live_txt).text = if (it.currentKeyWord == null) "" else it.currentKeyWord?.name
                // 头像
                findViewById<CircleImageView>(R.id.iv_bg_cover).let { cover ->
                    ImageLoader2.loadImage(cover, it.img)
                }
                // 标题
                findViewById<TextView>(R.id.tv_live_title).text = it.title
                // 名字
                findViewById<TextView>(R.id.tv_live_name).text = it.name
                // 热度
                findViewById<TextView>(R.id.tv_live_count).text = String.format("热度 |******")
                // 类型
                findViewById<ImageView>(R.id.iv_live_type).setImageDrawable(when (it.type) {
                    else -> AppUtils.getDrawable(R.drawable.ic_icon_live)
                })
            }
            // Reports the position this row was bound at; if no listener is set, nothing happens.
            setOnClickListener {
                listener?.onItemClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        return LiveViewHolder(
                LayoutInflater.from(context).inflate(2131492903, parent, false)
        )
    }

    /**
     * Zero while items is null, so an adapter with no data shows an empty list.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setItems(items: ArrayList<OpenLiveBean>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class LiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Returns the adapter's own list reference, so changes made through it appear on screen only
     * after the list is refreshed.
     */
    fun getItems(): ArrayList<OpenLiveBean>? {
        return items
    }
}
