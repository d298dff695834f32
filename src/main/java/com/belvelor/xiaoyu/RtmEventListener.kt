/*
 * Receives RTM connection-state changes and, besides logging each listed reason, keeps the shared
 * rtmLoginStarted flag in MyApplication in step with the session. One instance is attached to
 * every client that MyApplication.loginRtm creates. The message, media and online-status callbacks
 * are empty, so incoming RTM messages are not handled here.
 */
package com.belvelor.xiaoyu

import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager
import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import io.agora.rtm.RtmStatusCode

/**
 * 声网 RTM 客户端监听器，处理连接状态变更等回调
 */
class RtmEventListener : RtmClientListener {

    /**
     * 声网 Token 过期回调
     */
    override fun onTokenExpired() {
    }

    /**
     * RTM 客户端状态变更回调
     */
    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // Dispatches on the change reason, not on the new state; the state value and any unlisted
        // reason are ignored.
        when (reason) {
            RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS -> {
                LogUtils.instance.logDebug("登录 RTM 系统成功", "========RTM======")
                // While a live session runs or a voice channel is joined, initRtcEngine is skipped
                // and the flag is left as it is; otherwise each successful RTM login calls
                // initRtcEngine.
                if (LiveManager.isLiveRunning() || ImChatVoiceManager.isInChannel()) return
                ImChatVoiceManager.getInstance().initRtcEngine()
                MyApplication.setRtmLoginStarted(true)
            }

            RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_FAILURE -> {
                LogUtils.instance.logDebug("登录 RTM 系统失败", "========RTM======")
            }

            RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_TIMEOUT -> {
                LogUtils.instance.logDebug("SDK 无法登录 Agora RTM 系统超过 12 秒", "========RTM======")
            }

            RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_INTERRUPTED -> {
                LogUtils.instance.logDebug("SDK 与 Agora RTM 系统的连接被中断", "========RTM======")
            }

            RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT -> {
                // Clearing the flag lets MyApplication.initRtmLogin log in again on the next
                // activity creation.
                MyApplication.setRtmLoginStarted(false)
                LogUtils.instance.logDebug("用户已调用 logout() 方法登出 Agora RTM 系统", "========RTM======")
            }

            RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_BANNED_BY_SERVER -> {
                LogUtils.instance.logDebug("SDK 被服务器禁止登录 Agora RTM 系统", "========RTM======")
            }

            RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN -> {
                // A login elsewhere with the same user id also clears the flag, so a later
                // activity creation starts a new RTM login.
                MyApplication.setRtmLoginStarted(false)
                LogUtils.instance.logDebug("另一个用户正以相同的用户 ID 登陆 Agora RTM 系统", "========RTM======")
            }

            else -> {}
        }
    }
    /**
     * 收到点对点消息的回调
     */
    override fun onMessageReceived(p0: RtmMessage?, p1: String?) {}

    /**
     * 收到点对点图片消息的回调
     */
    override fun onImageMessageReceivedFromPeer(
        p0: RtmImageMessage?,
        p1: String?
    ) {
    }

    /**
     * 收到点对点文件消息的回调
     */
    override fun onFileMessageReceivedFromPeer(
        p0: RtmFileMessage?,
        p1: String?
    ) {
    }

    override fun onMediaUploadingProgress(
        rtmMediaOperationProgress: RtmMediaOperationProgress?,
        l: Long
    ) {
    }

    override fun onMediaDownloadingProgress(
        rtmMediaOperationProgress: RtmMediaOperationProgress?,
        l: Long
    ) {
    }

    override fun onPeersOnlineStatusChanged(map: Map<String, Int>?) {}
}
