/*
 * Shows a list of strings as text rows in a RecyclerView. setLabels stores the list and triggers a
 * full rebind, getItemCount reports its size (0 while the list is null), and onBindViewHolder
 * writes the string at each position into the row's label TextView.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R

class LabelAdapter(private val context: Context) : RecyclerView.Adapter<LabelAdapter.LabelViewHolder>() {

    /**
     * Null until setLabels is called; the adapter keeps the caller's list reference rather than
     * copying it.
     */
    private var labels: ArrayList<String>? = null

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        labels?.let {
            holder.itemView.findViewById<TextView>(R.id.answer_detail_label_tv).text = it[position]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        return LabelViewHolder(
                LayoutInflater.from(context).inflate(R.layout.activity_answer_label_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return labels?.size ?: 0
    }

    fun setLabels(labels: ArrayList<String>?) {
        this.labels = labels
        notifyDataSetChanged()
    }

    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
