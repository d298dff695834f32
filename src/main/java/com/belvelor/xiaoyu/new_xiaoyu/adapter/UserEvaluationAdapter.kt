/*
 * Lists user evaluations in a RecyclerView with the reviewer's avatar, nickname, date and a
 * five-star rating. A missing or zero star value hides the star row and shows a placeholder
 * instead. Otherwise the star row is shown and the stars from the first up to the star value are
 * selected. Data arrives through setData, which rebinds every row.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserEvaluationItem
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import kotlinx.android.synthetic.main.user_talent_item.view.*

class UserEvaluationAdapter constructor(private val context: Context) :
        RecyclerView.Adapter<UserEvaluationAdapter.UserEvaluationViewHolder>() {
    var data: ArrayList<UserEvaluationItem>? = null
        private set


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: UserEvaluationViewHolder, position: Int) {
        holder.itemView.apply {
            data?.let { list ->
                val item = list[position]

                ImageLoader2.loadImage(user_talent_item_photo, item.user.avatar)
                user_talent_item_name.text = item.user.nickname
                user_talent_item_date.text = item.created_at

                // This return leaves onBindViewHolder itself, because let and apply are inline.
                // None of the star code below runs for this row.
                if (item.star == null || item.star == 0) {
                    AppUtils.hide(talent_star_parent)
                    AppUtils.show(user_no_evaluation)
                    return
                }

                // All five stars are reset to unselected first, because a recycled row may still
                // show the previous item's rating.
                AppUtils.apply {
                    show(talent_star_parent)
                    hide(user_no_evaluation)

                    // Only the first star also has its background replaced here.
                    talent_start_1.background = getDrawable(R.drawable.icon_star_no)
                    talent_start_1.isSelected = false
                    talent_start_2.isSelected = false
                    talent_start_3.isSelected = false
                    talent_start_4.isSelected = false
                    talent_start_5.isSelected = false
                }

                // Star values outside 1 to 5 match no branch, so all five stars stay unselected
                // while the star row stays visible. For a star value of 3, stars 1 to 3 are
                // selected and stars 4 and 5 stay cleared.
                when (item.star) {
                    // A single star is shown by selecting the first star
                    1 -> {
                        talent_start_1.isSelected = true
                    }
                    2 -> {
                        talent_start_1.isSelected = true
                        talent_start_2.isSelected = true
                    }
                    3 -> {
                        talent_start_1.isSelected = true
                        talent_start_2.isSelected = true
                        talent_start_3.isSelected = true

                    }
                    4 -> {
                        talent_start_1.isSelected = true
                        talent_start_2.isSelected = true
                        talent_start_3.isSelected = true
                        talent_start_4.isSelected = true

                    }
                    5 -> {
                        talent_start_1.isSelected = true
                        talent_start_2.isSelected = true
                        talent_start_3.isSelected = true
                        talent_start_4.isSelected = true
                        talent_start_5.isSelected = true

                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserEvaluationViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
                R.layout.user_talent_item, parent, false
        )
        return UserEvaluationViewHolder(itemView)
    }

    // Passing null clears the list.
    fun setData(data: ArrayList<UserEvaluationItem>?) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Null data gives zero rows.
        return data?.size ?: 0
    }

    class UserEvaluationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
