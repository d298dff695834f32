/*
 * Shows the history of the P2P session "system-msg-01" in a list and loads it through the NIM
 * message service in pages of 20. A fresh load, on create or on pull-to-refresh, empties the list
 * and anchors at the current time. Scrolling to the bottom anchors at the last row shown and
 * appends what comes back. Each request gets its own HistoryCallback stored in pending, and only
 * the callback still held there may change the adapter, so stale replies are dropped. The clear
 * button, after confirmation, wipes the session both locally and on the server.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.SystemMessageAdapter
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ConfirmDialog
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.ExpandRefreshHeader

/** the adapter's rows, which this screen clears and pages into */
private val SystemMessageAdapter.rows: MutableList<IMMessage>?
    get() = getData() as? MutableList<IMMessage>

class SystemMessageActivity: BaseActivity() {

    private var adapter: SystemMessageAdapter? = null
    // The callback of the request in flight, or null when there is none; a fresh load overwrites
    // it, which turns any earlier reply into a stale one.
    private var pending: HistoryCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_message)
        initViews()
        pullHistory()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SystemMessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    // A null message means a fresh load starting from now; a non-null message is the anchor for
    // the next older page.
    private fun pullHistory(message: IMMessage? = null) {
        // Paging waits while any request is in flight, but a fresh load never waits and replaces
        // the pending one.
        if (message != null && pending != null) return
        val messageService = NIMClient.getService(MsgService::class.java)
        // Every load, paged or fresh, marks the session as read.
        messageService.clearUnreadCount("system-msg-01", SessionTypeEnum.P2P)
        val imMessage = message ?: MessageBuilder.createEmptyMessage(
            "system-msg-01",
            SessionTypeEnum.P2P,
            System.currentTimeMillis()
        )
        // The rows are emptied before the reply arrives, so the list stays empty if the fresh load
        // fails or returns nothing.
        if (message == null) {
            adapter?.rows?.clear()
            adapter?.notifyDataSetChanged()
        }
        val pullMsg =
            NIMClient.getService(MsgService::class.java).pullMessageHistory(imMessage, 20, false, false)
        val callback = HistoryCallback(message, this)
        // Stored before setCallback, so that even a reply that arrives at once finds this callback
        // as the current one in onResult.
        pending = callback
        pullMsg.setCallback(callback)
    }

    private fun initViews() {
        adapter = SystemMessageAdapter(this)
        findViewById<RecyclerView>(R.id.sys_msg_rc)?.adapter = adapter
        findViewById<RecyclerView>(R.id.sys_msg_rc).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is idle, so this acts only once scrolling has stopped and the list
                // cannot scroll further down, that is, when its end is visible.
                if (newState != 0) return
                if (findViewById<RecyclerView>(R.id.sys_msg_rc).canScrollVertically(1)) return
                val isEmpty = adapter?.rows?.isEmpty() ?: true
                if (isEmpty) return
                // At the bottom: load older messages after the last one shown
                val message = adapter?.rows?.get(adapter?.rows?.size?.minus(1) ?: return) ?: return
                pullHistory(message)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.sys_msg_rf).setRefreshHeader(ExpandRefreshHeader(this))
        findViewById<SmartRefreshLayout>(R.id.sys_msg_rf).setOnRefreshListener { refreshLayout: RefreshLayout ->
            pullHistory()
            // The spinner stops at once; the list fills in later, when the callback runs.
            findViewById<SmartRefreshLayout>(R.id.sys_msg_rf).finishRefresh()
        }
        findViewById<ImageView>(R.id.sys_msg_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.sys_msg_clear).setOnClickListener {
            // On confirm, removes the session's local and server history, empties the list and
            // sets the saved system message text to null.
            ConfirmDialog("确定要清空消息吗？", "确定", "返回", {
                NIMClient.getService(MsgService::class.java).clearChattingHistory("system-msg-01", SessionTypeEnum.P2P)
                NIMClient.getService(MsgService::class.java).clearServerHistory("system-msg-01", true)
                adapter?.rows?.clear()
                adapter?.notifyDataSetChanged()
                AppPrefs.saveSysMessageText(null)
                it.dismiss()
            }, {
                it.dismiss()
            }).show(supportFragmentManager, "")
        }
    }

    private class HistoryCallback(
        private val message: IMMessage?,
        private val activity: SystemMessageActivity
    ): RequestCallbackWrapper<List<IMMessage>>() {

        override fun onResult(
            code: Int,
            messages: List<IMMessage>?,
            exception: Throwable?
        ) {
            // A reply whose callback is no longer pending is ignored and leaves pending untouched,
            // for example a page-2 reply that arrives after a refresh has started.
            if (activity.pending !== this) return
            activity.pending = null
            // Only code 200 with at least one message changes the list; a failure or an empty page
            // keeps what is shown. Pending is cleared either way, so the next page can be
            // requested.
            if (code == 200 && !messages.isNullOrEmpty()) {
                // A fresh load replaces the adapter's data, while a paged load appends the new
                // messages after the anchor row.
                if (message == null) {
                    activity.adapter?.setMessages(messages.toMutableList())
                } else {
                    activity.adapter?.rows?.addAll(messages)
                    activity.adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
