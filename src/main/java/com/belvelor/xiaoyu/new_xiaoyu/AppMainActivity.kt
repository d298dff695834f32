/*
 * Hosts three tab fragments (answers, discover, messages) in one container and shows one at a
 * time, hiding the others. On create and on each new intent it reads the start tab from extras or
 * a deep-link JSON, opens any uri extra, calls the startup API, rebuilds the fragments and
 * subscribes to unread-message and close-live-dialog events. The startup response is kept in
 * companion state. When its live status is 0, a live-list request follows, and the first item of
 * that list is shown in a dialog. currentTab is the shared state: initPosOrIntent sets it, and
 * initFragment and selectMenu apply it to fragments and tab images.
 */
package com.belvelor.xiaoyu.new_xiaoyu

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.AppStarBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverLiveBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeDiscoverLiveItem
import com.belvelor.xiaoyu.new_xiaoyu.fragment.BaseFragment
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewDiscoverFragment
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewHomeAnswerFragment
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewMessageFragment
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.net.NetClient
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.HomeLiveDialog
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.utils.StringUtils
import com.belvelor.xiaoyu.utils.observeString
import com.tencent.bugly.Bugly
import java.net.URLDecoder
import org.json.JSONObject

class AppMainActivity : BaseActivity(), View.OnClickListener {

    /**
     * Index into fragments: 0 answer, 1 discover, 2 message. A deep link can set 3 or 4 here, and
     * showFragment matches no fragment to those values.
     */
    private var currentTab = 0
    private var messageFragment: NewMessageFragment? = null
    private var answerFragment: NewHomeAnswerFragment? = null
    private var discoverFragment: NewDiscoverFragment? = null
    private var liveDialog: HomeLiveDialog? = null
    /**
     * Set by the closeLiveDialog event. The next showDialog call is swallowed and clears it, so
     * one close event suppresses exactly one dialog.
     */
    private var skipLiveDialog = false
    private var postTab: String? = ""

    private val fragments = ArrayList<BaseFragment>(3)

    /**
     * Process-wide state: openAppStar overwrites it on every successful startup call, and the
     * getters expose it without needing an activity instance.
     */
    companion object {
        var star: AppStarBean? = null
        var isShowLive: Boolean = false
        fun getAppStarBean(): AppStarBean? = star
        fun isLiveEnabled(): Boolean = isShowLive
    }

    private fun updateMessageDot() {
        val dotView = findViewById<ImageView>(R.id.iv_message_dot)
        // Only the current tab is checked, not any unread count: the dot is shown on any tab
        // except messages and hidden on the message tab.
        val shouldShow = currentTab != 2
        dotView?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Adds the dialog with an empty tag through commitAllowingStateLoss, so it still works if the
     * network result arrives after state was saved.
     */
    private fun showDialog(uri: String, keyword: String, item: HomeDiscoverLiveItem) {
        if (!skipLiveDialog) {
            liveDialog = HomeLiveDialog(uri, keyword, item)
            supportFragmentManager
                .beginTransaction()
                .apply { liveDialog?.let { add(it, "").commitAllowingStateLoss() } ?: return }
        } else {
            skipLiveDialog = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492909)
        // initPosOrIntent runs before initFragment, so on first create its setCurrentTab only
        // records currentTab while fragments is still empty. The selectMenu call at the end of
        // initFragment then applies that tab.
        initListeners()
        initPosOrIntent()

        // 设置别名列表
        UserRemarkUtils.getInstanceLazy().loadUserRemarks()

        // 打开传入的 uri
        val uri = intent.getStringExtra("uri")
        uri?.let {
            if (!TextUtils.isEmpty(it)) {
                CommonUtils.openUri(this, CommonUtils.bindSrcToUri(it, ""))
            }
        }

        openAppStar()
        initFragment()
        initAllUnreadCount()

        // Bugly 初始化
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)

        // EventBus 监听关闭直播弹窗
        LiveEventBus
            .get("closeLiveDialog", String::class.java)
            .observe(this) {
                // Skips the next showDialog in case the live list arrives after the close event,
                // then dismisses any dialog that is already shown.
                skipLiveDialog = true
                liveDialog?.dismissAllowingStateLoss()
            }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, initPosOrIntent, which reads getIntent(), would still see the intent
        // that first launched the activity.
        setIntent(intent)

        initListeners()
        initPosOrIntent()

        // 打开传入的 uri
        val uri = intent.getStringExtra("uri")
        uri?.let {
            if (!TextUtils.isEmpty(it)) {
                CommonUtils.openUri(this, CommonUtils.bindSrcToUri(it, ""))
            }
        }

        openAppStar()

        // 设置别名列表
        UserRemarkUtils.getInstanceLazy().loadUserRemarks()
        // Replaces the fragment instances and runs autoLogin and initPush again on every new
        // intent.
        initFragment()
        initAllUnreadCount()

        LiveEventBus
            .get("closeLiveDialog", String::class.java)
            .observe(this) {
                skipLiveDialog = true
                liveDialog?.dismissAllowingStateLoss()
            }
    }

