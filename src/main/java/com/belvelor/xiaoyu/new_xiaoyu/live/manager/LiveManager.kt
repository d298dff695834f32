/*
 * Runs one live room for the whole process: a single LiveManager owns the Agora RTC engine for
 * audio and video and one RTM channel for text signalling, and it is the event handler for both.
 * Callers run init to create the engine and join the RTM channel, then joinRtcChannel;
 * onJoinChannelSuccess sets the shared joined flag that checkNotInLive, isLiveRunning and
 * onLeaveChannel read. Incoming RTM text is parsed as LiveMsgBean JSON and handled by its numeric
 * type, which updates the audience and message lists, and an anchor also replies to newcomers; the
 * raw text of each message is then posted on the event bus. Voice-link state (lmId, targetUid and
 * the Rx timers, observed on the main thread) is set by type 6 messages or by callers and cleared
 * by stopVoice. A lost connection, a departing member or an offline anchor ends an active voice
 * link through the same hang-up sequence.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.manager

import bgmusic.BgMusicPlayer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.FrameLayout
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.MarkVoiceActivity
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.Audience
import com.belvelor.xiaoyu.new_xiaoyu.bean.JoinLiveBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveMsgBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.OpenLiveDateBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.RechargeConfig
import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager
import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.SpHelper
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import schedulers.IoSchedulers
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.BeautyOptions
import io.agora.rtc.video.VideoCanvas
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMessage
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import mainthread.MainThreadSchedulers

/**
 * The constructor is private, so the companion's lazy instance is the only one and every field
 * below is state shared across the process.
 */
class LiveManager private constructor() : IRtcEngineEventHandler(), RtmChannelListener {

    /**
     * Reads the toast text from the "str" bundle key and handles only what == 1; once the weakly
     * held context is collected, the message is dropped without a toast.
     */
    class ToastHandler(context: Context) : Handler(context.mainLooper) {
        private val contextRef = WeakReference(context)

        override fun handleMessage(msg: Message) {
            contextRef.get()?.let {
                if (msg.what == 1) {
                    msg.data.getString("str")?.let { message ->
                        ToastUtils.showToast(message)
                    }
                }
            }
        }
    }

    // Shows the text as a toast on the main thread
    private fun postToast(str: String) {
        // A new handler is bound to the application's main looper on each call, so postToast can
        // run from RTC and RTM callback threads.
        val toastHandler = ToastHandler(MyApplication.instance)
        val msg = Message()
        msg.what = 1
        val bundle = Bundle()
        bundle.putString("str", str)
        msg.data = bundle
        toastHandler.sendMessage(msg)
    }

    /**
     * Set by init; onLeaveChannel casts it to RxFragmentActivity so it can finish that screen.
     */
    private var contextRef: WeakReference<Context>? = null
    /**
     * Stays null until init succeeds, and every engine call goes through ?. so it does nothing
     * before then. The methods that check a return code then compare null with 0 and take their
     * error branch.
     */
    var rtcEngine: RtcEngine? = null
        private set
    /**
     * Replaced on every joinRtmChannel call, after the previous channel has been left and
     * released.
     */
    private var rtmChannel: RtmChannel? = null

    /**
     * Created only by enableBeauty(true); until then the level setters below skip their assignment
     * and pass null options to the engine.
     */
    private var beautyOptions: BeautyOptions? = null
    private var voiceTimeDisposable: Disposable? = null
    private var balanceDisposable: Disposable? = null
    private var sendDisposable: Disposable? = null
    private var connLostDisposable: Disposable? = null

    var roomId: String? = null
    var anchorUid: Int? = null
    var clientRole: Int = 0
    var beautyLevel: Int? = null
    /**
     * Reset to 0 by startBalanceTimer and increased by one each tick; above 120 it sets
     * pastThreshold.
     */
    var elapsedSeconds: Int = 0

