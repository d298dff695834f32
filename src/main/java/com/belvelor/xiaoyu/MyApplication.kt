/*
 * Application entry point that sets up the NIM instant-messaging, RTM, push and analytics SDKs and
 * holds the app-wide login and foreground state. onCreate only configures NIM and push, then calls
 * initThirdParty when running in the main process with privacy already agreed. That path fetches
 * RTM credentials, retries them on a 10 s timer, and registers activity callbacks that track the
 * foreground and trigger unread checks. NIM login goes through loginNim, whose first success
 * registers the message and online-status observers that turn incoming messages into in-app
 * notices and system notifications. Flags in the instance and the companion keep each setup step
 * to a single run per process.
 */
package com.belvelor.xiaoyu

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.heytap.msp.push.HeytapPushManager
import com.huawei.hms.support.common.ActivityMgr
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.mixpush.MixPushService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.util.NIMUtil
import com.belvelor.xiaoyu.entity.AppNoticeMessage
import com.belvelor.xiaoyu.new_xiaoyu.bean.DeviceBody
import com.belvelor.xiaoyu.new_xiaoyu.bean.DeviceBodyBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.NetSeaTokenBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceLoginInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.NewImChatActivity
import com.belvelor.xiaoyu.new_xiaoyu.im.bean.CustomAttachParser
import com.belvelor.xiaoyu.new_xiaoyu.im.bean.CustomAttachment
import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.push.PushHelper
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.Md5Utils
import com.belvelor.xiaoyu.new_xiaoyu.utils.OaidHelper
import com.belvelor.xiaoyu.new_xiaoyu.utils.SpHelper
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import com.belvelor.xiaoyu.utils.AlertHelper
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.utils.MixPushConfigFactory
import com.belvelor.xiaoyu.utils.NotificationHelper
import com.belvelor.xiaoyu.utils.UserInfoManager
import com.belvelor.xiaoyu.utils.postString
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import app.notice.NoticeDialogManager
import model.DeviceInfo
import model.UserAccountInfo
import schedulers.IoSchedulers
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import mainthread.MainThreadSchedulers
import java.io.File
import java.util.concurrent.TimeUnit
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

class MyApplication : Application() {

    /**
     * Set on the first LOGINED status seen by observeNimStatus, so mix push is enabled and the
     * unread event is posted only once; nothing in this class clears it.
     */
    private var nimLoggedIn: Boolean = false
    /**
     * Becomes true when the started-activity count drops to zero, and is cleared when an activity
     * starts while logged in; message handling uses it so the open chat screen suppresses notices
     * only in the foreground.
     */
    private var inBackground = false
    var isReady = false
    /**
     * Counts activities that are started but not yet stopped: onActivityStarted adds one and
     * onActivityStopped subtracts one, so zero means no activity is visible.
     */
    var unreadCount = 0
    /**
     * Last created or resumed activity, used by the message observer to decide on suppression and
     * as the context for notices; it is not cleared when the activity is destroyed.
     */
    var currentActivity: Activity? = null
    /**
     * Filled through the OaidHelper callback in initThirdParty when empty, and sent as the last
     * field of the device report, as an empty string while still null.
     */
    var channelId: String? = null
    /**
     * appId and rtmToken hold the last loginVoiceChat response; every response overwrites them,
     * even with null, and the retry timer polls them.
     */
    var appId: String? = null
    var rtmToken: String? = null
    /**
     * Subscription of the retry timer; it is disposed and nulled whenever a usable token arrives,
     * so at most one timer is kept.
     */
    private var rtmTokenTimer: Disposable? = null

    // 登录声网 RTM，并启动定时获取 RTM 信息
    private fun initRtmLogin() {
        // rtmLoginStarted lives in the companion and is shared with RtmEventListener; it stays
        // true until a fetch fails or RTM reports logout or remote login, after which the next
        // activity creation runs this again.
        if (rtmLoginStarted || !instance.isLoggedIn()) return
        rtmLoginStarted = true
        // On a usable token, log in as the stored user id and stop the retry timer, which only
        // exists to cover failed or empty fetches.
        fetchRtmAppInfo { _, token ->
            Log.i("===s====", "===z=====rtmToken")
            loginRtm(token, getUserAccountInfo().userId.toString())
            rtmTokenTimer?.dispose()
            rtmTokenTimer = null
        }
        // The timer starts right after the request is sent, without waiting for it; if the
        // response arrives first, the timer's first tick finds both values set and disposes
        // itself.
        startRtmTokenTimer()
    }

