/*
 * Wraps the live-room network calls behind one process-wide instance. Each public method gets a
 * service from ApiClient and sends one request, mostly subscribed on the IO scheduler and observed
 * on the main thread. A private ApiObserver subclass then unpacks the response into the caller's
 * callback. Two pieces of state are shared: the channel id from setChannel and a weakly held
 * activity from setContext. Methods that need the channel do nothing until setChannel has run, and
 * getWelfareTime also needs setContext. The inner observers read this state when the response
 * arrives, not when the call is made.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.manager

import android.annotation.SuppressLint
import com.belvelor.xiaoyu.new_xiaoyu.bean.DefaultBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.JoinLiveBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveOpenVoice
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveUserInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserRewardBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserVoiceTimeBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceAcceptBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import schedulers.IoSchedulers
import mainthread.MainThreadSchedulers
import java.lang.ref.WeakReference

class LiveUserManager private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy init means concurrent first calls to getInstance still create a single
         * instance.
         */
        private val instance: Lazy<LiveUserManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LiveUserManager() }
        fun getInstance(): LiveUserManager = instance.value
    }

    /**
     * Held weakly so this long-lived singleton does not keep the activity reachable; reads return
     * null once it has been collected.
     */
    private var activityRef: WeakReference<RxFragmentActivity>? = null
    /**
     * Assigning null clears the reference, and every reader must handle a null result.
     */
    private var activity: RxFragmentActivity?
        get() = activityRef?.get()
        set(value) {
            activityRef = value?.let { WeakReference(it) }
        }
    /**
     * Stays null until setChannel is called, and nothing here clears it afterwards.
     */
    private var channelId: String? = null

    /**
     * Only a response with status 0 reaches onResult; any other status, a null body or a transport
     * failure goes to onError with the server or exception message, or "" when that message is
     * absent.
     */
    fun connectVoice(voiceChannel: String, onResult: () -> Unit, onError: (String) -> Unit) {
        val apiClient = ApiClient().getService()
        apiClient.connectVoiceChat(voiceChannel)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe(OpenVoiceObserver(onResult, onError))
    }

    fun joinLive(onResult: (JoinLiveBean) -> Unit) {
        // With no channel set, no request is sent and onResult is never called.
        if (channelId != null) {
            val apiClient = ApiClient().getService()
            apiClient.joinLive(channelId!!)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(JoinLiveObserver(onResult))
        }
    }

    fun hangUpVoice(channel: String?, time: Int?, onResult: () -> Unit) {
        val apiClient = ApiClient().getService()
        // A null channel returns before any request is made; a null time is sent as 0.
        apiClient.disconnectVoice(channel ?: return, time ?: 0)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe(HangUpObserver(onResult))
    }

    fun getVoiceTime(voiceChannel: String, onResult: (Int) -> Unit) {
        val apiClient = ApiClient().getService()
        apiClient.getVoiceBalanceStatus(voiceChannel)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe(VoiceTimeObserver(onResult))
    }

    fun getWelfareTime(onResult: (Int) -> Unit) {
        val apiClient = ApiClient().getService()
        // The weak reference is read once into this local val, so both transformers below get the
        // same activity and it is smart-cast to non-null after the check.
        val activity = activity
        // Returns silently, with no request, if either the channel or the activity is missing.
        apiClient.getLiveReward(channelId ?: return)
            .compose(LifecycleTransformer(activity ?: return))
            .compose(ProgressUtils.getInstance().showDialogAndBind(activity))
            .subscribe(WelfareTimeObserver(onResult))
    }

    fun getUserInfo(userId: Int?, onResult: (LiveUserInfoBean?) -> Unit) {
        val apiClient = ApiClient().getService()
        // A null userId is passed to the service unchanged; only the channel is required.
        apiClient.getLiveUserInfo(userId, channelId ?: return)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe(UserInfoObserver(onResult))
    }


    fun reportError(errorCode: String, onResult: () -> Unit) {
        if (channelId != null) {
            val apiClient = ApiClient().getService()
            // Errors are reported through the leaveLive endpoint with the given code, and
            // DefaultObserver calls onResult for any response, whatever its content.
            apiClient.leaveLive(channelId!!, errorCode)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(DefaultObserver(onResult))
        }
    }

    fun checkVoiceStatus(onResult: (LiveOpenVoice) -> Unit) {
        val apiClient = ApiClient().getService()
        // "livepage" is always sent as the second argument.
        apiClient.connectLive(channelId ?: return, "livepage")
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe(LiveOpenVoiceObserver(onResult))
    }

    /**
     * Fire-and-forget: VoiceAcceptObserver discards both the result and any failure.
     */
    fun notifyVoiceError(channel: String, type: Int, errorCode: String) {
        val apiClient = ApiClient().getService()
        apiClient.rejectVoiceChat(channel, type, errorCode)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe(VoiceAcceptObserver())
    }

    fun setChannel(channel: String) {
        channelId = channel
    }

    fun setContext(context: RxFragmentActivity) {
        activity = context
    }

    /**
     * Every callback is empty, so this observer only completes the subscription.
     */
    private class VoiceAcceptObserver : ApiObserver<VoiceAcceptBean>() {
        override fun onData(bean: VoiceAcceptBean?) {}
        override fun onFailure(e: Throwable) {}
        override fun onStart() {}
    }

    private class OpenVoiceObserver(val onResult: () -> Unit, val onError: (String) -> Unit) : ApiObserver<LiveOpenVoice>() {
        @SuppressLint("SetTextI18n")
        override fun onData(voice: LiveOpenVoice?) = if (voice?.status == 0) {
            onResult.invoke()
        } else {
            onError.invoke(voice?.msg ?: "")
        }

        override fun onFailure(e: Throwable) = onError.invoke(e.localizedMessage ?: "")
        override fun onStart() {}
    }

    /**
     * Inner so it can read the current activity; a null bean, a non-zero status or a failure
     * finishes that activity, so onResult only ever sees a successful join.
     */
    private inner class JoinLiveObserver(val onResult: (JoinLiveBean) -> Unit) : ApiObserver<JoinLiveBean>() {
        override fun onData(bean: JoinLiveBean?) {
            if (bean?.status == 0) {
                onResult(bean)
            } else {
                activity?.finish()
            }
        }

        override fun onFailure(e: Throwable) {
            activity?.finish()
        }
        override fun onStart() {}
    }

    private class HangUpObserver(val onResult: () -> Unit) : ApiObserver<LiveOpenVoice>() {
        @SuppressLint("SetTextI18n")
        override fun onData(voice: LiveOpenVoice?) = if (voice?.status == 0) {
            onResult.invoke()
            ToastUtils.showShortToast("挂断成功")
        } else {
            ToastUtils.showShortToast("挂断失败")
        }

        override fun onFailure(e: Throwable) {
            ToastUtils.showShortToast("挂断失败")
        }
        override fun onStart() {}
    }

    private class VoiceTimeObserver(val onResult: (Int) -> Unit) : ApiObserver<UserVoiceTimeBean>() {
        override fun onData(bean: UserVoiceTimeBean?) {
            // A null bean produces no callback at all; a null time is reported as 0.
            if (bean != null) {
                onResult.invoke(bean.time ?: 0)
            }
        }
        override fun onFailure(e: Throwable) {}
        override fun onStart() {}
    }

    private class WelfareTimeObserver(val onResult: (Int) -> Unit) : ApiObserver<UserRewardBean>() {
        @SuppressLint("SetTextI18n")
        override fun onData(bean: UserRewardBean?) = onResult((bean?.welfare?.time ?: 0) + (bean?.welfare?.give_time ?: 0))
        override fun onFailure(e: Throwable) {}
        override fun onStart() {}
    }

    private class UserInfoObserver(val onResult: (LiveUserInfoBean?) -> Unit) : ApiObserver<LiveUserInfoBean>() {
        @SuppressLint("SetTextI18n")
        override fun onData(bean: LiveUserInfoBean?) = onResult(bean)
        override fun onFailure(e: Throwable) {}
        override fun onStart() {}
    }

    private class DefaultObserver(val onResult: () -> Unit) : ApiObserver<DefaultBean>() {
        /**
         * The bean's content is ignored.
         */
        override fun onData(bean: DefaultBean?) = onResult.invoke()
        override fun onFailure(e: Throwable) {}
        override fun onStart() {}
    }

    private inner class LiveOpenVoiceObserver(val onResult: (LiveOpenVoice) -> Unit) : ApiObserver<LiveOpenVoice>() {
        @SuppressLint("SetTextI18n")
        override fun onData(voice: LiveOpenVoice?) {
            // Statuses 0 and 3 are both accepted; either check passing means voice is non-null,
            // which the !! relies on.
            if (voice?.status == 0 || voice?.status == 3) {
                onResult(voice!!)
            } else {
                // For any other status, or a null response, a toast is shown and a rejection is
                // sent with type 11. Its error code is msg followed by status, for example msg
                // "busy" with status 2 gives "busy2".
                ToastUtils.showShortToast("语音通话: ${voice?.msg}")
                // If the channel has been cleared to null by then, the rejection is skipped.
                notifyVoiceError(channelId ?: return, 11, "${voice?.msg}${voice?.status}")
            }
        }

        /**
         * Failures are ignored, so onResult is not called.
         */
        override fun onFailure(e: Throwable) {}
        override fun onStart() {}
    }
}
