/*
 * Shows one user's impressions, page by page, in a RecyclerView backed by an
 * UserImpressionAdapter. The user id comes from the fragment arguments, and onResume calls
 * loadImpressions while the adapter holds no items. Each response either shows the empty-state
 * background, replaces the list (page 0) or appends to it, and then advances page. An empty or
 * null page sets noMoreData, after which loadImpressions makes no further requests.
 */
package com.belvelor.xiaoyu.new_xiaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.adapter.UserImpressionAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserImpressionBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserImpressionItem
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class NewTalentDetailEffectFragment : BaseFragment() {
    private var userId: Int? = null
    private var noMoreData = false

    private var adapter: UserImpressionAdapter? = null
    private var page = 0


    companion object {
        fun newInstance(userId: Int?): NewTalentDetailEffectFragment {
            val fragment =
                NewTalentDetailEffectFragment()
            val bundle = Bundle()
            // A null userId leaves the key out, and Bundle.getInt then gives 0 in onCreate, so
            // userId ends up 0, which loadImpressions treats as no user.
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

        // This stays true after an empty first response, because that path returns before storing
        // anything, so each resume retries page 0 until items arrive.
        if (adapter?.items.isNullOrEmpty()) {
            page = 0
            loadImpressions()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        view.findViewById<TextView>(R.id.talent_detail_bottom_title).text =
            AppUtils.getString(R.string.user_show_title)

        view.findViewById<TextView>(R.id.talent_detail_null_bottom_title).text =
            AppUtils.getString(R.string.text_void_user_show)

        adapter = UserImpressionAdapter(requireContext())
        val recyclerView = view.findViewById<RecyclerView>(R.id.talent_detail_list)
        recyclerView.adapter = adapter


    }

    //        加载，更新用户印象
    fun loadImpressions() {
        if (userId === null || userId == 0 || noMoreData) return

        // The host must be an RxFragmentActivity or this cast throws, and page is read when the
        // request is built.
        ApiClient().service
            .getUserImpression(userId!!, page)
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<UserImpressionBean?>() {
                override fun onStart() {

                }

                override fun onData(bean: UserImpressionBean?) {
                    // The response can outlive the view, and requireView below would throw without
                    // this check.
                    if (view == null) return

                    // The empty-state background appears only when the first result is empty and
                    // nothing was ever loaded, so a later empty page keeps the list visible.
                    if (bean?.items?.size == 0 && adapter?.items == null) {
                        AppUtils.show(requireView().findViewById(R.id.evaluation_date_null_bg))
                        AppUtils.hide(requireView().findViewById(R.id.talent_detail_list_parent))

                        return
                    }
                    AppUtils.hide(requireView().findViewById(R.id.evaluation_date_null_bg))
                    AppUtils.show(requireView().findViewById(R.id.talent_detail_list_parent))


                    val data: ArrayList<UserImpressionItem>? = bean?.items
                    // Page 0 replaces the contents, and later pages append in place and redraw
                    // everything. For example, 10 items on page 0 and then 5 on page 1 leave 15
                    // rows and page at 2.
                    if (page == 0) {
                        adapter?.setItems(data)
                    } else {
                        if (data != null) {
                            adapter?.items?.addAll(data)
                        }
                        adapter?.notifyDataSetChanged()
                    }
                    page++
                    if (bean?.items.isNullOrEmpty()) {
                        noMoreData = true
                    }
                }

                override fun onFailure(e: Throwable) {}
            })
    }



}
