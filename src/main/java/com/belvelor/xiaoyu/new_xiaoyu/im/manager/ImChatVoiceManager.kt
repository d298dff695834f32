/*
 * Runs one-to-one voice calls as a single shared object. It uses RTM invitations to ring the peer,
 * an RTC engine to carry the audio, backend calls to open, accept, bill and close each call, and
 * LiveEventBus posts to tell the UI what happened. On the caller side, callUserVoice checks
 * whether the peer is online, asks the backend for a channel and sends an invitation. Both sides
 * then pass through the overridden SDK callbacks: onSendVoiceCallBack, onVoiceSucceed,
 * handleChannelJoined or showCallConnected, and finally handleChannelLeft. The instance and the
 * companion fields (channelId, isAddChannel, mainCalled, rtcEngine, rtmCallManager) hold the state
 * of the current call. initRtcEngine must run first, because every RTM and RTC call goes through
 * the manager and engine it sets.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.manager

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.text.TextUtils
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserVoiceTimeBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceAcceptBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceChannelBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceChannelBody
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceMsgBean
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.NewImChatActivity
import com.belvelor.xiaoyu.new_xiaoyu.im.utils.VoiceCallEventHandler
import com.belvelor.xiaoyu.new_xiaoyu.im.view.CallVoiceDialog
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import schedulers.IoSchedulers
import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import mainthread.MainThreadSchedulers
import math.FloatMath
import org.json.JSONObject

/**
 * Private constructor, so the lazily built instance is the only object; it is registered as the
 * event listener for both the RTM call manager and the RTC engine in createRtcEngine.
 */
class ImChatVoiceManager private constructor() : VoiceCallEventHandler() {
    private var localInvitation: LocalInvitation? = null//调用句柄状态 主动
    private var remoteInvitation: RemoteInvitation? = null//调用句柄状态 被动
    private var callVoiceDialog: CallVoiceDialog? = null//音频显示

    private var wakeLock: PowerManager.WakeLock? = null  // WakeLock 对象
    private var calleePlayer: MediaPlayer? = null  // 用于播放MP3资源的MediaPlayer对象
    private var callerPlayer: MediaPlayer? = null  // 用于播放MP3资源的MediaPlayer对象
    /**
     * Plays the sound when the local side leaves a channel; it is created once and then reused
     * across calls.
     */
    private var connectPlayer: MediaPlayer? = null
    /**
     * Ticks once a second while a call is billed, lowering balanceSeconds and raising talkSeconds;
     * started by fetchUserVoiceTime.
     */
    private var balanceTimer: Disposable? = null
    /**
     * Posts elapsed talk seconds to the UI; started by postVoiceAccept on both sides.
     */
    private var durationTimer: Disposable? = null
    /**
     * Caller-only unanswered limit started in onSendVoiceCallBack; it is disposed on accept,
     * refuse, error or cancel, and cancelTimers does not touch it.
     */
    private var callTimeoutTimer: Disposable? = null
    /**
     * Counts surplusTime down to zero and posts each value; started by setSurplusTime with a
     * non-zero time.
     */
    private var surplusTimer: Disposable? = null
    /**
     * Seconds of paid talk left, taken from getVoiceBalanceStatus; the balance timer leaves the
     * channel when this reaches 0.
     */
    private var balanceSeconds = 0
    /**
     * Seconds talked in this call; above 120 it sets needEvaluation, and it is posted with the
     * evaluation event on hang-up.
     */
    private var talkSeconds = 0
    /**
     * Counts the local join (handleChannelJoined) and the remote join (showCallConnected); it is
     * reset in onSendVoiceCallBack, and postVoiceAccept acts only when it equals exactly 2.
     */
    private var joinCount = 0
    /**
     * Set from vipLevel in callUserVoice or acceptCall; used as the RTC user id in joinChannel and
     * written into each log line.
     */
    private var uid: Int? = null
    /**
     * RTC token from the caller's connectVoiceChannel response; onVoiceSucceed needs it on the
     * caller side before joining.
     */
    private var token: String? = null
    /**
     * Countdown value driven by surplusTimer; setSurplusTime resets it.
     */
    private var surplusTime = 0
    /**
     * Last value given to setSurplusTime, kept so callers can read the starting amount while
     * surplusTime counts down.
     */
    var initialSurplusTime = 0
        private set

