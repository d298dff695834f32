/*
 * Shows two message lists fed by the NIM client SDK: a chat list of fixed rows (a system-message
 * row, plus a customer-service row when the fetched service flag is false) and a list of all other
 * recent contacts. Once the view exists, the adapters are built, the fixed rows are filled and
 * recent contacts are queried. Observers for contact and message events are registered, and each
 * event queries again. The query callback routes the system and service contacts into the fixed
 * rows' text and unread counts. Other contacts are sorted by tag into the recent list. A lazily
 * inflated error view appears when that list is empty.
 */
package com.belvelor.xiaoyu.new_xiaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.ResponseCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.adapter.HomeMessageAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeMessageBean
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.GetServiceId
import com.belvelor.xiaoyu.new_xiaoyu.utils.SpHelper
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.MessageListDeleteDialog
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.ExpandRefreshHeader
import com.belvelor.xiaoyu.utils.observeString
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import org.json.JSONObject

class NewMessageFragment : BaseFragment() {

    /**
     * Both adapters are created in initViews, and are replaced whenever it runs again; the chat
     * adapter uses mode 0 and the recent adapter mode 1.
     */
    private var recentAdapter: HomeMessageAdapter? = null
    private var chatAdapter: HomeMessageAdapter? = null
    private var messageList: ArrayList<HomeMessageBean>? = null
    /**
     * Stays null until the GetServiceId callback runs; after that, initChatData reuses it instead
     * of fetching again.
     */
    private var serviceUserId: String? = null
    /**
     * Only false adds the customer-service row to the chat list.
     */
    private var serviceFlag: Boolean? = false
    /**
     * Null until the first empty result inflates the ViewStub. A stub can be inflated only once,
     * so later results just show or hide this kept view.
     */
    private var errorView: View? = null

