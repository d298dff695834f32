/*
 * Binds a replaceable list of income entries to rows inflated from item_income_detail and fills a
 * time text and an amount text in each row. Assigning list swaps the backing list and rebinds
 * every row. The view holder carries no state, so each bind looks up its views with findViewById.
 */
package v3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.entity.response.MasterIncomeDetailEntity
import com.belvelor.xiaoyu.utils.CommonUtils

/**
 * Rows of the talent income list: the time of each income and its amount, which arrives in
 * hundredths and is shown with two decimals (12345 shows "123.45").
 */
class DetailAdapter(private val context: Context) : RecyclerView.Adapter<DetailAdapter.DetailViewHolder>() {

    var list: ArrayList<MasterIncomeDetailEntity> = ArrayList()
        set(value) {
            field = value
            // The whole list is replaced, with no item-level diff, so every row has to be redrawn.
            notifyDataSetChanged()
        }

    fun clear() {
        // Empties the current list in place and leaves the backing list the same object.
        list.clear()
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_income_detail, parent, false)
        return DetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        val item = list[position]
        // A null time shows as empty text.
        holder.itemView.findViewById<TextView>(R.id.income_detail_time).text = item.time ?: ""
        holder.itemView.findViewById<TextView>(R.id.income_detail_amount).text =
            CommonUtils.formatTwoDecimals(item.amount / 100.0)
    }

    class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
