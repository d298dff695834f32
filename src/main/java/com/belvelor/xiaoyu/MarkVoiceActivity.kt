/*
 * Lets the user rate a voice chat, identified by its channel, with one to five stars and an
 * optional text remark, and then submits it. onCreate reads the uid, channel, avatar and follow
 * state in initData, fetches any earlier impression for the counterpart, and wires the views in
 * initView. Star taps write the shared star field and call updateStar, which redraws the stars,
 * labels, gift button and follow row. Commit first runs followUser when the follow toggle is on,
 * which then calls commitVoice; otherwise it calls commitVoice directly. A successful rating
 * returns RESULT_OK and closes the screen, while a gift picked in LiveGiftBottomActivity is
 * rebuilt into a LiveMsgEntity and posted as an event.
 */
package com.belvelor.xiaoyu

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.belvelor.xiaoyu.app.entity.response.LiveGiftBean
import com.belvelor.xiaoyu.entity.LiveMsgEntity
import com.belvelor.xiaoyu.entity.LivePreEntity
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.EvaluateLabelBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.FocusBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.GiveLiveVoiceBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.BaseTitleDialog
import com.belvelor.xiaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.utils.postEvent
import kotlinx.android.synthetic.main.activity_mark_voice.*
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.hide
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.show

class MarkVoiceActivity : BaseActivity() {
    /**
     * Whether the rated user is already followed; when true, follow() keeps the follow row hidden
     * at any star count.
     */
    private var isFollow = false
    /**
     * Guards the fade-in of etMark so it runs only on the first star tap after an impression was
     * loaded.
     */
    private var tipShown = false
    private var uid: String? = null
    private var channel: String? = null
    private var star = 0
    /**
     * Set by loadEvaluateLabel when the server returns a non-null impression; updateStar reads it
     * to show or hide tvTip.
     */
    private var hasImpression = false
    private var impression = ""
    private var avatar: String? = null
    /**
     * Request code passed to the gift screen and matched again in onActivityResult.
     */
    private var requestCode = 1
    /**
     * Main-looper handler used to delay the etMark fade-in after a star tap.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * initData must run before loadEvaluateLabel, because the request needs uid and channel from
     * the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mark_voice)
        initData()
        loadEvaluateLabel(uid)
        initView()
    }

    /**
     * Fetches the evaluation keywords for this uid and channel, and puts any impression written
     * earlier into etMark.
     */
    private fun loadEvaluateLabel(uid: String?) {
        if (uid.isNullOrEmpty()) return
        // Both uid and channel are required: an empty uid returns at the check above, and a null
        // channel makes the elvis return exit before the request is built.
        ApiClient().service
                .getEvaluateKeywordsByChannel(uid.toInt(), "chat", channel ?: return)
                .compose(LifecycleTransformer(this))
                .compose(ProgressUtils.getInstance().showDialogAndBind(this))
                .subscribe(object : ApiObserver<EvaluateLabelBean>() {
                    override fun onStart() {

                    }

                    // A null body changes nothing; a null impression clears hasImpression, and any
                    // other value is stored and shown in etMark for editing.
                    override fun onData(data: EvaluateLabelBean?) {
                        data?.let {
                            if (it.impression == null) {
                                hasImpression = false
                            } else {
                                hasImpression = true
                                impression = it.impression ?: ""
                                etMark.setText(impression)
                            }
                        }
                    }

                    override fun onFailure(e: Throwable) {
                    }

                })
    }

    /**
     * Intent extras are read first, and a non-null result from parseIntentParams then overwrites
     * all four fields, so its values take precedence.
     */
    private fun initData() {
        avatar = intent.getStringExtra("avatar")
        channel = intent.getStringExtra("channel")
        uid = intent.getStringExtra("uid")
        isFollow = intent.getBooleanExtra("isFollow",false)
        val json = parseIntentParams()
        json?.let {
            avatar = it.optString("avatar")
            uid = it.optString("uid")
            // If uid is not available as a string, it is read as an int and converted, e.g. a
            // numeric uid of 1024 becomes "1024".
            if (uid.isNullOrEmpty()) {
                uid = it.optInt("uid").toString()
            }
            isFollow = it.optBoolean("isFollow")
            channel = it.optString("channel")
        }
    }

    /**
     * Submits using the currently selected star field.
     */
    private fun commitVoice() {
        commitVoice(star)
    }

