/*
 * Asks the user to confirm a voice link with the host, showing the avatar and the per-minute
 * price. Confirm runs onResult and then closes, and close only closes. The views are set up in
 * onViewCreated, and bindViews is left empty.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.NewBaseFragmentDialog

/**
 * The layout can be replaced, but it must contain the same view ids, because the lookups use
 * non-null assertions.
 */
class LiveVoiceDialog(private val avatarUrl: String? = null, private val price: Int? = null, layout: Int = R.layout.live_voice_dialog, val onResult: () -> Unit = {}) : NewBaseFragmentDialog(layout) {

    override fun bindViews(view: View) {

    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val live_voice_dialog_avatar = getView()!!.findViewById<ImageView>(R.id.live_voice_dialog_avatar)
        ImageLoader2.loadImage(live_voice_dialog_avatar, avatarUrl.orEmpty())

        // The price is divided by 100 as a float. For example, 150 gives "1.5元/分钟" and a null
        // price gives "0.0".
        val priceStr = price ?: 0
        getView()!!.findViewById<TextView>(R.id.live_voice_dialog_price).text = "与主播连麦 ${(priceStr / 100f)}元/分钟"
        getView()!!.findViewById<ImageView>(R.id.live_voice_dialog_close).setOnClickListener {
            onCloseClick(it)
        }
        getView()!!.findViewById<TextView>(R.id.live_voice_dialog_confirm).setOnClickListener {
            onConfirmClick(it)
        }
    }

    private fun onCloseClick(v: View) {
        val activity = activity ?: return
        if (activity.isDestroyed) return
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        // onResult runs before the activity checks, so it runs even when dismissal is skipped.
        onResult()
        val activity = activity ?: return
        if (activity.isDestroyed) return
        dismiss()
    }


}
