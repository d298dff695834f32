/*
 * A question-asking screen where the user writes a question, picks a price and pays to submit it.
 * On creation it sets up the views and starts two requests, one for the price list and one for the
 * page content. The content decides whether the history option is shown and which HTML example
 * fills the guide text. Typing enables the commit button, which checks the length, opens
 * CommitAnswerPriceDialog with the loaded prices and creates an order for WeChat or Alipay
 * depending on the side chosen. A successful order stores askId and starts payment, and the
 * payment-success bus events then use askId to open a web page and close the screen.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.ask

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.WebBrowserActivity
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.LabelAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerContentBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerOrderBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerPrice
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerPriceListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerRequest
import com.belvelor.xiaoyu.new_xiaoyu.fragment.NewHomeAnswerFragment
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.PayUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.SoftKeyboardWatcher
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.CommitAnswerPriceDialog
import com.belvelor.xiaoyu.utils.postKey
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.hide
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.show

class NewEmotionAskActivity : BaseActivity() {

    /**
     * Filled by loadPriceList and handed unchanged to CommitAnswerPriceDialog, so it is still null
     * if the dialog opens before the request succeeds or after it fails.
     */
    private var priceList: CommitAnswerPriceListBean? = null
    /**
     * Set only by loadAnswerContent. It is read by the history toggle, the keyboard listener and
     * createOrder, and each of them treats null like a user who is not asking for the first time.
     */
    private var answerContent: CommitAnswerContentBean? = null
    private var tagAdapter: LabelAdapter? = null

    /**
     * Set only when createOrder gets a successful order. While it is null, the payment-success
     * observers just post UpdateAnswer and keep the screen open.
     */
    private var askId: String? = null

    // 0 不选择，1使用历史记录
    private var historySelected: Int = 0

    /**
     * initViews runs before the two requests so that tagAdapter and the views already exist when
     * their results arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_emotion_ask)
        initViews()
        loadPriceList()
        loadAnswerContent()

        // The observers are bound to this activity's lifecycle. On WeChat success the screen posts
        // UpdateAnswer, opens WebBrowserActivity with the ask page for askId in its url extra, and
        // finishes.
        LiveEventBus.get("WXPaySucceed", String::class.java)
            .observe(this, Observer {
                postKey("UpdateAnswer")
                askId?.let { id ->
                    val intent = Intent(this@NewEmotionAskActivity, WebBrowserActivity::class.java)
                    intent.putExtra("url", "https://m.askapp.example/ask/askClientInfo?ask_id=$id")
                    startActivity(intent)
                    finish()
                }
            })

        // Alipay success takes exactly the same path as the WeChat observer above.
        LiveEventBus.get("ZFBPaySucceed", String::class.java)
            .observe(this, Observer {
                postKey("UpdateAnswer")
                askId?.let { id ->
                    val intent = Intent(this@NewEmotionAskActivity, WebBrowserActivity::class.java)
                    intent.putExtra("url", "https://m.askapp.example/ask/askClientInfo?ask_id=$id")
                    startActivity(intent)
                    finish()
                }
            })
    }

    /**
     * The lint warning is suppressed because the touch listener below never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        //初始化Title
        findViewById<View>(R.id.emotion_title_bar).findViewById<TextView>(R.id.title_bar_tv).text =
            getString(R.string.emotion_ask_title)
        findViewById<View>(R.id.emotion_title_bar).findViewById<ImageView>(R.id.title_bar_back_iv)
            .setOnClickListener {
                finish()
            }

        // 优化多行编辑（竖向）和父布局（竖向）滑动的冲突
        findViewById<EditText>(R.id.emotion_ask_edit).setOnTouchListener { v, event ->
            val isScrollBottom = findViewById<EditText>(R.id.emotion_ask_edit).canScrollVertically(1) // 是否可以向上滑动
            val isScrollTop = findViewById<EditText>(R.id.emotion_ask_edit).canScrollVertically(-1) // 是否可以向下滑动
            // The parent is only told not to intercept while the edit box can still scroll one way
            // or the other, so the box scrolls instead of the page. The block is released on
            // ACTION_UP.
            if (isScrollBottom || isScrollTop) {
                // 开始滑动
                v.parent.requestDisallowInterceptTouchEvent(true)
                // 如果手指离开屏幕则取消禁止
                if (event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves normal EditText touch handling, such as the cursor and
            // selection, in place.
            false
        }

        //历史选择按钮
        findViewById<ImageView>(R.id.emotion_ask_history_select_iv).setOnClickListener {
            // Switches between the two modes. 0 shows the plain example and hint, and 1 shows
            // checked_example and the history hint. If answerContent has not loaded, only the
            // background and hint change.
            if (historySelected == 1) {
                historySelected = 0
                findViewById<ImageView>(R.id.emotion_ask_history_select_iv).background =
                    AppUtils.getDrawable(R.drawable.bg_26_stroke_accent_solid_ffffff)
                answerContent?.example?.let { str ->
                    showHtmlText(str)
                }
                findViewById<EditText>(R.id.emotion_ask_edit).hint =
                    AppUtils.getString(R.string.emotion_ask_edit_hint)
            } else {
                historySelected = 1
                findViewById<ImageView>(R.id.emotion_ask_history_select_iv).background =
                    AppUtils.getDrawable(R.drawable.bg_26_solid_accent_stroke_accent)

                answerContent?.checked_example?.let { str ->
                    showHtmlText(str)
                }
                findViewById<EditText>(R.id.emotion_ask_edit).hint =
                    AppUtils.getString(R.string.emotion_ask_history_edit_hint)
            }
        }

        // Keeps the commit button's look and clickability in step with whether the edit box holds
        // any text.
        findViewById<EditText>(R.id.emotion_ask_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.emotion_ask_edit).text.isNotEmpty()) {
                    findViewById<TextView>(R.id.emotion_ask_commit).background =
                        AppUtils.getDrawable(R.drawable.bg_10_solid_accent_stroke_accent)
                    findViewById<TextView>(R.id.emotion_ask_commit).setTextColor(
                        AppUtils.getColor(
                            R.color.color_ffffff
                        )
                    )
                    findViewById<TextView>(R.id.emotion_ask_commit).isClickable = true
                    // The click handler is attached again on each edit while the text is
                    // non-empty.
                    findViewById<TextView>(R.id.emotion_ask_commit).setOnClickListener {
                        // 提交问题
                        if (findViewById<EditText>(R.id.emotion_ask_edit)?.text.toString().trim().length < 10) {
                            ToastUtils.showShortToast(getString(R.string.emotion_ask_edit_error))
                        } else {
                            // The left side of the dialog pays with WeChat and the right side with
                            // Alipay. Each side converts the chosen price with toInt, skips
                            // ordering when the price is null, and always dismisses the dialog.
                            val dialog = CommitAnswerPriceDialog(priceList)
                            dialog.show(supportFragmentManager, "")
                            dialog.setOnLeftClickListener(object : CommitAnswerPriceDialog.CommitAnswerPriceLeftListener {
                                override fun onPriceSelected(price: CommitAnswerPrice) {
                                    price.price?.let {
                                        createOrder(it.toInt(), "wechat_app")
                                    }
                                    dialog.dismiss()
                                }
                            })
                            dialog.setOnRightClickListener(object : CommitAnswerPriceDialog.CommitAnswerPriceRightListener {
                                override fun onPriceSelected(price: CommitAnswerPrice) {
                                    price.price?.let {
                                        createOrder(it.toInt(), "alipay_app")
                                    }
                                    dialog.dismiss()
                                }
                            })
                        }
                    }
                } else {
                    // 禁用
                    findViewById<TextView>(R.id.emotion_ask_commit).background =
                        AppUtils.getDrawable(R.drawable.bg_10_solid_cccccc_stroke_cccccc)
                    findViewById<TextView>(R.id.emotion_ask_commit).setTextColor(
                        AppUtils.getColor(
                            R.color.color_202123
                        )
                    )
                    findViewById<TextView>(R.id.emotion_ask_commit).isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter only updates while the length is 1000 or less. With 1001 characters
                // it keeps showing the last value written.
                if (findViewById<EditText>(R.id.emotion_ask_edit).text.length <= 1000) {
                    findViewById<TextView>(R.id.emotion_ask_edit_text_number).text =
                        findViewById<EditText>(R.id.emotion_ask_edit).text.length.toString() + "/1000"
                }
            }
        })

        // While the keyboard is up, the title is hidden to make room. The history controls are
        // hidden and shown with it.
        val keyboardWatcher = SoftKeyboardWatcher()
        keyboardWatcher.attach(this)
        keyboardWatcher.attachToView(findViewById<EditText>(R.id.emotion_ask_edit))
        keyboardWatcher.setListener(object : SoftKeyboardWatcher.OnKeyboardChangeListener {
            override fun onKeyboardVisibilityChanged(visible: Boolean) {
                if (visible) {
                    findViewById<View>(R.id.emotion_ask_title).hide()
                    // First-time askers return early, so their history controls stay hidden as
                    // loadAnswerContent left them.
                    if (answerContent?.first_ask == 1) {
                        return
                    }
                    findViewById<View>(R.id.emotion_ask_history_select_iv).hide()
                    findViewById<View>(R.id.emotion_ask_history_select_tv).hide()
                } else {
                    findViewById<View>(R.id.emotion_ask_title).show()
                    if (answerContent?.first_ask == 1) {
                        return
                    }
                    findViewById<View>(R.id.emotion_ask_history_select_iv).show()
                    findViewById<View>(R.id.emotion_ask_history_select_tv).show()
                }
            }
        })

        val history = SpannableString(getString(R.string.emotion_ask_history_select))
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                //跳转到历史选择页面
                NewHomeAnswerFragment.getUserId()?.let {
                    NewMyAnswerHistoryActivity.start(this@NewEmotionAskActivity, it)
                }
            }
        }
        // The span covers character offsets 7 up to 13 (end exclusive) of the string resource. The
        // click does nothing when NewHomeAnswerFragment.getUserId returns null.
        history.setSpan(clickableSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.emotion_ask_history_select_tv).text = history
        // ClickableSpan only gets clicks when the TextView uses LinkMovementMethod.
        findViewById<TextView>(R.id.emotion_ask_history_select_tv).movementMethod =
            LinkMovementMethod.getInstance()
        val colorSpan2 = ForegroundColorSpan(AppUtils.getColor(R.color.color_6600FF))
        // The colour span covers the same 7 to 13 range, so the clickable part is also the
        // coloured part.
        history.setSpan(colorSpan2, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.emotion_ask_history_select_tv).text = history
        findViewById<TextView>(R.id.emotion_ask_history_select_tv).movementMethod =
            LinkMovementMethod.getInstance()


        findViewById<RecyclerView>(R.id.emotion_ask_label_list).layoutManager =
            LinearLayoutManager(this@NewEmotionAskActivity, RecyclerView.HORIZONTAL, false)
        // The adapter starts empty and gets its labels from loadAnswerContent.
        tagAdapter = LabelAdapter(this)
        findViewById<RecyclerView>(R.id.emotion_ask_label_list).adapter = tagAdapter
    }

    private fun showHtmlText(str: String) {
        // From API 24 the flag separates paragraph elements with a single line break. Older
        // versions fall back to the one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.emotion_ask_text).text =
                Html.fromHtml(str, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
        } else {
            findViewById<TextView>(R.id.emotion_ask_text).text =
                Html.fromHtml(str)
        }
    }

    /**
     * On failure priceList stays null and an error toast is shown. The progress dialog is tied to this request
     * and to the activity's lifecycle.
     */
    private fun loadPriceList() {
        ApiClient().getService()
            .getAnswerPriceList()
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<CommitAnswerPriceListBean>() {
                // Null data leaves priceList as it was.
                override fun onData(data: CommitAnswerPriceListBean?) {
                    data?.let {
                        priceList = it
                    }
                }

                override fun onFailure(e: Throwable) {
                    ToastUtils.showShortToast(getString(R.string.orders_error))
                }

                override fun onStart() {
                }
            })
    }

    /**
     * Fetches the page content, fills the tag list and sets up the history controls, example text
     * and hint from first_ask.
     */
    private fun loadAnswerContent() {
        ApiClient().getService()
            .getAnswerViewInfo()
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<CommitAnswerContentBean>() {
                override fun onData(data: CommitAnswerContentBean?) {
                    data?.let {
                        answerContent = it
                        tagAdapter?.setLabels(it.tags)
                        //是否首次提问
                        if (it.first_ask == 1) {
                            findViewById<View>(R.id.emotion_ask_history_select_iv).hide()
                            findViewById<View>(R.id.emotion_ask_history_select_tv).hide()
                            answerContent?.example?.let { str ->
                                showHtmlText(str)
                            }
                            findViewById<EditText>(R.id.emotion_ask_edit).hint =
                                AppUtils.getString(R.string.emotion_ask_edit_hint)
                        } else {
                            findViewById<View>(R.id.emotion_ask_history_select_iv).show()
                            findViewById<View>(R.id.emotion_ask_history_select_tv).show()
                            // A returning asker starts with history preselected, in the same state
                            // as one press of the toggle from 0.
                            historySelected = 1
                            findViewById<ImageView>(R.id.emotion_ask_history_select_iv).background =
                                AppUtils.getDrawable(R.drawable.bg_26_solid_accent_stroke_accent)

                            answerContent?.checked_example?.let { str ->
                                showHtmlText(str)
                            }
                            findViewById<EditText>(R.id.emotion_ask_edit).hint =
                                AppUtils.getString(R.string.emotion_ask_history_edit_hint)
                        }
                    }
                }

                // Failure is silent, so answerContent stays null and the history toggle has no
                // example text to show.
                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {
                }
            })
    }

    /**
     * An order without an id does nothing. Any channel other than "wechat_app" goes to Alipay.
     */
    private fun payWithChannel(orderId: Int?, channel: String?) {
        if (orderId == null) {
            return
        }
        if (channel == "wechat_app") {
            PayUtils.getInstanceLazy().payWithWeChat(this, orderId)
        } else {
            PayUtils.getInstanceLazy().payWithAlipay(this, orderId)
        }
    }

    private fun createOrder(price: Int, channel: String) {
        // First-time askers always send 0, whatever state the toggle was left in.
        if (answerContent?.first_ask == 1) {
            historySelected = 0
        }
        // The request carries the untrimmed text. Trimming is only used for the length check
        // before this call.
        ApiClient().getService()
            .commitAnswerOrder(
                CommitAnswerRequest(
                    findViewById<EditText>(R.id.emotion_ask_edit)?.text.toString(),
                    price,
                    historySelected
                )
            )
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<CommitAnswerOrderBean>() {
                override fun onData(data: CommitAnswerOrderBean?) {
                    data?.let {
                        // A status other than 0, or a missing order_id, shows the error toast.
                        // askId is stored before payment starts so the success observers can use
                        // it. Null data does nothing.
                        if (it.status == 0 && it.order_id != null) {
                            askId = it.ask_id
                            payWithChannel(it.order_id, channel)
                        } else {
                            ToastUtils.showShortToast(getString(R.string.orders_error))
                        }
                    }
                }

                override fun onFailure(e: Throwable) {
                    ToastUtils.showShortToast(getString(R.string.orders_error))
                }

                override fun onStart() {
                }
            })
    }

    companion object {
        /**
         * The activity is started without extras, because all of its data is fetched in onCreate.
         */
        fun start(context: Context) {
            val intent = Intent(context, NewEmotionAskActivity::class.java)
            context.startActivity(intent)
        }
    }
}