    var liveTitle: String? = null
    var avatarUrl: String? = null
    var channelName: String? = null
    var anchorName: String? = null
    var imageUrl: String? = null
    var liveInfo: OpenLiveDateBean? = null
    var liveMessage: LiveMsgBean? = null
    var joinInfo: JoinLiveBean? = null
    var audiences: MutableList<Audience> = mutableListOf()
        private set
    var messages: MutableList<LiveMsgBean> = mutableListOf()
        private set
    var isFollowed: Boolean = false
    var isAnchor: Boolean = false
    var voiceMuted: Boolean = false
    /**
     * Set by startVoiceTimer and cleared by stopVoice; the connection-loss, member-left and
     * offline handlers read it to decide whether a voice link must be hung up.
     */
    var isVoiceTimerRunning: Boolean = false
        private set
    /**
     * Set for a non-anchor when a type 6 message arrives while no voice timer runs; cleared when a
     * type 7 message names a different user.
     */
    var isCallPending: Boolean = false
    /**
     * Voice-link partner id. An anchor takes it from type 6 messages; types 7 and 25 compare it
     * with the stored UserId, and it is cleared after every type 7.
     */
    var lmId: Int? = null
    /**
     * Uid of the sender of the last type 6 seen by the anchor, so onMemberLeft can tell when the
     * link partner leaves.
     */
    private var targetUid: Int? = null
    private var lmAvatar: String? = null
    /**
     * Remaining paid seconds, set from outside and counted down by startBalanceTimer.
     */
    var balanceSeconds: Int = 0
    /**
     * Becomes true after more than 120 seconds of balance timing; it is the only gate in
     * promptMarkVoice besides the anchor check.
     */
    private var pastThreshold: Boolean = false
    var rechargeConfigs: List<RechargeConfig>? = null

    /**
     * Uses the current activity as both the Intent context and the starter; when there is none,
     * startActivity is skipped.
     */
    private fun openVoiceActivity() {
        val intent = Intent(MyApplication.instance.currentActivity, MarkVoiceActivity::class.java).apply {
            putExtra("avatar", avatarUrl)
            putExtra("channel", channelName)
            putExtra("uid", anchorUid?.toString())
            putExtra("isFollow", isFollowed)
        }
        MyApplication.instance.currentActivity?.startActivity(intent)
    }

    /**
     * Leaves and releases the previous channel so that only one channel reports to this listener.
     * On a successful join the channel is bound to LiveSendMsgManager so that outgoing live
     * messages go to it; on failure a toast shows the RTM error code.
     */
    private fun joinRtmChannel(channel: String) {
        rtmChannel?.let {
            it.leave(null)
            it.release()
        }
        rtmChannel = MyApplication.rtmClient?.createChannel(channel, this)
        rtmChannel?.join(object : ResultCallback<Void?> {
            override fun onSuccess(void: Void?) {
                rtmChannel?.let {
                    LiveSendMsgManager.instance.bindChannel(it)
                }
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                postToast("加入RTM频道失败${errorInfo?.errorCode}")
            }
        })
    }

    /**
     * Disposing first restarts the count, so "LiveVoiceTime" receives 1, 2, 3… seconds since the
     * latest call, not since the first.
     */
    fun startVoiceTimer() {
        isVoiceTimerRunning = true
        voiceTimeDisposable?.dispose()
        voiceTimeDisposable = null
        var timeCount = 0
        voiceTimeDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe {
                timeCount++
                LiveEventBus.get<Any>("LiveVoiceTime").postOrderly(timeCount)
            }
    }

    /**
     * Sends a type 6 message every 5 s and stops itself when timeCount reaches 6, so at most six
     * sends over about 30 s. An incoming type 25 for this user's lmId disposes it sooner.
     */
    fun startSendTimer() {
        sendDisposable?.dispose()
        sendDisposable = null
        var timeCount = 0
        sendDisposable = Observable.interval(5000, TimeUnit.MILLISECONDS)
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe {
                timeCount++
                LiveSendMsgManager.instance.sendLiveMsg(
                    6,
                    isAnchor = if (LiveManager.instance.isAnchor) 1 else 0,
                    lmId = LiveManager.instance.anchorUid,
                    channel = LiveManager.instance.channelName
                )
                if (timeCount == 6) {
                    sendDisposable?.dispose()
                    sendDisposable = null
                }
            }
    }

