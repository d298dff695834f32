/*
 * Shows the wallet's transaction list, fetched from the server 20 rows per page. onCreate binds
 * the adapter and requests page 0, and the scroll listener requests the next page whenever the
 * list settles at its bottom. Each reply goes through onData: on page 0 it replaces the adapter's
 * data, on later pages it appends, and page advances only when rows arrived. A first page with no
 * rows inflates the error stub once and keeps it in errorView, so a later empty first page only
 * shows it again.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.wallet

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.TransactionAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.Transaction
import com.belvelor.xiaoyu.new_xiaoyu.bean.WalletDetailsBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.hide
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.show

class WalletDetailsActivity : BaseActivity() {

    /**
     * Index of the next page to request. It starts at 0 and rises by one only after a reply that
     * holds at least one transaction, so an empty later page makes the next scroll ask for the
     * same page again.
     */
    private var page = 0
    private var adapter: TransactionAdapter? = null
    private var errorView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_details)

        initViews()
        loadTransactions()

    }

    private fun initViews() {
        adapter = TransactionAdapter(this)
        findViewById<RecyclerView>(R.id.wallet_detail_rc).adapter = adapter
        findViewById<RecyclerView>(R.id.wallet_detail_rc).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page once the list can no longer scroll down
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    !findViewById<RecyclerView>(R.id.wallet_detail_rc).canScrollVertically(1)) {
                    loadTransactions()
                }
            }
        })

        findViewById<ImageView>(R.id.wallet_detail_black)?.setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun loadTransactions() {
        ApiClient().service.getWalletTransactions(page, 20)
            .compose(LifecycleTransformer(this@WalletDetailsActivity))
            .compose(ProgressUtils.instance.showDialogAndBind(this@WalletDetailsActivity))
            .subscribe(object : ApiObserver<WalletDetailsBean>() {
                override fun onStart() {}

                override fun onData(bean: WalletDetailsBean?) {
                    val items = bean?.transactions
                    // A null bean, a null list and an empty list take the error branch only on the
                    // first page.
                    if (bean?.transactions?.isEmpty() == false) {
                        val hideView = errorView
                        if(hideView!=null)hideView.hide()
                        // Page 0 replaces whatever the adapter holds. Later pages are added to the
                        // end of the adapter's current list only when that list is a MutableList,
                        // but the refresh runs either way.
                        if (page == 0) {
                            adapter?.setData(items as? MutableList<Transaction>)
                        } else {
                            val list = items as? MutableList<Transaction>
                            if (list != null) (adapter?.data as? MutableList<Transaction>)?.addAll(list)
                            adapter?.notifyDataSetChanged()
                        }
                        page++
                    } else if (page == 0) {
                        val showView = errorView
                        if (showView == null) {
                            // A ViewStub can be inflated only once and leaves the layout
                            // afterwards. The inflated view is therefore kept in errorView and
                            // reused, rather than looking the stub up again.
                            errorView = findViewById<ViewStub>(R.id.wallet_detail_error).inflate()
                            findViewById<TextView>(R.id.data_error_text).text = AppUtils.getString(R.string.app_data_error)
                        } else {
                           showView.show()
                        }
                    }
                }

                // Failures change nothing, so page stays where it was and the next time the list
                // settles at its bottom the same page is requested.
                override fun onFailure(e: Throwable) {
                }
            })
    }
}
