/*
 * Adapts Agora RTC engine events for the voice channel and RTM call-invitation events into one set
 * of abstract hooks that a subclass implements. Each RTC callback shown, except the empty
 * network-quality one, logs with the application's current activity and forwards to a channel
 * hook. Invitation callbacks are split by role: events about a remote invitation pass it in the
 * second slot with isLocal false, and events about a local invitation pass it in the first slot
 * with isLocal true. Final outcomes call endCall after any result hook, while "received" events
 * only notify through onSendVoiceCallBack.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.utils

import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener

/**
 * 语音RTC电话的回调抽象类
 */
abstract class VoiceCallEventHandler :
    IRtcEngineEventHandler(),
    RtmCallEventListener {

    // region 声网SDK 回调部分

    abstract fun handleRtmError(code: Int)

    abstract fun handleChannelJoined()

    abstract fun handleChannelLeft()

    /**
     * Callers in this class fill only the invitation slot that matches isLocal and pass null for
     * the other.
     */
    abstract fun onVoiceSucceed(
        localInvitation: LocalInvitation? = null,
        remoteInvitation: RemoteInvitation? = null,
        isLocal: Boolean
    )

    abstract fun onVoiceRefused(
        localInvitation: LocalInvitation? = null,
        remoteInvitation: RemoteInvitation? = null,
        isLocal: Boolean
    )

    /**
     * Receives the raw SDK error code from the failure callback alongside the invitation.
     */
    abstract fun onVoiceError(
        localInvitation: LocalInvitation? = null,
        remoteInvitation: RemoteInvitation? = null,
        code: Int, isLocal: Boolean
    )

    abstract fun handleRemoteCancel(remoteInvitation: RemoteInvitation?)

    abstract fun onSendVoiceCallBack(
        localInvitation: LocalInvitation? = null,
        remoteInvitation: RemoteInvitation? = null,
        isLocal: Boolean
    )

    // endregion

    // region 呼叫流程回调部分

    abstract fun showCallConnected()

    abstract fun showPeerLeft()

    /**
     * Runs after the outcome hook on every final invitation event; isLocal true means this side
     * sent the invitation.
     */
    abstract fun endCall(isLocal: Boolean)

    // endregion

    override fun onError(err: Int) {
        LogUtils
            .logInfo(
                "SDK 错误", "==RTM====Voice==$err---${MyApplication.instance
                    .currentActivity}+${MyApplication.instance
                    .currentActivity}"
            )
        // RTC engine errors are also routed to handleRtmError, so that hook receives codes from
        // this engine handler.
        handleRtmError(err)
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        // Any remote user joining counts as connected; uid and elapsed are not checked.
        showCallConnected()
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        LogUtils
            .logInfo(
                "远端用户离开频道后", "==RTM====Voice==${MyApplication
                    .instance
                    .currentActivity}"
            )
        // The offline reason is ignored, so every kind of remote departure is reported the same
        // way.
        showPeerLeft()
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
        LogUtils
            .logInfo(
                "离开频道回调", "==RTM====Voice==${MyApplication
                    .instance
                    .currentActivity}"
            )
        handleChannelLeft()
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        LogUtils
            .logInfo(
                "加入频道回调", "==RTM====Voice==${MyApplication
                    .instance
                    .currentActivity}"
            )
        handleChannelJoined()
    }

    /**
     * Left empty, so quality reports have no effect on the call.
     */
    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
    }

    // region -------------------------------------- 监听被叫状态 ------------------------------------//

    /**
     * 对方开始呼叫。
     */
    override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation?) {
        LogUtils.logInfo("返回给被叫：收到一个呼叫邀请。", "==RTM==")
        // The invitation is still pending here, so endCall is not called.
        onSendVoiceCallBack(null, remoteInvitation, false)
    }

    /**
     * 事件回调。来自主叫的呼叫邀请进程失败
     */
    override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, err: Int) {
        LogUtils.logInfo("返回给被叫：来自主叫的呼叫邀请进程失败。$err", "==RTM==")
        onVoiceError(null, invitation, err, false)
        // Error details reach onVoiceError before endCall tears the call down.
        endCall(false)
    }

    /**
     * 事件回调。拒绝呼叫邀请成功
     */
    override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {
        LogUtils.logInfo("返回给被叫：拒绝呼叫邀请成功。", "==RTM==")
        onVoiceRefused(null, invitation, false)
        endCall(false)
    }

    /**
     * 事件回调。主叫取消呼叫
     */
    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
        LogUtils.logInfo("返回给被叫：主叫已取消呼叫邀请。", "==RTM==")
        handleRemoteCancel(invitation)
        endCall(false)
    }

    override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {
        LogUtils.logInfo("返回给被叫：接受呼叫邀请成功。", "==RTM==")
        // Acceptance is also followed by endCall(false), so endCall runs on every final
        // remote-invitation outcome, success included.
        onVoiceSucceed(null, invitation, false)
        endCall(false)
    }

    //endregion

    // region -------------------------------------- 监听主叫状态 ------------------------------------//

    /**
     * 事件回调。被叫方接受了
     */
    override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {
        LogUtils.logInfo("返回给主叫：被叫已接受呼叫邀请。", "==RTM==")
        onVoiceSucceed(invitation, null, true)
        // Same order on the caller side: the success hook runs first, then endCall(true).
        endCall(true)
    }

    /**
     * 主叫发起邀请返回，被叫已经收到了
     */
    override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {
        LogUtils.logInfo("返回给主叫：被叫已收到呼叫邀请。", "==RTM==")
        // The peer has only received the invitation, so no outcome hook or endCall fires yet.
        onSendVoiceCallBack(invitation, null, true)
    }

    /**
     * 事件回调。被叫方拒绝了
     */
    override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {
        LogUtils.logInfo("返回给主叫：被叫已拒绝呼叫邀请。", "==RTM==")
        onVoiceRefused(invitation, null, true)
        endCall(true)
    }

    /**
     *事件回调。呼叫邀请过程失败
     */
    override fun onLocalInvitationFailure(invitation: LocalInvitation?, err: Int) {
        LogUtils.logInfo("返回给主叫：呼叫邀请进程失败。", "==RTM==")
        onVoiceError(invitation, null, err, true)
        endCall(true)
    }

    /**
     * 事件回调。呼叫邀请已被取消
     */
    override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {
        LogUtils.logInfo("返回给主叫：呼叫邀请已被取消。", "==RTM==")
        // Caller-side cancellation reports no result hook; only endCall(true) runs.
        endCall(true)
    }


// endregion
}
