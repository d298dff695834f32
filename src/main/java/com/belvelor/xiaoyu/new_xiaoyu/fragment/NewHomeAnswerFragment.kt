/*
 * Shows a question feed on a home screen, together with a user header, a talent-or-regular mode
 * panel and up to three topic cards. The feed pages two ways: loadAnswerList appends older items
 * after the oldestAskId cursor, and loadNewAnswers polls for items newer than newestAskId and puts
 * them at the front. Polling goes through AnswerRefreshHandler. Message 1 calls loadNewAnswers,
 * and that call ends in scheduleRefresh, which posts the next message 1 after refreshIntervalMs, a
 * value the server sets through period. Lifecycle callbacks stop and restart that loop. The talent
 * flag and user id live in the companion, so every instance shares them and other classes can read
 * them.
 */
package com.belvelor.xiaoyu.new_xiaoyu.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.ui.activity.recharge.MasterIncomActivity
import com.belvelor.xiaoyu.app.ui.activity.recharge.WalletActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.ask.NewEmotionAskActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.ask.NewMyAnswerHistoryActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.MyVoiceHistoryListActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.NewPerfectUserActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.NewTalentDetailActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.TeacherFocusActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.user.UserListActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.AnswerListAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.AnswerListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeAnswerUserInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.TalentGrabTopicBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.TalentIsOpenVoiceBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.TestAnswerBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.ComSettingActivity
import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager
import com.belvelor.xiaoyu.new_xiaoyu.live.activity.LiveOpenActivity
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.RxPermissionsUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.SpHelper
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.utils.AppPrefs2
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.utils.ExpandRefreshHeader
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import java.lang.ref.WeakReference
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

/**
 * Pull-to-refresh and the logo tap both reset the cursors to "0", stop the poll loop and reload
 * everything. Each response writes to views through requireView, so the views must exist when it
 * arrives.
 */
class NewHomeAnswerFragment : BaseFragment() {