    /**
     * Requests RTM credentials on the io scheduler and invokes onTokenReady only when both app id
     * and token are non-empty; a null or empty field leaves the retry timer to ask again.
     */
    private fun fetchRtmAppInfo(onTokenReady: (appId: String, rtmToken: String) -> Unit) {
        ApiClient().getService().loginVoiceChat()
            .subscribeOn(IoSchedulers.io())
            .subscribe(object : ApiObserver<VoiceLoginInfoBean>() {
                override fun onFailure(e: Throwable) {
                    // Clearing the flag lets the next initRtmLogin call retry the whole login.
                    rtmLoginStarted = false
                }
                override fun onStart() {}

                override fun onData(t: VoiceLoginInfoBean?) {
                    appId = t?.appid
                    rtmToken = t?.token
                    // The fields are stored before these null checks, so a response without values
                    // also replaces previously held values with null.
                    val currentAppId = appId ?: return
                    val currentRtmToken = rtmToken ?: return
                    if (currentAppId.isNotEmpty() && currentRtmToken.isNotEmpty()) {
                        onTokenReady(currentAppId, currentRtmToken)
                    }
                }
            })
    }


    /**
     * Registered only from initThirdParty in the main process, so none of this tracking runs
     * before privacy consent or in other processes.
     */
    private val activityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
                // Each activity creation retries RTM login; the guard inside makes this a no-op
                // while a login is under way or the user is logged out.
                initRtmLogin()
                if (activity is NewImChatActivity) {
                    // Opening the chat screen calls NotificationHelper.cancelNotification; a
                    // failure there is only printed so the screen still opens.
                    try {
                        NotificationHelper.cancelNotification(instance)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStarted(activity: Activity) {
                // Example: A starts (1), B starts (2), A stops (1) keeps the app in foreground; B
                // stops (0) marks it as background.
                unreadCount++
                if (unreadCount <= 0) {
                    return
                }
                if (instance.isLoggedIn()) {
                    // Only the step from no started activity to one, after the app went to
                    // background, re-checks unread messages; 0 to 1 after a stop to 0 posts the
                    // event, 1 to 2 does not. inBackground starts false, so the first launch skips
                    // the check.
                    if (unreadCount == 1) {
                        if (inBackground) {
                            checkUnreadOnLogin()
                        }
                    }
                    // While logged out the background flag is left as it is, so the first start
                    // after logging in can still run the unread check.
                    inBackground = false
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // Resuming an older activity makes it the current one again, which
                // onActivityCreated alone would miss.
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                unreadCount--
                if (unreadCount > 0) {
                    return
                }
                // Tells NIM that no conversation is being viewed while the app is in background.
                inBackground = true
                NIMClient.getService(MsgService::class.java)
                    .setChattingAccount(
                        MsgService.MSG_CHATTING_ACCOUNT_NONE,
                        SessionTypeEnum.None
                    )
            }
        }

    /**
     * One listener instance is reused for every RtmClient created in loginRtm.
     */
    private val rtmIEventListener: RtmClientListener = RtmEventListener()

    /**
     * Instance-side accessor for the companion-held client.
     */
    fun getRtmClient(): RtmClient? = rtmClient

    fun initThirdParty() {
        // The flag sits in the companion and can also be reset through setThirdPartyInited, which
        // would let this method run again.
        if (thirdPartyInited) return
        thirdPartyInited = true
        if (channelId.isNullOrEmpty()) {
            applicationContext?.let { ctx ->
                OaidHelper(ctx) { id -> instance.channelId = id }.initOaid()
            }
        }
        initRtmLogin()
        // initSDK completes the NIM setup that onCreate only configured; an exception is printed
        // and the remaining setup still runs.
        try {
            NIMClient.initSDK()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PushAgent.getInstance(this).onAppStart()
        // 友盟统计，仅在主进程初始化
        val curProcessName =
            CommonUtils.getProcessNameByPid(instance, Process.myPid())
        if (curProcessName != null && curProcessName == "com.belvelor.xiaoyu") {
            // Builds the Umeng channel from stored ids: the app id alone, or app id, underscore
            // and channel id when both are non-zero. E.g. 12 and 7 give "12_7", 12 and 0 give
            // "12", and a missing app id leaves it null even if a channel id is stored.
            var channelName: String? = null
            SpHelper.getInstance().getValue("Um_AppId", 0) { value ->
                if (value == null || value == 0) return@getValue
                channelName = "${value as Int}"
            }
            SpHelper.getInstance().getValue("Um_ChannelId", 0) { value ->
                if (value == null || value == 0 || channelName == null) return@getValue
                channelName = "$channelName" + "_" + (value as Int)
            }
            Log.i("===s===", "===s=====$channelName")
            UMConfigure.init(
                instance,
                "YOUR_UMENG_APP_KEY",
                channelName,
                UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET"
            )
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL)
            // The activity callbacks are registered only here, once per process.
            registerLifecycleCallbacks()
        }
    }

    /**
     * Reads the stored account from AppPrefs on every call; nothing is cached here, so isLoggedIn
     * and account reflect whatever AppPrefs currently returns.
     */
    fun getUserAccountInfo(): UserAccountInfo = AppPrefs.getUserAccountInfo(applicationContext)

    /** The same account under the name other screens use. */
    val account: UserAccountInfo get() = getUserAccountInfo()

    /**
     * Logged in means the stored account token is non-empty; both the RTM login and autoLogin
     * check this first.
     */
    fun isLoggedIn(): Boolean = !TextUtils.isEmpty(getUserAccountInfo().token)

    /** 自动登录网易云 IM */
    fun autoLogin() {
        if (!isLoggedIn()) return  // 未登录直接返回
        val accid = AppPrefs.getNimAccid()
        val token = AppPrefs.getNimToken()
        // Cached NIM credentials are reused only when both accid and token exist; otherwise they
        // are fetched and saved before logging in.
        if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)) {
            loginNim(LoginInfo(accid, token))
        } else {
            // 拉取 NetSeaToken → 完成后在回调里登录
            loginWithNetSeaToken()
        }
    }

