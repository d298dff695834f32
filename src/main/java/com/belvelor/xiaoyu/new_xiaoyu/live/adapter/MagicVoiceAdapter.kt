/*
 * Shows a single-choice list of MagicVoiceBean options with a check image per row, through
 * BaseItemAdapter and item_magic_voice. Selection lives in each bean's isSelect flag, so the beans
 * themselves are the shared state; a tap clears every flag, marks the tapped bean, reports its key
 * to onClick and redraws all rows.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.adapter.BaseItemAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.MagicVoiceBean

class MagicVoiceAdapter(mContext: Context, val onClick: (Int) -> Unit) :
    BaseItemAdapter(mContext, R.layout.item_magic_voice) {
    var magicVoices: List<MagicVoiceBean>? = null
        private set

    fun setData(list: List<MagicVoiceBean>?) {
        magicVoices = list
        notifyDataSetChanged()
    }

    override fun bindItem(holder: BaseViewHolder, i: Int) {
        magicVoices?.get(i)?.let { bean ->
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tv_hint)?.let {
                it.text = bean.name
            }
            val cb = view.findViewById<ImageView>(R.id.cb_magic)
            // The image reflects isSelect at bind time; after a tap on row 2, only row 2 rebinds
            // with check_un_orange.
            if (bean.isSelect) {
                cb.setImageResource(R.mipmap.check_un_orange)
            } else {
                cb.setImageResource(R.mipmap.check_un)
            }
            view.setOnClickListener {
                // Flags are updated before onClick runs, so the callback already sees the new
                // selection; the full refresh afterwards redraws every row's image.
                magicVoices?.forEach { it.isSelect = false }
                bean.isSelect = true
                onClick(bean.key)
                notifyDataSetChanged()
            }

        }
    }

    override fun getItemCount(): Int = magicVoices?.size ?: 0
}