    companion object {
        @get:JvmName("instanceLazy")
        val instance: ImChatVoiceManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImChatVoiceManager() }
        /**
         * Function form that returns the same instance.
         */
        fun getInstance() = instance
        /**
         * Reads the same flag as isInChannel and isAddChannel.
         */
        fun isInChannel() = isAddChannel
        @get:JvmName("inChannel")
        val isInChannel get() = isAddChannel
        /**
         * The caller side takes it from the backend response and the callee side from the remote
         * invitation; sendCallStatus, sendHangUpRequest, acceptVoiceChat and fetchUserVoiceTime
         * each do nothing while it is null.
         */
        var channelId: String? = null//请求ID
        var mainCalled: Boolean? = null//是否是主呼
            private set
        /**
         * Set true only in handleChannelJoined; leaveVoiceChannel, handleChannelLeft,
         * handleRtmError and onSendVoiceCallBack clear it.
         */
        var isAddChannel: Boolean = false//判断是否加入频道
            private set
        /**
         * On the caller side this is the sessionId given to callUserVoice; on the callee side it
         * is the "accid" field read from the invitation content.
         */
        var peerAccid: String? = null
            private set
        /**
         * Stays 0 until the first balance fetch of a call has joined the message channel; after
         * that, fetchUserVoiceTime sends this value to the peer instead of joining again.
         */
        var voiceTime = 0
        /**
         * Set once talkSeconds passes 120; cleared on each new invitation and when the caller
         * posts the evaluation event.
         */
        var needEvaluation: Boolean = false
        /**
         * Most recent connectVoiceChannel response, whatever its status.
         */
        var voiceChannelBean: VoiceChannelBean? = null
        /**
         * Shared by every call; createRtcEngine replaces it, and a null engine makes join, leave,
         * mute and speaker calls do nothing.
         */
        private var rtcEngine: RtcEngine? = null
        private var rtmCallManager: RtmCallManager? = null
    }

    /**
     * 获取距离感应 WakeLock
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        // 创建 WakeLock 对象
        if (wakeLock == null) {
            // A proximity wake lock turns the screen off while the phone is held to the ear during
            // a call.
            val pm = MyApplication.instance.getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyTAG")
        }
        // 获取 WakeLock
        wakeLock?.acquire(20 * 60 * 60 * 1000L) // 20 小时
    }

    /**
     * 释放 WakeLock
     */
    private fun releaseWakeLock() {
        // 释放 WakeLock，未持有时释放会抛异常
        if (wakeLock?.isHeld == true) {
            // The isHeld check matters because releasing a lock that is not held throws.
            wakeLock?.release()
        }
    }

    //请求呼叫
    private fun sendInvitation(it: VoiceChannelBean, accid: String, nickName: String, avatar: String, onCallBack: () -> Unit) {
        //判断频道号或者用户id是否为空
        if (!it.channel.isNullOrEmpty() || uid != null) {
            // 创建一个 Map 来存储 JSON 数据
            val jsonMap = HashMap<String, String>()
            // 将键值对添加到 Map 中
            jsonMap["avatar"] = avatar
            // The callee side reads "toToken" back in onVoiceSucceed to join the channel, and
            // reads "avatar", "nickname" and "accid" in onSendVoiceCallBack.
            jsonMap["toToken"] = it.to_token.orEmpty()//目标用户id
            jsonMap["nickname"] = nickName
            jsonMap["accid"] = it.accid.orEmpty()
            jsonMap["tips"] = it.tips.orEmpty()
            jsonMap["to_tips"] = it.to_tips.orEmpty()
            // 使用 toJson 方法生成 JSON 字符串
            val json = Gson().toJson(jsonMap)
            // 创建呼叫句柄
            localInvitation = rtmCallManager?.createLocalInvitation(accid)
            // This is null when rtmCallManager is null, which is the case until initRtcEngine has
            // created it.
            if (localInvitation == null) {
                logCallEvent("请求呼叫失败为空")
                return
            }
            // The callee gets this value as remoteInvitation.channelId and joins with it.
            localInvitation!!.channelId = it.channel//房间号
            localInvitation!!.content = json
            // onCallBack runs only after the invitation is sent successfully; a failure is only
            // logged, with its error code.
            rtmCallManager?.sendLocalInvitation(
                localInvitation!!, object : ResultCallback<Void?> {
                    override fun onSuccess(responseInfo: Void?) {
                        onCallBack.invoke()
                    }
                    override fun onFailure(errorInfo: ErrorInfo?) {
                        errorInfo?.apply {
                            logCallEvent("请求呼叫失败：$errorCode")
                        }
                    }
                })
        } else {
            showToast(AppUtils.getString(R.string.data_error))
        }
    }

    //离开频道时播放的提示音
    private fun playConnectSound() {
        // The player is created lazily from the current activity and then kept, so later calls
        // replay the same sound.
        if (connectPlayer == null) {
            connectPlayer = MediaPlayer.create(MyApplication.instance.currentActivity, R.raw.voicechatconnect)
        }
        // The sound plays once rather than looping, unlike the ringtones.
        connectPlayer?.isLooping = false
        connectPlayer?.start()
    }

    /**
     * description: 创建通话实例
     */
    private fun createRtcEngine(it: Int?) {
        // Any existing engine is destroyed first so that only one RTC engine exists; onLiveLeft
        // uses this to take the engine back after a live room.
        RtcEngine.destroy()
        // This is null when there is no RTM client; the check in initRtcEngine normally rules that
        // out.
        rtmCallManager = MyApplication.getRtmClient()?.rtmCallManager//设置 RTM 呼叫管理器
        rtmCallManager?.setEventListener(this)//设置事件监听
        try {
            // Passing this object as the handler sends RTC events such as joins, leaves, errors
            // and network quality to the overrides below.
            rtcEngine = RtcEngine.create(
                MyApplication.instance.applicationContext, MyApplication.instance.appId,
                this
            )//创建 RTC 引擎
            // Communication profile: every participant in the channel can both speak and listen.
            rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION)//设置频道模式：通信
        } catch (e: Exception) {
            // On failure only a toast is shown, and rtcEngine keeps whatever value it held before.
            showToast("rtcEngine 初始化错误")
        }
    }

    /**
     * description: 显示呼叫对话框
     */
    private fun scheduleCallDialog(accid: String?, avatar: String, nickName: String) {
        // Hopping to the main thread lets the dialog be built on the UI thread even when this is
        // called from an SDK callback thread.
        Observable.just(1).subscribeOn(IoSchedulers.io()).observeOn(MainThreadSchedulers.mainThread())
            .subscribe {
                val mApp = MyApplication.instance
                val current = mApp.currentActivity
                // A finishing activity cannot host a dialog, so nothing is shown in that case.
                if (current != null && current.isFinishing) return@subscribe
                // With no current activity there is nothing to attach the dialog to, so it
                // returns.
                val activity = mApp.currentActivity ?: return@subscribe
                callVoiceDialog = CallVoiceDialog(activity)
                callVoiceDialog!!.show()
                callVoiceDialog?.setCancelable(false)
                callVoiceDialog?.setCallerInfo(avatar, nickName)
                // 接听：打开聊天界面
                callVoiceDialog?.setOnAgreeClickListener(object : CallVoiceDialog.OnAgreeClickListener {
                    // Agreeing does not call acceptCall here; it only closes the dialog and opens
                    // NewImChatActivity for the caller's accid.
                    override fun onClick() {
                        callVoiceDialog?.dismiss()
                        callVoiceDialog = null
                        if (accid.isNullOrEmpty()) {
                            showToast("sessionId 为空")
                        } else {
                            val chatActivity = MyApplication.instance.currentActivity ?: return
                            NewImChatActivity.start(chatActivity, accid)
                        }
                    }
                })
                // 拒绝呼叫
                callVoiceDialog?.setOnCancelClickListener(object : CallVoiceDialog.OnCancelClickListener {
                    // Declining goes through refuseIncomingCall, so the caller is told through
                    // RTM.
                    override fun onClick() {
                        callVoiceDialog?.dismiss()
                        callVoiceDialog = null
                        instance.refuseIncomingCall { if (!it) showToast("取消失败") }
                    }
                })
            }
    }

    /**
     * 查询对方是否在线
     */
    private fun queryPeerOnline(accid: String, onStatus: (Int) -> Unit) {
       // The peer is looked up by their RTM id, which is oppositeUserId in callUserVoice.
       MyApplication.getRtmClient()
            ?.queryPeersOnlineStatus(setOf(accid), object : ResultCallback<Map<String, Boolean>> {
                override fun onSuccess(statusMap: Map<String, Boolean>?) {
                    // Online maps to 1; offline or absent from the map maps to 0.
                    if (statusMap != null && statusMap[accid] == true) {
                        onStatus.invoke(1)
                    }else{
                        onStatus.invoke(0)
                    }
                }
                // A failed query still reports 0, so the call attempt goes on as if the peer were
                // offline.
                override fun onFailure(errorInfo: ErrorInfo?) {
                    showToast("获取在线失败")
                    onStatus.invoke(0)
                }
            })
    }


    //加入频道
    private fun joinVoiceChannel(it: String, channelId: String?) {
        // A second join while already in a channel is only logged.
        if (!isAddChannel) {
            // If the engine or uid is missing, the method returns without joining or logging.
            if (rtcEngine != null) {
                if (uid == null) {
                    return
                }
                // uid is the local RTC user id, and channelId must match the one carried by the
                // invitation.
                rtcEngine!!.joinChannel(it, channelId, "Extra Optional Data", uid!!)
            }
        } else {
            logCallEvent("isAddChannel true")
        }
    }

    //离开频道
    private fun leaveVoiceChannel() {
        // The flag is cleared before leaving, so a repeated call does nothing; the full cleanup
        // happens later in handleChannelLeft.
        if (isAddChannel) {
            isAddChannel = false
            rtcEngine?.leaveChannel()
        }
    }

    /**
     * Starts an outgoing call: it checks the peer is online, asks the backend for a channel and
     * token, then sends the RTM invitation.
     */
    fun callUserVoice(
        sessionId: String,
        oppositeUserId: String,
        vipLevel: Int,
        nickName: String,
        avatar: String,
        onCallBack: () -> Unit
    ) {
        // vipLevel becomes the RTC uid that joinVoiceChannel will use.
        uid = vipLevel
        // peerAccid takes the session id, while the online check and invitation use
        // oppositeUserId.
        peerAccid = sessionId
        //根据传入的 sessionId 调用 queryPeerOnline 函数，用于查询对方是否在线
        queryPeerOnline(oppositeUserId) {
        //网络请求
            ApiClient().service.connectVoiceChannel(VoiceChannelBody(oppositeUserId, it.toString()))
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(object : ApiObserver<VoiceChannelBean>() {
                    override fun onData(it: VoiceChannelBean?) {
                       if (it != null) {
                            voiceChannelBean = it
                            // Status 0 means a channel was granted, 3 means the balance is too low
                            // (posted so the UI can react), and any other status only shows the
                            // server message.
                            when (it.status?.toInt()) {
                                0 -> {
                                    //频道
                                    channelId = it.channel
                                    token = it.token
                                    sendInvitation(
                                        it, oppositeUserId, nickName, avatar, onCallBack
                                    )
                                }

                                3 -> {
                                    // postOrderly delivers the bean in order to observers of the
                                    // "ImChatVoiceLackOfBalance" key.
                                    LiveEventBus.get<Any>("ImChatVoiceLackOfBalance").postOrderly(it)
                                    showToast(it.msg.toString())
                                }
                                else -> {
                                    showToast(it.msg.toString())
                                }
                            }
                        }
                    }
                    // Network failures are silently ignored, so onCallBack never runs for them.
                    override fun onFailure(e: Throwable) {}
                    override fun onFinish() {}
                })
        }
    }

    /** Property form most callers use; same as isBusy(). */
    @get:JvmName("busy")
    val isBusy: Boolean get() = isBusy()

    //正在连麦中
    fun isBusy(): Boolean {
        // Besides returning true, it shows a toast, so a check alone has a visible effect.
        if (isAddChannel) {
            showToast("正在连麦中，无法操作");return true
        }
        return false
    }

    //取消呼叫
    fun cancelCallInvitation(integer: Int? = null, onResult: (Boolean) -> Unit) {
        // The timeout timer is stopped even when there is no local invitation to cancel.
        callTimeoutTimer?.dispose()//取消主叫超时定时器
        //取消呼叫
        if (localInvitation != null){
            // Without a local invitation, onResult is never invoked.
            rtmCallManager?.cancelLocalInvitation(localInvitation!!, object : ResultCallback<Void?>{
                //取消呼叫成功
                override fun onSuccess(info: Void?) {
                    onResult.invoke(true)
                    // A non-null status code comes from the timeout path (7); a null code means
                    // the user hung up, which is reported as 1.
                    if (integer != null) {
                        sendCallStatus(integer, "Answer: each other not dial 60 s went unanswered")
                    }else{
                        sendCallStatus(1, "callOutHangup")
                    }
                }
                override fun onFailure(errorInfo: ErrorInfo?) {
                    onResult.invoke(false)
                    errorInfo?.apply {
                        // Code 9 is reported only when the SDK supplies error info.
                        sendCallStatus(9, "callOutHangup:$errorCode")
                    }
                }
            })
        }
    }

    //播放提示音
    private fun playRingtone(isCaller: Boolean) {
        // The caller and callee each get their own looping player; stopRingtones stops and
        // releases it so it is created again next time.
        if (isCaller) {
            //主呼 如果 MP3资源的MediaPlayer对象为空，创建一个新的MediaPlayer对象
            if (callerPlayer == null) {callerPlayer = MediaPlayer.create(MyApplication.instance.currentActivity, R.raw.call_in)}
            callerPlayer?.apply {
                isLooping = true  // 设置循环播放
                start() // 开始播放
            }
        } else {
            //被呼 如果 MP3资源的MediaPlayer对象为空，创建一个新的MediaPlayer对象
            if (calleePlayer == null) {calleePlayer = MediaPlayer.create(MyApplication.instance, R.raw.call_out)}
            calleePlayer?.apply {
                isLooping = true  // 设置循环播放
                start() // 开始播放
            }
        }
    }

    //根据返回的结果执行相应的操作
    private fun postVoiceAccept() {
        //双方都已加入频道
        if (joinCount == 2) {
            //停止计时器
            callTimeoutTimer?.dispose()
            // 获取 WakeLock
            acquireWakeLock()
            // The caller confirms the call with acceptVoiceChat and then starts billing; the
            // callee only posts the joined event and joins the message channel.
            if (mainCalled == true) {
                //主呼
                if (channelId != null) {
                    ApiClient().service.acceptVoiceChat(channelId!!)
                        .subscribeOn(IoSchedulers.io())
                        .observeOn(MainThreadSchedulers.mainThread())
                        .subscribe(object : ApiObserver<VoiceAcceptBean>() {
                            override fun onData(it: VoiceAcceptBean?) {
                                if (it != null) {
                                    if (it.status?.toInt() == 0) {
                                        //加入频道
                                        LiveEventBus.get<Any>("ImChatVoiceAddChannel").postOrderly("加入频道")
                                        // Counters are reset before the balance fetch, so
                                        // voiceTime 0 makes fetchUserVoiceTime take its
                                        // first-fetch branch.
                                        balanceSeconds = 0
                                        talkSeconds = 0
                                        voiceTime = 0
                                        setSurplusTime(0)
                                        fetchUserVoiceTime()
                                    } else {
                                        showToast("接受连麦：" + it.msg)
                                    }
                                }
                            }
                            override fun onFinish() {}
                            override fun onFailure(e: Throwable) {}
                        })
                }
            } else {
                //被动
                LiveEventBus.get<Any>("ImChatVoiceAddChannel").postOrderly("加入频道")
                // The callee's message channel is joined here; on the caller side
                // fetchUserVoiceTime does it.
                ImChatVoiceSendMsgManager.instance.joinChannel(channelId) {}
            }
            // Both sides start the talk-time display once both joins are counted, whatever the
            // backend result.
            startDurationTimer()
        }
    }

    //3 自己离开频道 4 对方离开频道 9 异常退出
    private fun sendHangUpRequest(i: Int, statusDescription: String, onResult: () -> Unit) {
        // Without a channel id there is nothing to report, and onResult never runs.
        if (channelId != null) {
            ApiClient().service.disconnectVoiceChat(channelId!!, i, statusDescription)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(object : ApiObserver<VoiceAcceptBean>() {
                    override fun onData(it: VoiceAcceptBean?) {
                        if (it != null) {
                            // onResult runs only on status 0, so the caller's evaluation post
                            // depends on the backend accepting the hang-up.
                            if (it.status?.toInt() == 0) {
                                onResult.invoke()
                                logCallEvent("断开连麦成功" + it.msg)
                            } else {
                                showToast("断开连麦错误:" + it.msg)
                            }
                        }
                    }
                    override fun onFailure(e: Throwable) {
                        showToast("断开连麦错误:" + e.message)
                        logCallEvent("断开连麦失败：" + e.message)
                    }
                    override fun onFinish() {}
                })
        }
    }

    //1 取消呼叫 2 拒绝 7 超时未接听 9 取消失败 11 主叫异常 12 被叫异常
    private fun sendCallStatus(i: Int, statusDescription: String) {
        if (channelId != null) {
            // Reports call outcomes that happen before or without a connected call, using the
            // codes listed above.
            ApiClient().service.rejectVoiceChat(channelId!!, i, statusDescription)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(object : ApiObserver<VoiceAcceptBean>() {
                    override fun onData(it: VoiceAcceptBean?) {
                        if (it != null) {
                            // Success is silent; only a non-zero status is shown.
                            if (it.status?.toInt() != 0) {
                                showToast("未接受连麦断开" + it.msg)
                            }
                        }
                    }
                    override fun onFinish() {}
                    override fun onFailure(e: Throwable) {
                        showToast("未接受连麦断开" + e.message)
                        logCallEvent("未接受连麦断开失败：" + e.message)
                    }
                })
        }
    }

    //显示当前连麦通话时间
    private fun startDurationTimer() {
        // The old timer is disposed first so that two timers never post at the same time.
        durationTimer?.dispose()
        durationTimer = null
        // The counter is local to each start, so each call's display begins at 1.
        var addChannelTime = 0
         durationTimer = Observable.interval(1000, TimeUnit.MILLISECONDS)
             .observeOn(MainThreadSchedulers.mainThread()).subscribe {
             // Posts 1, 2, 3 and so on, one value per second on the main thread.
             addChannelTime += 1
             LiveEventBus.get<Any>("ImChatVoiceTime").postOrderly(addChannelTime)
         }
    }

    //停止铃声 主动拨打和被动接收铃声
    private fun stopRingtones() {
        //主呼铃声
        if (callerPlayer != null && callerPlayer!!.isPlaying) {
            callerPlayer!!.stop()
            callerPlayer!!.release()
            callerPlayer = null
        }
       //被呼铃声
        if (calleePlayer != null && calleePlayer!!.isPlaying) {
            calleePlayer!!.stop()
            calleePlayer!!.release()
            calleePlayer = null
        }
    }

    // 取消计时器
    private fun cancelTimers() {
        // The call timeout timer is not in this list; it is disposed on its own paths.
        durationTimer?.apply { dispose().also { durationTimer = null } }
        balanceTimer?.apply { dispose().also { balanceTimer = null } }
        surplusTimer?.apply { dispose().also { surplusTimer = null } }
    }

    //通过后台接受接口返回语音时间
    private fun startBalanceTimer() {
        // Disposing first keeps a repeated balance fetch from stacking two timers.
        balanceTimer?.apply { dispose().also { balanceTimer = null } }
        balanceTimer = Observable.interval(1000, TimeUnit.MILLISECONDS).observeOn(MainThreadSchedulers.mainThread())
            .subscribe {
                // Example: from 185 seconds, the fifth tick reaches 180 and warns of 3 minutes,
                // tick 125 reaches 60, and tick 185 reaches 0 and leaves the channel.
                balanceSeconds -= 1
                talkSeconds += 1
                LogUtils.logInfo("time:$balanceSeconds")
                // Once the balance reaches 0 or less, every later tick calls leaveVoiceChannel
                // again until handleChannelLeft disposes the timer; repeat calls do nothing
                // because the flag is already cleared.
                if (balanceSeconds <= 0) {
                    //结束语音
                    showToast("余额不足了哦")
                    leaveVoiceChannel()
                }else if (balanceSeconds == 60){
                    showToast("余额不足1分钟")
                }else if (balanceSeconds == 180){
                    showToast("余额不足3分钟")
                }
                // needEvaluation becomes true on the 121st tick of the call.
                if (talkSeconds > 120) {
                    needEvaluation = true
                }
            }
    }

    //开始计时后台返回的时长
    private fun startSurplusTimer() {
        surplusTimer?.apply { dispose().also { surplusTimer = null } }
        surplusTimer = Observable.interval(1000, TimeUnit.MILLISECONDS).observeOn(MainThreadSchedulers.mainThread())
            .subscribe {
                // At zero it stops counting and posting, but it keeps ticking until cancelTimers
                // disposes it.
                if (surplusTime > 0) {
                    surplusTime -= 1
                    LogUtils.logInfo("====+$surplusTime")
                    LiveEventBus.get<Any>("VoiceUserTimeTimer").postOrderly(surplusTime)
                }
            }
    }

    /**
     * Reads the remaining paid seconds for the current channel, then shows the low-balance
     * warnings, syncs the time shown to both sides and starts the balance timer.
     */
    fun fetchUserVoiceTime() {
        val channel = channelId
        if (channel != null) {
            ApiClient().service.getVoiceBalanceStatus(channel)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(object : ApiObserver<UserVoiceTimeBean>() {
                    override fun onData(it: UserVoiceTimeBean?) {
                        if (it != null) {
                            // A missing time ends the call, because billing cannot run without it.
                            if (it.time==null){
                                ToastUtils.showLongToast("获取时长失败")
                                leaveVoiceChannel()
                                return
                            }
                            // A time of zero or less also ends the call, before the timers start.
                            if (it.time!!.toInt() <= 0) {
                                ToastUtils.showShortToast("余额不足~")
                                leaveVoiceChannel()
                                return
                            }
                            //1分钟开始提示
                            balanceSeconds = it.time!!
                            // Zero was already ruled out, so 1 to 60 seconds warns of 1 minute; 60
                            // also falls in the second range but never reaches it, so 61 to 180
                            // warns of 3 minutes.
                            if (balanceSeconds in 0..60) {
                                showToast("余额不足1分钟")
                            } else if (balanceSeconds in 60..180) {
                                showToast("余额不足3分钟")
                            }
                            // On the first fetch of a call, the message channel is joined and its
                            // callback stores the time; on later fetches only the caller sends a
                            // VoiceMsgBean with voiceTime to the peer.
                            if (voiceTime == 0) {
                                ImChatVoiceSendMsgManager.instance.joinChannel(channel) {
                                    voiceTime = it.time!!
                                    setSurplusTime(it.time!!)
                                }
                            }else{
                                if (mainCalled == true){
                                    val bean = VoiceMsgBean(voiceTime)
                                    ImChatVoiceSendMsgManager.instance.sendText(Gson().toJson(bean))
                                    setSurplusTime(it.time!!)
                                }
                            }
                            // Started on every valid fetch; startBalanceTimer disposes any earlier
                            // timer.
                            startBalanceTimer()
                        }
                    }
                    override fun onFinish() {}
                    override fun onFailure(e: Throwable) {}
                })
        }
    }

    /**
     * SDK 错误回调
     */
    override fun handleRtmError(error: Int) {
        // Code 1027 gets its own toast about voice permission; every error ends the call the same
        // way.
        if (error == 1027){
            showToast("请开启语音权限")
            logCallEvent("请开启语音权限")
        }else{
            logCallEvent("SDK 错误：$error")
        }
        // Leaving first and then clearing the flag again means the flag is false even if the
        // engine never fires handleChannelLeft.
        leaveVoiceChannel()
        isAddChannel = false
        // Status 9 marks an abnormal exit; the empty callback means nothing more happens on
        // success.
        sendHangUpRequest(9, "Channel SDK Error："+error) {}
        cancelTimers()
        LiveEventBus.get<Any>("ImChatVoiceChannelError").postOrderly("Channel SDK 错误："+error)
    }

    /**
     * 处理拒绝呼叫邀请
     */
    fun refuseIncomingCall(onResult: (Boolean) -> Unit) {
        // During a connected call this hangs up instead of refusing, and onResult is never
        // invoked; it is also not invoked when there is no remote invitation.
        if (isAddChannel){leaveVoiceChannel()
        }else{
            remoteInvitation?.run { rtmCallManager?.refuseRemoteInvitation(this,object : ResultCallback<Void?>{
                override fun onSuccess(info: Void?) {
                    onResult.invoke(true)
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    onResult.invoke(false)
                }
            }) }
        }

    }

    /**
     * 结束通话回调
     */
    override fun endCall(it: Boolean) {
        // The same cleanup runs whatever the flag value: ringtones stop, the incoming-call dialog
        // closes and the UI is told to close its own dialog.
        stopRingtones()
        callVoiceDialog?.dismiss().also { callVoiceDialog = null }
        LiveEventBus.get<Any>("ImChatCallVoiceDialogDismiss").postOrderly("ImChatCallVoiceDialogDismiss")
    }

    /**
     * 初始化
     */
    fun initRtcEngine() {
        // Without an RTM client there is no call manager, so nothing is created.
        if ( MyApplication.getRtmClient() == null) return
        // The engine is built on an IO thread, so rtcEngine and rtmCallManager may still be null
        // right after this returns.
        Observable.just(1).observeOn(IoSchedulers.io())
            .subscribe { createRtcEngine(it) }
    }

    /**
     * A live room replaced the RTC engine; the call engine is made again once the live has left.
     */
    fun onLiveLeft() = initRtcEngine()

    /**
     * 已经加入到对应的频道
     */
    override fun handleChannelJoined() {
        // This counts as one of the two joins postVoiceAccept waits for.
        isAddChannel = true
        joinCount++
        logCallEvent("加入频道")
        postVoiceAccept()
    }

    /**
     * 通话中，自己离开频道
     */
    override fun handleChannelLeft() {
        // Runs for every local leave, whether from a hang-up, the timeout, the balance running out
        // or the peer leaving.
        LogUtils.logError("离开频道回调中间件","==RTM====Voice==")
        isAddChannel = false
        cancelTimers()
        playConnectSound()
        releaseWakeLock()
        // The caller reports code 3 and, if the call ran past 120 seconds, posts talkSeconds for
        // evaluation; the callee reports code 4.
        if (mainCalled==true){
            sendHangUpRequest(3, "Leave the channel") {
                if (needEvaluation) {
                    needEvaluation = false
                    LiveEventBus.get<Any>("ImChatEvaluation").postOrderly(talkSeconds)
                }
            }
        }else{
            sendHangUpRequest(4, "Remote user left channel") {}
        }
        LiveEventBus.get<Any>("ImChatVoiceLeaveChannel").postOrderly("离开频道")
        // The message channel joined during accept is left through ImChatVoiceSendMsgManager.
        ImChatVoiceSendMsgManager.instance.scheduleLeave()
        logCallEvent("自己离开频道")
    }

    /**
     * 呼叫已经发送或收到回调
     */
    override fun onSendVoiceCallBack(invitation: LocalInvitation?, remoteInvitation: RemoteInvitation?,it: Boolean) {
        // This runs when an invitation is sent or received; it resets the per-call state first, so
        // leftovers from the last call do not affect joins or evaluation.
        joinCount = 0
        isAddChannel = false
        needEvaluation = false
        mainCalled = it
        playRingtone(it)
        if (it) {  // 主叫
            var addChannelTime = 0
            callTimeoutTimer?.dispose().also { callTimeoutTimer = null }
            // The caller's limit fires on tick 56 (>55): if already in the channel it leaves,
            // otherwise it cancels the invitation with status 7.
            callTimeoutTimer = Observable.interval(1000, TimeUnit.MILLISECONDS).observeOn(MainThreadSchedulers.mainThread())
                .subscribe {
                    LogUtils.logInfo("====+$addChannelTime")
                    addChannelTime += 1
                    if (addChannelTime > 55) {

                        showToast("陪伴师现在有事不方便接听电话，建议稍后重试")
                        if (isAddChannel) {
                            callTimeoutTimer?.dispose()
                            leaveVoiceChannel()
                        } else {
                            callTimeoutTimer?.dispose()
                            instance.cancelCallInvitation(7) { if (!it) showToast("挂断失败") }
                        }
                    }
                }
            LiveEventBus.get<Any>("ImChatCallVoiceCallBack").postOrderly(it)
        } else {
            // 被呼
            this.remoteInvitation = remoteInvitation
            // The callee takes the channel id from the invitation, so its later backend reports
            // use the caller's channel.
            channelId = remoteInvitation?.channelId
            if (remoteInvitation != null) {
                // JSONObject throws if the content is not valid JSON; the keys read here are the
                // ones written by sendInvitation.
                val json = JSONObject(remoteInvitation.content)
                val avatar = json.optString("avatar")
                val nickName = json.optString("nickname")
                val accid = json.optString("accid")
                peerAccid = accid
                //获取 Application
                val mApp = MyApplication.instance
                // Outside a chat screen, a dialog is shown, and on AppMainActivity a live dialog
                // is closed first; inside a chat with this same caller the chat screen is told
                // instead; a chat with someone else also gets the dialog.
                if (mApp.currentActivity != null && mApp.currentActivity !is NewImChatActivity) {
                    if (mApp.currentActivity is AppMainActivity) {
                        LiveEventBus.get<Any>("closeLiveDialog").postOrderly("closeLiveDialog")
                    }
                    scheduleCallDialog(accid, avatar, nickName)
                } else if (mApp.currentActivity is NewImChatActivity) {
                    //如果当前聊天界面正在和呼叫方聊天则不弹窗
                    if (peerAccid == (mApp.currentActivity as NewImChatActivity).getSessionId()) {
                        LiveEventBus.get<Any>("ImChatCallVoiceCallBack").postOrderly(it)
                    }else{
                        scheduleCallDialog(accid, avatar, nickName)
                    }
                } else {LiveEventBus.get<Any>("ImChatCallVoiceCallBack").postOrderly(it)}
            }else{LiveEventBus.get<Any>("ImChatCallVoiceCallBack").postOrderly(it)}
        }
    }

    /**
     * 远端用户加入频道回调
     */
    override fun showCallConnected() {
        // This is the second half of the joinCount pair; whichever of the two joins arrives last
        // triggers the accept.
        joinCount++
        logCallEvent("远端用户加入当前频道")
        postVoiceAccept()
    }

    /**
     * 对方离开频道
     */
    override fun showPeerLeft() {
        // Leaving locally afterwards sends handleChannelLeft, which reports the hang-up and cleans
        // up.
        LogUtils.logError("远端离开频道回调中间件","==RTM====Voice==")
        LiveEventBus.get<Any>("ImChatVoiceLeaveChannel").postOrderly("离开频道")
        logCallEvent("远端用户离开频道")
        leaveVoiceChannel()
    }

    /**
     * 呼叫邀请失败回调
     */
    override fun onVoiceError(invitation: LocalInvitation?, remoteInvitation: RemoteInvitation?, errorInfo: Int,mainCalled:Boolean) {
        // Any failure of the invitation process stops the caller timeout; 11 is reported for the
        // caller side and 12 for the callee side.
        callTimeoutTimer?.dispose()
        if (mainCalled) {
            logCallEvent("呼叫邀请进程失败:$errorInfo")
            sendCallStatus(11,"voice-error:$errorInfo")
        }else{
            logCallEvent("来自主叫的呼叫邀请进程失败:$errorInfo")
            sendCallStatus(12,"voice-error:$errorInfo")
        }
    }

    /**
     * 呼叫被拒绝回调
     */
    override fun onVoiceRefused(invitation: LocalInvitation?, remoteInvitation: RemoteInvitation?, localCall: Boolean) {
        // Both sides report code 2; only the caller sees the busy toast.
        if (localCall) {
            sendCallStatus(2,"callInRefuse")
            logCallEvent("返回给主叫：被叫已拒绝呼叫邀请。")
            showToast("陪伴师现在有事不方便接听电话，建议稍后重试")
        }else{
            sendCallStatus(2,"callInRefuse")
            logCallEvent("返回给被叫 拒绝呼叫邀请成功")
        }
        callTimeoutTimer?.dispose()
    }

    /**
     * 被叫接受呼叫
     */
    override fun onVoiceSucceed(invitation: LocalInvitation?, remoteInvitation: RemoteInvitation?, localCall: Boolean) {
        // The caller joins with its backend token and the invitation's channel; the callee joins
        // with the "toToken" field from the invitation content.
        if (localCall) {
            // uid is checked here too, because joinVoiceChannel would otherwise return without
            // logging.
            if (token.isNullOrEmpty() || uid == null || invitation == null) {
                logCallEvent("加入频道参数为空")
                return
            }
            if (!invitation.getChannelId().isNullOrEmpty()){
                LogUtils.logInfo("onVoiceSucceed true")
                joinVoiceChannel(
                    token!!, invitation.getChannelId()
                )
                logCallEvent("返回给主叫：被叫已接受呼叫邀请。")
            }else{
                logCallEvent("加入频道参数为空")
            }
        } else {
            if (remoteInvitation == null || remoteInvitation.channelId.isNullOrEmpty()){
                logCallEvent("加入频道参数为空")
                return
            }
            // optString gives an empty string when the key is missing, so the empty check below
            // covers that case.
            val to_token = JSONObject(remoteInvitation.content).optString("toToken")
            if (to_token.isNullOrEmpty()){
                logCallEvent("加入频道参数为空 token")
                return
            }else{
                LogUtils.logInfo("onVoiceSucceed false--"+remoteInvitation.channelId+"---"+channelId)
                joinVoiceChannel(
                    to_token, remoteInvitation.channelId
                )
                logCallEvent("接受呼叫邀请成功")
            }
        }
    }

    /**
     * 日志缓存本地
     */
    fun logCallEvent(logContent: String) {
        // Each entry is the text, then the line separator, then "\n", appended to the file at
        // AppUtils.getLogPath(); any exception is only logged.
        try {
            val currentTimeDescription: String = AppUtils.formatTime(System.currentTimeMillis())
            val fullLogContent = "Date："+currentTimeDescription+"，ID："+ uid +"，Channel："+ channelId +"，Content："+logContent
            val logEntries = ArrayList<String>()
            logEntries.add(fullLogContent)
            logEntries.add("\n")
            val newLine = System.getProperty("line.separator")
            val logText = newLine?.let { TextUtils.join(it, logEntries) }
            logText?.let { content ->
                val logFile = File(AppUtils.getLogPath())
                logFile.appendText(content)
            }
        } catch (e: Exception) {
            LogUtils.logInfo(e.localizedMessage)
        }
    }

    /**
     * 链接断开
     */
    override fun onConnectionLost() {logCallEvent("网络连接丢失")}

    /**
     * sdk 链接状态变化回调
     */
    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // State and reason are logged as numbers only.
        logCallEvent("链接状态：state:$state--reason:$reason")
    }

    /**
     * Remote cancellation needs no action here; ringtone and dialog cleanup go through endCall.
     */
    override fun handleRemoteCancel(remoteInvitation: RemoteInvitation?) {

    }

    /**
     * 网络质量
     */
    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        // In RTC network quality callbacks uid 0 is the local user, so the values are posted as
        // the user's own quality; any other uid is the peer.
        super.onNetworkQuality(uid, txQuality, rxQuality)
        if (uid ==0){
            LiveEventBus.get<Any>("MyNetworkQuality").postOrderly(FloatMath.combine(txQuality,rxQuality))
        }else{
            LiveEventBus.get<Any>("UserNetworkQuality").postOrderly(FloatMath.combine(txQuality,rxQuality))
        }
        logCallEvent("网络质量: Uid:$uid txQuality:$txQuality rxQuality:$rxQuality")
    }

    /**
     * Rejoining after a drop is only logged; joinCount does not change, so postVoiceAccept does
     * not run again.
     */
    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        logCallEvent("重新加入频道")
    }

    /**
     * A time of 0 only resets both values; it neither posts nor restarts the countdown, and an
     * already running timer keeps ticking.
     */
    fun setSurplusTime(time: Int) {
        initialSurplusTime = time
        surplusTime = time
        if (time != 0) {
            LiveEventBus.get<Any>("VoiceUserSurplusTime").postOrderly(time)
            startSurplusTimer()
        }
    }

    /**
     * 静音
     */
    fun muteLocalAudio(mute:Boolean,onResult:(Boolean) -> Unit) {
        //默认开启声音所以那需要取反
        val result = rtcEngine?.muteLocalAudioStream(!mute)
        // The engine returns 0 on success; a null engine gives null, which is reported as failure.
        if (result == 0){
            onResult.invoke(true)
        }else{
            onResult.invoke(false)
        }
    }


    /**
     * 开启免提
     */
    fun setSpeakerphone(on:Boolean,onResult:(Boolean) -> Unit){
        // Same result mapping as muteLocalAudio: 0 means success, and a non-zero or null result
        // means failure.
        val result = rtcEngine?.setEnableSpeakerphone(on)
        if (result == 0){
            onResult.invoke(true)
        }else{
            onResult.invoke(false)
        }
    }


    /**
     * Bound to the main looper, so its toasts show on the UI thread.
     */
    class MessageHandler(context: Context) :
        Handler(context.mainLooper) {
        /**
         * A weak reference keeps a queued message from holding the context alive.
         */
        private val contextRef: WeakReference<Context> = WeakReference(context)
        override fun handleMessage(message: Message) {
            val context = contextRef.get()
            // Only what == 1 with a "str" string produces a toast.
            if (context != null && message.what == 1) {
                message.data.getString("str")?.let { ToastUtils.showLongToast(it) }
            }
        }
    }

    /**
     * Routing through a main-looper handler lets SDK callbacks and IO threads call this directly.
     */
    fun showToast(toastStr: String){
        val handler = MessageHandler(MyApplication.instance)
        val message = Message()
        message.what = 1
        val bundle = Bundle()
        bundle.putString("str", toastStr)
        message.data = bundle
        handler.sendMessage(message)
    }

    /**
     * uid must be set before accepting, because onVoiceSucceed and joinVoiceChannel need it;
     * without a remote invitation onResult is never invoked.
     */
    fun acceptCall(vipLevel: Int, onResult: (Boolean) -> Unit) {
        uid = vipLevel
        remoteInvitation?.run { rtmCallManager?.acceptRemoteInvitation(this,object : ResultCallback<Void?>{
            override fun onSuccess(info: Void?) {
                onResult.invoke(true)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {onResult.invoke(false) }
        }) }
    }
}
