/*
 * Shows a dialog for giving minutes of free time to one member of a live room. It shows the avatar
 * and name passed in and asks the server for the remaining free time, which becomes the input's
 * hint. It checks the typed minutes, then sends the gift request. On a success status it posts a
 * LiveSendTimeBean on the "LiveSendUserTime" event bus key, shows a toast and closes. Both
 * requests are bound to the host activity's lifecycle and show a progress dialog while they run.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.dialog

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.GiveLiveVoiceBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.GiveTimeUserListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveSendTimeBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.NewBaseFragmentDialog
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Every argument is nullable with a null default. roomId is needed by both requests, and userId is
 * needed only for giving time.
 */
class LiveSendTimeDialog(private val roomId: String? = null, private val userId: Int? = null, private val avatarUrl: String? = null, private val nickname: String? = null) : NewBaseFragmentDialog(R.layout.live_send_time_dialog) {

    override fun bindViews(view: View) {
        getView()?.findViewById<CircleImageView?>(R.id.avatar)?.let {
            ImageLoader2.loadImage(it, avatarUrl.orEmpty())
        }
        getView()?.findViewById<TextView?>(R.id.tv_name)?.let {
            it.text = nickname
        }

        // Runs before the click listeners are set. The hint fills in later, when the response
        // arrives.
        loadSurplusTime()

        getView()?.findViewById<TextView?>(R.id.tv_cancel)?.setOnClickListener {
            onCancelClick(it)
        }

        getView()?.findViewById<TextView?>(R.id.tv_give)?.setOnClickListener {
            onGiveClick(it)
        }

        getView()?.findViewById<ImageView?>(R.id.iv_close)?.setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun loadSurplusTime() {
        // With no roomId nothing is requested and the hint stays as the layout defines it. The
        // cast means the host activity must be an RxFragmentActivity.
        ApiClient().service.getGiveTimeUserList(0, 1, roomId ?: return, nickname.orEmpty())
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<GiveTimeUserListBean?>() {
                override fun onStart() {
                }

                override fun onData(date: GiveTimeUserListBean?) {
                    view?.findViewById<EditText?>(R.id.edit_time)?.let {
                        // The hint is built from surplus_give_time, so a value of 12 gives a hint
                        // ending in "剩12分".
                        it.hint = "免费时长剩${date?.surplus_give_time}分"
                    }
                }

                // Errors are ignored, so the hint keeps its layout value.
                override fun onFailure(e: Throwable) {
                }

            })
    }

    /**
     * Dismisses only while the fragment is attached and its activity is not destroyed.
     */
    private fun onCancelClick(v: View) {
        val activity = activity ?: return
        if (activity.isDestroyed) return
        dismiss()
    }

    private fun onGiveClick(v: View) {
        // Text that is only spaces counts as empty. If the view is gone, the comparison is false
        // and the check is skipped.
        if (view?.findViewById<EditText?>(R.id.edit_time)?.text?.toString()?.trim()?.isEmpty() == true) {
            Toast.makeText(activity, "请输入赠送时长", Toast.LENGTH_LONG).show()
            return
        }
        // Text that does not parse becomes 0, which fails the range check below. For example,
        // "abc" gives 0 and the range toast, while "10" goes on to giveTime(10).
        val time = view!!.findViewById<EditText>(R.id.edit_time).text?.toString()?.trim()?.toIntOrNull() ?: 0

        // Both bounds are inclusive, so 5 and 30 are accepted and 4 and 31 are rejected.
        if (time in 5..30) {
            giveTime(time)
        } else {
            Toast.makeText(activity, "赠送时长不小于5分钟，不超过30分钟", Toast.LENGTH_LONG).show()
        }
    }

    private fun onCloseClick(v: View) {
        val activity = activity ?: return
        if (activity.isDestroyed) return
        dismiss()
    }

    private fun giveTime(time: Int) {
        // If userId or roomId is missing, the method returns without a request or a toast.
        ApiClient().service.giveLiveTime(userId ?: return, roomId ?: return, time)
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<GiveLiveVoiceBean?>() {
                override fun onStart() {

                }

                override fun onData(date: GiveLiveVoiceBean?) {
                    // Only status 0 counts as success. A null body takes the failure branch.
                    if (date != null && date.status == 0) {
                        // Subscribers to this key receive the member's id and the minutes just
                        // sent.
                        LiveEventBus.get<Any>("LiveSendUserTime").postOrderly(LiveSendTimeBean(userId, time))
                        Toast.makeText(activity, "赠送成功", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity, "赠送失败", Toast.LENGTH_LONG).show()
                    }
                    // The dialog closes after the success or failure toast in this branch.
                    val activity = activity ?: return
                    if (activity.isDestroyed) return
                    dismiss()
                }

                override fun onFailure(e: Throwable) {
                    // A request error only shows a toast, and the dialog stays open for another
                    // try.
                    Toast.makeText(activity, "赠送失败", Toast.LENGTH_LONG).show()
                }

            })
    }
}
