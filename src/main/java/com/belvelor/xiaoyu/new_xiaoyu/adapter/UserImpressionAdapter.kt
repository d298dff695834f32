/*
 * Binds user impressions to rows that show the author's avatar, nickname, the impression text and
 * its date. A reply section appears only when reply_content is not empty. Both the show and the
 * hide branch run on every bind, so a recycled row never keeps a reply from an earlier item.
 * setItems replaces the whole list and redraws, and callers read the list back through the items
 * getter, which has no public setter.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserImpressionItem
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import de.hdodenhof.circleimageview.CircleImageView

class UserImpressionAdapter(private val context: Context) : RecyclerView.Adapter<UserImpressionAdapter.ImpressionViewHolder>() {
    /**
     * Callers can read the list but only replace it through setItems, which also redraws the list.
     */
    var items: ArrayList<UserImpressionItem>? = null
        private set


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ImpressionViewHolder, position: Int) {
        val v = holder.itemView

        val item = items?.get(position)

        // A null item leaves the recycled row showing its earlier content.
        if (item != null) {

            val img = v.findViewById<CircleImageView>(R.id.user_effect_item_photo)
            // Reads item.user without a null check, so each impression must have a user.
            ImageLoader2.loadImage(img, item.user.avatar)

            v.findViewById<TextView>(R.id.user_effect_item_name).text = item.user.nickname
            v.findViewById<TextView>(R.id.user_effect_item_introduce).text = item.content
            v.findViewById<TextView>(R.id.user_effect_item_date).text = item.created_at

            // Treats a null reply and an empty reply the same way and hides the whole reply
            // container, not only the text.
            if (item.reply_content.isNullOrEmpty()) {
                AppUtils.hide(v.findViewById<LinearLayout>(R.id.user_effect_item_teacher_reply_parent))
            }else{
                AppUtils.show(v.findViewById<LinearLayout>(R.id.user_effect_item_teacher_reply_parent))
                // Text is set only in the show branch, since a hidden container does not need it.
                v.findViewById<TextView>(R.id.user_effect_item_teacher_reply).text = item.reply_content
            }

        }
    }

    fun setItems(items: ArrayList<UserImpressionItem>?) {
        this.items = items
        // Rebinds every row because the new list may differ from the old one in any position.
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImpressionViewHolder {
        // Inflates the row layout with the constructor's context and does not attach it, leaving
        // that to RecyclerView.
        val view = LayoutInflater.from(context).inflate(2131493147, parent, false)
        return ImpressionViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so the view stays empty before the first setItems call.
        return items?.size ?: 0
    }

    class ImpressionViewHolder(v: View) : RecyclerView.ViewHolder(v)


}
