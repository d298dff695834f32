/*
 * Lists the items of a "more" panel, each with an icon and a name, and passes the tapped
 * OppositeUserArea to the callback set through setMoreClick. setData replaces the whole list and
 * redraws every row.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.OppositeUserArea
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2

class ImMoreAdapter(private val mContext: Context): RecyclerView.Adapter<ImMoreAdapter.MoreViewHolder>() {

    private var data: List<OppositeUserArea>? = null

    /**
     * Does nothing until setMoreClick is called.
     */
    private var moreClick: (OppositeUserArea) -> Unit = {}

    fun setMoreClick(moreClick: (OppositeUserArea) -> Unit) {
        this.moreClick = moreClick
    }

    fun getData(): List<OppositeUserArea>? = data

    fun setData(list: List<OppositeUserArea>?) {
        data = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data?.size ?: 0

    class MoreViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: MoreViewHolder, position: Int) {
        val view = holder.itemView

        val img: String
        val name: String?

        val area = data?.get(position)
        name = area?.name
        img = area?.img.orEmpty()

        val src = area?.src
        /**
         * A local resource id takes precedence: the image is cleared and the drawable becomes the
         * background. Otherwise the background is cleared and img is loaded, which is an empty
         * string when the item has none. Clearing the other slot keeps a recycled view from
         * showing its previous icon.
         */
        if (src != null) {
            view.findViewById<ImageView>(R.id.im_chat_more_icon).setImageDrawable(null)
            view.findViewById<ImageView>(R.id.im_chat_more_icon).background = AppUtils.getDrawable(src)
        } else {
            view.findViewById<ImageView>(R.id.im_chat_more_icon).background = null
            ImageLoader2.loadImage(view.findViewById<ImageView>(R.id.im_chat_more_icon), img)
        }
        view.findViewById<TextView>(R.id.im_chat_more_text).text = name
        view.setOnClickListener {
            // The bound position is looked up in data at tap time, so the callback gets whatever
            // item sits there in the current list.
            onItemClick(position)
        }
    }

    private fun onItemClick(position: Int) {
        data?.get(position)?.let {
            moreClick(it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MoreViewHolder = MoreViewHolder(
        LayoutInflater.from(mContext).inflate(R.layout.im_chat_more_item, parent, false)
    )
}
