/*
 * Shows keyword labels that can be selected, keeping each label's selected flag both on its
 * EvaluateLabelItem and on the TextView's selected state. A click counts the selected items across
 * the whole list and refuses a new selection once three are selected, while still letting a
 * selected label be cleared. Callers read the chosen labels back through the public items getter.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.EvaluateLabelItem

class EvaluateLabelAdapter(private val context: Context) : RecyclerView.Adapter<EvaluateLabelAdapter.LabelViewHolder>() {
    /**
     * Can be read from outside, so callers collect the items whose isSelect is true after the user
     * has chosen.
     */
    var items: ArrayList<EvaluateLabelItem>? = null
        private set


    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        val v = holder.itemView

        v.findViewById<TextView>(R.id.evaluate_talent_item_label).text = items?.get(position)?.keyword ?: ""
        v.findViewById<TextView>(R.id.evaluate_talent_item_label).isSelected = items?.get(position)?.isSelect == true

        v.findViewById<TextView>(R.id.evaluate_talent_item_label).setOnClickListener {
            // Counts over the whole list, not only the visible rows, because the limit applies to
            // all labels.
            var count = 0
            if (items != null) {
                for (i in items.orEmpty()) {
                    if (i.isSelect) {
                        count++
                    }
                }
            }
            // For example, with three labels already selected, a tap on a fourth returns early,
            // while a tap on one of the three goes on and clears it.
            if (count>=3) {
                //如果是已勾选则会取消 不会走return 否则不允许
                if (items?.get(position)?.isSelect != true) {
                    return@setOnClickListener
                }
            }
            // Reads the view's state before it is flipped on the next line, so the model and the
            // view end up holding the same new value.
            items?.get(position)?.isSelect = !v.findViewById<TextView>(R.id.evaluate_talent_item_label).isSelected
            v.findViewById<TextView>(R.id.evaluate_talent_item_label).isSelected = !v.findViewById<TextView>(R.id.evaluate_talent_item_label).isSelected


        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val view = LayoutInflater.from(context).inflate(2131492952, parent, false)
        return LabelViewHolder(view)
    }

    class LabelViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setItems(items: ArrayList<EvaluateLabelItem>?) {
        this.items = items
        notifyDataSetChanged()
    }

}
