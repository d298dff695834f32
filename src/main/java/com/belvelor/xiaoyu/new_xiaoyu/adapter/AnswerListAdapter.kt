/*
 * Renders answer entries in a RecyclerView, showing each entry's icon, title, content, time, usage
 * count and price, and opening a web page for that entry's ask_id when tapped. The host supplies
 * data with setAnswers and switches a selection mode with setSelectionMode, and both rebind every
 * row. In selection mode each row shows a selector that flips the entry's isDelete flag. After
 * each flip, the registered OnItemDeleteListener receives the whole list.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.WebBrowserActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.AnswerListItem
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import kotlinx.android.synthetic.main.home_answer_item.view.*

class AnswerListAdapter constructor(private val context: Context) :
        RecyclerView.Adapter<AnswerListAdapter.AnswerViewHolder>() {
    // Null until setAnswers runs. isDelete flips are written into the caller's own items, because
    // setAnswers stores the reference it is given.
    var answers: ArrayList<AnswerListItem>? = null
        private set
    private var onItemDeleteListener: OnItemDeleteListener? = null
    // When true, every bound row shows its selector. It changes only through setSelectionMode.
    private var selectionMode = false


    fun isSelectionMode(): Boolean {
        return selectionMode
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        holder.itemView.apply {
            answers?.let { list ->
                val item = list[position]

                ImageLoader2.loadImage(home_answer_item_type_img, item.icon)
                home_answer_item_title.text = item.title
                home_answer_item_content.text = item.content
                home_answer_item_date.text = item.created_at_hm
                home_answer_item_number.text = "${item.comment_times} ${AppUtils.getString(R.string.person_used)}"
                // A count of zero gets the grey background and text. Any other count gets the red
                // style.
                if (item.comment_times == 0) {
                    home_answer_item_number.background = AppUtils.getDrawable(R.drawable.item_answer_number_no)
                    home_answer_item_number.setTextColor(AppUtils.getColor(R.color.color_ADADAD))
                } else {
                    home_answer_item_number.background = AppUtils.getDrawable(R.drawable.item_answer_number_have)
                    home_answer_item_number.setTextColor(AppUtils.getColor(R.color.only_red))
                }
                // A null price leaves the field empty. Otherwise the field shows whatever
                // AppUtils.toPercent returns for the price.
                home_answer_item_diamond_number.text = with(AppUtils) { item.price?.let { toPercent(it).toString() } } ?: ""

                // The listener is replaced on each bind, so a recycled row opens the ask_id of the
                // item it now shows.
                home_answer_item_parent.setOnClickListener {
                    val intent = Intent(context, WebBrowserActivity::class.java)
                    intent.putExtra("url", "https://m.app.example/ask/askClientInfo?ask_id=${item.ask_id}")
                    context.startActivity(intent)
                }

                // Selector visibility and state are set again on every bind, because a recycled
                // row may still carry the previous item's selector.
                if (isSelectionMode()) {
                    AppUtils.show(emotion_ask_history_select_iv)
                    emotion_ask_history_select_iv.isSelected = list[position].isDelete
                    // Only deletable items can be marked for deletion
                    emotion_ask_history_select_iv.setOnClickListener {
                        // The position is fixed when the row is bound. Entries whose can_delete is
                        // not 1 ignore taps and keep their current flag.
                        if (list[position].can_delete == 1) {
                            list[position].isDelete = !list[position].isDelete
                            it.isSelected = list[position].isDelete
                            onItemDeleteListener?.onItemsChanged(list)
                        }
                    }
                } else {
                    AppUtils.hide(emotion_ask_history_select_iv)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // With no list yet, there are zero rows.
        return answers?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.home_answer_item, parent, false)
        return AnswerViewHolder(view)
    }

    fun setAnswers(answers: ArrayList<AnswerListItem>?) {
        this.answers = answers
        notifyDataSetChanged()
    }

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
        notifyDataSetChanged()
    }

    fun setOnItemDeleteListener(onItemDeleteListener: OnItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener
    }

    interface OnItemDeleteListener {
        fun onItemsChanged(items: ArrayList<AnswerListItem>)
    }

    class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
