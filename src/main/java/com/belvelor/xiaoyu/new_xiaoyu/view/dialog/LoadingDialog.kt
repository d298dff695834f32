/*
 * Wraps a platform Dialog that shows a frame-by-frame spinner while work runs, and that neither a
 * touch outside nor the back key can cancel. The constructor builds and configures the dialog
 * once. The spinner's AnimationDrawable is attached and started from a posted task, restarted each
 * time the dialog is shown, and stopped and rewound to its first frame on dismissal, so the same
 * dialog can be shown and dismissed repeatedly.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.KeyEvent
import android.widget.ImageView
import com.belvelor.xiaoyu.R

class LoadingDialog(context: Context) {
    /**
     * Assigned only in init and stays null if building the Dialog threw, so callers must
     * null-check before showing or dismissing.
     */
    var dialog: Dialog? = null
        private set
    /**
     * Shared by startAnimation and the show and dismiss listeners so they all drive the same
     * drawable; null until the posted startAnimation runs.
     */
    private var frameAnimation: AnimationDrawable? = null

    init {
        try {
            dialog = Dialog(context, R.style.loading_dialog)
            dialog?.setContentView(R.layout.dialog_loading)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
            dialog?.setOnKeyListener(BackKeyListener())
            val spinner = dialog?.findViewById<ImageView>(R.id.loading)
            spinner?.let {
                // Deferred with post so the drawable is set and started from the view's message
                // queue rather than inside the constructor.
                it.post { startAnimation(it) }
            }
            dialog?.setOnDismissListener { stopAnimation(it) }
            // If this fires before the posted startAnimation has assigned frameAnimation, the safe
            // call does nothing and startAnimation's own start() covers that first showing.
            dialog?.setOnShowListener { frameAnimation?.start() }
        } catch (e: Exception) {
            Log.i("====s====", "===q=====" + e.localizedMessage)
        }
    }

    private fun startAnimation(imageView: ImageView) {
        imageView.setImageResource(R.drawable.anim_loading)
        frameAnimation = imageView.drawable as AnimationDrawable
        frameAnimation!!.start()
    }

    private fun stopAnimation(dialogInterface: DialogInterface?) {
        frameAnimation?.stop()
        // Rewinding to frame 0 makes the next showing begin from the first frame instead of where
        // the animation stopped.
        frameAnimation?.selectDrawable(0)
    }

    // Swallows the back key so the loading dialog cannot be dismissed by it
    class BackKeyListener : DialogInterface.OnKeyListener {
        /**
         * Only the key code is compared, so both the down and up events of back are consumed; any
         * other key returns false and gets normal handling.
         */
        override fun onKey(dialogInterface: DialogInterface?, i: Int, keyEvent: KeyEvent?): Boolean {
            return if (i == KeyEvent.KEYCODE_BACK) {
                true
            } else {
                false
            }
        }

    }
}
