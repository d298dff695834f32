/*
 * Runs a wallet recharge screen. It fetches the balance, the payment methods and the recharge
 * price options from ApiClient and shows the methods and prices in two RecyclerViews. The price
 * grid and placeDefaultOrder share one SKU list whose default flags mark the chosen price, so
 * tapping a price tile changes what gets ordered. Tapping a payment method stores payType and
 * places an order for the flagged price; startPayment then records the returned order id and hands
 * it to WeChat or Alipay through PayUtils. When the event bus reports a WeChat or Alipay success,
 * the balance is reloaded and the stored order is checked, and the result panels are shown or
 * hidden by the returned status.
 */
package com.belvelor.xiaoyu.app.ui.activity.recharge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.entity.response.PayConfig
import com.belvelor.xiaoyu.app.entity.response.ResponsePayConfig
import com.belvelor.xiaoyu.app.entity.response.SkusBean
import com.belvelor.xiaoyu.app.entity.response.WalletRechargeConfigResp
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.wallet.WalletDetailsActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.GiveLiveVoiceBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.OrderBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.WalletValueBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.PayUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.utils.StringUtils
import com.belvelor.xiaoyu.utils.CommonUtils

class WalletActivity : BaseActivity() {
    /**
     * This is the same list object the SKU adapter holds, so default flags toggled by tile taps
     * are the ones placeDefaultOrder reads.
     */
    private var skus: ArrayList<SkusBean>? = null
    private var skuAdapter: SkuAdapter? = null
    private var payTypeAdapter: PayTypeAdapter? = null
    /**
     * Holds the pay_type of the last tapped payment method. startPayment sends "a_web_direct" to
     * Alipay and any other value, null included, to WeChat.
     */
    private var payType: String? = null
    private var amount: Double = 0.0
    private var payAmount: String? = null;
    /**
     * Holds the id of the order last passed to startPayment. The pay-success observers and the
     * retry button read it, and it stays null until an order has been created.
     */
    private var orderId: Int? = null;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        loadBalance()

        this.findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { this@WalletActivity.finish() }

        this.findViewById<TextView>(R.id.detail)?.setOnClickListener {
            startActivity(Intent(this, WalletDetailsActivity::class.java))
        }

        // The pay-config and SKU requests run independently, so either list may appear first.
        loadPayConfigs()

        loadSkuConfig()

        // Both bus observers are bound to this activity's lifecycle. Each refreshes the balance
        // and then asks the server about orderId, and that check does nothing while no order has
        // been started.
        LiveEventBus.get("WXPaySucceed", String::class.java)
            .observe(this, Observer {
                // 充值成功后需要刷新余额
                loadBalance()
                checkPayResult(orderId)
            })