    /**
     * 拉取 NetSeaToken 并完成登录
     */
    private fun loginWithNetSeaToken() {
        // Fetches on io and delivers on the main thread; on success accid and token are saved
        // first so a later autoLogin can reuse them, while a null body or a failure leaves NIM
        // logged out.
        val apiService = ApiClient().getService()
        apiService.getNetSeaToken()
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe(object : ApiObserver<NetSeaTokenBean>() {
                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
                override fun onData(t: NetSeaTokenBean?) {
                    if (t == null) return
                    AppPrefs.saveNimAccid(t.accid)
                    AppPrefs.saveNimToken(t.token)
                    Log.i("=====s====", "==q1====" + t.accid)
                    loginNim(LoginInfo(t.accid, t.token))
                }
            })
    }

    /**
     * 注册推送 SDK（在子线程中调用）
     */
    private fun startPushHelper(application: MyApplication) {
        // Runs on the thread started in initPush.
        PushHelper.register(application.applicationContext)
    }

    /**
     * 注册 Activity 生命周期回调
     */
    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    /** 判断是否有未读消息 */
    private fun hasUnreadMessages(): Boolean {
        // True when either the stored last IM status is unread or NIM counts any unread message;
        // e.g. a total of 0 with a stored unread status still returns true.
        val totalUnread = NIMClient.getService(MsgService::class.java).totalUnreadCount
        val lastStatus = AppPrefs.getLastImStatus()
        return lastStatus == MsgStatusEnum.unread || totalUnread > 0
    }

    private var nimStatusObserved = false

    private var nimObserversRegistered = false

    private fun fetchImToken() {
        // The flag limits this refresh to one run per process, so repeated 302 login results send
        // only one update request; a successful refresh saves the new credentials and calls
        // loginNim again.
        if (nimStatusObserved) return
        nimStatusObserved = true
        val apiService = ApiClient().getService()
        apiService.updateNetSeaToken()
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe(object : ApiObserver<NetSeaTokenBean>() {
                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
                override fun onData(t: NetSeaTokenBean?) {
                    if (t == null) return
                    AppPrefs.saveNimAccid(t.accid)
                    AppPrefs.saveNimToken(t.token)
                    Log.i("=====s====", "==q1====" + t.accid)
                    loginNim(LoginInfo(t.accid, t.token))
                }
            })
    }

