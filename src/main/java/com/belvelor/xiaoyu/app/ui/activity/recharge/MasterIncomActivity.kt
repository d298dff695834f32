/*
 * Shows a paged list of income rows with sticky date headers for a chosen date selection, loaded
 * through ApiClient's getMasterIncome. init builds the IRecyclerView, seeds the selection with the
 * current year and month, and sends the first request. Pull-to-refresh resets pageIndex and clears
 * the adapter, while load-more reuses the current pageIndex. Each successful response advances
 * pageIndex, appends rows to the adapter, rebuilds the DetailGroupCallback for the
 * StickyHeaderDecoration and updates the totals; an empty response shows a message naming the
 * selected date instead. refreshMode records which gesture started a request so updateRefreshState
 * can stop the right indicator, and a result from ChooseDateActivity replaces the selection and
 * triggers a refresh.
 */
package com.belvelor.xiaoyu.app.ui.activity.recharge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IRecyclerView
import com.belvelor.xiaoyu.ChooseDateActivity
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.entity.response.MasterIncomeDetailEntity
import com.belvelor.xiaoyu.app.entity.response.MasterIncomeResp
import com.belvelor.xiaoyu.date.SolarDate
import com.belvelor.xiaoyu.entity.BirthData
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.MasterIncomeRespBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.view.FavouriteLoadFooterView
import com.belvelor.xiaoyu.view.FavouriteRefreshHeaderView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import app.notice.StickyHeaderDecoration
import v3.DetailAdapter
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.hide
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.show

class MasterIncomActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {

    /**
     * 0 for the initial load and load-more, 1 for pull-to-refresh. It is set before each request
     * and read when the response or failure arrives.
     */
    private var refreshMode = 0
    private var decoration: StickyHeaderDecoration? = null
    private var adapter: DetailAdapter? = null
    /**
     * Page number sent with each request. It is reset to 0 on refresh and incremented after every
     * successful response, including empty ones.
     */
    private var pageIndex = 0
    private val pageSize = 10
    private var today: BirthData? = null
    private var incomeResp: MasterIncomeResp? = null
    /**
     * Entry 0 supplies the start year, month and day. Entry 1, if present, supplies the end date
     * text.
     */
    private var selectedDates = ArrayList<BirthData>()
    private var footerView: FavouriteLoadFooterView? = null


    private fun showIncomeList(t: MasterIncomeResp?) {
        // t must be non-null here. The header provider is only replaced when the combined list has
        // rows, so an empty result keeps the previous one.
        val list: ArrayList<MasterIncomeDetailEntity> = buildDetailList(t!!)
        if (list.size != 0) {
            decoration!!.setHeaderProvider(DetailGroupCallback(list))
        }
    }

    /**
     * Null groups are skipped. This response's rows are appended to the adapter's list, and the
     * same list is returned for the header provider.
     */
    private fun buildDetailList(t: MasterIncomeResp): ArrayList<MasterIncomeDetailEntity> {
        // Starts from a copy of the rows already shown so earlier pages are kept. For example, 10
        // existing rows plus groups of 3 and 4 rows give 17.
        val list = ArrayList<MasterIncomeDetailEntity>(adapter!!.list)
        for (i in 0 until t.data.size) {
            val a = t.data[i] ?: continue
            list.addAll(a.list)
        }
        adapter!!.list = list
        return adapter!!.list
    }

    private fun showTotals(t: MasterIncomeResp?) {
        if (t?.total_amount == null) {
            val tvIncome = findViewById(R.id.tv_income) as TextView?
            tvIncome?.let { it.hide() }
        } else {
            // The amount is divided by 100 before formatting, so 12345 is passed as 123.45.
            val amountYuan = CommonUtils.formatTwoDecimals(t.total_amount / 100.0)
            val tvIncome = findViewById(R.id.tv_income) as TextView?
            tvIncome?.text = amountYuan
            tvIncome?.let { it.show() }
        }

        // Without total_num, only the settled count is shown. Otherwise both the total and settled
        // counts appear in one text.
        if (t?.total_num == null) {
            val tv_income_count = findViewById(R.id.tv_income_count) as TextView?
            tv_income_count?.let { tv_income_count.text = "已结算" + t?.total_pay_num + "笔" }
        } else {
            val tv_income_count = findViewById(R.id.tv_income_count) as TextView?
            tv_income_count?.text = "共" + t.total_num + "笔，已结算" + t.total_pay_num + "笔"
        }
    }

    private fun init() {
        initRecyclerView()
        // Only year and month are set, so the first request covers the current month.
        today = BirthData().apply {
            val d: SolarDate = SolarDate.today()
            year = d.year
            month = d.month
        }
        selectedDates.add(today!!)
        // The first request is sent before the date and back buttons get their listeners.
        requestIncome(selectedDates)
        var tv_action_right = findViewById(R.id.tv_action_right) as TextView
        tv_action_right.setOnClickListener { view -> onDateClick(view) }
        var iv_back = findViewById(R.id.iv_back) as ImageView
        iv_back.setOnClickListener { v -> onBackClick(v) }
    }

