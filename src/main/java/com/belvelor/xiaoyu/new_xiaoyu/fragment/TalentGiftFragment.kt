/*
 * Shows a user's received gifts page by page and switches between the list and an empty-state
 * view. onResume starts from page 0 only while the adapter holds no rows. loadGifts fetches the
 * page named by page, replaces the rows on page 0 or appends otherwise, then advances page. A null
 * or empty page sets noMore, after which every loadGifts call returns at once.
 */
package com.belvelor.xiaoyu.new_xiaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.adapter.TalentGiftAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.TalentGiftBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class TalentGiftFragment : BaseFragment() {

    private var userId: Int? = null
    private var page = 0//页码
    /**
     * Nothing shown resets this to false, so once it is set it also blocks the page-0 reload in
     * onResume.
     */
    private var noMore = false //是否是空或加载完成
    private var adapter: TalentGiftAdapter? = null

    companion object {

        fun newInstance(userId: Int?): TalentGiftFragment {
            val bundle = Bundle().apply {
                userId?.let { putInt("userId", it) }
            }
            return TalentGiftFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = arguments?.getInt("userId")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_talent_gift, container, false)
    }


    override fun onResume() {
        super.onResume()
        // This is true when the adapter, its data or its rows are missing, so returning with rows
        // loaded keeps them and the current page.
        if (adapter?.data.isNullOrEmpty()) {//列表为空时才从第一页加载
            page = 0
            loadGifts()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.talent_detail_bottom_title).text = AppUtils.getString(R.string.no_gifts)
        requireView().findViewById<TextView>(R.id.talent_detail_null_bottom_title).text = AppUtils.getString(R.string.no_more_data)
        adapter = TalentGiftAdapter(requireContext())
        this.view?.findViewById<RecyclerView>(R.id.talent_detail_list)?.adapter = adapter
    }

    fun loadGifts() {
        // An absent userId reads back as 0 from getInt and is skipped here like null.
        if (userId == null || userId == 0 || noMore) return
        ApiClient().service.getTalentGiftList(userId ?: return, page)
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<TalentGiftBean?>() {
                override fun onStart() {

                }

                override fun onData(data: TalentGiftBean?) {
                    // The view can be gone by the time the response arrives, and the requireView
                    // calls below would throw without this check.
                    if (view == null) return
                    // The empty state needs an empty, non-null item list and null adapter data.
                    // Its return skips page++ and noMore, so a later call asks for the same page
                    // again.
                    if (data?.items != null && data.items?.isEmpty() == true && adapter?.data == null) {
                        AppUtils.show(requireView().findViewById(R.id.evaluation_date_null_bg))
                        AppUtils.hide(requireView().findViewById(R.id.talent_detail_list_parent))
                        return
                    } else {
                        AppUtils.show(requireView().findViewById(R.id.talent_detail_list_parent))
                        AppUtils.hide(requireView().findViewById(R.id.evaluation_date_null_bg))
                    }

                    val list = data?.items
                    if (page == 0) {
                        adapter?.setData(list)
                    } else {
                        // A null list appends nothing, but the adapter is still notified.
                        list?.let { adapter?.data?.addAll(it) }
                        adapter?.notifyDataSetChanged()
                    }
                    // For example, page 0 returning 10 gifts moves page to 1. Page 1 returning
                    // none then moves page to 2 and sets noMore.
                    page++
                    //是否加载完成
                    if (list.isNullOrEmpty()) noMore = true
                }

                override fun onFailure(e: Throwable) {}
            })
    }

}
