/*
 * Shows a user's ratings and comments as a paged list through an UserEvaluationAdapter, with the
 * same flow as the impressions fragment. The id from the arguments feeds loadEvaluations, which
 * onResume triggers while the adapter's data is null or empty. Successful responses toggle between
 * the list and the empty-state view, replace the data on page 0 or append it otherwise, and
 * advance page. Paging stops for good once a response brings no items.
 */
package com.belvelor.xiaoyu.new_xiaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.adapter.UserEvaluationAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserEvaluationBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserEvaluationItem
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class NewTalentDetailFragment : BaseFragment() {
    private var userId: Int? = null
    private var noMoreData = false

    private var adapter: UserEvaluationAdapter? = null
    private var page = 0


    companion object {
        fun newInstance(userId: Int?): NewTalentDetailFragment {
            val fragment =
                NewTalentDetailFragment()
            val bundle = Bundle()
            // Without a userId the bundle has no key, so onCreate reads Bundle.getInt's default of
            // 0 and loadEvaluations skips the request.
            userId?.let { bundle.putInt("userId", userId) }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = arguments?.getInt("userId")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_talent_detail, container, false)
    }

    override fun onResume() {
        super.onResume()

        // A filled list survives resumes untouched, while an empty one restarts from page 0.
        if (adapter?.data.isNullOrEmpty()) {
            page = 0
            loadEvaluations()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.talent_detail_bottom_title).text =
            AppUtils.getString(R.string.talent_detail_bottom_title)
        view.findViewById<TextView>(R.id.talent_detail_null_bottom_title).text =
            AppUtils.getString(R.string.text_void_comments)

        adapter = UserEvaluationAdapter(requireContext())
        // The safe call leaves the adapter unattached, without throwing, if this layout lacks the
        // list.
        view.findViewById<RecyclerView>(R.id.talent_detail_list)?.adapter = adapter


    }

    //        加载，更新用户评分及评论
    fun loadEvaluations() {
        // Nothing is fetched for an id of null or 0, or after an empty page has set noMoreData.
        if (userId === null || userId == 0 || noMoreData) return

        // The activity cast throws unless the host is an RxFragmentActivity, and the current page
        // value is sent with the request.
        ApiClient().service
            .getUserEvaluation(userId!!, page)
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<UserEvaluationBean?>() {
                override fun onStart() {

                }

                override fun onData(bean: UserEvaluationBean?) {
                    // The view may already be gone when the response lands, so the handler exits
                    // before requireView can throw.
                    if (view == null) return

                    // Only a first, empty answer with no prior data shows the empty state, and
                    // because it returns early, page and noMoreData stay as they were.
                    if (bean?.items?.size == 0 && adapter?.data == null) {
                        AppUtils.show(requireView().findViewById(R.id.evaluation_date_null_bg))
                        AppUtils.hide(requireView().findViewById(R.id.talent_detail_list_parent))

                        return
                    }
                    AppUtils.show(requireView().findViewById(R.id.talent_detail_list_parent))
                    AppUtils.hide(requireView().findViewById(R.id.evaluation_date_null_bg))


                    val data: ArrayList<UserEvaluationItem>? = bean?.items
                    // Page 0 swaps in the new data, and other pages add to the existing list and
                    // refresh it. For example, 8 items and then 0 items leave 8 rows, page 2 and
                    // noMoreData set.
                    if (page == 0) {
                        adapter?.setData(data)
                    } else {

                        if (data != null) {
                            adapter?.data?.addAll(data)
                        }
                        adapter?.notifyDataSetChanged()
                    }
                    page++
                    if (bean?.items.isNullOrEmpty()) {
                        noMoreData = true
                    }
                }

                // Failures are ignored, so page stays the same and the next call repeats the
                // request.
                override fun onFailure(e: Throwable) {}
            })
    }



}
