/*
 * Shows a paged list of users for one user id, choosing between getFollowerList and
 * getFollowingList by the isFans extra. launch packs uid, title and isFans into the intent, and
 * onCreate reads them before initViews, which needs title and isFans for the header and the
 * adapter. onResume and pull-to-refresh reset page to 0 and reload, and stopping the scroll at the
 * bottom fetches the next page. isFans is set only in onCreate, so one screen only ever calls one
 * of the two endpoints, and both load methods share the same page counter and adapter.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.user

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.UserListAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserListBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.utils.ExpandRefreshHeader

class UserListActivity : BaseActivity() {
    private var userId: Int? = null
    private var title: String? = null
    /**
     * Selects the endpoint and is also passed to the adapter. It is false when the extra is
     * missing.
     */
    private var isFans = false
    /**
     * Zero-based index of the next page to request. It is shared by both load methods and advanced
     * only in onData.
     */
    private var page = 0
    private var adapter: UserListAdapter? = null

    companion object Launcher {
        fun launch(context: android.content.Context, uid: Int, title: String, isFans: Boolean) {
            val intent = android.content.Intent(context, UserListActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("title", title)
            intent.putExtra("isFans", isFans)
            context.startActivity(intent)
        }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.fans_title).text = title
        adapter = UserListAdapter(this,isFans)
        findViewById<RecyclerView>(R.id.fans_list_rc).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.fans_list_rf).setRefreshHeader(ExpandRefreshHeader(this))
        // Refresh restarts at page 0, so the chosen load replaces the list rather than appending
        // to it.
        findViewById<SmartRefreshLayout>(R.id.fans_list_rf).setOnRefreshListener { _: RefreshLayout ->
            page = 0
            if (isFans) {
                loadFans()
            } else {
                loadFollowing()
            }
            findViewById<SmartRefreshLayout>(R.id.fans_list_rf).finishRefresh()
        }
        val back = findViewById<ImageView?>(R.id.fans_back)
        back?.setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.fans_list_rc).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page once the list has stopped at the bottom
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!findViewById<RecyclerView>(R.id.fans_list_rc).canScrollVertically(1)) {
                        if (isFans) {
                            loadFans()
                        } else {
                            loadFollowing()
                        }
                    }
                }
            }
        })
    }

    private fun loadFans() {
        // uid defaults to 0 in onCreate when absent, so a screen started without an id makes no
        // request. The let below runs only for a non-null id.
        if (userId == 0) {
            return
        }
        val service = ApiClient().getService()
        userId?.let {
            service
                .getFollowerList(it, page, 20)
                .compose(LifecycleTransformer(this))
                .compose(ProgressUtils.getInstance().showDialogAndBind(this))
                .subscribe(object : ApiObserver<UserListBean?>() {
                    override fun onStart() {}

                    override fun onData(data: UserListBean?) {
                        // A null body or null list is ignored without touching page, so the same
                        // page is requested again on the next scroll stop at the bottom.
                        if (data == null || data.items == null) {
                            return
                        }
                        // Page 0 replaces the list, as happens after onResume or a refresh, and
                        // later non-empty pages are appended. page still advances after an empty
                        // page, so an empty page 3 leaves the list alone and the next request asks
                        // for page 4.
                        if (page == 0) {
                            adapter?.setData(data.items)
                        } else {
                            if (data.items.isNotEmpty()) {
                                adapter?.data?.addAll(data.items)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        page++
                    }

                    override fun onFailure(exception: Throwable) {}
                })
        }
    }

    /**
     * Same id check, page handling and adapter updates as loadFans, but it calls getFollowingList.
     */
    private fun loadFollowing() {
        if (userId == 0) {
            return
        }
        val service = ApiClient().getService()
        userId?.let {
            service
                .getFollowingList(it, page, 20)
                .compose(LifecycleTransformer(this))
                .compose(ProgressUtils.getInstance().showDialogAndBind(this))
                .subscribe(object : ApiObserver<UserListBean?>() {
                    override fun onStart() {}

                    override fun onData(data: UserListBean?) {
                        if (data == null || data.items == null) {
                            return
                        }
                        if (page == 0) {
                            adapter?.setData(data.items)
                        } else {
                            if (data.items.isNotEmpty()) {
                                adapter?.data?.addAll(data.items)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        page++
                    }

                    override fun onFailure(exception: Throwable) {}
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492953)
        // Extras are read before initViews, since that method uses title and isFans. uid falls
        // back to 0, which both load methods treat as no request.
        userId = intent.getIntExtra("uid", 0)
        title = intent.getStringExtra("title")
        isFans = intent.getBooleanExtra("isFans", false)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground reloads from the first page, using the endpoint chosen by
        // isFans.
        page = 0
        if (isFans) {
            loadFans()
        } else {
            loadFollowing()
        }
    }
}
