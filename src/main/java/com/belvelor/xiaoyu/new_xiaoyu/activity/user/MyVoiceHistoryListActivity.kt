/*
 * Shows a paged list of voice history items fetched from getVoiceHistory, twenty per request.
 * onCreate builds the views once, onResume resets page to 0 and loads the first page, and later
 * loads come from pull-to-refresh (which also restarts at 0) or from the scroll stopping at the
 * bottom. Every request reads the shared page counter, and onData advances it only after a
 * response with a non-null item list, so the next request asks for the following page. A response
 * without items inflates an error view the first time and shows it again on later ones, while a
 * good response hides it.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.user

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.MyVoiceHistoryListAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.MyVoiceHistoryBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.MyVoiceHistoryItem
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.utils.ExpandRefreshHeader
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.hide
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.show

class MyVoiceHistoryListActivity : BaseActivity() {
    /**
     * Zero-based index of the next page to request. It is reset to 0 before a full reload and
     * incremented in onData after each accepted response, so after pages 0 and 1 arrive it holds
     * 2.
     */
    private var page = 0
    /**
     * Created in initViews, so it is null until onCreate has run; every use goes through ?. for
     * that reason.
     */
    private var adapter: MyVoiceHistoryListAdapter? = null

    companion object Launcher {
        fun launch(context: android.content.Context) {
            context.startActivity(android.content.Intent(context, MyVoiceHistoryListActivity::class.java))
        }
    }

    private fun initViews() {
        adapter = MyVoiceHistoryListAdapter(this)
        findViewById<RecyclerView>(R.id.my_voice_history_list_rc).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.my_voice_history_list_rf).setRefreshHeader(
            ExpandRefreshHeader(
                this
            )
        )
        // Refresh restarts paging at 0, so onData replaces the adapter contents instead of
        // appending to them.
        findViewById<SmartRefreshLayout>(R.id.my_voice_history_list_rf).setOnRefreshListener { _: RefreshLayout ->
            page = 0
            loadHistory()
            findViewById<SmartRefreshLayout>(R.id.my_voice_history_list_rf).finishRefresh()
        }
        val back = findViewById<ImageView?>(R.id.my_voice_history_back)
        back?.setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.my_voice_history_list_rc).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page once the list has stopped at the bottom
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) is false when no content lies below, which means the
                    // last row is on screen.
                    if (!findViewById<RecyclerView>(R.id.my_voice_history_list_rc).canScrollVertically(1)) {
                        loadHistory()
                    }
                }
            }
        })
    }

    /**
     * Inflated lazily from the ViewStub the first time a response has no items. A ViewStub can
     * only be inflated once, so later errors show this same view again instead of inflating.
     */
    private var errorView: View? = null

    private fun loadHistory() {
        ApiClient().getService().getVoiceHistory(page, 20)
            .compose(LifecycleTransformer(this))
            .compose(
                ProgressUtils.getInstance()
                    .showDialogAndBind(this@MyVoiceHistoryListActivity)
            )
            .compose(
                ProgressUtils.getInstance()
                    .showDialogAndBind(this@MyVoiceHistoryListActivity)
            )
            .subscribe(object : ApiObserver<MyVoiceHistoryBean?>() {
                override fun onStart() {
                }

                override fun onData(data: MyVoiceHistoryBean?) {
                    if (data != null && data.items != null) {
                        errorView?.let { it.hide() }
                        // Page 0 replaces the whole list. Later pages are appended only when the
                        // adapter's list is a MutableList. An empty later page leaves the list
                        // unchanged but still advances page.
                        if (page == 0) {
                            adapter?.setData(data.items)
                        } else {
                            if (data.items.isNotEmpty()) {
                                (adapter?.data as? MutableList<MyVoiceHistoryItem>)?.addAll(data.items)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        page++
                    } else {
                        if (errorView == null) {
                            errorView = findViewById<ViewStub>(R.id.my_voice_history_list_error).inflate()
                            // The text is set only on first inflation, because the inflated view
                            // keeps it when it is hidden and shown again.
                            findViewById<TextView>(R.id.data_error_text).text = AppUtils.getString(2131820852)
                        } else {
                            errorView?.let { it.show() }

                        }
                    }
                }

                override fun onFailure(exception: Throwable) {
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131493040)
        initViews()
    }

    /**
     * Reloads from page 0 each time the screen returns to the foreground, so the list restarts
     * from the first page after the user comes back from another screen.
     */
    override fun onResume() {
        super.onResume()
        page = 0
        loadHistory()
    }
}