    /** 监听 NIM 在线状态 */
    private fun observeNimStatus() {
        // Registered once, after the first successful login. Every LOGINED status posts
        // nim_logined; only the first also enables mix push, reporting to NimLoginCallback, and
        // posts the unread event when there are unread messages.
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(
            Observer { statusCode ->
                if (statusCode == StatusCode.LOGINED) {
                    postString("nim_logined", "nim_logined")
                    if (!nimLoggedIn) {
                        nimLoggedIn = true
                        NIMClient.getService(MixPushService::class.java)
                            .enable(true)
                            .setCallback(NimLoginCallback())
                        if (instance.hasUnreadMessages()) {
                            postString("nim_has_unread_msg", "nim_has_unread_msg")
                        }
                    }
                }
            },
            true/* register */)
    }

    /** NIM 登录成功后的初始化 */
    private fun setupNimAfterLogin() {
        // loginNim sets nimObserversRegistered right after this call, so only the first successful
        // login registers the message observer; the attachment parser and notification toggle are
        // applied on every success.
        if (!nimObserversRegistered) observeIncomingMessages(true)
        NIMClient.getService(MsgService::class.java)
            .registerCustomAttachmentParser(CustomAttachParser())
        NIMClient.toggleNotification(true)
    }

    /** 检查未读消息 */
    private fun checkUnreadOnLogin() {
        // Shared by the return to foreground and by incoming messages.
        if (hasUnreadMessages()) {
            postString("nim_has_unread_msg", "nim_has_unread_msg")
        }
    }

    private fun loginRtm(rtmToken: String, uid: String) {
        // Any earlier client is released before a new one is created so only the newest client is
        // kept; the new client takes the appId field that fetchRtmAppInfo just stored.
        rtmClient?.release()
        rtmClient = RtmClient.createInstance(this, appId, rtmIEventListener)
        rtmClient?.login(rtmToken, uid, RtmLoginCallback())
    }

    /** 监听接收到的消息 */
    private fun observeIncomingMessages(register: Boolean) {
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(
            object : Observer<List<IMMessage>> {
                override fun onEvent(messages: List<IMMessage>) {
                    val currentActiv: Activity? = currentActivity
                    // While the chat screen is in front and the app is in foreground, the whole
                    // batch is ignored: no unread marking, no event and no notice.
                    if (!inBackground && currentActiv is NewImChatActivity) return

                    if (messages.isNotEmpty()) {
                        // Marking each message unread in memory lets it pass the read-status check
                        // in notifyNewMessage.
                        markMessagesUnread(messages)
                        // Only the last message of the batch is announced; a batch of three posts
                        // one immessage event and one notice, both for the third.
                        val msg = messages[messages.size - 1]
                        msg.sessionId?.also { sessionId ->
                            postString("immessage", sessionId)
                        }
                        Log.i("====s=======", "======x======")
                        // No notice is shown when no activity has been created yet, but the unread
                        // check still runs.
                        currentActiv?.also { notifyNewMessage(msg, it) }
                        checkUnreadOnLogin()
                    }
                }
            }, register)
    }

    private fun markMessagesUnread(messages: List<IMMessage>) {
        for (imMessage in messages) {
            imMessage.status = MsgStatusEnum.unread
        }
    }