    /**
     * These values are class-wide, not per instance: they hold the last loaded user's id and mode
     * until another load overwrites them.
     */
    companion object {
        private var isTalent: Boolean = false
        private var userId: String? = null

        /**
         * Creates the fragment with an empty argument bundle, so the instance carries no arguments
         * of its own.
         */
        fun newInstance(): NewHomeAnswerFragment {
            var args = Bundle()
            var fragment = NewHomeAnswerFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Holds the value that updateModeUi last set from the user-info response; it is false
         * until the first successful load.
         */
        fun isTalent(): Boolean {
            return isTalent
        }

        /**
         * Holds the value set in loadUserInfo as the string form of user_id; it is null until a
         * user arrives.
         */
        fun getUserId(): String? {
            return userId
        }

        fun setUserId(userId: String) {
            this.userId = userId
        }
    }

    /**
     * Cursor for older pages. "0" marks a fresh list, so the next loadAnswerList replaces the
     * adapter's data instead of appending, and it then becomes the ask_id of the last item
     * received.
     */
    private var oldestAskId: String? = "0"
    /**
     * Cursor sent to the poll request. It is set to the ask_id of the first item in the list, or
     * "" if that id is null.
     */
    private var newestAskId: String? = "0"
    private var adapter: AnswerListAdapter? = null
    /**
     * Poll period in milliseconds, taken from the server's period times 1000. Zero turns polling
     * off, because scheduleRefresh then returns at once.
     */
    private var refreshIntervalMs: Int = 0
    /**
     * Stays null if no activity was attached in onViewCreated, and is set back to null in
     * onDestroy; every use goes through ?. so both cases are quiet.
     */
    private var handler: AnswerRefreshHandler? = null
    /**
     * True while the scroll offset is above 4000 px. Only then do polled items raise the
     * new-questions banner.
     */
    private var isScrolledPastTop: Boolean = false
    /**
     * Adds up polled items that arrive while scrolled away. For example, polls of 3 and then 2
     * items give 5 in the banner; it goes back to 0 once the scroll returns to the 0..4000 range.
     */
    private var newDataCount: Int = 0
    /**
     * Last known voice status from the user-info chat block or from a successful toggle. Null
     * means unknown, and then the toggle sends nothing.
     */
    private var chatStatus: Int? = null

    /**
     * The no-argument Handler constructor binds to the current thread's Looper. It is built in
     * onViewCreated on the main thread, so polls start there.
     */
    private class AnswerRefreshHandler(
        activity: FragmentActivity,
        private val fragment: NewHomeAnswerFragment
    ) : Handler() {
        /**
         * The activity is held weakly, so a queued message does not keep a finished activity
         * alive. The fragment itself is still held strongly.
         */
        private val activityRef = WeakReference<Activity>(activity)

        override fun handleMessage(msg: Message) {
            // Once the activity has been collected, messages are dropped and the loop stops, since
            // no new poll is sent.
            if (activityRef.get() == null) return
            // Message 1 is the only one handled; it is the what value that scheduleRefresh and the
            // list callbacks post.
            if (msg.what == 1) {
                fragment.loadNewAnswers()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.answer_home_layout, container, false)
        return view
    }

    /**
     * Views and listeners are set up first and the handler second, so the first list response can
     * start polling right away.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initRecyclerView()
        handler = activity?.let { AnswerRefreshHandler(it, this) }
        // The callback runs only when the response has a nonzero period. It clears any pending
        // message and starts the first poll at once instead of waiting a full interval.
        loadAnswerList {
            handler?.removeCallbacksAndMessages(null)
            handler?.sendEmptyMessage(1)
        }
        loadUserInfo()
        loadTestAnswer()
        // Runs synchronously on the calling thread, here the main thread, with the file read it
        // contains.
        clearExpiredCache()
        checkPerfectUser()

    }


    private fun initRecyclerView() {
        adapter = context?.let { AnswerListAdapter(it) }
        val listView: RecyclerView = requireView().findViewById(R.id.home_answer_list)
        listView.adapter = adapter
    }


    /**
     * Reads the first line of the file at AppUtils.getLogPath. It takes characters 5 to 23 of the
     * trimmed line and parses them with AppUtils.parseTime. The file is deleted when that time is
     * more than 24 hours (86,400,000 ms) ago. A missing file, a directory or an empty file is left
     * alone.
     */
    private fun clearExpiredCache() {
        val f = File(AppUtils.getLogPath())
        if (f.isFile) {
            BufferedInputStream(FileInputStream(f), 1024).bufferedReader().use {
                val firstLine = it.readLine()
                if (firstLine != null) {
                    val line =
                        firstLine.trim().substring(5, 24)
                    val endTime = AppUtils.parseTime(line)
                    if (System.currentTimeMillis() - endTime > 24 * 60 * 60 * 1000) {
                        f.delete()
                    }
                }
            }
        }
    }

    /**
     * Asks for items newer than newestAskId, which is sent as "0" only when the field is null.
     * Both the failure path and the data path end by scheduling the next poll, so the loop keeps
     * going after errors and empty replies.
     */
    fun loadNewAnswers() {
        ApiClient().service.getNewHomeAnswerList(newestAskId ?: "0")
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<AnswerListBean>() {
                override fun onStart() {
                }

                override fun onFailure(e: Throwable) {
                    scheduleRefresh()
                }

                @SuppressLint("SetTextI18n")
                override fun onData(data: AnswerListBean?) {
                    data?.let {
                        val items = it.items
                        if (items.isNullOrEmpty()) {

                        } else {
                            // New items go in at index 0, ahead of what is already shown. The next
                            // line then takes the new first item as the newest cursor.
                            adapter?.answers?.addAll(0, items)
                            // The adapter is refreshed only while the fragment still has an
                            // activity. The list data changes either way.
                            if (activity != null) {
                                adapter?.notifyDataSetChanged()
                            }
                            if (!adapter?.answers.isNullOrEmpty()) {
                                newestAskId = adapter?.answers?.get(0)?.ask_id ?: ""
                            }
                            // When the user is near the top, the new rows are already visible and
                            // no banner is shown. Below 4000 px the count grows and the banner
                            // appears.
                            if (isScrolledPastTop) {
                                newDataCount += items.size
                                requireView().findViewById<TextView>(R.id.home_answer_new_data_tv).text =
                                    "有${newDataCount}条新提问"
                                AppUtils.show(requireView().findViewById<View>(R.id.home_answer_new_data_parent))
                            }
                        }
                    }
                    // Runs even when data is null or empty, so an empty answer does not stop
                    // polling.
                    scheduleRefresh()
                }
            })
    }


    /**
     * Hides all three card slots before the request, so a shorter reply does not leave stale cards
     * from an earlier load.
     */
    private fun loadTestAnswer() {
        AppUtils.invisible(requireView().findViewById(R.id.home_answer_test_answer_parent_1))
        AppUtils.invisible(requireView().findViewById(R.id.home_answer_test_answer_parent_2))
        AppUtils.invisible(requireView().findViewById(R.id.home_answer_test_answer_parent_3))
        ApiClient().service.getTopicList()
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<TestAnswerBean>() {
                override fun onStart() {
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onData(data: TestAnswerBean?) {
                    // An is_show of 0 hides the whole block and skips the items. A null response
                    // or an empty list leaves the block as it was, with the slots already hidden.
                    if (data != null && data.is_show == 0) {
                        AppUtils.invisible(requireView().findViewById(R.id.home_answer_test_answer))
                        return
                    }
                    val items = data?.items
                    if (data != null && !items.isNullOrEmpty()) {
                        AppUtils.show(requireView().findViewById(R.id.home_answer_test_answer))
                        requireView().findViewById<TextView>(R.id.home_answer_test_answer_title).text =
                            data.title ?: ""
                        // Only indexes 0 to 2 have slots; any items beyond the third are ignored.
                        // Each shown slot opens its item's uri through CommonUtils.
                        for (i in items.withIndex()) {
                            when (i.index) {
                                0 -> {
                                    AppUtils.show(requireView().findViewById(R.id.home_answer_test_answer_parent_1))
                                    requireView().findViewById<TextView?>(R.id.home_answer_test_answer_content_1)?.text =
                                        i.value.title
                                    requireView().findViewById<ConstraintLayout>(R.id.home_answer_test_answer_parent_1)
                                        .setOnClickListener {
                                            CommonUtils.openUri(
                                                activity,
                                                CommonUtils.bindSrcToUri(i.value.uri, "")
                                            )
                                        }
                                }
                                1 -> {
                                    AppUtils.show(requireView().findViewById(R.id.home_answer_test_answer_parent_2))
                                    requireView().findViewById<TextView?>(R.id.home_answer_test_answer_content_2)?.text =
                                        i.value.title
                                    requireView().findViewById<ConstraintLayout>(R.id.home_answer_test_answer_parent_2)
                                        .setOnClickListener {
                                            CommonUtils.openUri(
                                                activity,
                                                CommonUtils.bindSrcToUri(i.value.uri, "")
                                            )
                                        }
                                }
                                2 -> {
                                    AppUtils.show(requireView().findViewById(R.id.home_answer_test_answer_parent_3))
                                    requireView().findViewById<TextView?>(R.id.home_answer_test_answer_content_3)?.text =
                                        i.value.title
                                    requireView().findViewById<ConstraintLayout>(R.id.home_answer_test_answer_parent_3)
                                        .setOnClickListener {
                                            CommonUtils.openUri(
                                                activity,
                                                CommonUtils.bindSrcToUri(i.value.uri, "")
                                            )
                                        }
                                }
                            }

                        }
                    }
                }
            })
    }

    /**
     * Loads the header user. It stores the user's id, name and avatar in SpHelper and the
     * companion, then picks the mode UI and the voice toggle state. Failures are ignored, so the
     * header keeps its last values.
     */
    private fun loadUserInfo() {
        ApiClient().service.getHomeUserInfo()
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<HomeAnswerUserInfoBean?>() {
                override fun onStart() {
                }

                override fun onFailure(e: Throwable) {
                }

                @SuppressLint("SetTextI18n")
                override fun onData(data: HomeAnswerUserInfoBean?) {
                    data?.let {
                        val user = it.user
                        if (user != null) {
                            // Fills the companion user id that the non-talent "my questions" entry
                            // needs. Without a loaded user that entry does nothing.
                            setUserId(user.user_id.toString())
                            // The focus-count click reads this stored value back as an Int.
                            SpHelper.getInstance().putValue("UserId", user.user_id)
                        }

                        SpHelper.getInstance().putValue("UserName", it.user?.nickname ?: "")
                        SpHelper.getInstance().putValue("UserAvatar", it.user?.avatar ?: "")
                        requireView().findViewById<TextView>(R.id.home_answer_user_name).text =
                            it.user?.nickname ?: ""
                        requireView().findViewById<TextView>(R.id.home_answer_user_focus).text =
                            "${getString(R.string.my_follow)} ${it.follow_cnt}"
                        val img = requireView().findViewById<ImageView>(R.id.home_answer_user_photo)
                        ImageLoader2.loadImage(img, it.user?.avatar ?: "")
                        // A non-empty identities list means talent mode, and anything else means
                        // regular mode. For example, a list of one identity shows the grab-topic,
                        // live and income entries.
                        if (it.identities != null && it.identities.isNotEmpty()) {
                            updateModeUi(true)
                        } else {
                            updateModeUi(false)
                        }
                        // With no chat block, chatStatus becomes null and the toggle keeps its
                        // previous look. A tap on it then sends nothing.
                        chatStatus = it.chat?.status
                        chatStatus?.let {
                            updateTalentVoiceTab(it)
                        }
                        // Inside this listener, it is still the response bean, because the click
                        // parameter is named _. The talent branch opens the detail screen for that
                        // bean's user. The other branch opens profile_edit_uri and does nothing
                        // when that uri is null.
                        requireView().findViewById<ConstraintLayout?>(R.id.home_answer_user_name_parent)
                            ?.setOnClickListener { _ ->
                                if (isTalent) {
                                    val c = context ?: return@setOnClickListener
                                    val user = it.user ?: return@setOnClickListener
                                    NewTalentDetailActivity.start(
                                        c,
                                        user.user_id
                                    )
                                } else {
                                    val uri = it.profile_edit_uri ?: return@setOnClickListener
                                    CommonUtils.openUri(
                                        activity,
                                        CommonUtils.bindSrcToUri(uri, "")
                                    )
                                }
                            }
                        AppPrefs2.setAvatar(context,it?.user?.avatar)
                    }
                }
            })
    }

