package com.belvelor.xiaoyu.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A wheel of texts given by a WheelAdapter, on the platform's NumberPicker. Turning the wheel
 * reports the new index to the item-selected listener; setCurrentItem moves it without a report.
 */
class CustomWheelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    private var adapter: WheelAdapter? = null
    private var itemSelectedListener: ((Int) -> Unit)? = null

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = false
        setOnValueChangedListener { _, _, newVal -> itemSelectedListener?.invoke(newVal) }
    }

    fun setAdapter(adapter: WheelAdapter) {
        this.adapter?.wheel = null
        this.adapter = adapter
        adapter.wheel = this
        refresh()
    }

    fun setCurrentItem(index: Int) {
        val count = adapter?.getItemCount() ?: 0
        if (count == 0) return
        value = index.coerceIn(0, count - 1)
    }

    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        itemSelectedListener = listener
    }

    private fun refresh() {
        val a = adapter ?: return
        val count = a.getItemCount()
        val current = value
        displayedValues = null
        if (count == 0) {
            minValue = 0
            maxValue = 0
            displayedValues = arrayOf("")
            return
        }
        minValue = 0
        maxValue = count - 1
        displayedValues = Array(count) { a.getItemText(it) }
        value = current.coerceIn(0, count - 1)
    }

    /** Texts of the wheel; notifyDataChanged redraws the wheel after the list changes. */
    abstract class WheelAdapter {
        internal var wheel: CustomWheelView? = null

        abstract fun getItemText(index: Int): String
        abstract fun getItemCount(): Int

        fun notifyDataChanged() {
            wheel?.refresh()
        }
    }
}