    /** 显示新消息通知 */
    private fun notifyNewMessage(msg: IMMessage, activity: Activity) {
        // Repeats the chat-screen check because this method reads its own activity argument; read
        // and outgoing messages never produce a notice.
        if (!inBackground && activity is NewImChatActivity) return
        if (msg.status == MsgStatusEnum.read || msg.direct == MsgDirectionEnum.Out) return
        // During a voice channel call a message only triggers vibration and sound, not a dialog or
        // notification.
        if (ImChatVoiceManager.isInChannel()) {
            AlertHelper.vibrateAndPlay(activity, longArrayOf(0, 300, 300, 300))
            return
        }
        if(msg.msgType == MsgTypeEnum.audio) return
        val noticeMessage = AppNoticeMessage()
        noticeMessage.duration = 2500
        // A stored remark nickname for the session takes precedence over the sender's own
        // nickname.
        val nickname = UserRemarkUtils.getInstanceLazy().getNicknameByAccid(msg.sessionId)
        noticeMessage.title = nickname ?: msg.fromNick
        // The description starts empty and gets a label per type; text and unlisted types use the
        // message content.
        var messageDesc: String? = ""
        when (msg.msgType) {
            MsgTypeEnum.text -> messageDesc += msg.content
            MsgTypeEnum.image -> messageDesc += "[图片]"
            MsgTypeEnum.audio -> messageDesc += "[语音]"
            MsgTypeEnum.video -> messageDesc += "[视频]"
            MsgTypeEnum.file -> messageDesc += "[文件]"
            MsgTypeEnum.custom -> {
                val customAttachment =
                    msg.attachment as? CustomAttachment
                // Known custom types get labels; an unknown or missing type, or an attachment that
                // is not a CustomAttachment, falls back to the generic new-message string.
                messageDesc =
                    if (customAttachment != null && customAttachment.type != null) {
                        when (customAttachment.type) {
                            "card" -> messageDesc + "[名片]"
                            "gift_card" -> messageDesc + "[礼物]"
                            "image" -> messageDesc + "[图片消息]"
                            else -> AppUtils.getString(R.string.app_new_message_btn)
                        }
                    } else {
                        AppUtils.getString(R.string.app_new_message_btn)
                    }
            }
            else -> messageDesc += msg.content
        }
        noticeMessage.content = messageDesc
        noticeMessage.sessionId = msg.sessionId
        // The avatar comes from NIM's local user info and is used only when found and non-empty.
        if (msg.fromAccount != null && msg.fromAccount.isNotEmpty()) {
            val userInfo = NIMClient.getService(UserService::class.java)
                .getUserInfo(msg.fromAccount)
            if (userInfo != null && userInfo.avatar.isNotEmpty()) {
                noticeMessage.icon = userInfo.avatar
            }
        }
        val fromAccount = msg.fromAccount
        // Senders whose account starts with system-msg get the filtered dialog and a system
        // notification; all others get the normal dialog and a chat notification, both with
        // NOTIFICATION_TYPE.
        if(fromAccount.startsWith("system-msg")) {
            NoticeDialogManager.create().showFiltered(noticeMessage)
            NotificationHelper.showSystemNotification(applicationContext, msg.sessionId, messageDesc, NOTIFICATION_TYPE)
        } else {
            NoticeDialogManager.create().show(noticeMessage)
            NotificationHelper.showChatNotification(applicationContext, msg.sessionId, messageDesc, NOTIFICATION_TYPE)
        }
    }

    /**
     * The first tick comes after 10 s, then one every 10 s. It keeps fetching while either
     * appId or rtmToken is empty, and stops itself once both are set.
     */
    private fun startRtmTokenTimer() {
        // Any running timer is disposed first so two timers never poll at once; each tick with a
        // missing value sends a new request, even while an earlier one is still pending.
        rtmTokenTimer?.dispose()
        rtmTokenTimer = null
        rtmTokenTimer = Observable.interval(10000, TimeUnit.MILLISECONDS)
            .observeOn(IoSchedulers.io())
            .subscribe {
                Log.i("===s====", "===z=====rtmToken1")
                if (appId.isNullOrEmpty() || rtmToken.isNullOrEmpty()) {
                    fetchRtmAppInfo { _, token ->
                        Log.i("===s====", "===z=====rtmToken")
                        loginRtm(token, getUserAccountInfo().userId.toString())
                        rtmTokenTimer?.dispose()
                        rtmTokenTimer = null
                    }
                } else {
                    rtmTokenTimer?.dispose()
                    rtmTokenTimer = null
                }
            }
    }

