/*
 * Base for the app's fragment dialogs. A subclass passes a layout id and implements bindViews,
 * which runs from onViewCreated once that layout is inflated. onCreateDialog strips the title and
 * window padding and makes the background transparent. It also sizes the window to full width and
 * content height, centers it and tints the status bar. A dialog re-created from saved state closes
 * itself at once.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.StatusBarHelper

abstract class NewBaseFragmentDialog(private val layoutId: Int) : DialogFragment() {
    /**
     * Receives the inflated root once per view creation; subclasses set texts and click listeners
     * here.
     */
    abstract fun bindViews(view: View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One the system brings back (rotation, process restore) is made with the no-argument
        // constructor and has lost what its caller handed it, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature has to be requested before the dialog's content is set, so it is done
        // while the dialog is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            // Alpha is zero, so only the inflated layout's own background is visible.
            it.setBackgroundDrawable(ColorDrawable(0x00000000))
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            // Reuses the platform input-method animation when the window enters and leaves.
            params.windowAnimations = android.R.style.Animation_InputMethod
            it.attributes = params
            // When the fragment has no context, the status bar tint is skipped and the rest of the
            // window setup still applies.
            context?.let { context ->
                val color = ContextCompat.getColor(context, R.color.colorFFFFFF)
                StatusBarHelper.setFragmentStatusBarColor(this, it, color, 0)
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached here; the DialogFragment places the returned view into its dialog itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }
}