    /**
     * The context is stored even when the token or appId check returns early. RtcEngine.destroy
     * runs before create so the new engine replaces any previous one; if create throws, the
     * exception is caught, rtcEngine keeps whatever value it already had and the RTM channel is
     * not joined.
     */
    fun init(context: Context, channel: String) {
        this.contextRef = WeakReference(context)
        if (MyApplication.instance.rtmToken.isNullOrEmpty() || MyApplication.instance.appId.isNullOrEmpty()) {
            postToast("rtmLiveAppId为空")
            return
        }
        try {
            RtcEngine.destroy()
            rtcEngine = RtcEngine.create(MyApplication.instance.applicationContext, MyApplication.instance.appId, this)
            rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            joinRtmChannel(channel)
        } catch (e: Exception) {
            postToast("rtcLiveEngine 初始化错误")
        }
    }

    /**
     * Opens the rating screen only for a non-anchor whose balance timer has passed 120 seconds.
     */
    fun promptMarkVoice() {
        if (isAnchor || !pastThreshold) return
        openVoiceActivity()
    }

    /**
     * Runs onResult only when no RTC channel is joined; otherwise it only shows a toast.
     */
    fun checkNotInLive(onResult: () -> Unit) {
        if (channelJoined) ToastUtils.showToast("正在直播间")
        else onResult()
    }

    /**
     * Joins nothing when the token or channel is null or empty; a null uid becomes 0, which lets
     * the Agora SDK assign one.
     */
    fun joinRtcChannel(token: String?, channelName: String?, uid: Int?) {
        if (token.isNullOrEmpty()) ToastUtils.showToast("token 为空")
        else if (channelName.isNullOrEmpty()) ToastUtils.showToast("channel 为空")
        else rtcEngine?.joinChannel(token, channelName, "Extra Optional Data", uid ?: 0)
    }

    /**
     * The flag is cleared before leaving, so the later onLeaveChannel sees false and does not
     * finish the activity.
     */
    fun leaveRtcChannel() {
        channelJoined = false
        rtcEngine?.leaveChannel()
    }

    /**
     * Each tick takes one second from balanceSeconds and adds one to elapsedSeconds. Example:
     * starting at 181, the first tick reaches 180 and shows the 3-minute alert, 120 ticks later 60
     * shows the 1-minute alert, and at 0 the out-of-balance alert is shown and stopVoice runs. The
     * <= 0 case is checked first, and pastThreshold flips on tick 121.
     */
    fun startBalanceTimer() {
        balanceDisposable?.dispose()
        balanceDisposable = null
        elapsedSeconds = 0
        pastThreshold = false
        balanceDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe {
                balanceSeconds -= 1
                elapsedSeconds += 1
                LogUtils.logDebug("time:$balanceSeconds")
                when {
                    balanceSeconds <= 0 -> {
                        ToastUtils.showAlert("余额不足了哦")
                        stopVoice()
                    }
                    balanceSeconds == 60 -> ToastUtils.showAlert("余额不足1分钟")
                    balanceSeconds == 180 -> ToastUtils.showAlert("余额不足3分钟")
                }
                if (elapsedSeconds > 120) pastThreshold = true
            }
    }

    /**
     * onResult and the success toast run only when the engine returns 0; any other code, or null
     * without an engine, goes to the error toast.
     */
    fun setMicMuted(muted: Boolean, onResult: () -> Unit) {
        val code = rtcEngine?.muteLocalAudioStream(muted)
        if (code != 0) postToast("麦克风错误：$code")
        else {
            onResult()
            if (muted) ToastUtils.showToast("闭麦成功，对方现在无法听到您的声音")
            else ToastUtils.showToast("开麦成功现在对方可听到您的声音")
        }
    }

