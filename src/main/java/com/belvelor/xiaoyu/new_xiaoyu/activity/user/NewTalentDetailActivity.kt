/*
 * Shows a user's profile page, either another user's or the viewer's own. The user id from the
 * intent drives a single profile request. Its response fills the header, photo banner, labels,
 * stats, bottom action buttons and a call or live badge, and then builds a tab pager of
 * impression, evaluation and optional gift fragments. Follow state is kept in isFollowed, which
 * the profile response sets and the follow and unfollow requests change; it drives the focus
 * button and the more-menu label. Scrolling the outer NestedScrollView to its end asks the visible
 * pager fragment to load more, and payment and remark events rerun initView and the profile load
 * so the page refreshes in place.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.stacklabelview.StackLabel
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.entity.LivePreEntity
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.FragmentPageAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.FocusBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserProFileBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserProFilePhoto
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewTalentDetailEffectFragment
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewTalentDetailFragment
import com.belvelor.xiaoyu.new_xiaoyu.fragment.TalentGiftFragment
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.PlayAudioUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.SpHelper
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserProfileLoader
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import com.belvelor.xiaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.belvelor.xiaoyu.utils.CommonUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import app.notice.ActionPopup
import popup.MorePopup
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.hide
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.show

class NewTalentDetailActivity: BaseActivity() {
    /**
     * Target user. Both 0 and null make the network methods and gotoLive return early without a
     * request.
     */
    private var userId: Int? = null
    /**
     * True only when the screen was opened through startLive; gotoLive then finishes this screen
     * instead of opening the live link.
     */
    private var isLive:Boolean=false
    /**
     * Local follow state. It decides whether the focus button and the more-menu item call follow
     * or unfollow, and it is only changed by the profile response or a successful follow or
     * unfollow.
     */
    private var isFollowed = false
    private var detailFragment: NewTalentDetailFragment? = null
    private var effectFragment: NewTalentDetailEffectFragment? = null
    private var giftFragment: TalentGiftFragment? = null
    private var pagerAdapter: FragmentPageAdapter? = null
    /**
     * Pager pages in tab order, replaced by setupViewPager. The entry at currentPage is the one
     * that loads more when the scroll reaches the bottom.
     */
    private var fragments: MutableList<Fragment>? = null

    /**
     * Selected pager position, kept current by the page-change callback registered in initView.
     */
    private var currentPage = 0
    private var morePopup: ActionPopup? = null
    private var audioUtils: PlayAudioUtils? = null

    /**
     * Edit-profile link from the latest profile response, opened by the edit menu; it is null
     * until a profile has loaded.
     */
    private var profileEditUri: String? = null
    /**
     * Whether the shown user is the logged-in user. It is set in the SpHelper callback and read
     * when the profile arrives, to suppress the call or live badge.
     */
    private var isSelf = false
    /**
     * Titles indexed by pager position. setupViewPager appends a third title only while the list
     * has fewer than three, so it never grows past three entries.
     */
    private val tabTitles = ArrayList<String>().apply {
        add("用户印象")
        add("用户评价")
    }

    companion object Launcher {
        fun start(context: Context,userId:Int) {
            val intent = Intent(context, NewTalentDetailActivity::class.java)
            intent.putExtra("userId",userId)
            context.startActivity(intent)
        }
        /**
         * Same as start but also sets isLive, so the live button later finishes this screen rather
         * than opening another live page.
         */
        fun startLive(context: Context,userId: Int){
            val intent = Intent(context,NewTalentDetailActivity::class.java)
            intent.putExtra("userId",userId)
            intent.putExtra("isLive",true)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_talent_detail)
        // A missing extra gives 0, which triggers the parameter fallback below.
        userId = intent.getIntExtra("userId",0)
        isLive = intent.getBooleanExtra("isLive",false)
        // When parsed link parameters exist and no id extra was passed, the uid field from those
        // parameters is used instead.
        if (parseIntentParams() != null){
            if (userId == 0){
                userId = parseIntentParams()?.optInt("uid")
            }
        }
        userId?.let {
            // Compares the stored login id with the target id. On a match the bottom action bar
            // and follow button are hidden and the edit icon is shown; otherwise the reverse.
            SpHelper.instance.getValue("UserId",0){ s->
                s?.let {
                    isSelf = userId==s
                    val bottomLinearLayout = findViewById<ConstraintLayout>(R.id.talent_detail_bottom)
                    val focusParent = findViewById<LinearLayout>(R.id.talent_detail_focus_parent)
                    val editIv = findViewById<ImageView>(R.id.talent_detail_edit)
                    if (userId==s){
                        bottomLinearLayout.hide()
                        focusParent.hide()
                        editIv.show()
                    }else{
                        bottomLinearLayout.show()
                        focusParent.show()
                        editIv.hide()
                    }
                }

            }
        }
        audioUtils = PlayAudioUtils.getInstance()
        // Listeners are wired first, then the profile request fills the views.
        initView()
        loadUserProfile(userId)
        // Each of these three events reruns initView and the profile request, so counts, buttons
        // and remark names refresh. The observers are bound to this activity's lifecycle.
        LiveEventBus.get("WXPaySucceed", String::class.java)
            .observe(this) {
                initView()
                loadUserProfile(userId)

            }
        LiveEventBus.get("ZFBPaySucceed", String::class.java)
            .observe(this) {
                initView()
                loadUserProfile(userId)

            }
        LiveEventBus.get("UserRemarkUpdate", String::class.java)
            .observe(this) {
                initView()
                loadUserProfile(userId)
            }
    }
    /**
     * Fetches the profile and writes it into the views, returning at once for a null or 0 id. The
     * response also decides whether the pager gets a gift tab, so the pager is rebuilt on every
     * successful load.
     */
    private fun loadUserProfile(userId: Int?){
        if (userId == null || userId == 0) return
        ApiClient().service.getUserProfile(userId)
                .compose(LifecycleTransformer(this))
                .compose(ProgressUtils.getInstance().showDialogAndBind(this))
                .subscribe(object : ApiObserver<UserProFileBean>() {
                    @SuppressLint("SetTextI18n")
                    override fun onData(bean: UserProFileBean?) {
                        if (bean == null) return
                        profileEditUri = bean.profile_edit_uri
                        // A missing avatar passes an empty string to the loader.
                        ImageLoader2.loadImage(findViewById<CircleImageView>(R.id.talent_detail_user_photo),bean.user?.avatar?:"")
                        // Audio length is shown with an "s" suffix; a missing value leaves just
                        // "s".
                        findViewById<TextView>(R.id.talent_detail_voice_count).text = "${bean.chat?.audio?.audio_mins?:""}s"
                        // A local remark name for this user takes priority; the server nickname is
                        // used only when the remark lookup returns null.
                        findViewById<TextView>(R.id.talent_detail_edit_user_name).text = UserRemarkUtils.getInstance().getNicknameByUserId(bean.user?.user_id)?:bean.user?.nickname
                        findViewById<TextView>(R.id.talent_detail_content).text = bean.chat?.introduce
                        findViewById<TextView>(R.id.talent_detail_focus_fans_count).text = bean.follower_cnt.toString()
                        // At 10 or more good ratings, the count and the formatted good ratio
                        // replace the placeholder background. Below that, for example at 9, both
                        // views get the placeholder background and their text is not set here.
                        if (bean.chat?.good_cnt!=null&&bean.chat.good_cnt.toInt()>=10){
                            findViewById<TextView>(R.id.talent_detail_good_count).background=null
                            findViewById<TextView>(R.id.talent_detail_good_count).text = bean.chat.good_cnt.toString()
                            findViewById<TextView>(R.id.talent_detail_score_count).background = null
                            findViewById<TextView>(R.id.talent_detail_score_count).text = bean.chat.good_ratio?.let { AppUtils.run { it.formatDecimal() } }
                        }else{
                            findViewById<TextView>(R.id.talent_detail_good_count).background = AppUtils.getDrawable(R.drawable.new_wechat_icon_item_background_shape)
                            findViewById<TextView>(R.id.talent_detail_score_count).background = AppUtils.getDrawable(R.drawable.new_wechat_icon_item_background_shape)
                        }
                        // Without a gift count the gift row is hidden and the pager gets two tabs.
                        // With a count the row is shown: below 3, for example 2, only the
                        // placeholder background is set, and from 3 up the number is displayed.
                        if (bean.chat?.gift_cnt==null){
                            findViewById<TextView>(R.id.talent_detail_gift).hide()
                            findViewById<TextView>(R.id.talent_detail_gift_count).hide()
                            setupViewPager(false)
                        }else{
                            findViewById<TextView>(R.id.talent_detail_gift).show()
                            findViewById<TextView>(R.id.talent_detail_gift_count).show()
                            if (bean.chat.gift_cnt.toInt()<3){
                                findViewById<TextView>(R.id.talent_detail_gift_count).background = AppUtils.getDrawable(R.drawable.new_wechat_icon_item_background_shape)
                            }else{
                                findViewById<TextView>(R.id.talent_detail_gift_count).background = null
                                findViewById<TextView>(R.id.talent_detail_gift_count).text = bean.chat.gift_cnt.toString()
                            }
                            setupViewPager(true)
                        }
                        //加载图片
                        if (bean.chat?.photos!=null&&bean.chat.photos.isNotEmpty()){

                            // The banner is updated only for a non-empty photo list; with no
                            // photos it keeps whatever adapter it already had.
                            val bannertAdapter = PhotoBannerAdapter(bean.chat.photos)
                            findViewById<Banner<UserProFilePhoto?, PhotoBannerAdapter>>(R.id.talent_detail_banner).setAdapter(bannertAdapter)
                            findViewById<Banner<UserProFilePhoto?, PhotoBannerAdapter>>(R.id.talent_detail_banner).addBannerLifecycleObserver(this@NewTalentDetailActivity)
                            findViewById<Banner<UserProFilePhoto?, PhotoBannerAdapter>>(R.id.talent_detail_banner).setIndicator(CircleIndicator(this@NewTalentDetailActivity))
                        }
                        // The label section is shown only when there is at least one label.
                        if (bean.chat?.labels!=null&&bean.chat.labels.isNotEmpty()){
                            findViewById<LinearLayout>(R.id.talent_detail_label_parent).show()
                            findViewById<StackLabel>(R.id.talent_detail_label_list).setLabels(bean.chat.labels)
                        }else{
                            findViewById<LinearLayout>(R.id.talent_detail_label_parent).hide()
                        }
                        //底部按钮
                        if (bean.button!=null&&bean.button.isNotEmpty()){
                            // The first server button becomes the message button. Its link, if
                            // present, is opened with this page's key bound as the source, and a
                            // null link makes the click do nothing.
                            findViewById<TextView>(R.id.talent_detail_im).text = bean.button[0].name
                            findViewById<TextView>(R.id.talent_detail_im).show()
                            findViewById<TextView>(R.id.talent_detail_im)?.setOnClickListener {
                                bean.button[0].uri?:return@setOnClickListener
                                CommonUtils.openUri(this@NewTalentDetailActivity, CommonUtils.bindSrcToUri(bean.button[0].uri,pageKey))
                            }
                            // A second button, when present, becomes the price button. A link
                            // containing "live" goes through gotoLive, which fetches the live link
                            // fresh; any other link opens directly.
                            if (bean.button.size>=2){
                                findViewById<TextView>(R.id.talent_detail_price).show()
                                findViewById<TextView>(R.id.talent_detail_price).text = bean.button[1].name
                            }
                            if (bean.button.size>=2) findViewById<TextView>(R.id.talent_detail_price)?.setOnClickListener {
                                if (bean.button[1].uri?.contains("live") == true){
                                    gotoLive(userId)
                                }else{
                                    bean.button[1].uri?:return@setOnClickListener
                                    CommonUtils.openUri(this@NewTalentDetailActivity, CommonUtils.bindSrcToUri(bean.button[1].uri,pageKey))
                                }
                            }
                        }
                        // The server follow flag counts as followed only when it equals 1.
                        isFollowed = bean.is_follow!=null&&bean.is_follow==1
                        updateFocusButton(bean.is_follow!=null&&bean.is_follow==1)
                        // Plays the profile audio using the play icon view; the completion
                        // callback does nothing.
                        findViewById<ConstraintLayout>(R.id.talent_detail_voice_parent)?.setOnClickListener {
                            audioUtils?.play(this@NewTalentDetailActivity,bean.chat?.audio,findViewById(R.id.talent_detail_voice_play)
                            ){

                            }
                        }
                        // The own profile never shows this badge. An active call link takes
                        // precedence over a live link, and with neither link the badge is left as
                        // it was.
                        if (bean.chat_uri!=null&&!isSelf){
                            findViewById<ConstraintLayout>(R.id.talent_voice_parent).show()
                            findViewById<ImageView>(R.id.talent_voice_iv).background = AppUtils.getDrawable(R.drawable.new_ic_in_call)
                            findViewById<TextView>(R.id.talent_voice_tv).text = "连麦中"
                            findViewById<ConstraintLayout>(R.id.talent_voice_parent).setOnClickListener {
                                CommonUtils.openUri(this@NewTalentDetailActivity, CommonUtils.bindSrcToUri(bean.chat_uri,pageKey))
                            }
                        }else if (bean.live_uri!=null&&!isSelf){
                            findViewById<ConstraintLayout>(R.id.talent_voice_parent).show()
                            findViewById<ImageView>(R.id.talent_voice_iv).background = AppUtils.getDrawable(R.drawable.new_ic_in_live)
                            findViewById<TextView>(R.id.talent_voice_tv).text = "直播中"
                            findViewById<ConstraintLayout>(R.id.talent_voice_parent).setOnClickListener {
                                gotoLive(userId)
                            }
                        }

                    }

                    // Failures are ignored, leaving the views as they were.
                    override fun onFailure(e: Throwable) {
                    }
                    override fun onStart() {
                    }

                })
    }
    /**
     * Looks up the user's current live link through UserProfileLoader. If this screen was opened
     * from a live page (isLive), it just finishes; otherwise the link is opened with the page key.
     */
    private fun gotoLive(userId: Int?){
        if (userId==null||userId==0)return
        UserProfileLoader(this).loadLiveUri(userId){ liveUri->
            if (isLive){
                finish()
            }else{
                CommonUtils.openUri(this@NewTalentDetailActivity, CommonUtils.bindSrcToUri(liveUri,pageKey))
            }
        }

    }


    /**
     * Wires every click and scroll listener. The listeners read fields at click time, so wiring
     * them does not depend on the profile having loaded; this also runs again on each refresh
     * event.
     */
    private fun initView(){
        val exsitIv = findViewById<ImageView>(R.id.talent_detail_exit_iv)
        exsitIv?.setOnClickListener {
            finish()
        }
        // Toggles based on the current local follow state.
        findViewById<LinearLayout>(R.id.talent_detail_focus_parent).setOnClickListener {
            if (isFollowed){
                unfollow()
            }else{
                follow()
            }
        }
        // Opens the follower list for this user, doing nothing when no id is set.
        findViewById<TextView>(R.id.talent_detail_focus_fans_count).setOnClickListener {
            userId?:return@setOnClickListener
            UserListActivity.launch(this@NewTalentDetailActivity,userId!!,"关注TA的",true)
        }
        // The three stat counts map to pager positions 0, 1 and 2, which is the order in which
        // setupViewPager adds the impression, evaluation and gift fragments.
        findViewById<TextView>(R.id.talent_detail_good_count).setOnClickListener {
            scrollToTab(0)
        }
        findViewById<TextView>(R.id.talent_detail_score_count).setOnClickListener {
            scrollToTab(1)
        }
        findViewById<TextView>(R.id.talent_detail_gift_count).setOnClickListener {
            scrollToTab(2)
        }
        findViewById<ImageView>(R.id.talent_detail_send_gift_img).setOnClickListener {
            openGiftPanel()
        }
        findViewById<TextView>(R.id.talent_detail_send_gift_tv).setOnClickListener {
            openGiftPanel()
        }
        findViewById<ImageView>(R.id.talent_detail_edit).setOnClickListener {
            showEditMenu(it)
        }
        val viewPager2 = findViewById<ViewPager2>(R.id.talent_detail_view_pager)
        // Records the selected page so that onNestedScrollBottom knows which fragment to ask for
        // more data.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPage = position
            }
        })
        findViewById<NestedScrollView>(R.id.talent_detail_ns).setOnScrollChangeListener { nestedScrollView: NestedScrollView, i: Int, i1: Int, i2: Int, i3: Int ->
            //底部刷新
            onNestedScrollBottom(nestedScrollView, i, i1, i2, i3)
        }
        findViewById<ImageView>(R.id.talent_detail_more_iv)?.setOnClickListener { showMorePopup() }
    }
    /**
     * Triggers a load-more on the current fragment when the scroll view reaches its exact bottom.
     * The maximum offset is the child height minus the view height, so a 2400 px child in an 1800
     * px view triggers at scrollY 600. Before the pager is built, fragments is null and nothing
     * happens.
     */
    private fun onNestedScrollBottom(
            nestedScrollView: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
    ) {
        //nestedScrollView的实际高度
        val measuredHeight = nestedScrollView.measuredHeight
        val height = nestedScrollView.getChildAt(0).measuredHeight
        if (scrollY == height - measuredHeight) {
            // Dispatches by fragment type, so the tab order does not matter here.
            when (val fragment = fragments?.get(currentPage)) {
                is NewTalentDetailEffectFragment -> {
                    fragment.loadImpressions()
                }
                is NewTalentDetailFragment -> {
                    fragment.loadEvaluations()
                }
                is TalentGiftFragment -> {
                    fragment.loadGifts()
                }
            }
        }
    }


    //关注
    private fun follow(){
        // Sends a follow request. Only a response with status 0 marks the user as followed, the
        // server message is toasted either way, and failures are ignored.
        if (userId == null || userId == 0) return
        userId?.let {
            ApiClient().service.followUser(it.toString())
                    .compose(LifecycleTransformer(this@NewTalentDetailActivity))
                    .compose(ProgressUtils.getInstance().showDialogAndBind(this@NewTalentDetailActivity))
                    .subscribe(object : ApiObserver<FocusBean>(){
                        @SuppressLint("SetTextI18n")
                        override fun onData(bean: FocusBean?) {
                            if (bean!=null&&bean.status==0){
                                isFollowed = true
                                updateFocusButton(isFollowed)
                            }
                            bean?.msg?.let { ToastUtils.showToast(it) }

                        }

                        override fun onFailure(e: Throwable) {
                        }

                        override fun onStart() {}
                    })
        }
    }
    //取关
    private fun unfollow(){
        // Mirror of follow: only status 0 clears the follow state, and the server message is
        // toasted regardless.
        if (userId == null || userId == 0) return
        userId?.let {
            ApiClient().service.unfollowUser(it.toString())
                    .compose(LifecycleTransformer(this@NewTalentDetailActivity))
                    .compose(ProgressUtils.getInstance().showDialogAndBind(this@NewTalentDetailActivity))
                    .subscribe(object : ApiObserver<FocusBean>(){
                        @SuppressLint("SetTextI18n")
                        override fun onData(bean: FocusBean?) {
                            if (bean!=null&&bean.status==0){
                                isFollowed = false
                                updateFocusButton(isFollowed)
                            }
                            bean?.msg?.let { ToastUtils.showToast(it) }
                        }

                        override fun onFailure(e: Throwable) {
                        }

                        override fun onStart() {}
                    })
        }
    }
    /**
     * Rebuilds the pager from scratch. Impression and evaluation fragments come first and the gift
     * fragment third when haGift is true, then a new adapter and a TabLayoutMediator name each tab
     * from tabTitles by position. With a gift the pager has three pages; without one it has two,
     * and only the first two titles are read.
     */
    private fun setupViewPager(haGift: Boolean){
        fragments = ArrayList()
        effectFragment = userId?.let { NewTalentDetailEffectFragment.newInstance(it) }
        detailFragment = userId?.let { NewTalentDetailFragment.newInstance(it) }
        effectFragment?.let { fragments?.add(it) }
        detailFragment?.let { fragments?.add(it) }
        if (haGift){
            // The size check stops repeated profile loads from appending the gift title again.
            if (tabTitles.size < 3) tabTitles.add("收到的感谢")
            giftFragment = userId?.let { TalentGiftFragment.newInstance(it) }
            giftFragment?.let { fragments?.add(it) }
            pagerAdapter = FragmentPageAdapter(this@NewTalentDetailActivity, fragments as ArrayList<Fragment>)
            findViewById<ViewPager2>(R.id.talent_detail_view_pager)?.adapter = pagerAdapter
            TabLayoutMediator(findViewById(R.id.talent_detail_tab), findViewById<ViewPager2>(R.id.talent_detail_view_pager))
            { tab: TabLayout.Tab, position: Int ->
                tab.text = tabTitles[position]
            }.attach()
        }else{
            pagerAdapter = FragmentPageAdapter(this@NewTalentDetailActivity, fragments as ArrayList<Fragment>)
            findViewById<ViewPager2>(R.id.talent_detail_view_pager)?.adapter = pagerAdapter
            TabLayoutMediator(findViewById(R.id.talent_detail_tab), findViewById<ViewPager2>(R.id.talent_detail_view_pager)) { tab: TabLayout.Tab, position: Int ->
                tab.text = tabTitles[position]
            }.attach()
        }

    }
    /**
     * Followed: no background, icon hidden, grey label. Not followed: blue rounded background,
     * icon shown, blue label.
     */
    private fun updateFocusButton(isFollow: Boolean) {
        if (isFollow) {
            findViewById<LinearLayout>(R.id.talent_detail_focus_parent).background = null
            findViewById<ImageView>(R.id.talent_detail_focus_iv).hide()
            findViewById<TextView>(R.id.talent_detail_focus_tv_top).text = "已关注"
            findViewById<TextView>(R.id.talent_detail_focus_tv_top).setTextColor(AppUtils.getColor(R.color.gray_light3))
        } else {
            findViewById<LinearLayout>(R.id.talent_detail_focus_parent).background = AppUtils.getDrawable(R.drawable.blue_radius_shape)
            findViewById<ImageView>(R.id.talent_detail_focus_iv).show()
            findViewById<TextView>(R.id.talent_detail_focus_tv_top).text = getString(R.string.text_unfollowed)
            findViewById<TextView>(R.id.talent_detail_focus_tv_top).setTextColor(AppUtils.getColor(R.color.blue_dodger))
        }
    }
    /**
     * Scrolls the outer view so the tab bar's top edge is at the top of the screen, then switches
     * the pager page.
     */
    private fun scrollToTab(position: Int){
        findViewById<NestedScrollView>(R.id.talent_detail_ns)?.scrollTo(0,findViewById<ConstraintLayout>(R.id.talent_detail_tab_parent).top)
        findViewById<ViewPager2>(R.id.talent_detail_view_pager).currentItem=position
    }
    /**
     * Opens the gift sheet for this user in "main" mode; when no user id is set, nothing is
     * started.
     */
    private fun openGiftPanel(){
        val intent = Intent(this, LiveGiftBottomActivity::class.java)
        intent.putExtra("position","main")
        val entity = LivePreEntity()
        entity.setUserId(userId?:return)
        intent.putExtra("liveEntity",entity)
        startActivity(intent)
    }


    override fun onDestroy() {
        super.onDestroy()
        audioUtils?.release()
    }
    /**
     * Audio is released both here and in onDestroy, so playback ends once the screen is no longer
     * visible.
     */
    override fun onStop() {
        super.onStop()
        audioUtils?.release()
    }

    /**
     * The popup is created once and reused. Its binder is set again on every show, so the label
     * reflects the follow state at that moment.
     */
    private fun showMorePopup(){
        if (morePopup == null){
            val content = LayoutInflater.from(this).inflate(R.layout.item_view_normal_popup,null,false)
            morePopup = ActionPopup.create(this,content)
        }
        //内容设置工作
        morePopup?.setViewBinder{view,_->
            val tvCancel = view.findViewById<TextView>(R.id.item_view_normal_popup_tv)
            tvCancel.text = getString(if (isFollowed) R.string.unfollow_tip else R.string.text_unfollowed)
            tvCancel.setOnClickListener { onMorePopupItemClick() }
        }?.build()

        //显示 PopupWindow
        morePopup?.showAsDropDown(findViewById<ImageView>(R.id.talent_detail_more_iv), 0, 0)
    }
    /**
     * Toggles follow the same way as the focus button, then closes the popup.
     */
    private fun onMorePopupItemClick(){
        if (isFollowed){
            unfollow()
        }else{
            follow()
        }
        if (morePopup!=null){
            morePopup?.dismiss()
        }
    }
    private fun showEditMenu(view: View) {
        val morePopup = MorePopup(this)
        morePopup.setOnItemClickListener(object : MorePopup.OnClickListener{
            // Opens the edit link from the last profile load.
            override fun onClick() {
                run { CommonUtils.openUri(this@NewTalentDetailActivity, CommonUtils.bindSrcToUri(profileEditUri,pageKey)) }
            }
        })
        // Measuring first makes the popup width known before it is shown. The x offset puts the
        // popup's right edge at the anchor's horizontal centre: a width of 300 and an anchor of 60
        // give an offset of -270.
        morePopup.contentView.measure(0,0)
        morePopup.showAsDropDown(view, -morePopup.contentView.measuredWidth + view.width / 2, AppUtils.getDimension(R.dimen.y33).toInt())
    }
}
