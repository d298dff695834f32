/*
 * Builds the discover home screen: a pull-to-refresh page with a banner carousel, a horizontal row
 * of tab-type shortcuts, an optional two-column live list, and a tab strip whose pages are
 * consultant lists. onViewCreated creates the list adapters first, then starts the requests, so
 * each response can hand its data to an adapter that already exists. Every request is bound to the
 * host activity's lifecycle and shows a progress dialog while it runs, and failures are ignored.
 * Event bus keys trigger later refreshes, a one-time welfare dialog and a re-login prompt, and
 * boolean flags keep one-time registrations from repeating.
 */
package com.belvelor.xiaoyu.new_xiaoyu.fragment

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.FragmentPageAdapter
import com.belvelor.xiaoyu.new_xiaoyu.adapter.HomeDiscoverLiveAdapter
import com.belvelor.xiaoyu.new_xiaoyu.adapter.HomeDiscoverTabTypeAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.ChatWelfareResp
import com.belvelor.xiaoyu.new_xiaoyu.bean.ConsultantFilterList
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverBannerBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverBannerBeanItem
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverLiveBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverTabTypeBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.utils.ExpandRefreshHeader
import com.belvelor.xiaoyu.utils.postEvent
import com.belvelor.xiaoyu.utils.observeString
import com.belvelor.xiaoyu.utils.postString
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

/**
 * Hosts the discover screen; every view lookup goes through requireView, so these methods may only
 * run while the fragment's view exists.
 */
class NewDiscoverFragment : BaseFragment() {

    /**
     * Created in initLiveList; updateLiveSection only hands it new data, so it stays null if a
     * live response arrives before the list is set up.
     */
    private var liveAdapter: HomeDiscoverLiveAdapter? = null
    private var tabTypeAdapter: HomeDiscoverTabTypeAdapter? = null
    private var pagerAdapter: FragmentPageAdapter? = null
    private var dialog: Dialog? = null
    /**
     * Set the first time the ViewStub is inflated; later logout events only show it again, because
     * a ViewStub can be inflated just once.
     */
    private var loginAgainView: View? = null
    /**
     * Kept so the mediator from the previous filter response can be detached before a new one is
     * attached to the same TabLayout and ViewPager2.
     */
    private var tabMediator: TabLayoutMediator? = null
    /**
     * onResume runs on every resume; without this flag each resume would register one more logout
     * observer.
     */
    private var loginOutListenerRegistered: Boolean = false
    /**
     * Banners are fetched again on every refresh, but the banner should register with the activity
     * lifecycle only once.
     */
    private var bannerObserverAdded: Boolean = false