    /**
     * Same contract as setMicMuted: onResult runs only on a 0 return code.
     */
    fun setSpeakerOn(on: Boolean, onResult: () -> Unit) {
        val code = rtcEngine?.setEnableSpeakerphone(on)
        if (code != 0) postToast("扬声器错误：$code")
        else {
            onResult()
            if (on) ToastUtils.showToast("现在时候使用扬声器播放")
            else ToastUtils.showToast("现在使用听筒播放")
        }
    }

    /**
     * Keeps the existing options on later calls, so levels set earlier survive switching beauty
     * off and back on.
     */
    fun enableBeauty(enable: Boolean) {
        if (enable && beautyOptions == null) beautyOptions = BeautyOptions()
        rtcEngine?.setBeautyEffectOptions(enable, beautyOptions)
    }

    /**
     * Only has an effect after enableBeauty(true) has created the options; before that null
     * options are passed to the engine.
     */
    fun setLighteningContrast(enable: Boolean, level: Int) {
        beautyOptions?.apply { lighteningContrastLevel = level }
        rtcEngine?.setBeautyEffectOptions(enable, beautyOptions)
    }

    /**
     * The clicked view id picks which level to change; any other id changes nothing, but the
     * current options are still applied again.
     */
    fun setBeautyEffect(enable: Boolean, level: Float, viewId: Int) {
        when (viewId) {
            R.id.beautyBtn1 -> beautyOptions?.lighteningLevel = level
            R.id.beautyBtn2 -> beautyOptions?.rednessLevel = level
            R.id.beautyBtn3 -> beautyOptions?.smoothnessLevel = level
        }
        rtcEngine?.setBeautyEffectOptions(enable, beautyOptions)
    }

    /**
     * Stops the voice and send timers. Only a non-anchor is switched back to the audience role,
     * and its balance timer is disposed only when that role change succeeds; an anchor keeps its
     * role and its balance timer.
     */
    fun stopVoice() {
        isVoiceTimerRunning = false

        voiceTimeDisposable?.dispose()
        voiceTimeDisposable = null

        sendDisposable?.dispose()
        sendDisposable = null

        if (!isAnchor) becomeAudience({
            balanceDisposable?.dispose()
            balanceDisposable = null
        }, {})

    }

    /**
     * onError receives the engine code, or null when there is no engine.
     */
    fun becomeBroadcaster(onResult: () -> Unit, onError: (Int?) -> Unit) {
        val code = rtcEngine?.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        if (code != 0) onError(code)
        else onResult()
    }

    /**
     * The -1 sizes are MATCH_PARENT, and hidden render mode crops the remote video to fill the
     * view.
     */
    fun setupRemoteVideoView(liveView: FrameLayout, anchorUid: Int) {
        val liveHolder = RtcEngine.CreateRendererView(MyApplication.instance.applicationContext)
        liveView.addView(liveHolder, FrameLayout.LayoutParams(-1, -1))
        rtcEngine?.setupRemoteVideo(VideoCanvas(liveHolder, VideoCanvas.RENDER_MODE_HIDDEN, anchorUid))
    }

    fun becomeAudience(onResult: () -> Unit, onError: (Int?) -> Unit) {
        val code = rtcEngine?.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        if (code != 0) onError(code)
        else onResult()
    }

    /**
     * Video is enabled before the view is created. The media-overlay z-order puts this surface
     * above other video surfaces, and uid 0 in the canvas means the local user.
     */
    fun setupLocalVideoView(liveView: FrameLayout) {
        rtcEngine?.enableVideo()
        val liveHolder = RtcEngine.CreateRendererView(MyApplication.instance.applicationContext)
        liveHolder.setZOrderMediaOverlay(true)
        liveView.addView(liveHolder, FrameLayout.LayoutParams(-1, -1))
        rtcEngine?.setupLocalVideo(VideoCanvas(liveHolder, VideoCanvas.RENDER_MODE_HIDDEN, 0))
    }

