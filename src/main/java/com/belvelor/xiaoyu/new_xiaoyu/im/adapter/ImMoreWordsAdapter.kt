/*
 * Shows a list of phrase items, each with its text and an edit icon. Tapping the text passes the
 * item to the words-click callback, and tapping the icon passes its position and item to the edit
 * callback. Both callbacks do nothing until their setters are called. setData replaces the list
 * and redraws every row.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.ImWordsItem

class ImMoreWordsAdapter(private val context: Context): RecyclerView.Adapter<ImMoreWordsAdapter.WordsViewHolder>() {

    private var data: List<ImWordsItem>? = null

    fun setData(list: List<ImWordsItem>?) {
        data = list
        notifyDataSetChanged()
    }

    fun getData() = data

    override fun getItemCount(): Int = data?.size ?: 0

    class WordsViewHolder(view: View): RecyclerView.ViewHolder(view)

    private var wordsClickListener: (ImWordsItem) -> Unit = {

    }

    override fun onBindViewHolder(holder: WordsViewHolder, position: Int) {
        // The click handlers capture the list as it is at bind time and index it with the bound
        // position; setData triggers a rebind against the new list.
        val words = data ?: return
        holder.itemView.findViewById<TextView>(R.id.im_more_words_item_tv).text =
            words[position].content
        holder.itemView.findViewById<ImageView>(R.id.im_more_words_item_edit).setOnClickListener {
            onEditClick(position, words)
        }
        holder.itemView.findViewById<TextView>(R.id.im_more_words_item_tv).setOnClickListener {
            onWordsClick(words, position)
        }
    }

    /**
     * Receives the tapped row's position and its item; does nothing by default.
     */
    private var wordsEditListener: (Int, ImWordsItem) -> Unit = { position, imWordsItem -> }

    private fun onEditClick(position: Int, words: List<ImWordsItem>) {
        wordsEditListener(position, words[position])
    }

    private fun onWordsClick(
        words: List<ImWordsItem>,
        position: Int) {
        wordsClickListener(words[position])
    }

    fun setWordsEditListener(wordsEditClick: (Int, ImWordsItem) -> Unit) {
        wordsEditListener = wordsEditClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordsViewHolder {
        return WordsViewHolder(LayoutInflater.from(context).inflate(R.layout.im_more_words_item, parent, false))
    }

    fun setWordsClickListener(wordsClick: (ImWordsItem) -> Unit) {
        wordsClickListener = wordsClick
    }
}