    private fun initPosOrIntent() {
        val localIntent = intent

        // 本地推送
        if (localIntent.getIntExtra("type", -1) == 1) {
            val params = HashMap<String, String>()
            params["type"] = "alarm"
            CommonUtils.reportEventWithMap(applicationContext, "LocalNotification", params)
        }

        // Extras give the first choice of tab. A deep link below may override it, and a recognised
        // postTab overrides both.
        currentTab = localIntent.getIntExtra("position", 0)
        postTab = localIntent.getStringExtra("postTab")

        val data = intent.data

        // The intent query parameter is URL-decoded and parsed as JSON, e.g.
        // {"position":1,"postTab":"find"} selects tab 1. A missing position reads as 0 and a
        // missing postTab as an empty string. A parse failure is only logged and keeps the values
        // taken from the extras.
        if (data != null) {
            val intentParam = data.getQueryParameter("intent")
            if (StringUtils.isNotEmpty(intentParam)) {
                try {
                    val decoded = URLDecoder.decode(intentParam, "utf-8")
                    val json = JSONObject(decoded)

                    currentTab = json.optInt("position")
                    postTab = json.optString("postTab")

                    // Values outside 0..4 fall back to 0. The values 3 and 4 pass this check and
                    // are narrowed to 2 by initFragment.
                    if (currentTab > 4 || currentTab < 0) currentTab = 0

                    json.optString("action")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // 设置默认tab
        setCurrentTab(currentTab)

        // 网易云信离线消息内容处理
        val wrappedList = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
                as? ArrayList<*>

        // Only the first message of the list is used. Its session id opens the chat screen through
        // the imchat deep link, and CLEAR_TOP with SINGLE_TOP reuses an existing chat instance
        // instead of stacking a new one.
        wrappedList?.takeIf { it.isNotEmpty() }?.let {
            val intent = Intent().apply {
                this.data = Uri.parse("liaoyu://imchat")
                putExtra("SessionId", (it[0] as IMMessage).sessionId)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            startActivity(intent)
        }

        // 根据 postTab 切换 tab
        postTab?.let {
            // Runs after the position is applied, so a recognised postTab wins. Any other value,
            // including the empty string from the JSON, keeps the position.
            when (it) {
                "assess" -> setCurrentTab(0)
                "find" -> setCurrentTab(1)
                "msg" -> setCurrentTab(2)
            }
        }
    }

    /**
     * Rebuilds the list from scratch: the tab fragments already in the container (from an earlier
     * call, or restored with the activity) are removed. The add order must match the tab indices
     * used by setCurrentTab and selectMenu.
     */
    private fun initFragment() {
        fragments.clear()

        // These run each time the fragments are rebuilt, which means on create and on every new
        // intent.
        val app = MyApplication.instance
        app.autoLogin()
        app.initPush()

        answerFragment = NewHomeAnswerFragment.newInstance()
        discoverFragment = NewDiscoverFragment.createInstance()
        messageFragment = NewMessageFragment.newInstance()

        val bundle = Bundle().apply {
            putString("from", "mainframe")
            putInt("entry", 0)
        }
        messageFragment?.arguments = bundle

        fragments.add(answerFragment!!)
        fragments.add(discoverFragment!!)
        fragments.add(messageFragment!!)

        supportFragmentManager.beginTransaction().apply {
            supportFragmentManager.fragments.filter { it.id == R.id.content_layout }.forEach { remove(it) }
            add(R.id.content_layout, answerFragment!!)
            add(R.id.content_layout, discoverFragment!!)
            add(R.id.content_layout, messageFragment!!)
        }.commit()

        // Ends on the tab that initPosOrIntent chose (0 answers, 1 discover, 2 messages).
        selectMenu(listOf(R.id.home_bottom_tab_answer_img, R.id.home_bottom_tab_discover_img,
            R.id.home_bottom_tab_message)[currentTab.coerceIn(0, 2)])
    }

    private fun initAllUnreadCount() {
        // Each nim_has_unread_msg notification re-evaluates the dot against the current tab.
        observeString("nim_has_unread_msg", this) { key ->
            if ("nim_has_unread_msg" == key) {
                updateMessageDot()
            }
        }
    }

    private fun initDiscoverLive() {
        // Fetches the screen live list with a progress dialog bound to this activity's lifecycle.
        // The dialog is shown only for the first item, and only when that item has both uri and
        // keyword. Errors are ignored.
        NetClient().api.getDiscoverLiveList("screen")
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.instance.showDialogAndBind(this))
            .subscribe(object : ApiObserver<HomeDiscoverLiveBean?>() {
                override fun onDataSuccess(data: HomeDiscoverLiveBean?) {
                    val items = data?.items ?: return
                    if (items.isEmpty()) return

                    val item = items[0]

                    item?.also {
                        val uri = it.uri ?: return
                        val keyword = it.keyword ?: return
                        showDialog(uri, keyword, it)
                    }
                }

                override fun onDataError(e: Throwable) {
                }

                override fun onDataComplete() {
                }
            })
    }

    override fun onClick(v: View) {
        selectMenu(v.id)
    }

    /**
     * For the message tab the clickable view is the ConstraintLayout home_bottom_tab_message, so
     * that container id, not an image id, arrives here.
     */
    private fun selectMenu(menuId: Int) {
        setMenuImages(menuId)
        when (menuId) {
            R.id.home_bottom_tab_answer_img -> setCurrentTab(0)
            R.id.home_bottom_tab_discover_img -> setCurrentTab(1)
            R.id.home_bottom_tab_message -> {
                setCurrentTab(2)
                updateMessageDot()
            }
        }
    }

    /**
     * Resets all three tab images to their normal drawable, then marks the selected one. For the
     * message tab the container id is received, but the image changed is
     * home_bottom_tab_message_img.
     */
    private fun setMenuImages(menuId: Int) {
        findViewById<ImageView>(R.id.home_bottom_tab_answer_img)
            ?.setBackground(AppUtils.getDrawable(2131230987))
        findViewById<ImageView>(R.id.home_bottom_tab_discover_img)
            ?.setBackground(AppUtils.getDrawable(2131230989))
        findViewById<ImageView>(R.id.home_bottom_tab_message_img)
            ?.setBackground(AppUtils.getDrawable(2131230991))

        when (menuId) {
            R.id.home_bottom_tab_answer_img ->
                findViewById<ImageView>(R.id.home_bottom_tab_answer_img)
                    ?.setBackground(AppUtils.getDrawable(2131230986))

            R.id.home_bottom_tab_discover_img ->
                findViewById<ImageView>(R.id.home_bottom_tab_discover_img)
                    ?.setBackground(AppUtils.getDrawable(2131230988))

            R.id.home_bottom_tab_message ->
                findViewById<ImageView>(R.id.home_bottom_tab_message_img)
                    ?.setBackground(AppUtils.getDrawable(2131230990))
        }
    }

    private fun setCurrentTab(tab: Int) {
        currentTab = tab
        showFragment(tab)
    }

    /**
     * All show and hide calls go into one transaction, so an index outside 0..2 hides every
     * fragment. The message fragment is refreshed each time it is shown.
     */
    private fun showFragment(newIndex: Int) {
        supportFragmentManager.beginTransaction().run {
            fragments.forEachIndexed { index, baseFragment ->
                if (index == newIndex) {
                    show(baseFragment)
                    if (baseFragment is NewMessageFragment) {
                        baseFragment.refresh()
                    }
                } else {
                    hide(baseFragment)
                }
            }
            commit()
        }
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.home_bottom_tab_discover_img)
            .setOnClickListener(this)
        findViewById<ImageView>(R.id.home_bottom_tab_answer_img)
            .setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.home_bottom_tab_message)
            .setOnClickListener(this)
    }

    private fun openAppStar() {
        // The startup call runs with a bound progress dialog, and its errors are ignored.
        NetClient().api.startApp()
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.instance.showDialogAndBind(this))
            .subscribe(object : ApiObserver<AppStarBean?>() {
                override fun onDataSuccess(data: AppStarBean?) {
                    data?.also { bean ->
                        star = bean

                        // A non-empty uri in the response is opened at once, the same way as the
                        // uri extra.
                        bean.uri?.takeIf { it.isNotEmpty() }?.let { uri ->
                            CommonUtils.openUri(this@AppMainActivity,
                                CommonUtils.bindSrcToUri(uri, ""))
                        }

                        val latest = bean.latest_version
                        // A live_status of 0 enables live. A missing latest_version gives false.
                        val showLive = latest?.live_status == 0
                        isShowLive = showLive

                        if (isShowLive) {
                            initDiscoverLive()
                        }

                        // Posted whether the flag is true or false.
                        LiveEventBus.get<Boolean>("showLive").postOrderly(isShowLive)
                    }
                }

                override fun onDataError(e: Throwable) {
                }

                override fun onDataComplete() {
                }
            })
    }
}