    fun setAudioEffect(param: Int) {
        rtcEngine?.setAudioEffectPreset(param)
    }

    fun switchCamera() {
        rtcEngine?.switchCamera()
    }

    fun enableVideo() {
        rtcEngine?.enableVideo()
    }

    /** The background music's song ended: the next one, by the play mode. */
    override fun onAudioMixingFinished() {
        BgMusicPlayer.getInstance(rtcEngine).skip(true)
    }

    /**
     * Starts a one-second watchdog that onRejoinChannelSuccess cancels. If no rejoin comes, tick
     * 12 (timeOutTime > 11) clears the audience list and posts a leave with uid 0. When a voice
     * link runs, it hangs up (4 for anchor, 3 otherwise), stops voice and sends type 7 to the
     * partner. A non-anchor also leaves the RTC channel. The watchdog then disposes itself, so
     * this runs once per loss.
     */
    override fun onConnectionLost() {
        LogUtils.logInfo("直播网络连接中断", "==RTM====Live==${MyApplication.instance.currentActivity}")
        postToast("直播网络连接中断")
        var timeOutTime = 0
        connLostDisposable?.dispose()
        connLostDisposable = null
        connLostDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe {
                timeOutTime++
                LogUtils.logInfo("直播网络连接中断${timeOutTime}", "==RTM====Live==${MyApplication.instance.currentActivity}")
                if (timeOutTime > 11) {
                    audiences.clear()
                    LiveEventBus.get<Any>("LiveUserLeaveChannel").postOrderly(0)
                    if (isVoiceTimerRunning) {
                        LiveUserManager.getInstance().hangUpVoice(channelName, if (isAnchor) 4 else 3) {
                            promptMarkVoice()
                        }
                        stopVoice()
                        LiveEventBus.get<Any>("LiveVoiceBugExit").postOrderly("LiveVoiceBugExit")

                        LiveSendMsgManager.instance.sendLiveMsg(
                            7,
                            targetId = if (LiveManager.instance.isAnchor) LiveManager.instance.lmId else LiveManager.instance.anchorUid,
                            isAnchor = if (LiveManager.instance.isAnchor) 1 else 0
                        )
                    }
                    if (!isAnchor) {
                        leaveRtcChannel()
                        LiveEventBus.get<Any>("LiveUserTimeOutExit").postOrderly("LiveUserTimeOutExit")
                    }
                    connLostDisposable?.dispose()
                    connLostDisposable = null
                }
            }
    }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        LogUtils.logInfo("直播身份切换：oldRole$oldRole newRole:$newRole", "==RTM====Live==${MyApplication.instance.currentActivity}")
    }

    /**
     * The parameter only carries the value emitted by Observable.just in onLeaveChannel and is not
     * read; a failed leave is ignored.
     */
    private fun leaveRtmChannel(it: Int?) {
        rtmChannel?.leave(object : ResultCallback<Void?> {
            override fun onSuccess(void: Void?) {
                LogUtils.logDebug("退出RTM频道成功")
            }

            override fun onFailure(errorInfo: ErrorInfo?) {

            }
        })
    }

    /**
     * Reports the exit (anchor code or audience report), leaves RTM on the io scheduler and
     * notifies the IM voice manager. The activity is finished only if the joined flag is still
     * set, which is not the case after leaveRtcChannel. The flag is cleared and both UI events are
     * posted after that.
     */
    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
        LogUtils.logInfo("直播离开频道回调", "==RTM====Live==${MyApplication.instance.currentActivity}")
        if (isAnchor) LiveAnchorManager.getInstance().sendCode("Live_success_edit")
        else LiveUserManager.getInstance().reportError("") {}
        Observable.just(1)
            .observeOn(IoSchedulers.io())
            .subscribe(::leaveRtmChannel)

        ImChatVoiceManager.instance.onLiveLeft()
        if (channelJoined) {
            val activity = contextRef?.get() as? RxFragmentActivity
            if (activity != null && !activity.isFinishing)
                activity.finish()
        }
        channelJoined = false
        LiveEventBus.get<Any>("LiveAnchorLeaveChannel").postOrderly("LiveAnchorLeaveChannel")
        LiveEventBus.get<Any>("removeLiveFloatingView").postOrderly("removeLiveFloatingView")
    }

    /**
     * The joined flag sits in the companion so it can be read without touching the instance; all
     * three accessors return the same lazily built singleton.
     */
    companion object {
        private var channelJoined = false

        val isChannelJoined: Boolean
            get() = channelJoined

        fun isLiveRunning() = channelJoined

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LiveManager() }
        /**
         * The JvmName stops the property getter from clashing with getInstance() for Java callers.
         */
        @get:JvmName("instanceValue")
        val instance: LiveManager
            get() = instanceLazy.value
        fun getInstance() = instance
        fun getInstanceLazy() = instance
    }

    override fun onAttributesUpdated(list: MutableList<RtmChannelAttribute>?) {
        LogUtils.logInfo("频道属性更新:", "==RTM====Live==${MyApplication.instance.currentActivity}")
    }

    override fun onMemberCountUpdated(memberCount: Int) {
        LogUtils.logInfo("频道人数更新:", "==RTM====Live==${MyApplication.instance.currentActivity}")
    }

    override fun onError(errorCode: Int) {
        LogUtils.logInfo("直播Error${errorCode}", "==RTM====Live==${MyApplication.instance.currentActivity}")
        postToast("直播Error$errorCode")
    }

    override fun onFileMessageReceived(message: RtmFileMessage?, member: RtmChannelMember?) {
        LogUtils.logInfo("收到文件消息:${message?.text}", "==RTM====Live==${MyApplication.instance.currentActivity}")
    }

    override fun onImageMessageReceived(message: RtmImageMessage?, member: RtmChannelMember?) {
        LogUtils.logInfo("收到图片消息:", "==RTM====Live==${MyApplication.instance.currentActivity}")
    }

    /**
     * The only place besides a rejoin that sets the joined flag, which later permits finishing the
     * activity in onLeaveChannel.
     */
    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        LogUtils.logInfo("直播加入频道回调", "==RTM====Live==${MyApplication.instance.currentActivity}")
        channelJoined = true
        LiveEventBus.get<Any>("LiveOpenSuccess").postOrderly("LiveOpenSuccess")
    }

    /**
     * A null member or user id is posted as uid 0.
     */
    override fun onMemberJoined(member: RtmChannelMember?) {
        LiveEventBus.get<Any>("LiveUserAddChannel").postOrderly(member?.userId?.toInt() ?: 0)
        LogUtils.logInfo("频道用户加入:${member?.userId}", "==RTM====Live==${MyApplication.instance.currentActivity}")
    }

    /**
     * Removes the first audience entry with the member's uid. If an anchor's voice partner
     * (targetUid) leaves while the voice timer runs, the anchor runs the same hang-up, stop and
     * type 7 sequence as a lost connection.
     */
    override fun onMemberLeft(member: RtmChannelMember?) {
        LogUtils.logInfo("频道用户离开", "==RTM====Live==${MyApplication.instance.currentActivity}")
        val position = audiences.indexOfFirst { it.uid == (member?.userId?.toInt() ?: 0) }
        if (position != -1) audiences.removeAt(position)
        LiveEventBus.get<Any>("LiveUserLeaveChannel").postOrderly(member?.userId?.toInt() ?: 0)
        if (isAnchor && targetUid == member?.userId?.toInt() && isVoiceTimerRunning) {
            LiveUserManager.getInstance().hangUpVoice(channelName, if (isAnchor) 4 else 3) {
                promptMarkVoice()
            }
            stopVoice()
            LiveEventBus.get<Any>("LiveVoiceBugExit").postOrderly("LiveVoiceBugExit")

            LiveSendMsgManager.instance.sendLiveMsg(
                7,
                targetId = if (LiveManager.instance.isAnchor) LiveManager.instance.lmId else LiveManager.instance.anchorUid,
                isAnchor = if (LiveManager.instance.isAnchor) 1 else 0
            )
        }
    }

    override fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
        LogUtils.logInfo("收到文字消息:${message?.text}", "==RTM====Live==${MyApplication.instance.currentActivity}")
        try {
            // Any parse or handling exception skips the rest of the type handling but not the bus
            // post at the end.
            val liveMsg = Gson().fromJson(message?.text, LiveMsgBean::class.java)
            if (liveMsg != null) {
                when (liveMsg.type) {
                    0 -> messages.add(liveMsg)
                    // Private messages of types 5, 14 and 18 are kept only when their targetUid
                    // equals the UserId stored locally (default 0).
                    5 -> SpHelper.instance.getValue("UserId", 0) { if (it == liveMsg.targetUid) messages.add(liveMsg) }
                    16 -> messages.add(liveMsg)
                    18 -> {
                        SpHelper.instance.getValue("UserId", 0) {
                            if (it == liveMsg.targetUid) {
                                SpHelper.instance.getValue("UserName", "") { name ->
                                    liveMsg.name = name as? String
                                    messages.add(liveMsg)
                                }
                            }
                        }
                    }
                    // A newcomer is added to the audience. An anchor then sends it the notice (5),
                    // the tips (18), the current audience (10) when any entry has both avatar and
                    // uid, the image (4) when one is set, and the active voice link (6) when one
                    // runs.
                    9 -> {
                        audiences.add(Audience(liveMsg.avatar, liveMsg.identifier, liveMsg.name, liveMsg.uid))
                        messages.add(liveMsg)
                        if (isAnchor) {
                            LiveSendMsgManager.instance.sendLiveMsg(
                                5,
                                targetId = liveMsg.uid,
                                isAnchor = 1,
                                body = liveInfo?.item?.notice
                            )
                            LiveSendMsgManager.instance.sendLiveMsg(
                                18,
                                targetId = liveMsg.uid,
                                isAnchor = 1,
                                tips = liveInfo?.item?.tips,
                                name = liveMsg.name
                            )
                            val usersInfo = audiences.mapNotNull {
                                it.avatar?.let { avatar ->
                                    it.uid?.let { uid -> Audience(avatar, 0, it.name, uid) }
                                }
                            }
                            if (usersInfo.isNotEmpty()) LiveSendMsgManager.instance.sendLiveMsg(
                                10,
                                targetId = liveMsg.uid,
                                isAnchor = 1,
                                audiencesList = usersInfo
                            )
                            if (!imageUrl.isNullOrEmpty())
                                LiveSendMsgManager.instance.sendLiveMsgText(
                                    4,
                                    identifier = if (isAnchor) 1 else 0,
                                    imgUrl = imageUrl
                                ) {}
                            if (isAnchor && isVoiceTimerRunning) LiveSendMsgManager.instance.sendLiveMsg(
                                6,
                                targetId = liveMsg.uid,
                                isAnchor = 1,
                                lmId = lmId,
                                lmAvatarUrl = lmAvatar,
                                channel = channelName
                            )
                        }
                    }
                    10 -> {
                        // A type 10 message replaces the whole audience list with the one sent by
                        // the anchor.
                        val audiences = liveMsg.audience as MutableList<Audience>
                        this.audiences = audiences
                    }
                    6 -> {
                        // An anchor records the link partner, starts the voice timer and
                        // acknowledges with type 25; an audience member only marks a call as
                        // pending while no link is active.
                        if (isAnchor) {
                            lmId = liveMsg.lmId
                            channelName = liveMsg.lmChannel
                            targetUid = liveMsg.uid
                            lmAvatar = liveMsg.lmAvatar
                            startVoiceTimer()
                            LiveSendMsgManager.instance.sendLiveMsg(25, targetId = liveMsg.uid, isAnchor = if (isAnchor) 1 else 0, channel = channelName)
                        } else if (!isVoiceTimerRunning) isCallPending = true
                    }
                    7 -> {
                        // An anchor always stops voice. An audience member hangs up only when lmId
                        // matches its own id and otherwise just clears the pending call; both then
                        // forget the partner.
                        if (isAnchor) stopVoice()
                        else SpHelper.instance.getValue("UserId", 0) {
                            if (lmId == it) {
                                LiveUserManager.getInstance().hangUpVoice(channelName, if (isAnchor) 4 else 3) {
                                    promptMarkVoice()
                                }
                                stopVoice()
                            } else isCallPending = false
                        }
                        lmId = null
                        targetUid = null
                    }
                    4 -> {
                        imageUrl = liveMsg.imgUrl
                    }
                    8 -> {
                        postToast("主播已关闭直播")
                    }
                    14 -> {
                        SpHelper.instance.getValue("UserId", 0) {
                            if (it == liveMsg.targetUid) {
                                // Fills in the target's display name from the audience list when
                                // that uid is in it.
                                var index = audiences.indexOfFirst { aud -> aud.uid == liveMsg.targetUid }
                                if (index != -1) liveMsg.targetName = audiences[index].name
                                messages.add(liveMsg)
                            }
                        }
                    }
                    25 -> {
                        SpHelper.instance.getValue("UserId", 0) {
                            if (lmId == it) {
                                // A type 25 acknowledgement for this user stops the repeated type
                                // 6 sends of startSendTimer.
                                if (sendDisposable != null) {
                                    sendDisposable?.dispose()
                                    sendDisposable = null
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Malformed messages are ignored; the raw text is still forwarded below
        }
        LiveEventBus.get<Any>("LiveUserMsg").postOrderly(message?.text)
    }

    /**
     * Cancelling the watchdog here stops the 12-second timeout in onConnectionLost before it can
     * tear the room down.
     */
    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        channelJoined = true
        connLostDisposable?.dispose()
        connLostDisposable = null
        LogUtils.logInfo("直播重新加入频道回调", "==RTM====Live==${MyApplication.instance.currentActivity}")
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        LogUtils.logInfo("直播远端用户加入频道", "==RTM====Live==${MyApplication.instance.currentActivity}")
        // Only the anchor's uid triggers the event; other remote users are only logged.
        anchorUid?.let {
            if (uid == it) LiveEventBus.get<Any>("LiveUserAddLive").postOrderly(uid)
        }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        anchorUid?.let {
            // When the anchor goes offline, the viewer leaves the RTC channel, reports it, closes
            // the live UI and, if a voice link runs, runs the shared hang-up sequence.
            if (uid == it) {
                leaveRtcChannel()
                LiveUserManager.getInstance().reportError("") {}
                LiveEventBus.get<Any>("LiveAnchorExit").postOrderly("LiveAnchorExit")
                LiveEventBus.get<Any>("removeLiveFloatingView").postOrderly("removeLiveFloatingView")
                if (isVoiceTimerRunning) {
                    LiveUserManager.getInstance().hangUpVoice(channelName, if (isAnchor) 4 else 3) {
                        promptMarkVoice()
                    }
                    stopVoice()
                    LiveEventBus.get<Any>("LiveVoiceBugExit").postOrderly("LiveVoiceBugExit")
                    LiveSendMsgManager.instance.sendLiveMsg(
                        7,
                        targetId = if (LiveManager.instance.isAnchor) LiveManager.instance.lmId else LiveManager.instance.anchorUid,
                        isAnchor = if (LiveManager.instance.isAnchor) 1 else 0
                    )
                }
            }
        }
    }
}
