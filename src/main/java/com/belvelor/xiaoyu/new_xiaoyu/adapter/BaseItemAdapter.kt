/*
 * A base adapter for single-layout lists: onCreateViewHolder inflates the layout resource given to
 * the constructor, and onBindViewHolder hands each position to bindItem. Subclasses still provide
 * getItemCount and own their data.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseItemAdapter(private val context : Context,private val layoutRes : Int) : RecyclerView.Adapter<BaseItemAdapter.BaseViewHolder>(){
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
       bindItem(holder,position)
    }

    /**
     * The row's views have to be found on holder.itemView, because BaseViewHolder keeps no
     * references to them.
     */
    abstract fun bindItem(holder: BaseViewHolder, position: Int)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        return BaseViewHolder(view)
    }

    class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