    private fun loadRecentContacts() {
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>?>(){
                override fun onResult(code: Int, recents: List<RecentContact>?, e: Throwable?) {
                    // The query answers asynchronously and may arrive after the view is gone, when
                    // the requireView calls below would throw.
                    if (this@NewMessageFragment.view == null) return
                    // The callback code is an Int, while the SDK success constant is a Short, so
                    // the code is narrowed before comparing.
                    if (code.toShort() == ResponseCode.RES_SUCCESS) {
                        if (!recents.isNullOrEmpty()) {
                            val list: ArrayList<RecentContact> = ArrayList()
                            for (recentContact in recents) {
                                // The system contact never enters the recent list. Its
                                // attachment's "msg" field is saved to prefs, and the fixed row is
                                // then read back from prefs, so a contact without an attachment
                                // keeps the last saved text.
                                if (recentContact.contactId == "system-msg-01") {
                                    if (recentContact.attachment != null) {
                                        val attachment = JSONObject(
                                            recentContact.attachment
                                                .toJson(true)
                                        )
                                        val msg: String = attachment.optString("msg")
                                        AppPrefs.saveSysMessageText(msg)
                                    }
                                    // If the chat rows are not set yet, for example while the
                                    // service id is still being fetched, nothing is changed here.
                                    // The saved prefs text is still picked up the next time
                                    // initChatData builds the rows.
                                    val changedBean =
                                        chatAdapter?.getMessageBeans()?.firstOrNull { it.messageSessionId == "system-msg-01" }
                                    changedBean?.messageContent = AppPrefs.getSysMessageText()
                                    changedBean?.messageUnCount = recentContact.unreadCount
                                } else if (recentContact.contactId == serviceUserId) {
                                    if (recentContact.content != null) {
                                        AppPrefs.saveServiceText(recentContact.content)
                                    }
                                    val changedBean =
                                        chatAdapter?.getMessageBeans()?.firstOrNull { it.messageSessionId == serviceUserId }
                                    changedBean?.messageContent = AppPrefs.getServiceText()
                                    changedBean?.messageUnCount = recentContact.unreadCount
                                } else {
                                    list.add(recentContact)
                                }
                            }
                            // Sorting is skipped for zero or one contact, since there is nothing
                            // to order.
                            if (list.size > 1) {
                                list.sortWith(RecentTagComparator())
                            }
                            recentAdapter?.setRecentContacts(list)
                            // For example, if every contact was the system or service one, the
                            // list is empty, itemCount is 0 and the error view is shown.
                            if ((recentAdapter?.itemCount ?: 0) > 0) {
                                if (errorView != null) {
                                    errorView?.let {
                                        AppUtils.hide(it)
                                    }
                                }
                            } else {
                                if (errorView == null) {
                                    errorView =
                                        requireView().findViewById<ViewStub>(R.id.home_message_error)
                                            .inflate()
                                    requireView().findViewById<TextView>(R.id.data_error_text)
                                        .setText(AppUtils.getString(2131820811))
                                } else {
                                    errorView?.let {
                                        AppUtils.show(it)
                                    }
                                }
                            }
                        } else {
                            if (errorView == null) {
                                errorView =
                                    requireView().findViewById<ViewStub>(R.id.home_message_error)
                                        .inflate()
                                requireView().findViewById<TextView>(R.id.data_error_text)
                                    .setText(AppUtils.getString(2131820811))
                            } else {
                                errorView?.let {
                                    AppUtils.show(it)
                                }
                            }
                        }
                        // Both adapters are notified because the fixed rows' beans were changed in
                        // place, not replaced.
                        recentAdapter?.notifyDataSetChanged()
                        chatAdapter?.notifyDataSetChanged()
                    } else {
                        // On failure only a toast with the code is shown; both lists keep their
                        // previous contents.
                        ToastUtils.show("获取联系人失败:$code")
                    }
                }
            })
    }

    private fun initViews() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.home_message_fragment_refresh)
        // Pull-to-refresh runs onRefresh with the layout that fired it.
        refreshLayout.setRefreshHeader(ExpandRefreshHeader(activity))
        refreshLayout.setOnRefreshListener { refreshView: RefreshLayout -> onRefresh(refreshView) }

        chatAdapter = HomeMessageAdapter(requireContext(), 0)
        // The chat adapter must exist before initChatData runs, because the fixed rows take their
        // row types from it.
        requireView().findViewById<RecyclerView>(R.id.home_message_chat_recycler)?.adapter = chatAdapter
        recentAdapter = HomeMessageAdapter(requireContext(), 1)
        requireView().findViewById<RecyclerView>(R.id.home_message_recycler)?.adapter = recentAdapter
        recentAdapter?.setOnItemLongClickListener(object : HomeMessageAdapter.OnItemLongClickListener {
            override fun onItemLongClick(recentContact: RecentContact, position: Int) {
                showLongClickMenu(recentContact, position)
            }
        })
    }

    private fun onRefresh(refreshView: RefreshLayout) {
        initChatData()
        loadRecentContacts()
        // The refresh is finished at once; it does not wait for the asynchronous query started
        // just above.
        requireView().findViewById<SmartRefreshLayout>(R.id.home_message_fragment_refresh).finishRefresh()
    }

    /**
     * register = true subscribes the IM observers and false unsubscribes them.
     */
    // The same observer objects are registered and unregistered, so onDestroy really removes them.
    private val recentContactObserver = object : Observer<List<RecentContact?>?> {
            // Any change to recent contacts triggers a full query, not an update of the one
            // changed contact.
            override fun onEvent(t: List<RecentContact?>?) {
                loadRecentContacts()
            }
        }
    private val msgStatusObserver = object : Observer<IMMessage?> {
            override fun onEvent(t: IMMessage?) {
                loadRecentContacts()
            }
        }
    // A deleted session rebuilds the adapters, the fixed rows and the recent list from scratch;
    // the observers stay registered as they are.
    private val recentDeletedObserver = object : Observer<RecentContact?> {
            override fun onEvent(t: RecentContact?) {
                initViews()
                initChatData()
                loadRecentContacts()
            }
        }

    private fun registerObservers(register: Boolean) {
        val service = NIMClient.getService(MsgServiceObserve::class.java)
        // The same register flag is passed to all three SDK subscriptions, so one call either adds
        // or removes all of them.
        service.observeRecentContact(recentContactObserver, register)
        service.observeMsgStatus(msgStatusObserver, register)
        service.observeRecentContactDeleted(recentDeletedObserver, register)
        observeString("nim_logined", this) {
            loadRecentContacts()
        }
        observeString("UserRemarkUpdate", this) {
            loadRecentContacts()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(2131493051, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Observers are removed in onDestroy rather than when the view is destroyed. Events
        // arriving in between reach loadRecentContacts, whose view null check returns early.
        registerObservers(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: adapters first, then the fixed rows that read the chat adapter, then
        // the query that updates those rows.
        initViews()
        initChatData()
        loadRecentContacts()
        registerObservers(true)
    }

    private fun showLongClickMenu(recentContact: RecentContact, position: Int){
        // A nonzero tag marks a pinned contact and selects which label the dialog shows.
        val isTop = recentContact.tag != 0L
        val text = getString(if (isTop) 2131820786 else 2131820788)
        val messageListDeleteDialog = MessageListDeleteDialog(text, {
            // The first dialog action removes the session locally and clears its server and local
            // history.
            NIMClient.getService(MsgService::class.java).deleteRecentContact(recentContact)
            NIMClient.getService(MsgService::class.java).clearServerHistory(recentContact.contactId, recentContact.sessionType)
            NIMClient.getService(MsgService::class.java).clearChattingHistory(recentContact.contactId, recentContact.sessionType)
            // The row is dropped from the adapter's list at once, and the reload below then
            // replaces the list with the SDK's current contacts.
            recentAdapter?.getRecentContacts()?.removeAt(position)
            loadRecentContacts()
        }, {
            if (recentContact.tag != 0L) {
                recentContact.tag = 0
            } else {
                // Pinning stores the current time, so with RecentTagComparator the most recently
                // pinned contact sorts first; unpinning resets the tag to 0.
                recentContact.tag = System.currentTimeMillis()
            }
            // updateRecent stores the changed tag in the SDK, so the reload below sorts by it.
            NIMClient.getService(MsgService::class.java).updateRecent(recentContact)
            loadRecentContacts()
        })
        messageListDeleteDialog.show(childFragmentManager, "")
    }

    /**
     * Lets code outside the fragment trigger a fresh query of recent contacts.
     */
    fun refresh() {
        loadRecentContacts()
    }

    private fun initChatData() {
        // The list is rebuilt from scratch on each call, always with the system row first. Its
        // placeholder text is used while no system text has been saved.
        messageList = ArrayList()
        messageList!!.add(
            HomeMessageBean(
                chatAdapter?.getSystemMessageType() ?: "",
                "系统消息",
                if (AppPrefs.getSysMessageText()
                        .isNullOrEmpty()
                ) "这里显示您收到的系统消息" else AppPrefs.getSysMessageText(),
                "system-msg-01"
            )
        )
        if (serviceUserId == null) {
            // Captures the current list, so the later callback appends to the list built by this
            // call, even if a newer call has already replaced messageList.
            val beans = messageList
            val getServiceId = GetServiceId(context as RxFragmentActivity)
            getServiceId.fetchServiceId { userId, flag ->
                SpHelper.getInstance().putValue("ServiceUserId", userId)
                serviceUserId = userId
                serviceFlag = flag
                // When flag is true, the chat list holds only the system row.
                if (!flag) {
                    beans?.add(
                        HomeMessageBean(
                            chatAdapter?.getServiceMessageType() ?: "",
                            "官方客服",
                            if (AppPrefs.getServiceText().isNullOrEmpty()
                            ) "如遇问题请联系我,工作时间：9:00-18:00" else AppPrefs.getServiceText(),
                            userId
                        )
                    )
                }
                // Rows are handed to the adapter only after the fetch returns, so until then the
                // chat list has no rows from this call.
                chatAdapter?.setMessageBeans(beans)
            }
        } else {
            // Once the id is known, no fetch is made; the cached flag decides whether to add the
            // service row.
            if (serviceFlag == false) {
                messageList?.add(
                    HomeMessageBean(
                        chatAdapter?.getServiceMessageType() ?: "",
                        "官方客服",
                        if (AppPrefs.getServiceText().isNullOrEmpty()
                        ) "如遇问题请联系我,工作时间：9:00-18:00" else AppPrefs.getServiceText(),
                        serviceUserId
                    )
                )
            }
            chatAdapter?.setMessageBeans(messageList)
        }
    }

    companion object {
        fun newInstance(): NewMessageFragment {
            // The fragment carries an empty arguments bundle; it reads no arguments itself.
            val args = Bundle()
            val fragment = NewMessageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
