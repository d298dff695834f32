/*
 * Binds a list of Audience entries into live_user_list_item rows through BaseItemAdapter, loading
 * each avatar into a circular image and reporting a tapped row's uid as an Int. setData replaces
 * the list and refreshes every row; the item count follows the list size and is zero when the list
 * is null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.adapter

import android.app.Activity
import android.content.Context
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.adapter.BaseItemAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.Audience
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class AudienceAdapter(mContext: Context, private val onClick: (Int) -> Unit) :
    BaseItemAdapter(mContext, R.layout.live_user_list_item) {
    var data: List<Audience>? = null
        private set

    fun setData(newData: List<Audience>?) {
        this.data = newData
        notifyDataSetChanged()
    }

    override fun bindItem(holder: BaseViewHolder, i: Int) {
        // An item with a null avatar skips image loading and has its image cleared.
        data?.get(i)?.let { bean ->
            val url = bean.avatar
            if (url != null) {
                holder.itemView.findViewById<CircleImageView>(R.id.live_user_list_item_iv).let {
                    ImageLoader2.loadImage(it, url)
                }

            } else {
                holder.itemView.findViewById<CircleImageView>(R.id.live_user_list_item_iv).let {
                    // Glide is touched only when the view's context is not a destroyed Activity (a
                    // non-Activity context also passes); clearing cancels a load started for
                    // whichever item this recycled row showed before.
                    if ((it.context as? Activity)?.isDestroyed != true) Glide.with(it).clear(it)
                    it.setImageDrawable(null)
                }
            }
        }

        holder.itemView.setOnClickListener {
            // The list and index are read when the tap happens, not at bind time; a null uid makes
            // the tap do nothing.
            data?.get(i)?.uid?.let { id -> onClick(id.toInt()) }
        }
    }

    override fun getItemCount(): Int = data?.size ?: 0

}
