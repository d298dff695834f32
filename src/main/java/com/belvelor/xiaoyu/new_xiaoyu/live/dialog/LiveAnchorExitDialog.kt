/*
 * Shows the host's avatar and name with a follow button and a close icon. The only mutable state
 * is followed, and updateFollowViews redraws the button and tip from it. The follow request goes
 * through FocusUserUtils, whose first callback flips followed and redraws. Closing always ends in
 * onFinish: through onDismiss after a dismissal, or directly when the host activity is already
 * destroyed.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.FocusUserUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.NewBaseFragmentDialog
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import de.hdodenhof.circleimageview.CircleImageView

class LiveAnchorExitDialog(
    private val userId: Int = 0,
    private val avatarUrl: String? = null,
    private val userName: String? = null,
    private var followed: Boolean = false,
    val onFinish: () -> Unit = {}
) : NewBaseFragmentDialog(R.layout.live_anchor_exit_dialog) {
    override fun bindViews(view: View) {
        this.view?.findViewById<CircleImageView>(R.id.avatar)?.let {
            ImageLoader2.loadImage(it, avatarUrl ?: "")
        }
        this.view?.findViewById<TextView>(R.id.tv_name)?.text = userName
        // Applies the initial followed value, so the button and tip match it before any click.
        updateFollowViews()
        this.view?.findViewById<Button>(R.id.btn_follow)?.setOnClickListener {
            onFollowClick(
                it
            )
        }
        this.view?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            onCloseClick(
                it
            )
        }
    }

    private fun onFollowClick(view: View?) {
        // A request is sent only while unfollowed, so this dialog never unfollows. Because of this
        // guard, the toggle in the callback always sets followed to true. The host must be an
        // RxFragmentActivity, or the cast fails.
        if (!followed) {
            FocusUserUtils.getInstance().followUser(
                activity as RxFragmentActivity, userId,
                { followed = !followed; updateFollowViews() }
            ) { }
        }
    }

    private fun onCloseClick(view: View?) {
        val activity = activity
        // dismiss() is skipped once the host activity is gone; onFinish then runs directly,
        // otherwise it runs from onDismiss.
        if (activity != null && !activity.isDestroyed) {
            dismiss()
        } else {
            onFinish.invoke()
        }
    }

    // When followed is true, the button gets the cancel background, white_80 text and the
    // alr_focus label, and the tip is hidden. When it is false, the button is black-on-follow and
    // the tip is shown.
    private fun updateFollowViews() {
        view?.findViewById<Button>(R.id.btn_follow)?.background =
            AppUtils.getDrawable(if (followed) R.drawable.bg_myself_follow_cancel else R.drawable.bg_myself_follow_com)
        view?.findViewById<Button>(R.id.btn_follow)?.setTextColor(
            AppUtils.getColor(
                if (followed) R.color.white_80
                else R.color.black
            )
        )
        view?.findViewById<Button>(R.id.btn_follow)?.setText(
            AppUtils.getString(
                if (followed) R.string
                    .alr_focus else R.string.follow
            )
        )
        view?.findViewById<TextView>(R.id.tv_liveTip)?.visibility =
            if (followed) View.GONE else View.VISIBLE
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base handling, so any dismissal that reaches this callback, not only the
        // close icon, calls onFinish.
        onFinish.invoke()
    }
}
