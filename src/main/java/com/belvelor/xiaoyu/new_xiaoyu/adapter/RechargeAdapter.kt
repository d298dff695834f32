/*
 * Lists recharge options (RechargeConfig), relying on BaseItemAdapter for inflation and view
 * holders. setData replaces the list and refreshes it. bindItem fills in the count and a computed
 * price and marks the option flagged as default as selected. A tap reports the row position to the
 * onClick callback.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.RechargeConfig

class RechargeAdapter(
        context: Context,
        layoutRes: Int = R.layout.item_recharge_layout,
        val onClick: (Int) -> Unit
) :
        BaseItemAdapter(context, layoutRes) {
    private var rechargeList: List<RechargeConfig>? = null
    fun setData(data: List<RechargeConfig>?) {
        this.rechargeList = data
        notifyDataSetChanged()
    }

    /**
     * Read-only view of the current list, or null before setData is called.
     */
    val data get() = rechargeList
    override fun getItemCount(): Int {
        return rechargeList?.size ?: 0
    }

    override fun bindItem(holder: BaseViewHolder, position: Int) {
        holder.itemView.apply {
            rechargeList?.get(position)?.let {
                findViewById<TextView>(R.id.recharge_time)?.text = it.num?.toString()
                // Price is num / 100 * price; for example num 600 and price 2.0 give 600.0 / 100 *
                // 2.0 = 12.0. If num or price is null, the return exits bindItem, which skips the
                // selected states and the click listener for that row.
                findViewById<TextView>(R.id.recharge_price_count)?.text = ((it.num?.toDouble() ?: return) / 100 * (it.price ?: return)).toString()
                // Only a default value of exactly 1 selects the row; any other value, including
                // null, leaves every selected flag false.
                val isDefault = it.default == 1
                findViewById<ConstraintLayout>(R.id.recharge_item_parent)?.isSelected = isDefault
                findViewById<TextView?>(R.id.recharge_time)?.isSelected = isDefault
                findViewById<TextView?>(R.id.recharge_time_content)?.isSelected = isDefault
                findViewById<ImageView>(R.id.recharge_price_icon)?.isSelected = isDefault
                findViewById<TextView?>(R.id.recharge_price_count)?.isSelected = isDefault
            }

        }
        holder.itemView.setOnClickListener {
            onClick(position)
        }
    }
}