    override fun onCreate() {
        super.onCreate()
        // The image cache folder under the app cache directory is created here if it does not
        // exist.
        val cachePath: String = (getCacheDir().getPath() + "/365Shengri/ImageCache")
        val file = File(cachePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        // instance is set before any SDK setup because initThirdParty and its helpers read it;
        // reading it before this line would throw, since it is lateinit.
        instance = this
        // Bus observers keep receiving events even when their lifecycle owner is not active.
        LiveEventBus.config().lifecycleObserverAlwaysActive(true)
        AppUtils.init(this)
// 只配置 SDK，暂不初始化（initThirdParty() 延后到隐私同意后）
        val options = SDKOptions().apply {
            mixPushConfig = MixPushConfigFactory.createMixPushConfig()
        }
        // No login info is passed here; NIM login happens later through loginNim.
        NIMClient.config(this, null, options)
// 推送 SDK 预初始化
        PushHelper.preInit(this)
// 仅在主进程 且 已同意隐私 的情况下启动第三方 SDK
        if (NIMUtil.isMainProcess(this) && AppPrefs.isPrivacyAgreed()) {
            initThirdParty()
        }
    }

    /** 网易云 IM 登录 */
    fun loginNim(loginInfo: LoginInfo) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {  // 幂等防护
            return
        }
        NIMClient.getService(AuthService::class.java).login(loginInfo)
            .setCallback(object : RequestCallbackWrapper<Any?>() {
                override fun onResult(code: Int, result: Any?, exception: Throwable?) {
                    Log.i("===s====", "===z====$code")
                    // On code 200 the login state is saved under the stored user id, the id is
                    // kept for the chat screens, and message handling is set up; the status
                    // observer is registered only on the first success.
                    if (code == 200) {
                        AppPrefs.saveNimLoginState(getUserAccountInfo().userId.toString(), true)
                        SpHelper.getInstance()
                            .putValue("ImChatUserId", getUserAccountInfo().userId)
                        setupNimAfterLogin()
                        if (!nimObserversRegistered) {
                            nimObserversRegistered = true
                            observeNimStatus()
                        }
                    } else {
                        // Any other code drops the cached credentials so the next autoLogin
                        // fetches fresh ones, and reports the code as an analytics label, e.g.
                        // errorCode:302.
                        AppPrefs.removeNimAccid("accid")
                        AppPrefs.removeNimToken("token")
                        CommonUtils.reportEventWithLabel(
                            instance, "wangyiLoginFailed",
                            "errorCode:$code"
                        )
                    }
// 302：重新获取 IM token
                    if (code == 302) {
                        // With the cached credentials already removed, this refresh is what logs
                        // in again; it saves the new accid and token before calling loginNim.
                        fetchImToken()
                    }
                }
            })
    }

    /** 初始化各厂商推送 */
    fun initPush() {
        // Push helper registration runs on a new thread; the Xiaomi and vivo registrations run on
        // the calling thread, and the Heytap and ActivityMgr setup happens only in the main
        // process.
        Thread { startPushHelper(this) }.start()
        MiPushRegistar.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY")
        VivoRegister.register(this)
        if (NIMUtil.isMainProcess(this)) {
            HeytapPushManager.init(this, true)
            ActivityMgr.INST.init(this)
        }
    }

    /** 登出声网 RTM */
    fun logoutRtm() {
        // Does nothing when no client exists; the client is not released here, and the login flag
        // is reset by RtmEventListener on the logout reason.
        val client = rtmClient
        client?.logout(RtmLogoutCallback())
    }

    /** 上传设备信息 */
    fun uploadDeviceInfo(token: String) {
        val device: DeviceInfo = UserInfoManager.getInstance().loadUserInfo(null)
        val sysVersionCode = device.sysVersionCode
        val bean = DeviceBodyBean(
            device.udid,
            sysVersionCode?.toInt() ?: 0,
            token,
            device.sysVersionName,
            device.deviceName,
            device.modelName,
            device.imei,
            Md5Utils.GetMD5Code(Build.ID),
            device.macAddress,
            device.appVersionCode,
            channelId ?: ""
        )
        // The response goes to DeviceUploadCallback, which ignores it.
        ApiClient().getService().reportDevice(DeviceBody(bean))
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe(DeviceUploadCallback())
    }

    companion object {

        /**
         * The same type value is passed for both chat and system notifications.
         */
        private const val NOTIFICATION_TYPE = 11111
        private var thirdPartyInited = false
        /**
         * Set true when an RTM login attempt starts and by RtmEventListener on login success;
         * cleared on a failed fetch, logout or remote login.
         */
        private var rtmLoginStarted = false

        /**
         * Assigned in onCreate; the private setter keeps every other class from replacing it.
         */
        @JvmStatic
        lateinit var instance: MyApplication
            private set

        /** Java-style accessor of instance. */
        @JvmStatic
        fun getAppInstance(): MyApplication = instance

        /**
         * The getter needs another JVM name because the default getRtmClient would clash with the
         * companion function of the same signature declared below.
         */
        @get:JvmName("rtmClientValue")
        var rtmClient: RtmClient? = null
            private set

        /**
         * Both companion functions return the same client as the instance method getRtmClient.
         */
        fun getRtmClient(): RtmClient? = rtmClient
        fun getRtmClientStatic(): RtmClient? = rtmClient

        fun isThirdPartyInited() = thirdPartyInited
        fun setThirdPartyInited(value: Boolean) { thirdPartyInited = value }

        /** 标记 RTM 是否已开始登录 */
        fun setRtmLoginStarted(value: Boolean) { rtmLoginStarted = value }
    }
}
