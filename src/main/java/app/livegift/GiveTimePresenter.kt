/*
 * Runs the give-time flow in a live channel: sendGiveTime fetches a page of users filtered by
 * name, showUserList fills GiveTimeUserListDialog, and a click on a user opens the minutes dialog
 * kept in the companion object. The companion holds one Dialog and one TimeSelectionListener as
 * static state shared by every presenter. showUserList sets that listener before showDialog, and
 * the Give button hands valid minutes to it, which starts the give request. The activity must be
 * an RxFragmentActivity for the casts used with the request pipeline.
 */
package app.livegift

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.entity.response.LiveUserResp
import com.belvelor.xiaoyu.new_xiaoyu.bean.GiveTimeUserListBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import com.belvelor.xiaoyu.utils.CommonUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import de.hdodenhof.circleimageview.CircleImageView

import app.userlist.UserListItem

import contract.GiveTimeView

class GiveTimePresenter(
    val view: GiveTimeView,
    val activity: Activity,
    val channel: String
) {
    /**
     * Created once per presenter and reused; each showUserList call replaces its click listener
     * and its users.
     */
    val userList = GiveTimeUserListDialog(activity)

    fun sendGiveTime(page: Int, pageSize: Int, name: String) {
        // The request is tied to the activity's lifecycle and shows a progress dialog; both casts
        // throw ClassCastException if the activity is not an RxFragmentActivity.
        ApiClient().getService().getGiveTimeUserList(
            page,
            pageSize,
            channel,
            name
        ).compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity as RxFragmentActivity))
            .subscribe(object : ApiObserver<GiveTimeUserListBean?>() {
                override fun onStart() {
                    if (activity.isFinishing) {
                        return
                    }
                    view.showLoading("")
                }

                override fun onData(data: GiveTimeUserListBean?) {
                    if (activity.isFinishing) {
                        return
                    }
                    // A null body is dropped silently: no list is shown and the view is not told.
                    if (data != null) {
                        showUserList(data)
                        view.onUserListLoaded(data)
                    }
                }

                override fun onFailure(error: Throwable) {
                    if (activity.isFinishing) {
                        return
                    }
                    val msg = error.message
                    // A missing message is turned into an empty string, so showError always
                    // receives a non-null value.
                    if (msg == null) {
                        view.showError("")
                    } else {
                        view.showError(msg)
                    }
                }
            })
    }

    fun showUserList(data: GiveTimeUserListBean?) {
        userList.setOnUserClickListener(object :
            GiveTimeUserListDialog.OnUserClickListener {
            override fun onUserClick(entity: LiveUserResp?) {
                if (entity == null) {
                    return
                }
                // The listener is set before the dialog opens so that Give sends for this clicked
                // user; clicking another user replaces it.
                GiveTimeDialog.listener = TimeSelectionHandler(entity, this@GiveTimePresenter)
                // 剩余免费时长，取不到时显示为空
                val msgStr = data?.surplus_give_time?.toString() ?: ""
                GiveTimeDialog.showDialog(activity, msgStr, entity)
            }
        })
        val list: MutableList<UserListItem> = ArrayList()
        // The click listener is already attached above, so with null data or null items setUsers
        // is skipped and the dialog keeps whatever users it had.
        data ?: return
        var listUser = data.items
        listUser ?: return
        for (item in listUser) {
            val listItem = UserListItem()
            listItem.avatar = item.avatar
            // A remark for the user takes precedence; the server nickname is used only when the
            // remark lookup returns null.
            listItem.nickname =
                UserRemarkUtils.getInstance().getNicknameByUserId(item.user_id)
                    ?: item.nickname
            listItem.userId = item.user_id
            list.add(listItem)
        }
        userList.setUsers(list)
    }

    /**
     * The dialog and listener are static, so only one minutes dialog is tracked at a time across
     * all presenters.
     */
    companion object GiveTimeDialog {
        var dialog: Dialog? = null
        var listener: TimeSelectionListener? = null

        fun dismiss() {
            dialog?.dismiss()
        }

        interface TimeSelectionListener {
            fun onTimeSelected(minutes: Int)
        }

        @SuppressLint("CheckResult")
        fun showDialog(activity: Activity, msg: String, entity: LiveUserResp) {
            if (activity.isFinishing) {
                return
            }
            dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
            // shown pins this dialog instance, so the destroy observer and the dismiss listener
            // act on it even after the dialog field points to a newer one; the observer is added
            // only if the activity is a LifecycleOwner.
            val shown = dialog
            (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    shown?.dismiss()
                }
            })
            val window = dialog?.window
            // Makes the translucent window fill the screen, centered, with the content behind
            // dimmed to 0.7.
            val lp = window?.attributes
            lp?.dimAmount = 0.7f
            lp?.gravity = Gravity.CENTER
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.x = 0
            lp?.y = 0
            dialog?.window?.attributes = lp
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.setContentView(R.layout.layout_give_time)
            dialog?.setOnDismissListener { di: DialogInterface? ->
                CommonUtils.hideNavigationBar(
                    activity
                )
                // The identity check keeps an older dialog being dismissed from clearing the
                // fields of a newer dialog opened meanwhile.
                if (dialog === shown) {
                    dialog = null
                    listener = null
                }
            }
            // For a surplus of 12, the hint reads "免费时长剩12分".
            dialog?.findViewById<EditText>(R.id.edit_time)?.hint = "免费时长剩$msg" + "分"
            dialog?.findViewById<TextView>(R.id.tv_name)?.text = entity.nickname ?: ""
            Glide.with(activity).load(entity.avatar).centerCrop().into(
                dialog?.findViewById<CircleImageView>(R.id.avatar)!!
            )
            dialog?.findViewById<TextView>(R.id.tv_give)
                ?.setOnClickListener { v: View? ->
                    val timeStr = dialog?.findViewById<EditText>(R.id.edit_time)?.text
                    // An empty field does nothing, with no toast.
                    if (!TextUtils.isEmpty(timeStr.toString())) {
                        val time = dialog?.findViewById<EditText>(R.id.edit_time)?.text.toString()
                        // Surrounding spaces are trimmed, so " 12 " sends 12; "4", "31" or a
                        // non-number such as "abc" (read as 0) falls outside 5..30 and only shows
                        // the toast.
                        val minutes = time.trim().toIntOrNull() ?: 0
                        if (minutes < 5 || minutes > 30) {
                            Toast.makeText(
                                activity,
                                "赠送时长不小于5分钟，不超过30分钟",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            listener?.onTimeSelected(minutes)
                        }
                    }
                }
            dialog?.findViewById<TextView>(R.id.tv_cancel)
                ?.setOnClickListener { v: View? ->
                    val isShowing = dialog?.isShowing

                    // Dismisses only while showing, which also triggers the dismiss listener's
                    // cleanup above.
                    if (isShowing!!) {
                        dialog?.dismiss()
                    }
                }
            dialog?.findViewById<ImageView>(R.id.iv_close)
                ?.setOnClickListener { v: View? ->
                    val isShowing = dialog?.isShowing
                    if (isShowing!!) {
                        dialog?.dismiss()
                    }
                }
            dialog?.show()
        }
    }
}
