/*
 * Shows recommended talents fetched from the service for the order given at creation, optionally
 * with prices. onViewCreated sets up the shared audio player and the adapter before requesting
 * data. The request's callbacks fill the adapter, toggle a bottom image, or show a retry error
 * view on failure. Stopping or hiding the fragment releases audio.
 */
package com.belvelor.xiaoyu.new_xiaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.adapter.HomeRecommendTalentAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.AppAudioBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeRecommendTalentBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleBindTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.PlayAudioUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.utils.CommonUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class DiscoverConsultantsFragment : BaseFragment() {
    companion object {
        /**
         * Both values go into the arguments bundle so they survive recreation; onCreate reads them
         * back under the same keys.
         */
        fun newInstance(order:String, showPrice:Boolean): DiscoverConsultantsFragment{
            val bundle = Bundle()
            bundle.putString("order", order)
            bundle.putBoolean("showPrice", showPrice)
            val consultantsFragment = DiscoverConsultantsFragment()
            consultantsFragment.arguments = bundle
            return consultantsFragment
        }
    }


    private var order: String? = null
    private var showPrice: Boolean? = null
    private var adapter: HomeRecommendTalentAdapter?=null
    private var audioUtils:PlayAudioUtils?=null
    private var errorView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        order=arguments?.getString("order")
        // getBoolean yields false for a missing key, so showPrice stays null only when there are
        // no arguments; initRecommendView then treats null as false.
        showPrice= arguments?.getBoolean("showPrice")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(2131492948,container,false)

    /**
     * Audio is released whether the fragment becomes hidden or shown, so playback from this list
     * stops on either change.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        audioUtils?.release()
    }

    override fun onStop() {
        super.onStop()
        audioUtils?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The player must be set before initRecommendView and the adapter created before
        // loadRecommendations, because the click callback and onData read them through nullable
        // fields and do nothing while they are null.
        audioUtils= PlayAudioUtils.getInstance()
        initRecommendView()
        loadRecommendations()
    }

    /**
     * 加载首页推荐用户
     */
    private fun loadRecommendations() {
        // A null order is sent as an empty string; the request is bound to the activity lifecycle
        // and shows a progress dialog while it runs.
        ApiClient().service.getRecommendTalents(order?:"")
                .compose(LifecycleBindTransformer(activity as RxFragmentActivity))
                .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
                .subscribe(object :ApiObserver<HomeRecommendTalentBean>(){
                    override fun onStart() {

                    }

                    override fun onFailure(e: Throwable) {
                        val root = view ?: return
                        // A ViewStub can be inflated only once and then leaves the hierarchy, so
                        // the inflated view is cached and merely shown again on later failures.
                        if (errorView == null) {
                            errorView = root.findViewById<ViewStub>(R.id.consultants_list_error).inflate()
                        }else{
                            errorView?.let { AppUtils.show(it) }
                        }
                        val errorButton = view?.findViewById<TextView>(R.id.consultants_list_error_bt)
                        // Retrying reruns the whole request; the listener is reassigned on each
                        // failure, replacing the previous one.
                        errorButton?.setOnClickListener { loadRecommendations() }
                    }

                    override fun onData(bean: HomeRecommendTalentBean?) {
                        if (errorView != null) {
                            errorView?.let { AppUtils.hide(it) }
                        }
                        // A response without items leaves the adapter's current data in place
                        // rather than clearing it.
                        if (bean?.items!=null) {
                            adapter?.talentBean=bean
                        }
                        // The bottom image shows only when the adapter holds at least one item; an
                        // itemCount of 0 or a null adapter hides it.
                        if((adapter?.itemCount ?:0) > 0){
                            view?.findViewById<ImageView>(R.id.discover_home_recommend_list_bottom)?.let { AppUtils.show(it) }
                        } else {
                            view?.findViewById<ImageView>(R.id.discover_home_recommend_list_bottom)?.let { AppUtils.hide(it) }
                        }
                    }
                }
        )
    }

    /**
     * 初始化recyclerView
     */
    private fun initRecommendView() {
        // The adapter stays null when there is no context, and then clicks and data updates are
        // skipped.
        adapter = context?.let { HomeRecommendTalentAdapter(it, showPrice?:false) }
        adapter?.setOnItemClickListener(object :HomeRecommendTalentAdapter.TalentItemClickListener{
            override fun onButtonClick(uri: String) {
                CommonUtils.openUri(activity, uri)
            }

            override fun onItemClick(uri: String) {
                CommonUtils.openUri(activity, uri)
            }

            // Plays the item's audio against the tapped image view, passing an empty completion
            // callback.
            override fun onCallClick(bean: AppAudioBean?, imageViewAudio: ImageView) {
                context?.let {
                    audioUtils?.play(it,bean,imageViewAudio) {}
                }
            }
        })
        // The view exists here because this runs from onViewCreated; calling it before the view is
        // created would throw.
        view!!.findViewById<RecyclerView>(R.id.discover_home_recommend_list).adapter = adapter
    }
}
