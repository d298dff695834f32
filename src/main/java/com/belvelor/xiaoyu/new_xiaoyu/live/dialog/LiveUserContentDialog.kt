/*
 * Shows a live-room member's profile card with avatar, display name and follow state, all loaded
 * from the server for userId in roomId. The avatarUrl and followed fields hold state that
 * loadUserInfo writes and the click handlers read. The follow button calls follow or unfollow
 * depending on followed. The send-time button fires the callback, opens LiveSendTimeDialog with
 * the loaded avatar and the shown name, then closes this card.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveUserInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.FocusUserUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.NewBaseFragmentDialog
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import de.hdodenhof.circleimageview.CircleImageView

class LiveUserContentDialog(private val roomId: String? = null, private val userId: Int? = null, val onSendTimeClick: () -> Unit = {}) : NewBaseFragmentDialog(R.layout.live_user_content_dialog) {

    // Stays null until the info response arrives. A send-time dialog opened before then gets an
    // empty avatar.
    private var avatarUrl: String? = null
    // Starts false, so a follow click before the load finishes always sends a follow request.
    private var followed: Boolean = false

    override fun bindViews(view: View) {
        // Called before the listeners are wired. The views fill in asynchronously.
        loadUserInfo()
        getView()?.findViewById<TextView>(R.id.live_user_content_dialog_focus)?.setOnClickListener {
            onFocusClick(it)
        }
        getView()!!.findViewById<TextView>(R.id.live_user_content_dialog_send_time).setOnClickListener {
            onSendTimeButtonClick(it)
        }
        getView()!!.findViewById<ImageView>(R.id.live_user_content_dialog_close).setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun loadUserInfo() {
        // userId is passed even when null, but a missing roomId skips the request.
        ApiClient().service.getLiveUserInfo(userId, roomId ?: return)
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(context as FragmentActivity?))
            .subscribe(object : ApiObserver<LiveUserInfoBean>() {
                @SuppressLint("SetTextI18n")
                override fun onData(date: LiveUserInfoBean?) {
                    avatarUrl = date?.user?.avatar
                    date?.user?.avatar?.let {
                        view?.findViewById<CircleImageView>(R.id.live_user_content_dialog_avatar)?.let { imageView ->
                            ImageLoader2.loadImage(imageView, it)
                        }
                    }

                    view?.findViewById<TextView>(R.id.live_user_content_dialog_name)?.let {
                        // A local remark for the uid wins. The server nickname is used only when
                        // the lookup returns null.
                        val nickname = UserRemarkUtils.getInstance().getNicknameByUserId(date?.user?.uid) ?: date?.user?.nickname
                        it.text = nickname
                    }

                    // Only is_follow == 1 means followed. Any other value, or a missing user,
                    // means not followed.
                    followed = date?.user?.is_follow == 1

                    view?.findViewById<TextView>(R.id.live_user_content_dialog_focus)?.let {
                        it.text = AppUtils.getString(if (followed) R.string.followed else R.string.follow)
                    }
                }

                // On failure the card keeps its layout defaults and followed stays false.
                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {
                }

            })
    }


    private fun onFocusClick(v: View) {
        // A null userId makes the click a no-op.
        var uid = userId ?: return
        if (!followed) {
            // The flag flips only in the success callback. The failure callback is empty, so a
            // failed call leaves both the flag and the label unchanged.
            FocusUserUtils.getLazyInstance().followUser(context as RxFragmentActivity, uid, {
                followed = !followed
                view?.findViewById<TextView>(R.id.live_user_content_dialog_focus)?.let {
                    it.text = AppUtils.getString(if (followed) R.string.followed else R.string.follow)
                }
            }, {})
        } else {
            FocusUserUtils.getLazyInstance().unfollowUser(context as RxFragmentActivity, uid, {
                followed = !followed
                view?.findViewById<TextView>(R.id.live_user_content_dialog_focus)?.let {
                    it.text = AppUtils.getString(if (followed) R.string.followed else R.string.follow)
                }

            }, {})
        }
    }

    // The callback runs first. The name is read from the label, so the next dialog gets the remark
    // or nickname exactly as shown.
    private fun onSendTimeButtonClick(v: View) {
        onSendTimeClick()
        val liveSendTimeDialog = LiveSendTimeDialog(roomId, userId, avatarUrl, view?.findViewById<TextView>(R.id.live_user_content_dialog_name)?.text?.toString())
        // Without an activity, neither is the new dialog shown nor this one dismissed.
        val fm = activity?.supportFragmentManager ?: return
        // The new dialog is shown before this card dismisses itself.
        liveSendTimeDialog.show(fm, "")
        val activity = activity ?: return
        if (activity.isDestroyed) return
        dismiss()
    }

    private fun onCloseClick(v: View) {
        val activity = activity ?: return
        if (activity.isDestroyed) return
        dismiss()
    }
}
