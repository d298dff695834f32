/*
 * Lists received gifts in a RecyclerView. Each row shows the sender's avatar and nickname, a fixed
 * label before the creation time, the gift image, and the count prefixed with "x". The caller
 * supplies the list through setData, which replaces the stored reference and rebinds all rows.
 * getItemCount reports zero until a list is set.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.TalentGiftItem
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import kotlinx.android.synthetic.main.user_talent_gift_item.view.*

class TalentGiftAdapter constructor(private val context: Context) :
        RecyclerView.Adapter<TalentGiftAdapter.TalentGiftViewHolder>() {
    // Held by reference. Null is treated as an empty list.
    var data: ArrayList<TalentGiftItem>? = null
        private set


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TalentGiftViewHolder, position: Int) {
        holder.itemView.apply {
            data?.let { list ->
                val item = list[position]

                ImageLoader2.loadImage(user_talent_gift_item_photo, item.user.avatar)
                user_talent_gift_item_name.text = item.user.nickname
                user_talent_gift_item_date.text = "赠送于 ${item.created_at}"

                ImageLoader2.loadImage(talent_gift_img, item.img)
                // For a gift_count of 3, the label reads "x3".
                talent_gift_count.text = "x${item.gift_count}"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TalentGiftViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
                R.layout.user_talent_gift_item, parent, false
        )
        return TalentGiftViewHolder(itemView)
    }

    // Passing null clears the list and leaves zero rows.
    fun setData(data: ArrayList<TalentGiftItem>?) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    class TalentGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
