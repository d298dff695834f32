/*
 * Shows a pageable, searchable list of users for the channel passed in the launching Intent, for
 * giving them free time. The activity owns the page counter and the IRecyclerView, and
 * GiveTimePresenter, which receives this activity as its view, owns the adapter list and makes
 * each request. The GiveTimeView overrides end refreshing, show messages and show the
 * remaining-allowance hint. Pull-to-refresh and the search button restart from page 0, while
 * load-more asks for the next page with the same page size of 10.
 */
package com.belvelor.xiaoyu.old_live.giveFreeTime.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.GiveTimeUserListBean
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.view.FavouriteRefreshHeaderView

import app.livegift.GiveTimePresenter

import contract.GiveTimeView

/**
 * 赠送免费时长
 */
class GiveTimeUserListActivity : BaseActivity(), GiveTimeView, OnRefreshListener, OnLoadMoreListener {

    companion object Launcher {
        /**
         * The channel travels as the "channel" string extra, which readIntentChannel reads back in
         * onCreate.
         */
        fun start(activity: Activity, channel: String) {
            val intent = Intent(activity, GiveTimeUserListActivity::class.java)
            intent.putExtra("channel", channel)
            activity.startActivity(intent)
        }
    }

    private var channel: String? = null
    /**
     * Created only in init when a channel is present; without one it stays uninitialised, and none
     * of the listeners that lead to reload or onLoadMore are registered.
     */
    lateinit var precenter: GiveTimePresenter
    /**
     * Zero-based index of the page to request, reset by reload and advanced by onLoadMore.
     */
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_give_time)
        // The channel must be read before init, because init uses it to decide whether to build
        // the list at all.
        readIntentChannel()
        init()
    }

    private fun init() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v -> onBackClicked(v) }
        // The back button is wired even when this check fails and the screen stays empty.
        if (channel != null && !isFinishing) {
            val channelName = channel ?: return
            precenter = GiveTimePresenter(this, this, channelName)
            val giveTimeUserListManager = LinearLayoutManager(this)
            giveTimeUserListManager.orientation = LinearLayoutManager.VERTICAL
            findViewById<IRecyclerView>(R.id.irv).layoutManager = giveTimeUserListManager
            //设置刷新头
            val headView = FavouriteRefreshHeaderView(this)
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(this, 80f)
            )
            headView.layoutParams = params
            findViewById<IRecyclerView>(R.id.irv).setRefreshHeaderView(headView)
            findViewById<IRecyclerView>(R.id.irv).setOnRefreshListener(this)
            //设置加载更多监听
            findViewById<IRecyclerView>(R.id.irv).setOnLoadMoreListener(this)
            //设置刷新可用
            findViewById<IRecyclerView>(R.id.irv).setRefreshEnabled(true)
            //设置加载更多可用
            findViewById<IRecyclerView>(R.id.irv).setLoadMoreEnabled(true)
            // The presenter's userList serves as the adapter, so reload clears the rows through
            // the presenter.
            findViewById<IRecyclerView>(R.id.irv).setIAdapter(precenter.userList)
            findViewById<TextView>(R.id.tv_search).setOnClickListener { v -> onSearchClicked(v) }
            reload()
        }
    }

    //读取传入的数据
    private fun readIntentChannel() {
        intent?.let {
            channel = intent.getStringExtra("channel")
        }
    }

    //点击返回
    private fun onBackClicked(v: View?) {
        finish()
    }

    //搜索事件
    private fun onSearchClicked(v: View?) {
        reload()
    }

    /**
     * Clears the rows and requests page 0 at ten per page, filtered by the search box text, which
     * may be empty.
     */
    override fun reload() {
        page = 0
        precenter.userList.clear()
        precenter.sendGiveTime(page, 10, findViewById<EditText>(R.id.tv_edit_search).text.toString())
    }

    override fun onRefreshError(msg: String) {
        toastOnUiThread(msg)
        // Stops the refresh spinner so the list can be pulled again after a failure.
        findViewById<IRecyclerView>(R.id.irv).setRefreshing(false)
    }

    override fun showMessage(msg: String) {
        // Empty messages are ignored, so no blank toast appears.
        if (!TextUtils.isEmpty(msg)) {
            toastOnUiThread(msg)
        }
    }

    override fun showSurplusHint(giveTimeUserListBean: GiveTimeUserListBean?) {
        // Delivering the hint also ends the refresh spinner.
        findViewById<IRecyclerView>(R.id.irv).setRefreshing(false)
        val tv_hint = findViewById<TextView>(R.id.tv_hint)
        tv_hint?.text =
            "免费时长不作为收益结算，您今天还可以赠送" + giveTimeUserListBean?.surplus_give_time + "分钟"
    }

    /**
     * 加载更多
     */
    override fun onLoadMore() {
        // For example, after reload fetches page 0, two load-more events request pages 1 and 2,
        // each using the search text as it stands at that moment.
        page++
        precenter.sendGiveTime(page, 10, findViewById<EditText>(R.id.tv_edit_search).text.toString())

    }

    /**
     * 刷新
     */
    override fun onRefresh() {
        reload()
    }

    /**
     * Nothing is shown when no data comes back, and the list keeps whatever it already holds.
     */
    override fun onNoData(msg: String) {
    }
}
