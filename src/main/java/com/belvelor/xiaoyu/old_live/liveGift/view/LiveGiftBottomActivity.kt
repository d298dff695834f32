/*
 * Handles sending a gift from inside a live room. The presenter fills a paged grid of gifts, and a
 * tap marks one gift as selected. A count then arrives from the popup, the typed custom number or
 * the send button, and sendGift places an order for it. A successful order opens PricePayActivity
 * with the order id and price. When payment comes back as paid, the selected gift is returned to
 * the caller and the screen closes. The shared state is the gifts list with its isSelect flags,
 * selectedGift and giftCount.
 */
package com.belvelor.xiaoyu.old_live.liveGift.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.entity.response.CommonArrayResp
import com.belvelor.xiaoyu.app.entity.response.LiveGiftBean
import com.belvelor.xiaoyu.entity.LivePreEntity
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.PricePayActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveGiftOrderBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.utils.SoftKeyboardWatcher
import com.belvelor.xiaoyu.view.PageGridView
import p4.LiveGiftPresenter
import q4.LiveGiftView

/**
 *
 * 直播间内打赏礼物
 *
 */
class LiveGiftBottomActivity : BaseActivity(), LiveGiftView {

    /**
     * Read from the "liveEntity" extra in onCreate. While it is null, sendGift returns before any
     * lookup or request; its liveId and anchorId fill the order.
     */
    private var livePreEntity: LivePreEntity? = null
    /**
     * Last count that passed through sendGift, starting at 1; the send button resends this value.
     */
    private var giftCount = 1
    /**
     * Set in sendGift to the last gift in gifts whose isSelect is true. It keeps its old value
     * when none is flagged, and it is the gift returned after a paid result.
     */
    private var selectedGift: LiveGiftBean? = null
    /**
     * Taken from the "position" extra; when non-empty it is sent as the order's source instead of
     * main or live.
     */
    private var position: String = ""
    /**
     * Set true by keyboard height changes and cleared by onKeyboardShown, which then swaps back to
     * the normal row.
     */
    private var editing: Boolean = false
    /**
     * Replaced on each showPopup call, so the dismiss calls only reach the most recent popup.
     */
    private var popupWindow: PopupWindow? = null

    private val presenter = LiveGiftPresenter(this, this)

    private var gifts = ArrayList<LiveGiftBean>()

    /**
     * Swaps the bottom bar from the normal row to the custom-count input row.
     */
    private fun showEditMode() {
        findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
    }

    /**
     * The payment outcome comes back through onResultReceived.
     */
    private fun startPay(orderId: Int, price: Int) {
        val intent = Intent(this, PricePayActivity::class.java)
        intent.putExtra("pay_orderId", orderId)
        intent.putExtra("pay_price", price)
        activityResultLauncher.launch(intent)
    }