        LiveEventBus.get("ZFBPaySucceed", String::class.java)
            .observe(this, Observer {
                loadBalance()
                checkPayResult(orderId)
            })
    }

    private fun loadPayConfigs() {
        // Like every request in this class, it is composed with LifecycleTransformer(this) and the
        // ProgressUtils dialog binding. onStart and onFailure are empty, so a failed load leaves
        // the list as it was.
        ApiClient().service.getPayConfig("recharge")
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstanceLazy().showDialogAndBind(this))
            .subscribe(object : ApiObserver<ResponsePayConfig>() {
                override fun onData(data: ResponsePayConfig?) {
                    // Responses that arrive after finish() are dropped, so no views of a closing
                    // screen are touched.
                    if (isFinishing) {
                        return
                    }

                    val payConfigs = data?.payConfigs
                    // A null or empty config list returns before the adapter is attached, so
                    // lv_pay stays empty.
                    if (payConfigs == null || payConfigs.size == 0) {
                        return
                    }
                    // The adapter is created once and reused; later loads only swap its data.
                    if (this@WalletActivity.payTypeAdapter == null) {
                        this@WalletActivity.payTypeAdapter = PayTypeAdapter(this@WalletActivity)
                    }
                    this@WalletActivity.payTypeAdapter?.setPayConfigs(payConfigs)

                    val gridLayoutManager = GridLayoutManager(
                        this@WalletActivity,
                        1
                    )
                    // A one-column grid, which lays the rows out like a vertical list.
                    this@WalletActivity.findViewById<RecyclerView>(R.id.lv_pay)?.layoutManager = gridLayoutManager
                    this@WalletActivity.findViewById<RecyclerView>(R.id.lv_pay)?.adapter =
                        this@WalletActivity.payTypeAdapter
                }

                override fun onStart() {
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    private fun loadSkuConfig() {
        ApiClient().service.getWalletRechargeConfig()
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstanceLazy().showDialogAndBind(this))
            .subscribe(object : ApiObserver<WalletRechargeConfigResp>() {
                override fun onData(data: WalletRechargeConfigResp?) {
                    if (isFinishing) {
                        return
                    }

                    data?.let {
                        // Default flags are marked only while no adapter exists yet, that is, on
                        // the first successful load. Every SKU whose diamonds equal
                        // default_diamond is flagged, and any exception in the loop is swallowed
                        // so the adapter is still created.
                        if (this@WalletActivity.skuAdapter == null) {
                            try {
                                val walletDeposit = data
                                for (i in walletDeposit.skus) {
                                    if (walletDeposit.default_diamond == i.diamonds) {
                                        i.default = true
                                    }
                                }
                            } catch (exception: Exception) {
                            }
                            this@WalletActivity.skuAdapter = SkuAdapter(this@WalletActivity)
                        }
                        this@WalletActivity.skuAdapter?.setSkus(data.skus)

                        // Keeps the same list the adapter shows, which lets placeDefaultOrder see
                        // tile selections.
                        this@WalletActivity.skus = data.skus
                        val gridLayoutManager = GridLayoutManager(
                            this@WalletActivity,
                            4
                        )
                        this@WalletActivity.findViewById<RecyclerView>(R.id.gv_price)?.layoutManager = gridLayoutManager
                        this@WalletActivity.findViewById<RecyclerView>(R.id.gv_price)?.adapter =
                            this@WalletActivity.skuAdapter

                        // Joins the notes as bullet lines. trimIndent drops the blank first and
                        // last lines and the four-space indent, so each entry except the last
                        // becomes "· note" plus a line break, and notes [A, B] become "· A", a
                        // break, "· B". An empty list leaves the text empty.
                        val builder = StringBuilder()
                        var i = 0
                        while (i <= data.notes.size - 1) {
                            // the last note gets no trailing line break
                            if (i == data.notes.size - 1) {
                                builder.append("· ${data.notes[i]}")
                            } else {
                                builder.append("\n    · ${data.notes[i]}\n    \n    ".trimIndent())
                            }
                            i++
                        }
                        this@WalletActivity.findViewById<TextView>(R.id.wallet_remind)?.text = builder
                    }
                }

                override fun onStart() {
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    /**
     * Shows the payment methods. Each bound row gets a click listener that starts an order with
     * that method.
     */
    inner class PayTypeAdapter(private val context: Context) :
        RecyclerView.Adapter<PayTypeAdapter.PayTypeViewHolder>() {
        private var payConfigs: ArrayList<PayConfig>? = null

        fun setPayConfigs(payConfigs: ArrayList<PayConfig>?) {
            this.payConfigs = payConfigs
            notifyDataSetChanged()
        }

        /**
         * Reports a single row, so only payConfigs[0] is bound even when more configs arrive.
         */
        override fun getItemCount(): Int {
            return 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayTypeViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_pay_type, parent, false)
            return PayTypeViewHolder(view)
        }

        override fun onBindViewHolder(holder: PayTypeViewHolder, position: Int) {
            // Until setPayConfigs has supplied a list, the inflated row stays unbound and has no
            // click listener.
            payConfigs?.let {
                val payConfig = it[position]
                bindPayConfig(payConfig, holder.itemView.findViewById<ConstraintLayout>(R.id.rl_container))
            }
        }

        inner class PayTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {}
    }


    /**
     * Fills one payment-method row with its name and a Glide-loaded icon, and makes the whole row
     * a PayConfigClickListener for that config.
     */
    private fun bindPayConfig(payConfig: PayConfig, rootView: View) {
        val name = rootView.findViewById<TextView>(R.id.pay_item_name)
        val icon = rootView.findViewById<ImageView>(R.id.pay_item_icon)
        name.text = payConfig.name
        Glide.with(this@WalletActivity).load(payConfig.icon).dontAnimate().into(icon)
        rootView.setOnClickListener(PayConfigClickListener(payConfig))
    }


    /**
     * Asks the server for the status of the given order and shows the matching result panel. A
     * null id returns before any request is made.
     */
    private fun checkPayResult(id: Int?) {
        if (id == null) {
            return
        }
        ApiClient().service.getOrderStatus(id)
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstanceLazy().showDialogAndBind(this))
            .subscribe(object : ApiObserver<GiveLiveVoiceBean>() {
                override fun onData(data: GiveLiveVoiceBean?) {
                    if (this@WalletActivity.isFinishing || data == null) {
                        return
                    }
                    // A non-null message is toasted whatever the status, including statuses not
                    // handled below.
                    if (data.msg != null) {
                        toastOnUiThread(data.msg)
                    }
                    // Statuses other than 0, 1 and 2 change no views.
                    when (data.status) {
                        0 -> {
                            // payment failed
                            this@WalletActivity.findViewById<View>(R.id.pay_for_result_bg)?.visibility = View.VISIBLE
                            this@WalletActivity.findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility = View.GONE
                            this@WalletActivity.findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility = View.VISIBLE
                            this@WalletActivity.findViewById<TextView>(R.id.pay_fail_result)?.text = data.msg
                            // Tapping the dimmed background closes the failure panel and refreshes
                            // the balance.
                            this@WalletActivity.findViewById<View>(R.id.pay_for_result_bg)?.setOnClickListener {
                                loadBalance()
                                this@WalletActivity.findViewById<View>(R.id.pay_for_result_bg)?.visibility = View.GONE
                                this@WalletActivity.findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility = View.GONE
                            }
                            // The confirm button hides only the failure panel and leaves
                            // pay_for_result_bg visible. It then restarts payment for the same
                            // stored order, using whatever payType is current.
                            this@WalletActivity.findViewById<TextView>(R.id.pay_fail_sure)?.setOnClickListener {
                                this@WalletActivity.findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility = View.GONE
                                this@WalletActivity.orderId?.let { retryId -> startPayment(retryId) }
                            }
                        }
                        1 -> {
                            // payment succeeded
                            this@WalletActivity.findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility = View.VISIBLE
                            this@WalletActivity.findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility = View.GONE
                            this@WalletActivity.findViewById<View>(R.id.pay_for_result_bg)?.visibility = View.VISIBLE
                            // On success, the background tap and the confirm button do the same
                            // thing: refresh the balance and close both the background and the
                            // success panel.
                            this@WalletActivity.findViewById<View>(R.id.pay_for_result_bg)?.setOnClickListener {
                                loadBalance()
                                this@WalletActivity.findViewById<View>(R.id.pay_for_result_bg)?.visibility = View.GONE
                                this@WalletActivity.findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility = View.GONE
                            }
                            this@WalletActivity.findViewById<TextView>(R.id.pay_success_sure)?.setOnClickListener {
                                loadBalance()
                                this@WalletActivity.findViewById<View>(R.id.pay_for_result_bg)?.visibility = View.GONE
                                this@WalletActivity.findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility = View.GONE
                            }
                        }
                        // Hides both panels and refreshes the balance, but leaves
                        // pay_for_result_bg in whatever state it had.
                        2 -> {
                            loadBalance()
                            this@WalletActivity.findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility = View.GONE
                            this@WalletActivity.findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility = View.GONE
                        }
                    }
                }

                override fun onStart() {
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }


    /**
     * Fetches the balance and shows it, divided by 100, as formatted by StringUtils.formatMoney.
     */
    private fun loadBalance() {
        ApiClient().service.getWalletBalance()
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstanceLazy().showDialogAndBind(this))
            .subscribe(object : ApiObserver<WalletValueBean>() {
                override fun onData(data: WalletValueBean?) {
                    if (this@WalletActivity.isFinishing) {
                        return
                    }
                    val balance = findViewById<TextView>(R.id.wallet_balance)
                    // The server value is divided by 100 before formatting, so 12345 becomes
                    // 123.45. A null response or a null balance clears the text.
                    balance.text = data?.balance?.let { formatBalance(it / 100) }
                }

                override fun onStart() {
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    private fun formatBalance(balance: Double): String {
        return StringUtils.formatMoney(balance)
    }

    /**
     * 选择充值的价位
     */
    fun placeDefaultOrder(paytype: String?) {
        // Uses the price of the flagged SKU as the order amount. If several SKUs are flagged, the
        // last one wins. With none flagged, or a price of 0, energy stays 0 and a toast asks the
        // user to pick an amount. For example, a flagged SKU with price 600 leads to
        // createOrder("600"). A null skus list does nothing.
        skus?.let {
            var energy: Int = 0
            for (i in it.indices) {
                if (skus?.get(i)?.default == true) {
                    energy = skus?.get(i)?.price ?: return
                }
            }
            if (energy != 0) {
                createOrder(energy.toString())
            } else {
                toastOnUiThread("请选择要充值的金额")
            }
        }
    }

    /**
     * Sends the amount string to rechargeWallet and passes the returned order_id to startPayment.
     * A null amount, a null response or a missing order_id ends the chain with no message.
     */
    fun createOrder(amount: String?) {
        if (amount == null) {
            return
        }
        ApiClient().service.rechargeWallet(amount)
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstanceLazy().showDialogAndBind(this))
            .subscribe(object : ApiObserver<OrderBean>() {
                override fun onData(data: OrderBean?) {
                    val id = data?.order_id
                    startPayment(id);
                }

                override fun onStart() {
                }

                override fun onFailure(throwable: Throwable) {
                }
            })
    }

    private fun startPayment(id: Int?) {
        if (id == null) {
            return
        }
        // orderId is stored before PayUtils is called, so the success events and the retry button
        // refer to this order.
        orderId = id
        if (payType != "a_web_direct")
            PayUtils.getInstanceLazy().payWithWeChat(this, orderId)
        else
            PayUtils.getInstanceLazy().payWithAlipay(this, orderId)
    }

    /**
     * Shows the price tiles in a 4-column grid. The default flag on each SkusBean decides whether
     * a tile looks highlighted, and taps rewrite those flags in the shared list.
     */
    inner class SkuAdapter(private val context: Context) : RecyclerView.Adapter<SkuAdapter.SkuViewHolder>() {
        private var skus: ArrayList<SkusBean>? = null

        fun setSkus(skus: ArrayList<SkusBean>?) {
            this.skus = skus
            notifyDataSetChanged()
        }

        fun getSkus() = skus

        override fun getItemCount(): Int {
            return skus?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_pay_total, parent, false)
            return SkuViewHolder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: SkuViewHolder, position: Int) {
            skus?.let {
                val sku = it[position]
                holder.itemView.findViewById<TextView>(R.id.recharge_length).text = sku.diamonds.toString() + ""
                holder.itemView.findViewById<TextView>(R.id.recharge_unit).text = "￥"
                // The price is divided by 100.0 for display, so a price of 600 is passed as 6.0 to
                // CommonUtils.doubleToString.
                holder.itemView.findViewById<TextView>(R.id.recharge_money).text =
                    CommonUtils.doubleToString(sku.price / 100.0) + ""
                // Every bind sets the background, colors and icon for its state, so a recycled
                // view never keeps the previous tile's styling.
                if (sku.default) {
                    payAmount = sku.price.div(100).toString() + ""
                    holder.itemView
                        .findViewById<ConstraintLayout>(R.id.priceLayout)
                        .setBackgroundResource(R.drawable.radius_fbf7e4_r10)
                    holder.itemView
                        .findViewById<TextView>(R.id.recharge_length)
                        .setTextColor(this@WalletActivity.resources.getColor(R.color.recharge_selected_txt_color))
                    holder.itemView
                        .findViewById<TextView>(R.id.recharge_unit)
                        .setTextColor(this@WalletActivity.resources.getColor(R.color.recharge_selected_txt_color))
                    holder.itemView
                        .findViewById<TextView>(R.id.recharge_money)
                        .setTextColor(this@WalletActivity.resources.getColor(R.color.recharge_selected_txt_color))
                    holder.itemView
                        .findViewById<ImageView>(R.id.recharge_icon)
                        .setImageDrawable(this@WalletActivity.resources.getDrawable(R.drawable.ic_energy_diamond))
                } else {
                    holder.itemView
                        .findViewById<ConstraintLayout>(R.id.priceLayout)
                        .setBackgroundResource(R.drawable.radius_f0f0f1_r10)
                    holder.itemView
                        .findViewById<TextView>(R.id.recharge_length)
                        .setTextColor(this@WalletActivity.resources.getColor(R.color.color_444444))
                    holder.itemView
                        .findViewById<TextView>(R.id.recharge_unit)
                        .setTextColor(this@WalletActivity.resources.getColor(R.color.color_444444))
                    holder.itemView
                        .findViewById<TextView>(R.id.recharge_money)
                        .setTextColor(this@WalletActivity.resources.getColor(R.color.color_444444))
                    holder.itemView
                        .findViewById<ImageView>(R.id.recharge_icon)
                        .setImageDrawable(this@WalletActivity.resources.getDrawable(R.drawable.ic_energy_diamond_grey))

                }
                // A tap flags the tapped SKU, clears every entry with a different diamond count,
                // and then rebinds the whole list so the highlight moves. Entries that share the
                // tapped diamond count keep their old flag.
                holder.itemView.findViewById<ConstraintLayout>(R.id.priceLayout).setOnClickListener {
                    for (i in getSkus()?.indices ?: return@setOnClickListener) {
                        if (getSkus()?.get(i)?.diamonds == sku.diamonds) {
                            sku.default = true
                            payAmount = "" + sku.diamonds * sku.price;
                        } else {
                            getSkus()?.get(i)?.default = false
                        }
                    }
                    notifyDataSetChanged()
                }
            }
        }

        inner class SkuViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }


    /**
     * Records the chosen method in payType before placeDefaultOrder runs, because startPayment
     * reads that field later to choose WeChat or Alipay.
     */
    inner class PayConfigClickListener(private val payConfig: PayConfig) : View.OnClickListener {
        override fun onClick(v: View) {
            payType = payConfig.pay_type
            placeDefaultOrder(payConfig.pay_type)
        }
    }
}
