/*
 * Offers a choice between picking an image and opening the camera; each button runs its callback
 * and then dismisses the dialog, so the callback runs while the dialog is still showing.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.view.View
import android.widget.TextView
import com.belvelor.xiaoyu.R

class GoToCameraDialog(
    val onSelectImageClick: () -> Unit = {},
    val onGoToCameraClick: () -> Unit = {}
) : NewBaseFragmentDialog(R.layout.go_to_camera_dialog_layout_layout) {

    override fun bindViews(rootView: View) {

        //Select image button
        view?.findViewById<TextView>(R.id.select_image)?.setOnClickListener {
            onSelectImageClick()
            dismiss()
        }

        //Go to camera button
        view?.findViewById<TextView>(R.id.go_to_camera)?.setOnClickListener {
            onGoToCameraClick()
            dismiss()
        }

    }
}
