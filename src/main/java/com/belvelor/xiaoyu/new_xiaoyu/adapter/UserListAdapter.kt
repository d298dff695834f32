/*
 * Shows a list of users (UserListItem) with avatar, display name, an optional follow toggle and an
 * optional action icon, on top of BaseItemAdapter. setData copies the given list and refreshes it.
 * bindItem resets every optional view on each bind, so recycled rows do not keep the state of an
 * earlier user. The follow toggle calls FocusUserUtils and, on success, changes is_follow on the
 * item and refreshes the whole list. Row and icon clicks cast the Context to FragmentActivity or
 * RxFragmentActivity, so the adapter must be created with such an activity.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.NewTalentDetailActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserListItem
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.FocusUserUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.RxPermissionsUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserProfileLoader
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import com.belvelor.xiaoyu.utils.CommonUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import de.hdodenhof.circleimageview.CircleImageView

class UserListAdapter(context: Context, private val showFollowButton: Boolean) :
    BaseItemAdapter(context, R.layout.item_user_list) {

    var data: MutableList<UserListItem>? = null
        private set


    fun setData(data: List<UserListItem>?) {
        // toMutableList makes a new list, so later changes to the caller's list do not affect the
        // adapter.
        this.data = data?.toMutableList()
        notifyDataSetChanged()
    }

    override fun bindItem(holder: BaseViewHolder, position: Int) {
        holder.itemView.apply {
            data?.get(position)?.let { user ->
                findViewById<CircleImageView>(R.id.user_list_avatar)?.let {
                    ImageLoader2.loadImage(it, user.avatar)
                }
                findViewById<TextView>(R.id.user_list_name)?.let {
                    // A remark name stored for this user id takes precedence over the user's own
                    // nickname.
                    it.text = UserRemarkUtils.getInstanceLazy().getNicknameByUserId(user.id) ?: user.nickname
                }
                // The follow toggle appears only when the adapter was built with showFollowButton
                // true and the user also has a button; otherwise it is hidden.
                if (showFollowButton && user.button != null) {
                    findViewById<TextView>(R.id.user_list_focus).let {
                        AppUtils.show(it)
                        it.isSelected = user.is_follow == 1
                        it.text = if (user.is_follow == 1) "已关注" else "关   注"
                        // The click reads is_follow when it happens, so after a successful call
                        // and a rebind the next tap sends the opposite request. Failure callbacks
                        // are empty, so a failed call leaves the state unchanged.
                        it.setOnClickListener {
                            if (user.is_follow == 1) {
                                FocusUserUtils.getLazyInstance().unfollowUser(context as RxFragmentActivity, user.id, {
                                    user.is_follow = 0
                                    this@UserListAdapter.notifyDataSetChanged()
                                }, {})
                            } else {
                                FocusUserUtils.getLazyInstance().followUser(context as RxFragmentActivity, user.id, {
                                    user.is_follow = 1
                                    this@UserListAdapter.notifyDataSetChanged()
                                }, {})
                            }
                        }
                    }
                } else {
                    // Hiding the toggle here resets a recycled row that previously showed one.
                    findViewById<TextView>(R.id.user_list_focus).let {
                        AppUtils.hide(it)
                    }
                }

                //按钮
                if (user.button == null) {
                    // Without a button, the icon is made invisible and the row's click listener is
                    // cleared, because a recycled view could otherwise keep the previous user's
                    // detail-page listener.
                    findViewById<ImageView>(R.id.user_list_type).let { AppUtils.invisible(it) }
                    setOnClickListener(null)
                    isClickable = false
                } else {
                    // The "live" icon value gives the yellow drawable; any other value gives the
                    // red one.
                    findViewById<ImageView>(R.id.user_list_type).apply {
                        background =
                            if (user.button.icon == "live") AppUtils.getDrawable(R.drawable.ic_zhibo_yellow) else AppUtils.getDrawable(
                                R.drawable.ic_zhibo_red
                            )
                        AppUtils.show(this)
                        setOnClickListener {
                            // An empty or null uri makes the icon tap do nothing, even though the
                            // icon is shown.
                            if (!user.button.uri.isNullOrEmpty()) {
                                if (user.button.icon == "live") {
                                    // For live entries, audio recording permission is requested
                                    // first. The live uri is then loaded by user id, and that
                                    // loaded uri, not button.uri, is opened.
                                    RxPermissionsUtils(context as FragmentActivity).requestRecordAudio {
                                        UserProfileLoader(context as RxFragmentActivity).loadLiveUri(user.id) {
                                            CommonUtils.openUri(context as FragmentActivity, CommonUtils.bindSrcToUri(it, ""))
                                        }
                                    }
                                } else {
                                    CommonUtils.openUri(context as Activity, CommonUtils.bindSrcToUri(user.button.uri, ""))
                                }
                            }
                        }
                    }

                    // Only users with a button get a row click that opens their detail page.
                    setOnClickListener {
                        NewTalentDetailActivity.start(context, user.id)
                    }
                }
            }
        }
    }

    /**
     * Zero while data is null.
     */
    override fun getItemCount(): Int {
        return data?.size ?: 0
    }
}
