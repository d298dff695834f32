/*
 * Shows a live-stream card built from a HomeDiscoverLiveItem, with a cover image, an avatar, a
 * prefixed title, the user's display name, the first tag and two click targets. bindViews fills
 * every view and wires the clicks. Tapping the card opens the stored uri through CommonUtils, and
 * the close icon dismisses the dialog. The data comes only from the three-argument constructor;
 * the no-argument one leaves uri and title empty and liveItem null, so the images load with an
 * empty path and the texts stay blank.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverLiveItem
import com.belvelor.xiaoyu.new_xiaoyu.im.view.RadiusImageView
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import com.belvelor.xiaoyu.utils.CommonUtils
import de.hdodenhof.circleimageview.CircleImageView

class HomeLiveDialog : NewBaseFragmentDialog {
    constructor() : super(R.layout.dialog_home_live)

    private var uri = ""
    private var title = ""
    private var liveItem: HomeDiscoverLiveItem? = null

    constructor(uri: String, title: String, liveListBean: HomeDiscoverLiveItem) : this() {
        this.uri = uri
        this.title = title
        liveItem = liveListBean
    }

    private fun openLiveUri(view: View) {
        CommonUtils.openUri(activity, CommonUtils.bindSrcToUri(uri, ""))
    }

    private fun closeDialog(view: View) {
        dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun bindViews(view: View) {
        // Each lookup is skipped when the fragment has no view or the layout lacks the id, so a
        // missing view does not throw here.
        this.view?.findViewById<RadiusImageView>(R.id.app_icon_live_user_bg)?.let {
            val cover = liveItem?.cover ?: ""
            ImageLoader2.loadImage(it, cover)
        }

        this.view?.findViewById<CircleImageView>(R.id.app_icon_live_user_photo)?.let {
            val avatar = liveItem?.user?.avatar ?: ""
            ImageLoader2.loadImage(it, avatar)
        }

        this.view?.findViewById<TextView>(R.id.app_icon_live_title)?.let {
            it.text = "主题：${title}"
        }

        this.view?.findViewById<TextView>(R.id.app_icon_live_user_name)?.let {
            val userId = liveItem?.user?.uid
            val userRemarkUtils = UserRemarkUtils.getInstanceLazy()
            // A local remark for the user is used first and the server nickname is the fallback;
            // if both are null, the TextView shows empty text.
            var userName = userRemarkUtils.getNicknameByUserId(userId)
            if (userName == null) {
                userName = liveItem?.user?.nickname
            }
            it.text = userName
        }

        this.view?.findViewById<TextView>(R.id.app_icon_live_user_type)?.let {
            // getOrNull(0) covers both a null tag list and an empty one, and either case leaves
            // the label blank.
            val text = liveItem?.tag?.getOrNull(0) ?: ""
            it.text = text
        }

        this.view?.findViewById<ConstraintLayout>(R.id.app_icon_live_parent)?.let {
            it.setOnClickListener {
                openLiveUri(it)
            }
        }

        this.view?.findViewById<ImageView>(R.id.app_icon_live_close)?.let {
            it.setOnClickListener {
                closeDialog(it)
            }
        }
    }
}