    companion object {
        /**
         * Arguments are an empty Bundle; the fragment reads nothing from them.
         */
        fun createInstance(): NewDiscoverFragment {
            val args = Bundle()
            val fragment = NewDiscoverFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Looks up the title by position; titles and pages are built in the same loop, so index n
         * names page n.
         */
        private fun setTabTitle(titles: ArrayList<String>, tab: TabLayout.Tab, position: Int) {
            tab.text = titles[position]
        }
    }

    private fun fetchChatWelfare() {
        // Called only from onViewCreated, so the welfare check runs once per view creation and not
        // on pull-to-refresh.
        ApiClient().getService()
            .getChatWelfare()
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<ChatWelfareResp?>() {
                override fun onStart() {
                }

                override fun onData(resp: ChatWelfareResp?) {
                    val activity: Activity? = this@NewDiscoverFragment.activity
                    // Bails out before touching preferences or building a dialog on a finishing
                    // activity.
                    if (activity == null || activity.isFinishing) return
                    if (resp == null) return

                    // The welfare dialog is only shown once per install
                    if (resp.isShow && !AppPrefs.isShowChatWelfare(activity)) {
                        showDialog()
                        AppPrefs.saveShowChatWelfare(activity, true)
                    }
                    // Saved on every response, even when the dialog is skipped; the time is
                    // divided by 60 first, so a time of 120 is stored as 2.
                    AppPrefs.saveChatWelfareTime(activity, resp.time / 60)
                    // Rebroadcasts the whole response under the "ChatWelfareResp" key for any
                    // other observers of that key.
                    postEvent(ChatWelfareResp::class.java, "ChatWelfareResp", resp)
                }

                // Failures are ignored; no message is shown and nothing on screen changes.
                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    private fun fetchHomeBanner() {
        ApiClient().getService()
            .getHomeBanners("app_index")
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<HomeDiscoverBannerBean?>() {
                override fun onStart() {
                }

                override fun onData(bean: HomeDiscoverBannerBean?) {
                    val items = bean?.items
                    // A null bean, a null list and an empty list all collapse the banner instead
                    // of leaving old slides in place.
                    if (bean == null || items == null || items.isEmpty()) {
                        requireView().findViewById<Banner<HomeDiscoverBannerBeanItem, DiscoverBannerAdapter>>(R.id.discover_home_banner_view).visibility = View.GONE
                        return
                    }

                    requireView().findViewById<Banner<HomeDiscoverBannerBeanItem, DiscoverBannerAdapter>>(R.id.discover_home_banner_view).visibility = View.VISIBLE
                    // A new adapter is built for every response, which replaces the previous
                    // slides entirely.
                    val adapter: DiscoverBannerAdapter = DiscoverBannerAdapter(this@NewDiscoverFragment, items)
                    requireView().findViewById<Banner<HomeDiscoverBannerBeanItem, DiscoverBannerAdapter>>(R.id.discover_home_banner_view).setAdapter(adapter)
                    if (!bannerObserverAdded) {
                        bannerObserverAdded = true
                        requireView().findViewById<Banner<HomeDiscoverBannerBeanItem, DiscoverBannerAdapter>>(R.id.discover_home_banner_view).addBannerLifecycleObserver(activity)
                    }
                    // The indicator is replaced on every non-empty response, not just the first
                    // one.
                    requireView().findViewById<Banner<HomeDiscoverBannerBeanItem, DiscoverBannerAdapter>>(R.id.discover_home_banner_view).setIndicator(CircleIndicator(activity))
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    private fun refreshHomeData() {
        // The live section and the welfare request are not part of this refresh. The live section
        // loads from the "showLive" event and from onHiddenChanged.
        fetchHomeBanner()
        fetchTabTypes()
    }

    private fun updateLiveSection() {
        // With live turned off, the three live views are hidden and no request is sent.
        val liveEnabled = AppMainActivity.isLiveEnabled()
        if (!liveEnabled) {
            AppUtils.hide(requireView().findViewById(R.id.discover_home_live_header))
            AppUtils.hide(requireView().findViewById(R.id.discover_home_live_list))
            AppUtils.hide(requireView().findViewById(R.id.discover_home_live_more))
            return
        }

        ApiClient().getService()
            .getDiscoverLiveList("home")
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<HomeDiscoverLiveBean?>() {
                override fun onStart() {
                }

                override fun onData(bean: HomeDiscoverLiveBean?) {
                    val items = bean?.items
                    // An empty or missing live list hides the same three views as the disabled
                    // case.
                    if (bean == null || items == null || items.isEmpty()) {
                        AppUtils.hide(requireView().findViewById(R.id.discover_home_live_header))
                        AppUtils.hide(requireView().findViewById(R.id.discover_home_live_list))
                        AppUtils.hide(requireView().findViewById(R.id.discover_home_live_more))
                        return
                    }

                    AppUtils.show(requireView().findViewById(R.id.discover_home_live_header))
                    AppUtils.show(requireView().findViewById(R.id.discover_home_live_list))
                    AppUtils.show(requireView().findViewById(R.id.discover_home_live_more))
                    // The label comes from the response button; a null name leaves the view
                    // without text.
                    requireView().findViewById<TextView>(R.id.discover_home_live_more).text =
                        bean.button?.name
                    // The click handler captures this response's bean, so a later response
                    // replaces the target URI.
                    requireView().findViewById<TextView>(R.id.discover_home_live_more)
                        ?.setOnClickListener { v -> handleLiveClick(bean, v) }
                    liveAdapter?.bean = bean
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    private fun initLiveList() {
        // Live items are laid out in a two-column grid.
        requireView().findViewById<RecyclerView>(R.id.discover_home_live_list).layoutManager = GridLayoutManager(activity, 2)
        // Stays null when the fragment is not attached; the safe calls below then skip setup.
        liveAdapter = activity?.let { HomeDiscoverLiveAdapter(it) }
        liveAdapter?.setOnItemClickListener(object : HomeDiscoverLiveAdapter.LiveItemClickListener {
            override fun onItemClick(uri: String) {
                CommonUtils.openUri(activity, uri)
            }
        })
        val liveRecyclerView: RecyclerView = requireView().findViewById(R.id.discover_home_live_list)
        liveRecyclerView.adapter = liveAdapter
    }

    private fun bindFilterTabs(list: List<ConsultantFilterList>) {
        // Titles and pages are filled in parallel, one entry per filter, in the server's order.
        val fragments: ArrayList<DiscoverConsultantsFragment> = ArrayList()
        val titles: ArrayList<String> = ArrayList()

        val size: Int = list.size
        for (index in 0 until size) {
            val item: ConsultantFilterList = list.get(index)
            val name: String? = item.name
            // A null name becomes an empty title; a null alias is passed as an empty string, and
            // only show == 1 counts as true.
            titles.add(name ?: "")
            fragments.add(
                DiscoverConsultantsFragment.newInstance(item.alias ?: "", item.show == 1)
            )
        }

        // A fresh pager adapter replaces all pages on each filter response, e.g. three filters
        // give three consultant pages.
        pagerAdapter = activity?.let { FragmentPageAdapter(it, fragments) }
        val pagerRef = view?.findViewById<ViewPager2>(R.id.discover_home_viewpager)
        pagerRef?.adapter = pagerAdapter

        val mediator: TabLayoutMediator = TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.discover_home_filter_tabLayout),
            requireView().findViewById<ViewPager2>(R.id.discover_home_viewpager)
        ) { tab: TabLayout.Tab, position: Int ->
            setTabTitle(titles, tab, position)
        }
        // Detach before attaching so only one mediator drives the tabs; three filters then yield
        // exactly three titled tabs.
        tabMediator?.detach()
        tabMediator = mediator
        mediator.attach()
    }

    private fun fetchTabTypes() {
        ApiClient().getService()
            .getChatFilters()
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<HomeDiscoverTabTypeBean?>() {
                override fun onStart() {
                }

                override fun onData(bean: HomeDiscoverTabTypeBean?) {
                    // A response without items keeps the current tab-type row instead of clearing
                    // it.
                    if (bean != null && bean.items != null) {
                        tabTypeAdapter?.tabTypeBean = bean
                    }

                    val filterList = bean?.order_items
                    // An empty order_items list keeps the existing tabs and pages untouched.
                    if (filterList == null || filterList.isEmpty()) return
                    bindFilterTabs(filterList)
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    private fun initTabTypeList() {
        // Tab types scroll sideways in a single row.
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.discover_home_tab_type_list).layoutManager = layoutManager
        tabTypeAdapter = context?.let(::HomeDiscoverTabTypeAdapter)
        tabTypeAdapter?.setOnItemClickListener(object : HomeDiscoverTabTypeAdapter.TabTypeItemClickListener {
            override fun onItemClick(uri: String) {
                CommonUtils.openUri(activity, uri)
            }
        })
        val listRef: RecyclerView = requireView().findViewById(R.id.discover_home_tab_type_list)
        listRef.adapter = tabTypeAdapter
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.discover_home_rf_view).setRefreshHeader(ExpandRefreshHeader(activity))
        // The refresh spinner is closed right after the requests start, not when they finish; each
        // request shows its own progress dialog.
        requireView().findViewById<SmartRefreshLayout>(R.id.discover_home_rf_view).setOnRefreshListener { _: RefreshLayout ->
            refreshHomeData()
            requireView().findViewById<SmartRefreshLayout>(R.id.discover_home_rf_view).finishRefresh()
        }

        // The adapters must exist before onViewCreated calls refreshHomeData, or the first
        // responses would be dropped by the null-safe calls.
        initLiveList()
        initTabTypeList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_new_home_discover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: views and adapters first, then the data requests that fill them.
        initRefresh()
        refreshHomeData()
        fetchChatWelfare()

        // Any remark update reloads the banner and filters; the posted content is not read.
        LiveEventBus.get("UserRemarkUpdate", String::class.java).observe(this, Observer { content: String? ->
            refreshHomeData()
        })
        // AppMainActivity.openAppStar posts the live switch once the app's start answer is in.
        LiveEventBus.get("showLive", Boolean::class.javaObjectType).observe(this, Observer { _: Boolean? ->
            updateLiveSection()
        })
    }

    /**
     * Returning to this fragment reloads the live section, since live availability can change
     * while it is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateLiveSection()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered here rather than in onViewCreated; the flag stops repeat registrations.
        registerLoginOutListener()
    }

    // Shows the re-login prompt when the account was logged in on another device
    private fun registerLoginOutListener() {
        if (loginOutListenerRegistered) return
        loginOutListenerRegistered = true
        observeString("agora_login_fail", this) { content ->
            val activity: Activity? = this@NewDiscoverFragment.activity
            if (activity == null || activity.isFinishing) return@observeString
            // Only the exact value "agora_is_logout" shows the prompt; any other or empty content
            // is ignored.
            if (TextUtils.isEmpty(content)) return@observeString
            if (content == "agora_is_logout") {
                ToastUtils.showShortToast("您的账号已在另一台设备登录")
                if (loginAgainView == null) {
                    loginAgainView = requireView().findViewById<ViewStub>(R.id.discover_home_again_vs).inflate()
                } else {
                    loginAgainView?.let { AppUtils.show(it) }
                }

                // The click listener is set again on every logout event, replacing the previous
                // one.
                loginAgainView?.findViewById<TextView>(R.id.tv_login_again)?.setOnClickListener(
                    View.OnClickListener { v: View? ->
                        onLoginAgainClick(v)
                    }
                )
            }
        }
    }

    private fun onLoginAgainClick(v: View?) {
        // Clicks count only while the prompt is visible, so a hidden prompt cannot post a second
        // login request.
        if (loginAgainView != null && loginAgainView?.visibility == View.VISIBLE) {
            // Posts the same string as key and value to ask for a new login, then hides the
            // prompt.
            postString(
                "rtm_LOGIN",
                "rtm_LOGIN"
            )
            loginAgainView?.let { AppUtils.hide(it) }
        }
    }

    private fun showDialog() {
        // The dialog is built lazily on first use; later calls reuse the same instance.
        if (dialog == null) {
            // Stays null when the fragment is detached, so every later step turns into a no-op.
            dialog = activity?.let { Dialog(it, android.R.style.Theme_Translucent_NoTitleBar) }
            val window: Window? = dialog?.window
            val params: WindowManager.LayoutParams? = window?.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = WindowManager.LayoutParams.MATCH_PARENT
            params?.x = 0
            params?.y = 0
            params?.gravity = Gravity.CENTER
            // Combined with FLAG_DIM_BEHIND below, this darkens the screen behind the full-screen
            // dialog to 70 percent.
            params?.dimAmount = 0.7f

            run {
                val dialogRef = dialog ?: return@run
                dialogRef.window?.attributes = params
                dialogRef.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialogRef.setContentView(R.layout.layout_chat_invite_water_dialog)
                // Touches outside the content do not close it; the cancel image is the on-screen
                // way out.
                dialogRef.setCanceledOnTouchOutside(false)

                dialogRef.findViewById<ImageView>(R.id.id_chat_invite_water_iv_cancel).setOnClickListener(
                    View.OnClickListener { view -> dismissDialog(view) }
                )
            }
        }

        val dialogRef = dialog
        // Prevents showing the same dialog twice while it is already open.
        if (dialogRef == null || dialogRef.isShowing) return

        dialogRef.show()
    }

    private fun dismissDialog(view: View) {
        val dialogRef = dialog
        if (dialogRef == null) return
        dialogRef.dismiss()
    }

    private fun handleLiveClick(bean: HomeDiscoverLiveBean, view: View) {
        CommonUtils.openUri(activity, bean.button?.uri)
    }

    /**
     * Holds the fragment so banner clicks can open URIs through its activity.
     */
    private class DiscoverBannerAdapter(
        fragment: NewDiscoverFragment,
        items: List<HomeDiscoverBannerBeanItem>,
    ) : BannerImageAdapter<HomeDiscoverBannerBeanItem>(items) {
        private val fragment: NewDiscoverFragment

        init {
            this.fragment = fragment
        }

        override fun onBindView(holder: BannerImageHolder?, item: HomeDiscoverBannerBeanItem?, position: Int, size: Int) {
            // A missing holder or image returns before the click listener is set, so such a slide
            // is not clickable.
            val imageView: ImageView = holder?.imageView ?: return
            ImageLoader2.loadImage(
                imageView,
                item?.image ?: return
            )
            imageView.setOnClickListener(
                View.OnClickListener { view -> handleBannerClick(fragment, item, view) }
            )
        }

        companion object {
            private fun handleBannerClick(
                fragment: NewDiscoverFragment,
                item: HomeDiscoverBannerBeanItem?,
                v: View,
            ) {
                // A slide without a URI does nothing; otherwise the URI is passed through
                // bindSrcToUri with an empty source before opening.
                val dstUri: String? = item?.uri
                if (dstUri == null) return
                CommonUtils.openUri(
                    fragment.activity,
                    CommonUtils.bindSrcToUri(dstUri, "")
                )
            }
        }
    }
}
