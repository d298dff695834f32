/*
 * Shows a list of GridItem objects in a four-column RecyclerView whose cells are inflated from
 * item_page_grid. setData replaces the whole list and redraws every cell. On bind, each item first
 * fills its cell's icon view and then the cell itself. A tap passes the bound position to the
 * listener set with setOnItemClickListener.
 */
package com.belvelor.xiaoyu.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R

/**
 * A grid of items (the gift sheet: four columns). Each item draws its own cell through GridItem;
 * a tap reports the item's position.
 */
class PageGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /** One cell of the grid. */
    interface GridItem {
        fun getItemName(): String
        fun setIcon(context: Context, imageView: ImageView?)
        fun setItemView(view: View?)
    }

    private var items: List<GridItem> = emptyList()
    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    private var onItemClick: ((Int) -> Unit)? = null

    init {
        layoutManager = GridLayoutManager(context, 4)
        adapter = GridAdapter()
    }

    fun setData(list: List<GridItem>) {
        items = list
        // A full notifyDataSetChanged is needed because the list is swapped rather than edited in
        // place, and the adapter reads items on each bind.
        adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    private class CellHolder(view: View) : ViewHolder(view)

    private inner class GridAdapter : Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            CellHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_page_grid, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            // The icon view is looked up by id in the inflated cell and passed as nullable, so an
            // item must cope with a layout that lacks it.
            item.setIcon(holder.itemView.context, holder.itemView.findViewById(R.id.item_gift_icon))
            item.setItemView(holder.itemView)
            // The position is captured when the cell is bound; setData rebinds every cell, so the
            // value refers to the current list.
            holder.itemView.setOnClickListener { onItemClick?.invoke(position) }
        }

        override fun getItemCount(): Int = items.size
    }
}