    /**
     * Sends the channel, star count and remark text to rateVoiceChat; nothing is sent when channel
     * is null.
     */
    private fun commitVoice(star: Int) {
        channel?.let { ch ->
            ApiClient().service
                    .rateVoiceChat(ch, star, etMark.text.toString(), "")
                    .compose(LifecycleTransformer(this@MarkVoiceActivity))
                    .compose(ProgressUtils.getInstance().showDialogAndBind(this@MarkVoiceActivity))
                    .subscribe(object : ApiObserver<GiveLiveVoiceBean?>() {
                        override fun onStart() {}
                        // The server message is toasted in every case, but only status 0 sets
                        // RESULT_OK and closes the screen, so the user can retry on other
                        // statuses.
                        override fun onData(giveLiveVoiceBean: GiveLiveVoiceBean?) {
                            if (isFinishing) return
                            toastOnUiThread(giveLiveVoiceBean?.msg)
                            if (giveLiveVoiceBean != null && giveLiveVoiceBean.status == 0) {
                                setResult(RESULT_OK)
                                finish()
                            }
                        }

                        override fun onFailure(e: Throwable) {}
                    })
        }
    }

    /**
     * Dips alpha from fromAlpha down to 0 and back over 500 ms, and swaps the text partway through
     * the dip.
     */
    private fun animateTextFade(textView: TextView, newText: String, fromAlpha: Float) {
        val animator = ObjectAnimator.ofFloat(textView, "alpha", fromAlpha, 0f, fromAlpha)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 500
        animator.start()
        // After 200 ms the eased alpha is near its low point, reached at 250 ms, so the new text
        // appears while the view is almost invisible.
        textView.postDelayed({ textView.text = newText }, 200)
    }

    /**
     * Follow toggle chosen by the user; when true, commit calls followUser before rating.
     */
    private var hasFollow = false
    /**
     * Shows the follow row only for three or more stars and only when not already following, and
     * draws its icon from hasFollow.
     */
    private fun follow(star: Int) {
        // Hiding the row also clears hasFollow, so dropping from 4 stars to 2 cancels a pending
        // follow.
        if (star < 3 || isFollow) {
            hasFollow = false
            ll_follow.visibility = View.GONE
        } else {
            ll_follow.visibility = View.VISIBLE
        }
        iv_follow.setImageResource(if (hasFollow) R.drawable.live_gift_btn_close else R.drawable.live_gift_btn_open)
    }

    /**
     * Sets up the window, the avatar, the click handlers for close, commit, stars, follow and
     * gift, and the initial hidden follow row.
     */
    private fun initView() {
        //更改状态栏颜色
        val window: Window = this.getWindow()
        // The translucent flag is cleared and bar-background drawing enabled, so the transparent
        // status bar color set next takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = this.getResources().getColor(R.color.transparent)
        Glide.with(this).load(avatar).dontAnimate().centerCrop().into(civ_avatar)

        // Closing asks for confirmation first; only the positive button finishes the activity.
        ivClose?.setOnClickListener {
            BaseTitleDialog(AppUtils.getString(R.string.cancel_tip_1), AppUtils.getString(R.string.cancel_tip_2), AppUtils.getString(R.string.sure_close), AppUtils.getString(R.string.think_more),
                    { dialog: BaseTitleDialog -> //关闭dialog
                        dialog.dismiss()
                        finish()
                    }, { dialog: BaseTitleDialog -> //关闭dialog
                dialog.dismiss()
            }).show(supportFragmentManager, "")
        }

        btnCommit?.setOnClickListener {
            // An empty remark passes, but a one-character remark is rejected, so the text must be
            // empty or at least two characters long.
            if (!TextUtils.isEmpty(etMark.text) && etMark.text.length < 2) {
                toastOnUiThread("最少限制2个字")
                return@setOnClickListener
            }
            // star stays 0 until a star is tapped, so commit is blocked until a rating is chosen.
            if (star < 1) {
                toastOnUiThread("最少一星哦")
                return@setOnClickListener
            }
            // With the toggle on, followUser calls commitVoice itself after success or failure, so
            // the rating is sent once in either branch.
            if (hasFollow) {
                followUser(uid)
            } else {
                commitVoice()
            }

        }

        mark_start_1.setOnClickListener {
            star = 1
            updateStar(star)
        }
        mark_start_2.setOnClickListener {
            star = 2
            updateStar(star)
        }
        mark_start_3.setOnClickListener {
            star = 3
            updateStar(star)
        }
        mark_start_4.setOnClickListener {
            star = 4
            updateStar(star)
        }
        mark_start_5.setOnClickListener {
            star = 5
            updateStar(star)
        }
        // Passing 0 hides the follow row until a star count of 3 or more is chosen.
        follow(0)
        // Flips the toggle and calls follow(4) only to redraw the icon; 4 keeps the row visible
        // unless the user is already followed.
        findViewById<LinearLayout>(R.id.ll_follow).setOnClickListener {
            hasFollow = !hasFollow
            follow(4)
        }
        // Opens the gift picker for this channel and user; its result is handled in
        // onActivityResult with requestCode.
        tv_gift.setOnClickListener {
            val intent = Intent(this@MarkVoiceActivity, LiveGiftBottomActivity::class.java)
            intent.putExtra("r", pageKey)
            intent.putExtra("position", "mark")
            val liveEntity = LivePreEntity()
            liveEntity.setChannel(channel)
            // A null uid is sent as 0, and otherwise it is parsed as an int.
            liveEntity.setUid(if (uid == null) 0 else uid!!.toInt())
            intent.putExtra("liveEntity", liveEntity)
            startActivityForResult(intent, requestCode)
        }
    }