    /**
     * Returns without a request when there is no selection. A zero year, month or day becomes null
     * and is then sent as an empty string; the end date's text is sent only when the list has at
     * least two entries.
     */
    private fun requestIncome(bean: ArrayList<BirthData>?) {
        if (bean == null) {
            return
        }
        var startDate = bean[0]
        var endDate: BirthData? = null
        if (bean.size > 1) {
            startDate = bean[0]
            endDate = bean[1]
        }

        var startMonth: String?
        var startYear: String?

        if (startDate?.year == 0) {
            startYear = null
        } else {
            startYear = "" + startDate?.year
        }

        if (startDate?.month == 0) {
            startMonth = null
        } else {
            startMonth = "" + startDate?.month
        }
        var day = if (startDate?.day == 0) {
            null
        } else {
            "" + startDate?.day
        }
        var str: String?
        if (endDate == null) {
            str = null
        } else {
            str = endDate?.dateText
        }

        // pageIndex and pageSize are sent as strings, so with pageSize 10 the third load asks for
        // page "2".
        val request = ApiClient().getService()
            .getMasterIncome(
                startYear ?: "",
                startMonth ?: "",
                day ?: "", str ?: "", "" + (pageIndex), "" + (pageSize)
            )


        // Ties the request to this activity through LifecycleTransformer and shows a progress
        // dialog while it runs.
        request.compose(LifecycleTransformer(this))
            .compose<MasterIncomeRespBean>(
                ProgressUtils.getInstance().showDialogAndBind(this)
            )
            .subscribe(object : ApiObserver<MasterIncomeRespBean>() {
                override fun onData(t: MasterIncomeRespBean?) {
                    // Drops responses that arrive while the activity is finishing, so no views are
                    // touched after finish.
                    if (isFinishing)return
                    // Advances even when the page is empty, so the next load-more asks for the
                    // following page.
                    pageIndex++;
                    updateRefreshState();
                    val data: MasterIncomeResp? = t?.item
                    // Only a non-empty data list updates the rows and totals. Anything else goes
                    // to the empty-state branch below.
                    if (data?.data != null && data.data.isNotEmpty()) {
                        findViewById<TextView>(R.id.tv_nothing_date)!!.visibility = View.GONE
                        findViewById<TextView>(R.id.tv_nothing)!!.visibility = View.GONE
                        incomeResp = t.item
                        incomeResp?.let {
                            showTotals(incomeResp)
                            showIncomeList(incomeResp)
                        }

                    } else {
                        // On load-more, the empty message appears only when nothing is listed yet,
                        // so reaching the end of a filled list just stops quietly. A refresh has
                        // already cleared the adapter, so it always shows the message.
                        when (refreshMode) {
                            0 ->
                                if (adapter!!.list.size == 0) {
                                    CommonUtils.showRepeatingToast(this@MasterIncomActivity, "当前月份还没有收益记录哦~", 3000)
                                    findViewById<TextView>(R.id.tv_nothing)!!.visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_nothing_date)!!.visibility = View.VISIBLE
                                    // Joins the non-empty date parts with their suffixes. With
                                    // year and month set and day null, the label has the 年 and 月
                                    // parts and no 日 part.
                                    val year_ = if (TextUtils.isEmpty(startYear)) "" else "${startYear}年"
                                    val month_ = if (TextUtils.isEmpty(startMonth)) "" else "${startMonth}月"
                                    val day_ = if (TextUtils.isEmpty(day)) "" else "${day}日"
                                    findViewById<TextView>(R.id.tv_nothing_date)!!.text = "${year_}${month_}${day_}收益明细"
                                    showTotals(t?.item)
                                }
                            else -> {
                                CommonUtils.showRepeatingToast(this@MasterIncomActivity, "筛选的时间还没有收益记录哦~", 3000)
                                findViewById<TextView>(R.id.tv_nothing)!!.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_nothing_date)!!.visibility = View.VISIBLE
                                val year_ = if (TextUtils.isEmpty(startYear)) "" else "${startYear}年"
                                val month_ = if (TextUtils.isEmpty(startMonth)) "" else "${startMonth}月"
                                val day_ = if (TextUtils.isEmpty(day)) "" else "${day}日"
                                findViewById<TextView>(R.id.tv_nothing_date)!!.text = "${year_}${month_}${day_}收益明细"
                                showTotals(t?.item)
                            }
                        }

                    }
                }

                override fun onStart() {}

                // A failure only stops the indicator. pageIndex is unchanged, so the same page is
                // requested next time.
                override fun onFailure(e: Throwable) {
                    if(isFinishing)return
                    updateRefreshState()
                }
            })
    }

    /**
     * Decides where date headers fall in the list. Positions are shifted by 2 before indexing the
     * rows, so position 2 is the first row and always a header. A later row is a header when its
     * time differs from the previous row's; with times A, A, B, positions 2 and 4 are headers.
     */
    class DetailGroupCallback(
        private var details: ArrayList<MasterIncomeDetailEntity>?
    ) : StickyHeaderDecoration.HeaderProvider {
        override fun isHeader(position: Int): Boolean {
            if (details == null || details!!.size == 0) return false
            val linePosition: Int = position - 2
            if (linePosition == 0) return true
            if (linePosition > 0 && details!![linePosition].time != details!![linePosition - 1].time) {
                return true
            }
            return false
        }

        override fun getHeaderText(pos: Int): String? {
            if (details == null || details!!.size == 0) return null

            // A negative position is read as row 0, and a position past the end yields an empty
            // string. The text is the row's time, or nothing if null, then the label and the
            // amount divided by 100.
            val position = if (pos >= 0) pos else 0
            if (details != null && details!!.size > position && position >= 0) {
                val time = details!![position].time
                val money = CommonUtils.formatTwoDecimals(details!![position].amount / 100.0)
                return (if (time == null) "" else time) + " 收益明细:" + money
            }
            return ""

        }
    }

    private fun initRecyclerView() {
        // Uses an 80dp refresh header, enables refresh and load-more, and registers this activity
        // for both callbacks.
        val mIRecyclerView = findViewById(R.id.ircyv_income_detail) as IRecyclerView

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        mIRecyclerView.layoutManager = layoutManager
        val refreshHeaderView = FavouriteRefreshHeaderView(this)
        refreshHeaderView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            CommonUtils.intDpToPx(this, 80))
        mIRecyclerView.setRefreshHeaderView(refreshHeaderView)

        mIRecyclerView.setRefreshEnabled(true)
        mIRecyclerView.setLoadMoreEnabled(true)

        mIRecyclerView.setOnRefreshListener(this)
        mIRecyclerView.setOnLoadMoreListener(this)


        // The load-more footer is kept so updateRefreshState can hide it after a load-more.
        footerView = mIRecyclerView.loadMoreFooterView as FavouriteLoadFooterView
        adapter = DetailAdapter(this)
        mIRecyclerView.setIAdapter(adapter)

        // One decoration instance is kept in a field because each non-empty response swaps its
        // header provider.
        decoration = StickyHeaderDecoration(
            this,
            CommonUtils.intDpToPx(this, 2),
            CommonUtils.intDpToPx(this, 40),
            CommonUtils.spToPx(this, 14f).toFloat()
        )
        decoration!!.setTextPadding(CommonUtils.intDpToPx(this, 20).toFloat()) // 设置字距离
        decoration!!.setHeaderBackground(resources.getDrawable(R.drawable.icon_income_head))
        //设置底部
        decoration!!.setFooterCount(2)
        mIRecyclerView.addItemDecoration(decoration!!)
        mIRecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Hides the sticky header while the list is at its top, when it cannot scroll up
                // any further.
                decoration!!.setHideStickyHeader(!recyclerView.canScrollVertically(-1))
            }
        })
    }

    private fun onDateClick(view: View) {
        val intent = Intent(this, ChooseDateActivity::class.java)
        // Request code 2 is the one onActivityResult checks before reading the chosen dates.
        startActivityForResult(intent, 2)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun updateRefreshState() {
        // Mode 0 hides the load-more footer, and mode 1 stops the pull-to-refresh spinner.
        when (refreshMode) {
            0 ->
                footerView!!.status = FavouriteLoadFooterView.Status.GONE // 关闭 loadMore
            1 -> {
                val mIRecyclerView = findViewById(R.id.ircyv_income_detail) as IRecyclerView
                mIRecyclerView.setRefreshing(false)
            }
        }
    }

    override fun onRefresh() {
        // Clears the rows before the request so that buildDetailList starts from an empty list
        // instead of appending to stale pages.
        pageIndex = 0
        val adapter = adapter
        if (adapter != null) {
            adapter.clear()
            adapter.notifyDataSetChanged()
        }
        refreshMode = 1
        requestIncome(selectedDates)
    }

    override fun onLoadMore() {
        refreshMode = 0
        requestIncome(selectedDates)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data != null) {
                // If no data comes back, the previous selection is kept, but the refresh below
                // still runs.
                selectedDates = data.getSerializableExtra("dates") as ArrayList<BirthData>
            }
            this.onRefresh()
            updateTipVisibility()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_activity_income_1)
        init()
        updateTipVisibility()
    }

    private fun updateTipVisibility() {
        // Only month numbers are compared, so the tip is shown whenever the stored bill month
        // differs from the current month, whatever the year.
        val currentBillMonth = AppPrefs.getBillMonth(this)
        val headerMonth = SolarDate.today().month
        val isCurrentMonth = currentBillMonth == headerMonth

        val tv = findViewById(R.id.tv_tip) as? TextView
        tv?.visibility = if (isCurrentMonth) View.GONE else View.VISIBLE
    }
}
