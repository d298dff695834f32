/*
 * Shows wallet transactions through BaseItemAdapter, which is given the wallet_detail_item layout
 * and calls bindItem for each row. Each row shows the subject, the time, and the amount divided by
 * 100. The amount is colored red when negative and green otherwise.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.content.Context
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.Transaction
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.utils.CommonUtils
import kotlinx.android.synthetic.main.wallet_detail_item.view.*

class TransactionAdapter constructor(context: Context) : BaseItemAdapter(context, R.layout.wallet_detail_item) {
    var data: List<Transaction>? = null
        private set

    override fun bindItem(holder: BaseItemAdapter.BaseViewHolder, position: Int) {
        holder.itemView.apply {
            data?.let { list ->
                val item = list[position]
                // List entries may be null, and a null entry leaves the row's views untouched.
                item?.let {
                    wallet_detail_name.text = it.subject
                    wallet_detail_time.text = it.time
                    // A null amount returns from bindItem before the price is written. An amount
                    // of -1250 becomes -12.5 before CommonUtils.doubleToString formats it, and it
                    // gets the red color. Zero gets green.
                    val amount = it.amount?.toDouble() ?: return
                    wallet_detail_price.text = CommonUtils.doubleToString(amount / 100)
                    wallet_detail_price.setTextColor(
                            AppUtils.getColor(
                                    if (item.amount!! < 0) {
                                        R.color.only_red
                                    } else {
                                        R.color.only_green
                                    }
                            )
                    )
                }
            }
        }
    }

    fun setData(data: List<Transaction>?) {
        this.data = data
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return data?.size ?: 0
    }
}