    /**
     * Data is returned only when payResult is true and a gift is selected: the gift's cartoon_url
     * and the bean itself go back with RESULT_OK and the screen closes. Otherwise the screen stays
     * open.
     */
    override fun onResultReceived(requestCode: Int, data: Intent?) {
        super.onResultReceived(requestCode, data)
        if (requestCode == RESULT_OK) {
            data?.let {
                if (it.getBooleanExtra("payResult", false)) {
                    selectedGift?.let { gift ->
                        val intent = Intent().apply {
                            putExtra("gift_url", gift.cartoon_url)
                            putExtra("liveGiftBean", gift)
                        }
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    private fun bindPopupListeners(popupView: View) {
        popupView.findViewById<TextView>(R.id.tv_custom).setOnClickListener {
            onCustomClick(it)
        }

        // One shared listener routes every count option by view id.
        val listener = View.OnClickListener { view ->
            onPopupItemClick(view)
        }

        popupView.findViewById<RelativeLayout>(R.id.ll_1000).setOnClickListener(listener)
        popupView.findViewById<RelativeLayout>(R.id.ll_100).setOnClickListener(listener)
        popupView.findViewById<RelativeLayout>(R.id.ll_10).setOnClickListener(listener)
        popupView.findViewById<RelativeLayout>(R.id.ll_1).setOnClickListener(listener)
        popupView.findViewById<RelativeLayout>(R.id.ll_66).setOnClickListener(listener)
        // This replaces the tv_custom listener set above, so a tap there goes through
        // onPopupItemClick and opens edit mode instead of calling onCustomClick.
        popupView.findViewById<TextView>(R.id.tv_custom).setOnClickListener(listener)
    }

    private fun onCustomClick(view: View) {
        toastOnUiThread("去自定义页面")
    }

    private fun onPopupItemClick(view: View) {
        when (view.id) {
            R.id.ll_1 -> sendGift(1)
            R.id.ll_10 -> sendGift(10)
            R.id.ll_100 -> sendGift(100)
            R.id.ll_1000 -> sendGift(1000)
            R.id.ll_66 -> sendGift(66)
            R.id.tv_custom -> showEditMode()
        }

        // The popup closes after any option, including the custom one.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }

    /**
     * Nothing is sent when the count is zero; an empty list with a nonzero
     * count still reaches the lookup below.
     */
    private fun sendGift(selectCount: Int) {
        if (selectCount == 0) {
            return
        }

        if (livePreEntity == null) {
            return
        }

        // 查找被选中的礼物
        var i = 0
        val len: Int = gifts.size
        // Each flagged gift overwrites selectedGift, so the last one wins; for example, flags on
        // index 0 and index 3 pick index 3.
        while (i < len) {
            if (gifts[i].isSelect) {
                selectedGift = gifts[i]
            }
            i++
        }

        val gift = selectedGift ?: return
        gift.count = selectCount
        this.giftCount = selectCount // 更新全局数量
        findViewById<TextView>(R.id.tv_gift_num).text = "$selectCount  >"

        // 未指定来源时按是否在直播间区分
        val source = if (TextUtils.isEmpty(livePreEntity?.liveId)) "main" else "live"
        // A non-empty position wins. With no position, an empty liveId gives main and any liveId
        // gives live.
        val from = if (!TextUtils.isEmpty(position)) position else source
        val service = ApiClient().getService()
        val liveId = livePreEntity?.liveId
        val giftId = selectedGift?.id ?: return
        val anchorId = livePreEntity?.anchorId ?: return
        // An absent liveId is sent as an empty string, while a missing gift id or anchorId stops
        // the request before it is made. The call is bound to this activity's lifecycle and shows
        // a progress dialog while it runs.
        service.orderLiveGift(
            liveId ?: "",
            giftId,
            selectCount,
            anchorId,
            from
        )
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<LiveGiftOrderBean?>() {
                override fun onStart() {
                    if (isFinishing) return
                }

                override fun onFailure(e: Throwable) {
                    if (isFinishing) return
                }

                // A null response only sets RESULT_CANCELED. Status 0 with an order id goes to
                // payment with the item's total_price. Status 0 without an order id cancels and
                // shows msg, and any other status just shows msg.
                override fun onData(response: LiveGiftOrderBean?) {
                    if (isFinishing) return
                    if (response == null) {
                        setResult(RESULT_CANCELED)
                    }
                    response?.let {
                        if (it.status == 0) {
                            val orderId = it.item.order_id
                            if (orderId == null) {
                                setResult(RESULT_CANCELED)
                                toastOnUiThread(it.msg)
                                return
                            }
                            startPay(orderId, it.item.total_price!!)
                        } else {
                            // 处理失败的情况
                            toastOnUiThread(it.msg)
                        }
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_gift_bottom)

        // 可以从Intent中获取参数
        position = intent.getStringExtra("position") ?: ""
        // A missing or unreadable "liveEntity" extra leaves livePreEntity null, which makes every
        // later sendGift return early.
        try {
            livePreEntity = intent.getSerializableExtra("liveEntity") as LivePreEntity?
        } catch (e: Exception) {
        }
        presenter.start()

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }
        findViewById<TextView>(R.id.tv_gift_num).setOnClickListener {
            onCountClick(it)
        }
        // Taps on the window background close the count popup if it is open.
        window.decorView.setOnClickListener {
            onOutsideClick(it)
        }

        findViewById<Button>(R.id.btn_go).setOnClickListener {
            onCustomConfirmClick(it)
        }

        // A keyboard height change puts the screen into edit mode with the input row visible. A
        // later onKeyboardShown while editing clears the flag and brings the normal row back.
        SoftKeyboardWatcher(this).setKeyboardListener(object : SoftKeyboardWatcher.KeyboardCallback {
            override fun onKeyboardShown() {

                if (isEditing()) {
                    setEditing(false)
                    findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.GONE
                }
            }

            override fun onKeyboardHeightChanged(height: Int) {
                setEditing(true)
                findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
            }
        })
    }

    fun isEditing(): Boolean {
        return editing
    }

    fun setEditing(isEditing: Boolean) {
        editing = isEditing
    }

    private fun onCloseClick(view: View?) {
        finish()
    }

    /**
     * Errors from building or showing the popup are swallowed, so a failed popup leaves the screen
     * unchanged.
     */
    private fun onCountClick(view: View?) {
        try {
            showPopup(view!!)
        } catch (e: Exception) {
        }
    }

    private fun onOutsideClick(view: View?) {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }

    private fun onCustomConfirmClick(view: View) {
        // Blank or whitespace-only input sends nothing.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_custom).text.trim().toString())) {
            return
        }

        // Numbers above Int.MAX_VALUE are clamped to Int.MAX_VALUE - 1; for example, 3000000000
        // sends 2147483646. Other input goes through toInt, and a 0 is then dropped by sendGift.
        if (findViewById<EditText>(R.id.edt_custom).text.trim().toString().toBigIntegerOrNull()?.let { it > Int.MAX_VALUE.toBigInteger() } == true) {
            sendGift(Int.MAX_VALUE - 1)
        } else {
            sendGift(findViewById<EditText>(R.id.edt_custom).text.trim().toString().toInt())
        }
    }

    /**
     * Resends giftCount, which stays 1 until some count has been sent.
     */
    private fun onSendClick(view: View?) {
        // 确保传递的是最新的数量
        sendGift(getGiftCount())
    }

    /**
     * Builds a fresh 150dp-wide popup from the layout on every call.
     */
    private fun showPopup(view: View) {
        val inflater = LayoutInflater.from(this)
        val popupView = inflater.inflate(R.layout.layout_popowindows_custom, null, false) ?: return
        popupWindow = PopupWindow(
            popupView,
            CommonUtils.dpToPx(this, 150f),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // 自定义动画
        popupWindow!!.animationStyle = R.style.PopupWindowAnimation
        popupWindow!!.isOutsideTouchable = true

        // 绑定点击事件
        bindPopupListeners(popupView)

        // 显示位置
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Shifting left by 75dp, half the popup width, and right by half the view's layout width
        // centres the popup over the view. For example, a view at x=400 with width 120 gives 460
        // minus 75dp. The popup top sits 250dp above the view's top.
        val x = location[0] - CommonUtils.dpToPx(this, 75f) + view.layoutParams.width / 2f
        val y = location[1] - CommonUtils.dpToPx(this, 250f)

        popupWindow!!.showAtLocation(view, Gravity.NO_GRAVITY, x.toInt(), y)
    }

    /**
     * Closes a popup that is still showing so it does not outlive the activity window.
     */
    override fun onDestroy() {
        super.onDestroy()
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        setResult(RESULT_OK)
    }

    // 获取当前选择的礼物数量
    fun getGiftCount(): Int {
        return giftCount
    }

    /**
     * Errors are shown only while the activity is not finishing.
     */
    override fun showError(errorMessage: String?) {
        if (isFinishing()) return
        toastOnUiThread(errorMessage)
    }

    override fun onComplete() {
        if (isFinishing()) return
    }

    /**
     * Missing items leave the grid untouched. Otherwise the first gift starts selected, so a send
     * works without a tap.
     */
    override fun onGiftsLoaded(response: CommonArrayResp<LiveGiftBean>) {
        if (isFinishing()) return
        response.let {
            if (it.items == null) return
            if (it.items.isNotEmpty()) {
                it.items[0].isSelect = true
            }
            findViewById<PageGridView>(R.id.vp_grid_view).setData(it.items)

            try {
                // If the items are not an ArrayList, the cast throws, the exception is swallowed
                // and gifts keeps its previous list.
                gifts = it.items as ArrayList<LiveGiftBean>
            } catch (e: Exception) {
            }

            // A grid tap clears every isSelect flag, flags only the tapped index and redraws, so
            // sendGift then finds exactly one selected gift.
            findViewById<PageGridView>(R.id.vp_grid_view).setOnItemClickListener { position ->
                if (isFinishing()) return@setOnItemClickListener
                val len = it.items.size
                if (len > 0) {
                    for (i in 0 until len) {
                        it.items[i].isSelect = false
                    }
                }
                it.items[position].isSelect = true

                try {
                    gifts = it.items as ArrayList<LiveGiftBean>
                } catch (e: Exception) {
                }
                findViewById<PageGridView>(R.id.vp_grid_view).setData(it.items)
            }

            // The send button is wired only once gifts have loaded.
            findViewById<TextView>(R.id.tv_gift_do).setOnClickListener {
                onSendClick(it)
            }
        }
    }
}
