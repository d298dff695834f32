/*
 * Starts an in-app payment through WeChat or Alipay for an order id. Each pay method asks the
 * server, through ApiClient, for signed payment parameters. The request runs through
 * IoMainTransformer, and ProgressUtils shows a loading dialog while it runs. WeChat parameters are
 * copied into a PayReq and handed to the WeChat SDK. The Alipay order string is paid on a worker
 * thread, and its outcome reaches the UI as messages to PayHandler. Request failures and
 * exceptions end in empty handlers.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.PayTask
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.WeiXinPayBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.ZFBPayBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.IoMainTransformer
import com.belvelor.xiaoyu.utils.postString
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

class PayUtils private constructor(){
    companion object {
        /**
         * Created on first use under a lock, so every caller shares one instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PayUtils() }

        fun getInstance(): PayUtils {
            return instanceLazy.value
        }

        fun getInstanceLazy(): PayUtils = getInstance()
    }

    fun payWithWeChat(context: Activity, id: Int?) {
        val service = ApiClient().service
        // A null id sends no request and shows nothing.
        if (id != null) {
            service.payWithWeChat("wechat_app",id)
                .compose(IoMainTransformer())
                .compose(ProgressUtils.getInstance().showDialogAndBind(context as? FragmentActivity))
                .subscribe(object : ApiObserver<WeiXinPayBean>() {
                    override fun onStart() {
                    }

                    override fun onData(data: WeiXinPayBean?) {
                        data?.let {

                            try {
                                val params = it.params
                                if (params != null) {
                                    // The API uses the application context rather than the calling
                                    // activity. It is registered under the appId the server
                                    // returned before the request is sent.
                                    val msgApi = WXAPIFactory.createWXAPI(MyApplication.instance.applicationContext , params.appId,true)
                                    msgApi.registerApp(params.appId)
                                    val payReq = PayReq()
                                    // Each `?: return` leaves onData itself, not just the let
                                    // block, because let is inline. One missing field means
                                    // sendReq is never called.
                                    payReq.appId = params.appId ?: return
                                    payReq.partnerId = params.partnerId ?: return
                                    payReq.prepayId = params.prepayId ?: return
                                    payReq.packageValue = params.packageValue ?: return
                                    payReq.nonceStr = params.nonceStr ?: return
                                    payReq.timeStamp = params.timeStamp?.toString() ?: return
                                    payReq.sign = params.sign ?: return

                                    msgApi.sendReq(payReq)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }

                    override fun onFailure(e: Throwable) {
                    }
                })
        }
    }

    fun payWithAlipay(context: Activity, id: Int?) {
        val service = ApiClient().service
        if (id != null) {
            service.payWithAlipay("alipay_app",id)
                .compose(IoMainTransformer())
                .compose(ProgressUtils.getInstance().showDialogAndBind(context as? FragmentActivity))
                .subscribe(object : ApiObserver<ZFBPayBean>() {
                    override fun onStart() {
                    }

                    override fun onData(data: ZFBPayBean?) {
                        data?.let {
                            try {
                                // Matches only a non-null empty string. A null params goes on to
                                // payV2.
                                if (data.params?.length == 0) {
                                    ToastUtils.run { AppUtils.getString(R.string.pay_error).showShortToast(context) }
                                    return
                                }
                                // Bound to the activity's main looper, so the worker thread below
                                // can post results to the UI thread.
                                val mHandler = PayHandler(context)
                                // payV2 blocks until the Alipay flow finishes, so it runs on its
                                // own thread.
                                Thread {
                                    val payTask = PayTask(context)
                                    val result = payTask.payV2(data.params, true)
                                    // Only resultStatus 9000 counts as success, and it both shows
                                    // a toast and posts the ZFBPaySucceed event. Any other status
                                    // toasts the memo. A result without memo shows nothing.
                                    if (result.containsKey("resultStatus") && result["resultStatus"] == "9000") {
                                        Message().apply {
                                            what = 1
                                            mHandler.sendMessage(this)
                                        }
                                        postString("ZFBPaySucceed", "ZFBPaySucceed")
                                    } else {
                                        if (result.containsKey("memo")) {
                                            Message().apply {
                                                what = 2
                                                setData(Bundle().apply {
                                                    putString("memo", result["memo"])
                                                })
                                                mHandler.sendMessage(this)
                                            }
                                        }
                                    }
                                }.start()
                            } catch (e: Exception) {
                            }
                        }
                    }

                    override fun onFailure(e: Throwable) {
                    }

                })
        }
    }

    /**
     * handleMessage runs on the UI thread and holds the activity only weakly. If the activity is
     * gone when a message arrives, the message is dropped. what 1 means success, and what 2
     * carries the text under key memo.
     */
    class PayHandler(activity: Activity) : Handler(activity.mainLooper) {
        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity == null)
                return
            when (msg.what) {
                1 -> {
                    ToastUtils.run { AppUtils.getString(R.string.pay_success).showShortToast(activity) }
                }
                2 -> {
                    msg.data.getString("memo")?.let { ToastUtils.run { it.showLongToast(activity) } }
                }
            }
        }
    }
}
