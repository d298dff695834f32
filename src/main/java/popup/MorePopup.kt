/*
 * Builds a popup whose whole content is one padded white text item. A tap on that item calls the
 * listener from setOnItemClickListener, if one is set, and then dismisses the popup.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The "more" menu of a talent's own profile page: one item, "编辑资料", which calls the listener
 * and closes the popup.
 */
class MorePopup(context: Context) : PopupWindow(context) {

    interface OnClickListener {
        fun onClick()
    }

    private var listener: OnClickListener? = null

    init {
        val item = TextView(context)
        item.text = "编辑资料"
        // setPadding takes pixels, not dp, so the item's on-screen size changes with screen
        // density.
        item.setPadding(32, 24, 32, 24)
        item.setBackgroundColor(Color.WHITE)
        // The listener runs before dismiss, and a tap with no listener set still closes the popup.
        item.setOnClickListener {
            listener?.onClick()
            dismiss()
        }
        contentView = item
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setOnItemClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
