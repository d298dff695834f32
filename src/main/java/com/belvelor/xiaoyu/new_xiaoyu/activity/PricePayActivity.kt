/*
 * Pays for an existing order whose id and price arrive as int extras, launching WeChat or Alipay
 * through PayUtils. It listens for the WXPaySucceed and ZFBPaySucceed bus events. On either one it
 * returns RESULT_OK with payResult set to true to the caller, finishes, and shows a success toast.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.utils.PayUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

class PricePayActivity : BaseActivity() {

    private var orderId: Int? = null
    private var price: Int? = null

    private fun finishWithResult() {
        val intent = Intent()
        // A caller that started this screen for a result can read payResult from the returned
        // intent.
        intent.putExtra("payResult", true)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onWxPaySuccess(resultCode: String) {
        // Both success events reach this screen; the isFinishing check keeps a second event from
        // setting the result or showing the toast again.
        if (isFinishing) {
            return
        }
        finishWithResult()
        toastOnUiThread("支付成功")
    }

    private fun onZfbPaySuccess(resultCode: String) {
        if (isFinishing) {
            return
        }
        finishWithResult()
        toastOnUiThread("支付成功")
    }

    private fun onWxPayClick(view: View) {

        // orderId is 0 when the pay_orderId extra was absent, because onCreate reads it with a
        // default of 0.
        if (orderId == 0) {
            ToastUtils.instance.showLongToast("无效订单")
            return
        }

        PayUtils.getInstance().payWithWeChat(this, orderId)
    }

    private fun onZfbPayClick(view: View) {

        if (orderId == 0) {
            ToastUtils.instance.showLongToast("无效订单")
            return
        }
        PayUtils.getInstance().payWithAlipay(this, orderId)
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)

        orderId = intent.getIntExtra("pay_orderId", 0)
        price = intent.getIntExtra("pay_price", 0)

        if (price != null && price != 0) {
            // The int price is divided by 100 as a Double, so 1999 shows 19.99; a price of 0 skips
            // this and leaves the layout's text as it is.
            findViewById<TextView>(R.id.pay_price_text)?.text =  ((price?.toDouble() ?: return) / 100).toString()
        }

        LiveEventBus.get("WXPaySucceed", String::class.java).observe(this,::onWxPaySuccess)
        LiveEventBus.get("ZFBPaySucceed", String::class.java).observe(this, ::onZfbPaySuccess)

        findViewById<LinearLayout>(R.id.wx_pay)?.setOnClickListener { onWxPayClick(it) }
        findViewById<LinearLayout>(R.id.zfb_pay)?.setOnClickListener {  onZfbPayClick(it) }
        findViewById<ImageView>(R.id.pay_close)?.setOnClickListener {  onCloseClick(it) }
    }
}
