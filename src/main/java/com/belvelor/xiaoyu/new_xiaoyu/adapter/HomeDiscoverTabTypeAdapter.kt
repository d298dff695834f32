/*
 * Shows the discover tab-type entries, an icon and a name per row, from `tabTypeBean.items`.
 * Assigning `tabTypeBean` redraws the whole list. Each row's click forwards the entry's `uri` to
 * the listener set through `setOnItemClickListener`, and a missing `uri` or an unset listener
 * ignores the click.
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
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverTabTypeBean
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2

class HomeDiscoverTabTypeAdapter(private val mContext: Context) :
    RecyclerView.Adapter<HomeDiscoverTabTypeAdapter.TabTypeViewHolder>() {

    /**
     * Each assignment triggers a full rebind. Edits made inside the current bean show up only
     * after it is reassigned.
     */
    var tabTypeBean: HomeDiscoverTabTypeBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var listener: TabTypeItemClickListener? = null

    override fun onBindViewHolder(holder: TabTypeViewHolder, i: Int) {
        // A null bean or null `items` returns early, and the recycled row keeps its previous icon,
        // title and click handler.
        val bean =
            tabTypeBean?.items?.get(i) ?: return
        holder.itemView.run {
            // A null icon is passed on as an empty string rather than skipped.
            ImageLoader2.loadImage(
                findViewById<ImageView>(R.id.discover_tab_type_item_icon),
                bean.icon ?: ""
            )
            findViewById<TextView>(R.id.discover_tab_type_item_title).text = bean.name
            // `holder.itemView` is the same view as the `run` receiver, so this replaces the row
            // click on every bind.
            holder.itemView.setOnClickListener {
                // The listener is looked up at click time. A null `uri` exits the lambda before
                // any call.
                listener?.onItemClick(bean.uri ?: return@setOnClickListener)
            }

        }
    }

    override fun getItemCount(): Int {
        // A missing bean or missing `items` gives zero rows.
        return tabTypeBean?.items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): TabTypeViewHolder {
        val v = LayoutInflater.from(mContext)
            .inflate(R.layout.home_discover_tab_type_item, parent, false)
        return TabTypeViewHolder(v)
    }

    class TabTypeViewHolder(v: View) : RecyclerView.ViewHolder(v)

    interface TabTypeItemClickListener {
        fun onItemClick(uri: String)
    }

    fun setOnItemClickListener(listener: TabTypeItemClickListener) {
        this.listener = listener
    }

}
