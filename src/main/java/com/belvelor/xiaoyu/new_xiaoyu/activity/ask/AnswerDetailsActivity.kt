/*
 * Shows one asked question with its answers, lets the asker play answer voice clips, and lets a
 * user pay to re-submit the question. onCreate reads the ask id and requests the detail and the
 * price list. The detail response fills the header, stores the owner flag, status and new-ask
 * flag, then requests the answer list, whose rendering reads those stored values. Voice playback
 * goes through a per-screen cache and can open the evaluation screen. Paying creates an order on
 * the server, then hands its order_id to the WeChat or Alipay helper, and pay-success bus events
 * reload the screen.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.ask

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.EvaluateTalentActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.AnswerAdapter
import com.belvelor.xiaoyu.new_xiaoyu.adapter.LabelAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.AgainCommitAnswerRequest
import com.belvelor.xiaoyu.new_xiaoyu.bean.AnswerDetailBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.AnswerVoiceBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerOrderBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerPrice
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitAnswerPriceListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.QuestionAnswerListBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.toPercent
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.PayUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.VoicePlayer
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.CommitAnswerPriceDialog
import com.belvelor.xiaoyu.utils.postKey
import kotlinx.android.synthetic.main.activity_ask_answer.*
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.hide
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.show

class AnswerDetailsActivity : BaseActivity() {
    /**
     * Created in onCreate and released in both onStop and onDestroy, so every use goes through a
     * safe call.
     */
    private var audioPlayer: VoicePlayer? = null

    /**
     * Voice responses keyed by the voiceId string from the adapter. An entry is stored only when
     * the fetch returns status 0, so a clip is fetched once and later plays come from here.
     */
    private val voiceCache = HashMap<String, AnswerVoiceBean>()
    /**
     * Stays null until loadPriceList succeeds; the consult dialog receives whatever value is here
     * at click time, which may still be null.
     */
    private var priceList: CommitAnswerPriceListBean? = null
    private var labelAdapter: LabelAdapter? = null
    private var answerAdapter: AnswerAdapter? = null
    private var askId: String? = null
    /**
     * Copied from is_show_new_ask == 1; in the completed state it decides whether the consult
     * button and its prompt are shown.
     */
    private var isShowNewAsk = false
    /**
     * Set true only when the status is 0 and the answer list comes back empty; the refresh button
     * uses it to decide whether to swap the waiting texts.
     */
    private var hasData = false
    /**
     * Copied from is_ask_owner == 1 on each detail load; it gates voice playback and the refresh
     * button.
     */
    private var isOwner = false
    /**
     * Null until the first detail response, so an answer list rendered before then matches no
     * status branch and only hides the two buttons.
     */
    private var askStatus: Int? = null
    /**
     * Starts at 0, so the first refresh click always passes the 10-second check.
     */
    private var lastRefreshTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
      
        setContentView(R.layout.activity_ask_answer)

        // The plain extra comes first; the parsed intent params are used only when that extra is
        // missing.
        askId = intent.getStringExtra("ask_id")
        if (parseIntentParams() != null && askId == null) {
            askId = parseIntentParams()?.optString("ask_id")
        }

        initViews()
        // Both requests start at once; the answer list is not requested here because
        // loadAnswerDetail requests it after the detail arrives.
        loadAnswerDetail(askId)
        loadPriceList()

        audioPlayer = VoicePlayer()

         // Observers are bound to this activity's lifecycle. After a WeChat payment the screen
         // reloads and broadcasts "UpdateAnswer" for other screens.
         LiveEventBus
            .get("WXPaySucceed", String::class.java)
            .observe(this, Observer<String> {
                loadAnswerDetail(askId)
                // The detail response also calls loadAnswerList, so the list is requested twice
                // after a payment.
                loadAnswerList(askId)
                postKey("UpdateAnswer")
            })
        // Same reload as the WeChat event, for Alipay.
        LiveEventBus
            .get("ZFBPaySucceed", String::class.java)
            .observe(this, Observer<String> {
                loadAnswerDetail(askId)
                loadAnswerList(askId)
                postKey("UpdateAnswer")
            })


        ImageView(applicationContext).setImageResource(R.drawable.ic_short)
    }

    private fun initViews() {
        answerAdapter = AnswerAdapter(this)
        answerAdapter?.setOnOpenVoiceClickListener(object : AnswerAdapter.OnOpenVoiceClickListener {
            override fun onOpenVoice(
                view: ImageView,
                voiceId: String,
                userImage: String,
                position: Int,
                commitId: String,
                voice_id: Int,
                consultant_id: Int,
                voice_time: Int
            ) {
                // isOwner is read when the click happens, so the current value from the latest
                // detail load applies. Non-owners only get a toast.
                if (this@AnswerDetailsActivity.isOwner) {
                    playAnswerVoice(
                        view,
                        voiceId,
                        userImage,
                        commitId,
                        voice_id,
                        consultant_id,
                        voice_time
                    )
                } else {
                    ToastUtils.showShortToast("只有本人才可以收听")
                }
            }

        })
        // Answer rows and their voice-click listener are ready before any data arrives.
        ask_answer_list.setAdapter(answerAdapter)

        // Setup label list with horizontal layout manager
        answer_detail_label_list.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false
        )
        labelAdapter = LabelAdapter(this)
        answer_detail_label_list.adapter = labelAdapter

        ask_answer_bar_back_iv?.setOnClickListener { finish() }

        ask_answer_consult?.setOnClickListener {
            // A new dialog is built on each click with the current priceList.
            var dialog2= CommitAnswerPriceDialog(priceList)
            if (!isFinishing) {
                // The listeners below are attached after show(); they are read later, when a price
                // is picked.
                dialog2.show(supportFragmentManager, "")
            }
            dialog2.setOnLeftClickListener(object :CommitAnswerPriceDialog.CommitAnswerPriceLeftListener{
                // The left button pays by WeChat. The price is turned into an Int with toInt, and
                // no order is created if the price or askId is null.
                override fun onPriceSelected(price:CommitAnswerPrice) {
                    price.price?.let { it1 ->
                        askId?.let {Id->
                            createAnswerOrder(it1.toInt(),"wechat_app", Id)

                        }
                    }

                    // The dialog closes even when no order was created.
                    dialog2.dismiss()
                }
            })
            dialog2.setOnRightClickListener(object :CommitAnswerPriceDialog.CommitAnswerPriceRightListener{
                // The right button is the same flow, with "alipay_app" as the payment type.
                override fun onPriceSelected(price:CommitAnswerPrice) {

                    price.price?.let { it1 ->
                        askId?.let {Id->

                            createAnswerOrder(it1.toInt(),"alipay_app", Id)
                        }
                    }

                    dialog2.dismiss()
                }
            })

        }
        // Reloads only the answer list when an evaluation is submitted elsewhere; the header and
        // status are left as they are.
        LiveEventBus
            .get("commitEvaluateUpdate", String::class.java)
            .observe(this, Observer<String> {
                loadAnswerList(askId)
            })

        // Throttles reloads to one per 10 seconds. Example: a click at time T reloads, and a
        // second click at T+4000 ms falls to the else branch, which only swaps the waiting texts
        // when the list was empty.
        ask_answer_var_refresh?.setOnClickListener {
            if (System.currentTimeMillis() - lastRefreshTime > 10000) {
                lastRefreshTime = System.currentTimeMillis()
                loadAnswerDetail(askId)
            } else {
                if (hasData) {
                    // Alternate between two sets of text
                    if (ask_answer_no_data_1?.text.toString() == getString(R.string.ask_answer_no_data_test1)) {
                        ask_answer_no_data_1?.text = getString(R.string.ask_answer_no_data_test2)
                        ask_answer_no_data_2?.text = getString(R.string.ask_answer_no_data_test4)
                    } else {
                        ask_answer_no_data_1?.text = getString(R.string.ask_answer_no_data_test1)
                        ask_answer_no_data_2?.text = getString(R.string.ask_answer_no_data_test3)
                    }
                }
            }
        }
    }

    private fun loadAnswerDetail(ask_id: String?) {
        // Without an ask id no request is made and the screen stays empty.
        if (ask_id == null) return

        // Each request gets a new ApiClient, is bound to the activity lifecycle and shows a
        // progress dialog while it runs.
        ApiClient().service
            .getAnswerDetail(ask_id)
            .compose(LifecycleTransformer(this@AnswerDetailsActivity))
            .compose(
                ProgressUtils.getInstance().showDialogAndBind(this@AnswerDetailsActivity)
            )
            .subscribe(object : ApiObserver<AnswerDetailBean?>() {
                override fun onStart() {

                }

                @SuppressLint("SetTextI18n")
                override fun onData(data: AnswerDetailBean?) {
                    if (data != null) {
                        data.item?.let { item ->
                            isOwner = (item.is_ask_owner == 1)
                            answerAdapter?.setVoiceLocked(!isOwner)

                            // Bind data to views
                            ImageLoader2.loadImage(ask_answer_bar_type_img, item.icon)
                            ask_answer_bar_title?.text = item.title
                            ask_answer_content?.text = item.content
                            ask_answer_date?.text = item.created_at_hm
                            // The price goes through toPercent before display; a null price leaves
                            // the field empty.
                            ask_answer_diamond_number?.text = item.price?.let { toPercent(it).toString() } ?: ""

                            // Set status based on ask_status
                            when (item.ask_status) {
                                // In progress: with comments the badge shows the count, for
                                // example "3 " plus the answers string on the dark oval; with 0
                                // comments it shows the fixed in-progress text on the light oval.
                                0 -> {
                                    // In progress
                                    if (item.comment_times != 0) {
                                        ask_answer_number?.text =
                                            "${item.comment_times} ${AppUtils.getString(R.string.answers)}"
                                        ask_answer_number?.background = AppUtils.getDrawable(R.drawable.oval_333333_2_bg)
                                        ask_answer_number?.setTextColor(
                                            AppUtils.getColor(R.color.white)
                                        )
                                    } else {
                                        ask_answer_number?.text = "解答中"
                                        ask_answer_number?.background = AppUtils.getDrawable(R.drawable.oval_eaf0ff_bg)
                                        ask_answer_number?.setTextColor(
                                            AppUtils.getColor(R.color.color_4871F5)
                                        )
                                    }
                                }
                                1 -> {
                                    // Completed
                                    ask_answer_number?.text = "解答完成"
                                    ask_answer_number?.background = AppUtils.getDrawable(R.drawable.oval_eaf0ff_bg)
                                    ask_answer_number?.setTextColor(AppUtils.getColor(R.color.color_4871F5))
                                }
                                // Cancelled: the count is always shown, even "0 " plus the answers
                                // string; only the badge colors depend on whether it is zero.
                                2 -> {
                                    // Cancelled
                                    ask_answer_number?.text =
                                        "${item.comment_times} ${AppUtils.getString(R.string.answers)}"
                                    if (item.comment_times != 0) {
                                        ask_answer_number?.background =
                                            AppUtils.getDrawable(R.drawable.oval_333333_2_bg)
                                        ask_answer_number?.setTextColor(
                                            AppUtils.getColor(R.color.white)
                                        )
                                    } else {
                                        ask_answer_number?.background = AppUtils.getDrawable(R.drawable.oval_eaf0ff_bg)
                                        ask_answer_number?.setTextColor(AppUtils.getColor(R.color.color_4871F5))
                                    }
                                }
                            }

                            // Add labels
                            item.owner?.tags?.let { tags ->
                                if (tags.isNotEmpty()) {
                                    // An empty tag list leaves the adapter's earlier labels in
                                    // place.
                                    labelAdapter?.setLabels(tags as ArrayList)
                                }
                            }

                            // Stored after the views are bound and read by loadAnswerList, which
                            // is called just below.
                            askStatus = item.ask_status
                            isShowNewAsk = (item.is_show_new_ask == 1)
                        }
                    }

                    // Load answer list
                    loadAnswerList(askId)
                }

                // A failed detail load shows nothing and leaves the list unloaded.
                override fun onFailure(e: Throwable) {

                }
            })
    }

    private fun loadAnswerList(ask_id: String?) {
        if (ask_id == null) return

        ApiClient().service
            .getAnswerCommentList(ask_id)
            .compose(LifecycleTransformer(this@AnswerDetailsActivity))
            .compose(
                ProgressUtils.getInstance().showDialogAndBind(this@AnswerDetailsActivity)
            )
            .subscribe(object : ApiObserver<QuestionAnswerListBean?>() {
                override fun onStart() {

                }

                override fun onData(response: QuestionAnswerListBean?) {
                    if (response != null) {
                        // The adapter is cleared before it gets the new items. A null response
                        // leaves the old rows in place, but the status views below are still
                        // updated.
                        answerAdapter?.setItems(null);
                        answerAdapter?.setItems(response.items)
                    }
                    // Both buttons and hasData are reset first; each status branch then shows only
                    // what applies to it.
                    ask_answer_var_refresh.hide()
                    ask_answer_consult.hide()
                    hasData = false
                    when (askStatus) {
                        0 -> {
                            // In progress
                            ask_answer_no_data_parent.show()
                            // Only the asker sees the refresh button while the question is in
                            // progress.
                            if (isOwner) {
                                ask_answer_var_refresh.show()
                            }

                            // Check if no data
                            if (response?.items.isNullOrEmpty()) {
                                hasData = true
                                // Each empty load flips the waiting texts between the test1/test3
                                // and test2/test4 pairs, as the refresh button does.
                                if (ask_answer_no_data_1.text.toString() == getString(R.string.ask_answer_no_data_test1)) {
                                    ask_answer_no_data_1.text =
                                        getString(R.string.ask_answer_no_data_test2)
                                    ask_answer_no_data_2.text =
                                        getString(R.string.ask_answer_no_data_test4)
                                } else {
                                    ask_answer_no_data_1.text =
                                        getString(R.string.ask_answer_no_data_test1)
                                    ask_answer_no_data_2.text =
                                        getString(R.string.ask_answer_no_data_test3)
                                }
                            } else {
                                // Has data, show appropriate message
                                ask_answer_no_data_1.text =
                                    getString(R.string.refresh_answers_info_test1)
                                ask_answer_no_data_2.text =
                                    getString(R.string.refresh_answers_info_test2)
                            }
                        }
                        1 -> {
                            // Completed
                            if (isShowNewAsk) {
                                ask_answer_no_data_parent.show()
                                ask_answer_consult.show()
                                ask_answer_no_data_1.text =
                                    getString(R.string.own_question_info_test1)
                                ask_answer_no_data_2.text =
                                    getString(R.string.own_question_info_test2)
                            } else {
                                ask_answer_no_data_parent.hide()
                                ask_answer_consult.hide()
                            }
                        }
                        2 -> {
                            // Cancelled
                            ask_answer_no_data_parent.show()
                            // The grey color stays on these views; the other branches set text but
                            // not color.
                            ask_answer_no_data_1.setTextColor(
                                AppUtils.getColor(R.color.color_D8D8D8)
                            )
                            ask_answer_no_data_2.setTextColor(
                                AppUtils.getColor(R.color.color_D8D8D8)
                            )
                            ask_answer_no_data_1.text =
                                getString(R.string.ask_cancel_info_test1)
                            ask_answer_no_data_2.text =
                                getString(R.string.ask_cancel_info_test2)
                        }
                    }
                }

                // A failed list load leaves the previous rows and buttons as they were.
                override fun onFailure(e: Throwable) {

                }
            })
    }

    private fun playAnswerVoice(
        voiceView: ImageView, voiceId: String, user_avatar: String, voiceCommitId: String,voice_id:Int, consultant_id: Int, voice_time: Int) {
        // A cache hit plays at once; a miss fetches the clip first and plays it only when the
        // server returns status 0.
        if (voiceCache[voiceId] != null) {

            audioPlayer?.playWithProgress(
                this,
                voiceCache[voiceId]?.data,
                voiceView,
                voice_time
            ) {
                // In the callback given to playWithProgress, the icon is reset and, unless
                // voice_id is 1, the evaluation screen opens. The callback's argument is passed as
                // "is_focus".
                voiceView.setImageResource(R.drawable.ic_16jt02)
                if (voice_id == 1) return@playWithProgress

                val intent = Intent(
                    this@AnswerDetailsActivity,
                    EvaluateTalentActivity::class.java
                )
                intent.putExtra("user_avatar", user_avatar)
                intent.putExtra("voice_url", voiceCache[voiceId]?.data?.audio_url)
                intent.putExtra("voice_time", voiceCache[voiceId]?.data?.audio_mins)
                intent.putExtra("voice_id", voiceCommitId)
                intent.putExtra("consultant_id", consultant_id)
                intent.putExtra("is_focus",it)
                startActivity(intent)
            }
        } else {
            // Error statuses are shown as a toast inside fetchAnswerVoice, and this callback does
            // not run for them.
            fetchAnswerVoice(voiceId) { voice ->
                audioPlayer?.playWithProgress(
                    this,
                    voice.data,
                    voiceView,
                    voice_time
                ) {
                    voiceView.setImageResource(R.drawable.ic_16jt02)
                    if (voice_id == 1) return@playWithProgress

                    val intent = Intent(
                        this@AnswerDetailsActivity,
                        EvaluateTalentActivity::class.java
                    )
                    intent.putExtra("user_avatar", user_avatar)
                    intent.putExtra("voice_url", voice.data?.audio_url)
                    // Safe to read from the cache here because fetchAnswerVoice stores the
                    // response before calling onLoaded.
                    intent.putExtra("voice_time", voiceCache[voiceId]?.data?.audio_mins)
                    intent.putExtra("voice_id", voiceCommitId)
                    intent.putExtra("consultant_id", consultant_id)
                    intent.putExtra("is_focus",it)
                    startActivity(intent)
                }
            }
        }
    }

    private fun fetchAnswerVoice(voiceId: String,onLoaded: (AnswerVoiceBean) -> Unit
    ) {
        ApiClient().service
            .getAnswerAudio(voiceId)
            .compose(LifecycleTransformer(this@AnswerDetailsActivity))
            .compose(
                ProgressUtils.getInstance().showDialogAndBind(this@AnswerDetailsActivity)
            )
            .subscribe(object : ApiObserver<AnswerVoiceBean?>() {
                override fun onStart() {

                }

                // A null response and a failed request do nothing, so a tap may give no feedback.
                override fun onData(response: AnswerVoiceBean?) {
                    if (response != null) {
                        if (response.status == 0) {
                            voiceCache[voiceId] = response
                            onLoaded(response)
                        } else {
                            response.msg?.let { ToastUtils.run { it.showLongToast() } }
                        }
                    }
                }

                override fun onFailure(e: Throwable) {

                }
            })
    }

    /**
     * Runs once in onCreate. After a failure priceList stays null for the rest of the screen's
     * life, and only a toast is shown.
     */
    private fun loadPriceList() {
        ApiClient().service
            .getAnswerPriceList()
            .compose(LifecycleTransformer(this@AnswerDetailsActivity))
            .compose(
                ProgressUtils.getInstance().showDialogAndBind(this@AnswerDetailsActivity)
            )
            .subscribe(object : ApiObserver<CommitAnswerPriceListBean?>() {
                override fun onStart() {

                }

                override fun onData(response: CommitAnswerPriceListBean?) {
                    if (response != null) {
                        priceList = response
                    }
                }

                override fun onFailure(e: Throwable) {
                    ToastUtils.showShortToast(getString(R.string.orders_error))
                }
            })
    }

    /**
     * The order is created on the server first; payment starts only when the response has status 0
     * and a non-null order_id, and any other status shows its message.
     */
    private fun createAnswerOrder(price: Int, pay_type:String, ask_id: String) {
        ApiClient().service
            .recommitAnswerOrder(AgainCommitAnswerRequest(price,ask_id))
            .compose(LifecycleTransformer(this@AnswerDetailsActivity))
            .compose(
                ProgressUtils.getInstance().showDialogAndBind(this@AnswerDetailsActivity)
            )
            .subscribe(object : ApiObserver<CommitAnswerOrderBean?>() {
                override fun onStart() {

                }

                override fun onData(response: CommitAnswerOrderBean?) {
                    if (response != null) {
                        if (response.status == 0 && response.order_id != null) {
                            // The order_id is passed as launchPay's first argument.
                            launchPay(response.order_id,pay_type)
                        } else {
                            response.msg?.let { ToastUtils.run { it.showShortToast() } }
                        }
                    }
                }

                override fun onFailure(e: Throwable) {
                    ToastUtils.showShortToast(getString(R.string.orders_error))
                }
            })
    }
    /**
     * Any pay_type other than "wechat_app" goes to Alipay, and a null first argument does nothing.
     */
    private fun launchPay(price: Int?, pay_type: String?) {
        price?.let {
            if (pay_type == "wechat_app") {
                PayUtils.getInstanceLazy().payWithWeChat(this, it.toInt())
            } else {
                PayUtils.getInstanceLazy().payWithAlipay(this, it.toInt())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        audioPlayer?.release()
    }

    /**
     * Leaving the screen releases the player, so playback stops whenever the activity is no longer
     * visible.
     */
    override fun onStop() {
        super.onStop()
        audioPlayer?.release()
    }
}
