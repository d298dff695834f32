/*
 * Shows a two-column grid of live entries on a screen with pull-to-refresh. onCreate inflates the
 * layout and calls init, which wires the back button and refresh header, creates and attaches the
 * adapter, then starts the first load. Every load, whether from startup or a pull, asks the
 * network service for the list and writes the result into the adapter's bean before redrawing.
 * Tapping an item opens its uri, and a failed load stops the refresh indicator and shows a toast.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.HomeDiscoverLiveAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverLiveBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.utils.ExpandRefreshHeader

class LiveListActivity: BaseActivity() {
    /**
     * Stays null until init runs, which is why every use goes through a safe call. Other classes
     * can read it but only this class assigns it.
     */
    var adapter: HomeDiscoverLiveAdapter? = null
        private set

    // Fetches the live list, finishes the pull-to-refresh and refreshes the grid
    private fun loadData() {
        val service = ApiClient().service
        val observable = service.getLiveList("live")
        // Binds the request to this activity's lifecycle and to the progress dialog helper before
        // subscribing.
        observable.compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<HomeDiscoverLiveBean>() {
                override fun onStart() {

                }

                override fun onData(bean: HomeDiscoverLiveBean?) {
                    // Both the data and failure paths end the refresh, so a pull gesture finishes
                    // either way.
                    findViewById<SmartRefreshLayout>(R.id.main_smartrefreshlayout)?.finishRefresh()
                    // The whole list is replaced, including by a null bean, so the adapter is
                    // redrawn in full rather than per item.
                    adapter?.bean = bean
                    adapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable) {
                    findViewById<SmartRefreshLayout>(R.id.main_smartrefreshlayout)?.finishRefresh()
                    // Falls back to toString when the exception carries no localized message.
                    Toast.makeText(this@LiveListActivity, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun init() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.main_smartrefreshlayout)
            ?.setRefreshHeader(ExpandRefreshHeader(this))
        // Each pull reruns loadData, which fetches the full list again.
        findViewById<SmartRefreshLayout>(R.id.main_smartrefreshlayout)
            ?.setOnRefreshListener { _: RefreshLayout -> loadData() }

        adapter = HomeDiscoverLiveAdapter(this)
        adapter?.setOnItemClickListener(object : HomeDiscoverLiveAdapter.LiveItemClickListener {
            override fun onItemClick(uri: String) {
                CommonUtils.openUri(this@LiveListActivity, uri)
            }
        })
        findViewById<RecyclerView>(R.id.content_recycle)?.layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.content_recycle)?.adapter = adapter

        // Runs after the adapter is attached, so the first result has somewhere to land.
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_list)
        // Must follow setContentView, because init looks up views that exist only in the inflated
        // layout.
        init()
    }
}