    //入场动画
    private fun fadeIn(view: View) {
        view.visibility = View.VISIBLE
        //设置透明度渐变动画
        val fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        //设置动画插值器（可根据需要调整插值方式）
        fadeInAnimator.interpolator = AccelerateDecelerateInterpolator()
        //设置动画持续时间
        fadeInAnimator.duration = 800
        //开启动画
        fadeInAnimator.start()
    }

    /**
     * Redraws the rating UI for st stars: the selection state, label texts, hint, button width,
     * gift and follow visibility, and commit button colors.
     */
    private fun updateStar(st: Int) {
        // With a loaded impression, the tip is shown and etMark fades in 150 ms later, once per
        // screen.
        if (hasImpression) {
            if (!tipShown) {
                tipShown = true
                handler.postDelayed({ fadeIn(etMark) }, 150)
            }
            tvTip?.let { it.show() }
        } else {
            tvTip?.let { it.hide() }
        }
        // Every star is reset before the branch below; one star is drawn by swapping the first
        // star's background, while two to five stars use isSelected.
        mark_start_1.background = AppUtils.getDrawable(R.drawable.rating_one)
        mark_start_1.isSelected = false
        mark_start_2.isSelected = false
        mark_start_3.isSelected = false
        mark_start_4.isSelected = false
        mark_start_5.isSelected = false
        // For example, st = 4 selects stars one to four, fades the label to the positive text, and
        // sets the longer feedback hint.
        when (st) {
            1 -> {
                mark_start_1.background = AppUtils.getDrawable(R.drawable.rating_five)
                animateTextFade(tv_please_mark_star,"差评😤",1f)
                animateTextFade(tvTip,"对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）",0.5f)
                etMark.hint = "您可以在这里留下宝贵意见(非必填)"
                btnCommit?.visibility = View.VISIBLE
            }
            2 -> {
                mark_start_1.isSelected = true
                mark_start_2.isSelected = true
                animateTextFade(tv_please_mark_star,"差评😤",1f)
                animateTextFade(tvTip,"对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）",0.5f)
                etMark.hint = "您可以在这里留下宝贵意见(非必填)"
                btnCommit?.visibility = View.VISIBLE
            }
            3 -> {
                mark_start_1.isSelected = true
                mark_start_2.isSelected = true
                mark_start_3.isSelected = true
                animateTextFade(tv_please_mark_star,"一般",1f)
                animateTextFade(tvTip,"对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）",0.5f)
                etMark.hint = "您能用文字描述一下此次连麦的感受吗？（非必填）"
                btnCommit?.visibility = View.VISIBLE
            }
            4 -> {
                mark_start_1.isSelected = true
                mark_start_2.isSelected = true
                mark_start_3.isSelected = true
                mark_start_4.isSelected = true
                animateTextFade(tv_please_mark_star,"好评👍",1f)
                animateTextFade(tvTip,"对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）",0.5f)
                etMark.hint = "您能用文字描述一下此次连麦的感受吗？（非必填）"
                btnCommit?.visibility = View.VISIBLE
            }
            5 -> {
                mark_start_1.isSelected = true
                mark_start_2.isSelected = true
                mark_start_3.isSelected = true
                mark_start_4.isSelected = true
                mark_start_5.isSelected = true
                animateTextFade(tv_please_mark_star,"很棒👍",1f)
                animateTextFade(tvTip,"对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）",0.5f)
                etMark.hint = "您能用文字描述一下此次连麦的感受吗？（非必填）"
                btnCommit?.visibility = View.VISIBLE
            }
        }
        // Three or more stars widens the button row to full width to make room for the gift
        // button; fewer stars shrinks it to 150 dp and hides gift.
        if (st >= 3){
            findViewById<LinearLayout>(R.id.ll_btn).layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            tv_gift.visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.ll_btn).layoutParams.width = CommonUtils.dpToPx(this,150f)
            tv_gift.visibility = View.GONE
        }
        // Recomputes follow visibility for the new count, which may reset hasFollow.
        follow(st)
        // Any star from 1 to 5 gives the commit button its active colors; the off style applies
        // only when st is 0 or less.
        if (st > 0) {
            btnCommit?.setTextColor(resources.getColor(R.color.white))
            btnCommit?.background = AppUtils.getDrawable(R.drawable.bg_bt_mark_on)
        } else {
            btnCommit?.setTextColor(resources.getColor(R.color.text_color_black))
            btnCommit?.background = AppUtils.getDrawable(R.drawable.bg_bt_mark_off)
        }
    }

    /**
     * Follows the given user, toasts the outcome, and then always continues to commitVoice,
     * whether the call succeeds or fails, so a failed follow never blocks the rating.
     */
    fun followUser(uid: String?) {
        uid?.let {
            ApiClient().service
                    .followUser(it)
                    .compose(LifecycleTransformer(this))
                    .compose(ProgressUtils.getInstance().showDialogAndBind(this@MarkVoiceActivity))
                    .subscribe(object : ApiObserver<FocusBean?>() {
                        override fun onStart() {}
                        @SuppressLint("SetTextI18n")
                        override fun onData(data: FocusBean?) {
                            // A null body returns before commitVoice, so no rating is sent in that
                            // case.
                            if (isFinishing || data == null) return
                            if (data.status == 0) {
                                toastOnUiThread("关注成功")
                            } else {
                                toastOnUiThread(data.msg)
                            }
                            commitVoice()
                        }

                        override fun onFailure(e: Throwable) {
                            commitVoice()
                        }
                    })
        }
    }

    /**
     * Turns a gift chosen in LiveGiftBottomActivity into a live message and posts it under the
     * "live_gift" key.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            if (intent != null) {
                // A RESULT_OK reply is expected to carry a LiveGiftBean under "liveGiftBean".
                val liveGiftBean = intent.getSerializableExtra("liveGiftBean") as LiveGiftBean
                val appMessageEntity = LiveMsgEntity()
                appMessageEntity.handleStatus(16)
                val data = LiveMsgEntity.MessageData()
                // The gift count goes into code, the cartoon URL into extra, and the image into
                // content; the check below needs all three to be set.
                data.code = liveGiftBean.count
                data.extra = liveGiftBean.cartoon_url
                data.content = liveGiftBean.img
                // only complete gift data is posted
                if (!TextUtils.isEmpty(data.content)&&
                        !TextUtils.isEmpty(data.extra)&&
                        data.code != 0) {
                    appMessageEntity.handleMessage(data)
                    // The notice carries the stored nickname, or the numeric user id when no
                    // nickname is saved.
                    if (TextUtils.isEmpty(AppPrefs.getNickname())) {
                        appMessageEntity.handleNotice(""+MyApplication.instance.getUserAccountInfo().userId)
                    } else {
                        appMessageEntity.handleNotice(AppPrefs.getNickname())
                    }
                    appMessageEntity.handleCount(MyApplication.instance.getUserAccountInfo().userId)
                    postEvent(LiveMsgEntity::class.java,"live_gift",appMessageEntity)
                }
            }
        }
    }

    /**
     * Back does not call super; it opens the same close confirmation as ivClose, and only its
     * positive button finishes.
     */
    override fun onBackPressed() {
        BaseTitleDialog(AppUtils.getString(R.string.cancel_tip_1),AppUtils.getString(R.string.cancel_tip_2),AppUtils.getString(R.string.sure_close), AppUtils.getString(R.string.think_more), { dialog: BaseTitleDialog ->
            dialog.dismiss()
            finish()
        }, { dialog: BaseTitleDialog -> //关闭dialog
            dialog.dismiss()
        }).show(supportFragmentManager, "")
    }
}
