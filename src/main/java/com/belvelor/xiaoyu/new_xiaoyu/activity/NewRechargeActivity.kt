/*
 * Shows a grid of recharge options from the RechargeConfigBean in the intent, lets the user pick
 * one, and pays for it through Alipay or WeChat. A tap on a grid item sets default to 1 on that
 * item and 0 on the rest, and the pay buttons read that flag back to work out the amount passed to
 * submitOrder. submitOrder creates the order on the server and hands its id to PayUtils. The
 * screen then waits for the WXPaySucceed or ZFBPaySucceed bus event, which closes it and, when a
 * result code came in the intent, forwards that code on the LiveRecharge channel.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.RechargeAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.OrderBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.RechargeConfig
import com.belvelor.xiaoyu.new_xiaoyu.bean.RechargeConfigBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.PayUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

class NewRechargeActivity : BaseActivity() {

    companion object {

        /**
         * Opens the screen with no result code, so a successful payment only closes it and posts
         * nothing on LiveRecharge.
         */
        fun start(context: Context, rechargeConfigBean: RechargeConfigBean) {
            val intent = Intent(context, NewRechargeActivity::class.java)
            intent.putExtra("RechargeConfigBean", rechargeConfigBean)
            context.startActivity(intent)
        }

        /**
         * The rechargeResultCode is posted unchanged on LiveRecharge after a successful payment;
         * an empty string behaves like no code.
         */
        fun startWithResultCode(context: Context, rechargeConfigBean: RechargeConfigBean, rechargeResultCode: String) {
            val intent = Intent(context, NewRechargeActivity::class.java)
            intent.putExtra("RechargeConfigBean", rechargeConfigBean)
            intent.putExtra("rechargeResultCode", rechargeResultCode)
            context.startActivity(intent)
        }
    }

    private var rechargeConfig: RechargeConfigBean? = null
    /**
     * Read once in onCreate; it is null when the screen was opened through start().
     */
    private var rechargeResultCode: String? = null
    private var  rechargeAdapter: RechargeAdapter? = null

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onAliPayClick(view: View) {
        // The selection is the first item whose default is 1. The grid click handler leaves one
        // such item, but items from the config may already carry the flag. If the adapter or its
        // data is null, the index is null rather than -1, and the elvis on the next access returns
        // without a toast.
        val selectIndex = rechargeAdapter?.data?.indexOfFirst {
            it.default == 1
        }
        if (selectIndex == -1) {
            ToastUtils.instance.showLongToast("请选择金额")
            return
        }
        val selectItem = rechargeAdapter?.data?.get(selectIndex?:return)?:return
        val payNum = selectItem.num?:return
        val payPrice = selectItem.price?:return

        // The amount is num times price of the chosen item; for example, num 10 and price 5 send
        // 50 in its string form, and type 0 selects Alipay.
        val totalPrice = payNum * payPrice
        submitOrder(totalPrice.toString(),0)
    }

    private fun onWeChatPayClick(view: View) {
        val selectIndex = rechargeAdapter?.data?.indexOfFirst {
            it.default == 1
        }
        if (selectIndex == -1) {
            ToastUtils.instance.showLongToast("请选择金额")
            return
        }
        val selectItem = rechargeAdapter?.data?.get(selectIndex?:return)?:return
        val payNum = selectItem.num?:return
        val payPrice = selectItem.price?:return

        // Uses the same selection and amount rule as onAliPayClick, but type 1 selects WeChat.
        val totalPrice = payNum * payPrice
        submitOrder(totalPrice.toString(),1)
    }

    private fun onWxPaySucceed(event: String) {
        // The screen is finished whatever happens next; the code is forwarded only when it is
        // non-null and non-empty.
        finish()
        val rechargeCode = rechargeResultCode?:return
        if (rechargeCode.isEmpty()){
            return
        }

        LiveEventBus.get<String>("LiveRecharge").postOrderly(rechargeCode)
    }

    private fun onZfbPaySucceed(event: String) {
        // Same steps as onWxPaySucceed, for the Alipay success event.
        finish()
        val rechargeCode = rechargeResultCode?:return
        if (rechargeCode.isEmpty()){
            return
        }

        LiveEventBus.get<String>("LiveRecharge").postOrderly(rechargeCode)
    }

    /**
     * A null price returns before any request. On a null order_id a toast shows and the screen
     * stays open. Otherwise the payment is launched while the screen stays open, so that its
     * success observers close it and forward the result code; a type other than 0 or 1 starts no
     * payment.
     */
    fun submitOrder(price: String?, type: Int) {
        price ?: return
        // The request is bound to this activity's lifecycle and shows a progress dialog while it
        // is in flight.
        ApiClient().service.rechargeWallet(price)
            .compose(LifecycleTransformer<OrderBean>(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<OrderBean>() {
                override fun onData(t: OrderBean?) {
                    val orderId = t?.order_id
                    if (orderId == null) {
                        ToastUtils.instance.showLongToast("无效的订单")
                        return
                    }

                    when(type) {
                        0 -> {
                            PayUtils.getInstance().payWithAlipay(this@NewRechargeActivity, orderId)
                        }
                        1 -> {
                            PayUtils.getInstance().payWithWeChat(this@NewRechargeActivity,orderId)
                        }
                    }
                }

                // This override and onStart do nothing, so after a failure the screen stays open
                // for another attempt.
                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_recharge)

        // as? yields null when the extra is missing or of another type, which leaves the adapter
        // with null data.
        rechargeConfig = intent.getSerializableExtra("RechargeConfigBean") as? RechargeConfigBean
        rechargeResultCode = intent.getStringExtra("rechargeResultCode")

        val layoutManager = GridLayoutManager(this,4)
        findViewById<RecyclerView>(R.id.recharge_price_list).layoutManager = layoutManager
        // The callback gets the clicked position. It makes that item the only one with default 1
        // and redraws the whole grid, so the earlier choice is cleared.
        rechargeAdapter = RechargeAdapter(this) {

            rechargeAdapter?.data?.forEachIndexed { index, listBean ->
                if (index == it) {
                    listBean.default = 1
                } else {
                    listBean.default = 0
                }
            }

            rechargeAdapter?.notifyDataSetChanged()
        }
        // A rechargeList that is not a MutableList is passed to the adapter as null.
        rechargeAdapter?.setData(rechargeConfig?.rechargeList as? MutableList<RechargeConfig>)
        findViewById<RecyclerView>(R.id.recharge_price_list).adapter = rechargeAdapter

        findViewById<ImageView>(R.id.recharge_close)?.setOnClickListener {
            onCloseClick(it)
        }
        findViewById<LinearLayout>(R.id.recharge_ali_pay)?.setOnClickListener {
            onAliPayClick(it)
        }
        findViewById<LinearLayout>(R.id.recharge_we_chat_pay)?.setOnClickListener {
            onWeChatPayClick(it)
        }

        // Both observers are bound to this activity as lifecycle owner, so they stop delivering
        // once it is destroyed.
        LiveEventBus.get("WXPaySucceed",String::class.java).observe(this, ::onWxPaySucceed)
        LiveEventBus.get("ZFBPaySucceed",String::class.java).observe(this, ::onZfbPaySucceed)
    }
}
