package com.belvelor.xiaoyu.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A tappable text field that shows its hint until a value is set, like the birth-decade row of
 * the profile form.
 */
class HintTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : TextView(context, attrs, defStyleAttr)
