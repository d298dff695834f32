/*
 * Shows one user's list of accounts, fetched 20 at a time from either the following endpoint or
 * the follower endpoint. The isFocus flag that newInstance puts in the arguments, and onCreate
 * reads back, picks the endpoint. onViewCreated builds the adapter and wires two triggers:
 * pull-to-refresh, which resets page to 0, and an idle scroll at the bottom, which requests the
 * current page. onResume also resets page to 0 and reloads. Each successful response replaces the
 * adapter data when page is 0 or appends to it otherwise, then increments page, so page holds the
 * next page to fetch.
 */
package com.belvelor.xiaoyu.new_xiaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.adapter.UserListAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserListBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.utils.ExpandRefreshHeader
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class TalentFocusListFragment : BaseFragment() {

    /**
     * This stays null only until onCreate. getInt on a missing key yields 0, so an absent uid ends
     * up as 0 and the loaders skip it.
     */
    private var uid: Int? = null
    private var page = 0
    private var adapter: UserListAdapter? = null
    /**
     * onCreate overwrites this initializer and turns a missing flag into false, so without
     * arguments the follower list is shown.
     */
    private var isFocus = true//是否是关注列表

    companion object {
        fun newInstance(uid: Int?, isFocus: Boolean): TalentFocusListFragment {
            val bundle = Bundle().apply {
                // A null uid is left out of the bundle rather than stored.
                uid?.let { putInt("uid", it) }
                putBoolean("isFocus", isFocus)
            }
            return TalentFocusListFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uid = arguments?.getInt("uid")
        isFocus = arguments?.getBoolean("isFocus", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_talent_focus_list, container, false)
    }


    override fun onResume() {
        super.onResume()
        // Resetting to 0 makes the next response replace the list instead of appending to it.
        page = 0
        //两个列表页面复用
        if (isFocus) loadFocusList() else loadUserList() //关注粉丝列表
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets the inverse flag, so it receives true for the follower list. If the
        // fragment has no activity the adapter stays null, and the later adapter calls are
        // skipped.
        adapter = activity?.let { UserListAdapter(it, isFocus.not()) }
        requireView().findViewById<RecyclerView>(R.id.talent_focus_list_rc).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.talent_focus_list_rf)
            .setRefreshHeader(ExpandRefreshHeader(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.talent_focus_list_rf)
            .setOnRefreshListener { _: RefreshLayout ->
                page = 0
                //两个列表页面复用
                if (isFocus) loadFocusList() else loadUserList() //关注粉丝列表
                // This runs right after the request starts, so the header closes without waiting
                // for the response.
                requireView().findViewById<SmartRefreshLayout>(R.id.talent_focus_list_rf)
                    .finishRefresh()
            }
        requireView().findViewById<RecyclerView>(R.id.talent_focus_list_rc)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollVertically(1) is false once the list cannot move further down.
                        // For example, after page 0 loads, page is 1, so reaching the bottom
                        // requests page 1, and a success moves page to 2.
                        if (!requireView().findViewById<RecyclerView>(R.id.talent_focus_list_rc)
                                .canScrollVertically(1)
                        ) {
                            //两个列表页面复用
                            if (isFocus) loadFocusList() else loadUserList() //关注粉丝列表
                        }
                    }
                }
            })
    }


    private fun loadUserList() {
        if (uid == null || uid == 0) return
        // The host activity must be an RxFragmentActivity or the cast throws. The last argument is
        // the page size.
        ApiClient().service.getFollowerList(uid ?: return, page, 20)
            .compose(LifecycleTransformer((activity as RxFragmentActivity)))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<UserListBean?>() {
                override fun onStart() {

                }

                override fun onData(data: UserListBean?) {
                    // A null response or null item list ends here and leaves page unchanged, so
                    // the same page is requested again.
                    val list = data?.items ?: return
                    if (page == 0) {
                        adapter?.setData(list)
                    } else {
                        // An empty later page keeps the current rows, yet page still advances
                        // below.
                        if (list.isNotEmpty()) {
                            adapter?.data?.addAll(list)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                    page++
                }

                override fun onFailure(e: Throwable) {}
            })
    }

    private fun loadFocusList() {
        if (uid == null || uid == 0) return
        ApiClient().service.getFollowingList(uid ?: return, page, 20)
            .compose(LifecycleTransformer((activity as RxFragmentActivity)))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<UserListBean?>() {
                override fun onStart() {

                }

                override fun onData(data: UserListBean?) {
                    val list = data?.items ?: return
                    if (page == 0) {
                        adapter?.setData(list)
                    } else {
                        if (list.isNotEmpty()) {
                            adapter?.data?.addAll(list)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                    page++
                }

                override fun onFailure(e: Throwable) {}
            })
    }

}
