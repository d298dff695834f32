package com.belvelor.xiaoyu.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A grid of nums cells for a verification code. The typed characters go into one input field and
 * are shown one per cell; when every cell is filled the listener given to setOnListener runs.
 */
class InputCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Number of cells. */
    var nums: Int = 6
        private set

    private val input = EditText(context)
    private val cells = LinearLayout(context)
    private var listener: (() -> Unit)? = null

    /** What has been typed so far. */
    var code: String?
        get() = input.text?.toString()
        set(value) = input.setText(value ?: "")

    init {
        orientation = VERTICAL
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.filters = arrayOf(InputFilter.LengthFilter(nums))
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        cells.orientation = HORIZONTAL
        addView(cells, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        for (i in 0 until nums) {
            val cell = TextView(context)
            cell.gravity = Gravity.CENTER
            cells.addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                for (i in 0 until nums) {
                    (cells.getChildAt(i) as TextView).text = if (i < text.length) text[i].toString() else ""
                }
                if (text.length == nums) listener?.invoke()
            }
        })
    }

    fun setOnListener(listener: () -> Unit) {
        this.listener = listener
    }
}