    /**
     * Pull-to-refresh and the logo tap run the same reset. Both call finishRefresh at once, so the
     * spinner closes before the reloads answer.
     */
    private fun initViews() {
        requireView().findViewById<SmartRefreshLayout>(R.id.answer_home_rf_view)
            .setRefreshHeader(ExpandRefreshHeader(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.answer_home_rf_view)
            .setOnRefreshListener { _: RefreshLayout ->
                oldestAskId = "0"
                newestAskId = "0"
                handler?.removeCallbacksAndMessages(null)
                adapter?.answers?.clear()
                adapter?.notifyDataSetChanged()
                loadUserInfo()
                loadAnswerList {
                    // There is no clear before sending here because the reset above already
                    // removed pending messages.
                    handler?.sendEmptyMessage(1)
                }
                loadTestAnswer()
                requireView().findViewById<SmartRefreshLayout>(R.id.answer_home_rf_view)
                    .finishRefresh()
            }
        requireView().findViewById<ImageView>(R.id.home_answer_talent_voice_select_img)
            .setOnClickListener {

                // Any status other than 1, including unknown, asks for 1; a status of 1 asks for
                // 0. The local state and the tab look change only after the server confirms.
                if (chatStatus == null || chatStatus != 1) {
                    setVoiceOpenStatus(1) {
                        chatStatus = 1
                        chatStatus?.let { it1 -> updateTalentVoiceTab(it1) }
                    }
                } else {
                    setVoiceOpenStatus(0) {
                        chatStatus = 0
                        chatStatus?.let { it1 -> updateTalentVoiceTab(it1) }
                    }
                }
            }

        requireView().findViewById<ConstraintLayout>(R.id.home_answer_emotion_ask_parent)
            .setOnClickListener {
                context?.let { it1 -> NewEmotionAskActivity.start(it1) }
            }
        requireView().findViewById<ImageView>(R.id.home_answer_setting_img)
            .setOnClickListener {
                activity?.let {
                    ComSettingActivity.start(it, isTalent)
                }
            }
        requireView().findViewById<ConstraintLayout>(R.id.home_answer_logo)
            .setOnClickListener {
                oldestAskId = "0"
                newestAskId = "0"
                handler?.removeCallbacksAndMessages(null)
                adapter?.answers?.clear()
                adapter?.notifyDataSetChanged()
                loadUserInfo()
                loadAnswerList {
                    handler?.sendEmptyMessage(1)
                }
                loadTestAnswer()
                requireView().findViewById<SmartRefreshLayout>(R.id.answer_home_rf_view)
                    .finishRefresh()
            }
        // At the exact bottom the visible height plus scrollY equals the child's height. For
        // example, a 1000 px view with no padding over a 3000 px child at scrollY 2000 gives 3000
        // = 3000, which loads the next older page. The empty callback means paging alone never
        // starts polling.
        requireView().findViewById<NestedScrollView>(R.id.answer_home_scroll)
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
                if (v.scrollY + v.height - v.paddingTop - v.paddingBottom == v.getChildAt(
                        0
                    ).height
                ) {
                    loadAnswerList {

                    }
                }

                // Back within the first 4000 px, the banner hides and the unseen count starts
                // again from zero.
                if (scrollY in 0..4000) {
                    AppUtils.hide(requireView().findViewById<View>(R.id.home_answer_new_data_parent))
                    newDataCount = 0
                }
                isScrolledPastTop = scrollY !in 0..4000
            })
        // Both bus observers use the fragment as lifecycle owner. An UpdateAnswer event runs
        // autoRefresh, which goes through the refresh listener above.
        LiveEventBus.get("UpdateAnswer", String::class.java).observe(this, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.answer_home_rf_view).autoRefresh()
        })
        LiveEventBus.get("UpdateUserContent", String::class.java).observe(this, Observer {
            loadUserInfo()
        })
        // Reads the stored UserId, default 0, in a callback and casts it to Int. Talent users open
        // the teacher follow list, and others open the generic user list with a fixed title.
        requireView().findViewById<TextView>(R.id.home_answer_user_focus).setOnClickListener {
            if (isTalent) {
                SpHelper.getInstance().getValue("UserId", 0) {
                    activity?.let { it1 -> TeacherFocusActivity.launch(it1, it as Int) }
                }
            } else {
                SpHelper.getInstance().getValue("UserId", 0) {
                    activity?.let { it1 ->
                        if (it != null) {
                            UserListActivity.launch(
                                it1,
                                it as Int,
                                "我关注的",
                                false
                            )
                        }
                    }
                }
            }
        }
        // Tapping the banner scrolls to the top. The scroll listener then hides the banner and
        // resets the count.
        requireView().findViewById<ConstraintLayout>(R.id.home_answer_new_data_parent)
            .setOnClickListener {
                requireView().findViewById<NestedScrollView>(R.id.answer_home_scroll)
                    .fullScroll(View.FOCUS_UP)
            }
    }

    override fun onDestroy() {
        // Clears both pending poll messages and any other queued callbacks before the fragment
        // goes.
        handler?.removeCallbacksAndMessages(null)
        // A poll still in flight then posts no next one to a fragment that has gone.
        handler = null
        super.onDestroy()
    }

    /**
     * While hidden, polling stops. On show it starts again only if a period was already received,
     * and the first poll then waits one full interval.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            handler?.removeCallbacksAndMessages(null)
        } else {
            if (refreshIntervalMs != 0) {
                scheduleRefresh()
            }
        }
    }

    /**
     * Restarts polling after onStop had stopped it. Before the first list response the interval is
     * 0, so this does nothing.
     */
    override fun onResume() {
        super.onResume()
        scheduleRefresh()
    }

    override fun onStop() {
        super.onStop()
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * The isTalent parameter shadows the companion field, so the click listeners below keep the
     * value of this call. They are replaced each time user info loads.
     */
    @SuppressLint("SetTextI18n")
    private fun updateModeUi(isTalent: Boolean) {
        Companion.isTalent = isTalent
        if (isTalent) {
            AppUtils.show(requireView().findViewById<View>(R.id.home_answer_talent_voice_parent))
            requireView().findViewById<ImageView>(R.id.home_answer_user_answer_type_img)
                .setImageResource(R.drawable.home_answer_grab_topic)
            requireView().findViewById<TextView>(R.id.home_answer_user_answer_type_text).text =
                "我要\n抢题"
            requireView().findViewById<ImageView>(R.id.home_answer_talent_type_img)
                .setImageResource(R.drawable.home_answer_live_voice)
            requireView().findViewById<TextView>(R.id.home_answer_talent_type_text).text =
                "我要\n直播"
            requireView().findViewById<ImageView>(R.id.home_answer_wallet_img)
                .setImageResource(R.drawable.home_answer_wallet_talent_img)
            requireView().findViewById<TextView>(R.id.home_answer_wallet_tv).text =
                "收益"
        } else {
            // Hides the voice toggle panel only if it is not already GONE.
            if (requireView().findViewById<RelativeLayout>(R.id.home_answer_talent_voice_parent).visibility != View.GONE) {
                AppUtils.hide(requireView().findViewById<View>(R.id.home_answer_talent_voice_parent))
            }
            requireView().findViewById<ImageView>(R.id.home_answer_user_answer_type_img)
                .setImageResource(R.drawable.home_answer_my_answer_img)
            requireView().findViewById<TextView>(R.id.home_answer_user_answer_type_text).text =
                "我的\n提问"
            requireView().findViewById<ImageView>(R.id.home_answer_talent_type_img)
                .setImageResource(R.drawable.home_answer_my_voice_img)
            requireView().findViewById<TextView>(R.id.home_answer_talent_type_text).text =
                "我的\n连麦"
            requireView().findViewById<ImageView>(R.id.home_answer_wallet_img)
                .setImageResource(R.drawable.home_answer_wallet_img)
            requireView().findViewById<TextView>(R.id.home_answer_wallet_tv).text =
                AppUtils.getString(R.string.home_answer_wallet_text2)
        }
        // Talent users open the income screen and others open the wallet.
        requireView().findViewById<ImageView>(R.id.home_answer_wallet_img).setOnClickListener {
            if (isTalent) {
                startActivity(Intent(activity, MasterIncomActivity::class.java))
            } else {
                startActivity(Intent(activity, WalletActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.home_answer_user_answer_type_parent)
            .setOnClickListener {
                if (isTalent) {
                    // Grabbing a topic and opening a live session are both skipped while the voice
                    // manager reports busy.
                    if (!ImChatVoiceManager.getInstance().isBusy) {
                        grabTopic()
                    }
                } else {
                    // Needs the companion user id from loadUserInfo; the tap does nothing while it
                    // is null.
                    context?.let { it1 ->
                        userId?.let { it2 -> NewMyAnswerHistoryActivity.start(it1, it2) }
                    }
                }
            }
        requireView().findViewById<LinearLayout>(R.id.home_answer_user_voice).setOnClickListener {
            if (isTalent) {
                if (!ImChatVoiceManager.getInstance().isBusy) {
                    startActivity(Intent(activity, LiveOpenActivity::class.java))
                }
            } else {
                activity?.let { it1 -> MyVoiceHistoryListActivity.launch(it1) }
            }
        }

    }

    /**
     * Loads one page after oldestAskId. The render callback runs only when the server gives a
     * nonzero period. A reply with no items still updates the period and polling state, and
     * failures change nothing.
     */
    private fun loadAnswerList(render: () -> Unit) {
        ApiClient().service.getHomeAnswerList(oldestAskId ?: "0")
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(object : ApiObserver<AnswerListBean>() {
                override fun onStart() {
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onData(data: AnswerListBean?) {
                    data?.let {
                        val items = it.items
                        if (items.isNullOrEmpty()) {

                        } else {
                            // A "0" cursor replaces the adapter's data, as after a reset. Any
                            // other cursor appends the page at the end.
                            if (oldestAskId == "0") {
                                adapter?.setAnswers(items)
                            } else {
                                adapter?.answers?.addAll(items)
                                adapter?.notifyDataSetChanged()
                            }
                            // Moves the paging cursor to the last received item, so the next
                            // bottom scroll asks for items after it.
                            items.let { list -> oldestAskId = list[list.size - 1].ask_id }
                        }
                        LogUtils.logInfo("======time======" + it.period)

                        // A period of 15, for example, gives a 15000 ms poll interval and hands
                        // control to render. A period of 0 turns polling off without touching
                        // pending messages.
                        if (it.period != 0) {
                            if (!adapter?.answers.isNullOrEmpty()) {
                                newestAskId = adapter?.answers?.get(0)?.ask_id ?: ""
                            }
                            refreshIntervalMs = it.period * 1000
                            render()
                        } else {
                            refreshIntervalMs = 0
                        }
                    }


                }
            })
    }

    /**
     * Sends the request only when a status is already known. The caller's action runs only on a
     * reply status of 0, and any msg is shown as a toast whether the call worked or not.
     */
    private fun setVoiceOpenStatus(status: Int, action: () -> Unit) {
        chatStatus?.let {
            ApiClient().service.setVoiceStatus(status)
                .compose(LifecycleTransformer(activity as RxFragmentActivity))
                .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
                .subscribe(object : ApiObserver<TalentIsOpenVoiceBean>() {
                    override fun onStart() {
                    }

                    override fun onFailure(e: Throwable) {
                    }

                    override fun onData(data: TalentIsOpenVoiceBean?) {
                        data?.let {
                            if (it.status != null && it.status == 0) {
                                action()
                            }
                            if (it.msg != null) {
                                ToastUtils.showShortToast(it.msg)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Status 1 gets the green text and the enabled drawable; every other value gets the grey text
     * and the disabled drawable.
     */
    private fun updateTalentVoiceTab(status: Int) {
        if (status == 1) {
            requireView().findViewById<TextView>(R.id.home_answer_talent_voice_text)
                .setTextColor(AppUtils.getColor(R.color.c33C85A))
            requireView().findViewById<ImageView>(R.id.home_answer_talent_voice_select_img)
                .setBackground(AppUtils.getDrawable(R.drawable.ic_talent_select_voice_able_img))
        } else {
            requireView().findViewById<TextView>(R.id.home_answer_talent_voice_text)
                .setTextColor(AppUtils.getColor(R.color.c969696))
            requireView().findViewById<ImageView>(R.id.home_answer_talent_voice_select_img)
                .setBackground(AppUtils.getDrawable(R.drawable.ic_talent_select_voice_disable_img))
        }
    }

    /**
     * Removing message 1 before posting keeps at most one poll queued. It returns without posting
     * when the interval is 0 or the activity is gone or finishing.
     */
    private fun scheduleRefresh() {
        if (refreshIntervalMs == 0) return
        if (activity == null || activity?.isFinishing == true) return
        handler?.removeMessages(1)
        handler?.sendMessageDelayed(Message().apply { what = 1 }, refreshIntervalMs.toLong())
    }

    /**
     * Requests the record-audio permission first and asks for a topic only inside its callback. A
     * reply status of 0 opens the returned uri and shows the success toast; otherwise any msg is
     * shown.
     */
    private fun grabTopic() {
        activity?.let {
            RxPermissionsUtils(it).requestRecordAudio {
                ApiClient().service.rushTalentTopic()
                    .compose(LifecycleTransformer(activity as RxFragmentActivity))
                    .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
                    .subscribe(object : ApiObserver<TalentGrabTopicBean>() {
                        override fun onStart() {
                        }

                        override fun onFailure(e: Throwable) {
                        }

                        override fun onData(data: TalentGrabTopicBean?) {
                            data?.let {
                                if (it.status != null && it.status == 0) {
                                    CommonUtils.openUri(
                                        activity,
                                        CommonUtils.bindSrcToUri(it.uri, "")
                                    )
                                    ToastUtils.showShortToast(
                                        getString(R.string.grab_topic_succeed)
                                    )
                                } else if (it.msg != null) {
                                    ToastUtils.showShortToast(it.msg)
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Runs once from onViewCreated on the io scheduler and delivers on the main thread, without
     * the lifecycle binding the other requests use. A birth_y of 0 opens the profile completion
     * screen, while a null response or a failure does nothing.
     */
    private fun checkPerfectUser() {
        ApiClient().service.getAccountInfo()
            .subscribeOn(schedulers.IoSchedulers.io()).observeOn(mainthread.MainThreadSchedulers.mainThread())
            .subscribe(object : ApiObserver<UserInfoBean>() {
                override fun onStart() {
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onData(data: UserInfoBean?) {
                    val isSet = data != null && data.birth_y == 0
                    if (isSet) {
                        activity?.let {
                            NewPerfectUserActivity.start(it)
                        }
                    }
                }
            })
    }

}
