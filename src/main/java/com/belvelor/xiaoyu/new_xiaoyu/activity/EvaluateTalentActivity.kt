/*
 * Lets the user rate a recorded answer from one to five stars, tick keyword labels and send the
 * rating, with a follow toggle for the consultant. Inputs come from a JSON payload parsed from the
 * intent data when one parses, otherwise from plain intent extras. onCreate fills the fields,
 * requests the label list and wires the click handlers. A star tap redraws the stars, reveals the
 * label grid and submit button, and filters the cached labels by star level. Submit gathers the
 * ticked labels, posts them with the star count for the voice id, and closes the screen once a
 * response arrives.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.EvaluateLabelAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.AppAudioBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitEvaluate
import com.belvelor.xiaoyu.new_xiaoyu.bean.CommitEvaluateBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.EvaluateLabelBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.EvaluateLabelItem
import com.belvelor.xiaoyu.new_xiaoyu.bean.FocusBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.hide
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.show
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.VoicePlayer
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.BaseTitleDialog
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.utils.postString
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 评价天赋界面
 */
class EvaluateTalentActivity : BaseActivity() {

    private var avatarUrl: String? = null
    /**
     * Shown as the seconds label, for example 12 becomes "12s", and passed into the audio bean.
     */
    private var voiceTime: Int? = null
    private var voiceId: String? = null
    /**
     * Stays null when the JSON consultant_id is missing or not numeric, which makes
     * loadEvaluateLabels skip its request.
     */
    private var consultantId: Int? = null
    private var audioBean: AppAudioBean? = null
    /**
     * Decides which follow icon is drawn and whether a tap on the follow row follows or unfollows.
     */
    private var focused: Boolean = false
    /**
     * Zero until a star is tapped; this is the value sent as star on submit.
     */
    private var starLevel: Int = 0
    private var labelAdapter: EvaluateLabelAdapter? = null
    /**
     * Empty until the label request returns, and setStarLevel builds no adapter while it is empty.
     */
    private var labelItems = ArrayList<EvaluateLabelItem>()
    /**
     * Rebuilt from the adapter on every submit.
     */
    private var selectedLabelIds = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate_talent)

        val parseIntentJson = CommonUtils.parseIntentJson(intent.data)
        if (parseIntentJson != null) {
            val data = CommonUtils.parseIntentJson(intent.data)
            avatarUrl = data.optString("user_avatar")
            voiceTime = data.optInt("voice_time", 0)
            voiceId = data.optString("voice_id")
            // optString followed by toIntOrNull turns a missing or non-numeric value into null
            // rather than throwing.
            consultantId = data.optString("consultant_id").toIntOrNull()
            focused = data.optInt("is_focus", 0) == 1
            audioBean = AppAudioBean(voiceTime, data.optString("voice_url") ?: "")

        } else {
            avatarUrl = intent.getStringExtra("user_avatar")
            voiceTime = intent.getIntExtra("voice_time", 0)
            voiceId = intent.getStringExtra("voice_id")
            // In the extras path consultant_id defaults to 0 rather than null, so the label
            // request is always sent.
            consultantId = intent.getIntExtra("consultant_id", 0)
            focused = intent.getIntExtra("is_focus", 0) == 1
            audioBean = AppAudioBean(voiceTime, intent.getStringExtra("voice_url") ?: "")
        }

        // The request only fills labelItems when it returns; the grid shows the labels on the next
        // star tap.
        loadEvaluateLabels()

        if (focused) {
            findViewById<ImageView>(R.id.evaluate_talent_focus_iv)
                .setBackground(AppUtils.getDrawable(R.mipmap.qa_zixun_guanzhu_orgin))
        } else {
            findViewById<ImageView>(R.id.evaluate_talent_focus_iv)
                .setBackground(AppUtils.getDrawable(R.mipmap.qa_zixun_guanzhu))
        }

        findViewById<ConstraintLayout>(R.id.evaluate_talent_voice)
            .setOnClickListener(this::onVoiceClick)
        findViewById<CircleImageView>(R.id.evaluate_talent_photo)
            .let {
                ImageLoader2.loadImage(it, avatarUrl ?: "")
            }
        findViewById<TextView>(R.id.evaluate_talent_voice_date)
            .text = "${voiceTime}s"

        findViewById<ImageView>(R.id.evaluate_talent_start_1)?.setOnClickListener(this::onStar1Click)
        findViewById<ImageView>(R.id.evaluate_talent_start_2)?.setOnClickListener(this::onStar2Click)
        findViewById<ImageView>(R.id.evaluate_talent_start_3)?.setOnClickListener(this::onStar3Click)
        findViewById<ImageView>(R.id.evaluate_talent_start_4)?.setOnClickListener(this::onStar4Click)
        findViewById<ImageView>(R.id.evaluate_talent_start_5)?.setOnClickListener(this::onStar5Click)
        findViewById<ImageView>(R.id.emotion_ask_commit_edit)
            .setOnClickListener(this::onCancelEditClick)
        findViewById<TextView>(R.id.emotion_ask_commit).setOnClickListener(this::onSubmitClick)
        findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent)?.setOnClickListener(this::onFocusClick)
    }

    private fun onVoiceClick(v: View) {
        // The trailing lambda, when VoicePlayer calls it, puts the anniu_bofang image back on the
        // voice icon.
        audioPlayer.play(this, audioBean, findViewById(R.id.evaluate_talent_voice_icon)) {
            findViewById<ImageView>(R.id.evaluate_talent_voice_icon)
                .setImageResource(R.mipmap.anniu_bofang)
        }
    }

    private fun onStar1Click(v: View) {
        setStarLevel(1)
    }

    private fun onStar2Click(v: View) {
        setStarLevel(2)
    }

    private fun onStar3Click(v: View) {
        setStarLevel(3)
    }

    private fun onStar4Click(v: View) {
        setStarLevel(4)
    }

    private fun onStar5Click(v: View) {
        setStarLevel(5)
    }

    private fun onFocusClick(v: View) {
        // Unfollowing changes the state and icon only inside the callback, after a status 0 reply;
        // following changes them right away without waiting for the reply.
        if (focused) {
            unfocusConsultant {
                focused = false
                findViewById<ImageView>(R.id.evaluate_talent_focus_iv)
                    .setBackground(AppUtils.getDrawable(R.mipmap.qa_zixun_guanzhu))
            }
        } else {
            focusConsultant()
            focused = true
            findViewById<ImageView>(R.id.evaluate_talent_focus_iv)
                .setBackground(AppUtils.getDrawable(R.mipmap.qa_zixun_guanzhu_orgin))
        }
    }

    /**
     * Created with the activity and released in onDestroy.
     */
    private val audioPlayer = VoicePlayer()

    override fun onDestroy() {
        super.onDestroy()
        audioPlayer.release()
    }

    private fun onCancelEditClick(v: View) {
        // The first action closes the dialog and the screen, discarding the rating; the second
        // only closes the dialog.
        BaseTitleDialog(
            AppUtils.getString(R.string.ready_to_abandon),
            AppUtils.getString(R.string.after_abandoning_your_current_content),
            AppUtils.getString(R.string.evaluating_ask_aba_abandon),
            AppUtils.getString(R.string.continue_edit), { d1 ->
                d1.dismiss()
                finish()
            }, { d ->
                d.dismiss()
            }).show(supportFragmentManager, "")
    }

    private fun onSubmitClick(v: View) {
        // Cleared first so repeated submits do not pile up duplicate ids.
        selectedLabelIds.clear()
        // With no adapter, either because no star was tapped or because labels never arrived, the
        // keyword list is sent empty.
        labelAdapter?.items
            ?.filter { it.isSelect }
            ?.let {
                it.forEach { item -> selectedLabelIds.add(item.id) }
            }
        submitEvaluate()
    }

    private fun submitEvaluate() {
        // A null voice id ends the method here and sends no request.
        ApiClient().service.commitEvaluate(
            voiceId ?: return,
            CommitEvaluate(star = starLevel, keywords = selectedLabelIds)
        )
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<CommitEvaluateBean>() {
                override fun onStart() {
                    // empty
                }

                @SuppressLint("SetTextI18n")
                override fun onData(data: CommitEvaluateBean?) {
                    // The update string is posted only for status 0, but the toast and finish run
                    // for any reply that reaches onData; a failure leaves the screen open.
                    if (data?.status == 0) {
                        postString("commitEvaluateUpdate", "commitEvaluateUpdate")
                    }
                    data?.msg?.let { ToastUtils.showToast(it) }
                    finish()
                }

                override fun onFailure(e: Throwable) {

                }
            })
    }

    private fun unfocusConsultant(action: () -> Unit) {
        // consultantId is sent as its string form.
        ApiClient().service.unfollowUser(consultantId.toString())
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(FocusObserver(action))
    }

    /**
     * Runs the caller's action only on status 0, so the unfollow icon change waits for a
     * successful reply.
     */
    class FocusObserver(private val action: () -> Unit) : ApiObserver<FocusBean>() {
        override fun onStart() {
            // empty
        }

        @SuppressLint("SetTextI18n")
        override fun onData(data: FocusBean?) {
            if (data?.status == 0) {
                action.invoke()
                postString("commitEvaluateUpdate", "commitEvaluateUpdate")
            }
            data?.msg?.let { ToastUtils.showToast(it) }
        }

        override fun onFailure(e: Throwable) {

        }
    }

    private fun loadEvaluateLabels() {
        if (consultantId == null) {
            return
        }
        ApiClient().service.getEvaluateKeywords(consultantId ?: return, "ask")
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<EvaluateLabelBean>() {
                override fun onStart() {
                    // empty
                }

                override fun onData(data: EvaluateLabelBean?) {
                    data?.let {
                        // The whole list is replaced, not merged.
                        labelItems = it.items
                    }
                }

                override fun onFailure(e: Throwable) {

                }
            })
    }

    private fun focusConsultant() {
        ApiClient().service.followUser(consultantId.toString())
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(CancelFocusObserver())
    }

    /**
     * Takes no callback, so the follow icon it serves has already changed before the reply; on
     * status 0 it posts the same update string, and any msg is toasted.
     */
    class CancelFocusObserver : ApiObserver<FocusBean>() {
        override fun onStart() {
            // empty
        }

        @SuppressLint("SetTextI18n")
        override fun onData(data: FocusBean?) {
            if (data?.status == 0) {
                postString("commitEvaluateUpdate", "commitEvaluateUpdate")
            }
            data?.msg?.let { ToastUtils.showToast(it) }
        }

        override fun onFailure(e: Throwable) {

        }
    }

    /**
     * Clears all five stars, then selects the first N; for example, level 3 selects stars 1 to 3
     * and leaves 4 and 5 cleared.
     */
    private fun setStarLevel(starLevel: Int) {
        findViewById<ImageView>(R.id.evaluate_talent_start_1).isSelected = false
        findViewById<ImageView>(R.id.evaluate_talent_start_2).isSelected = false
        findViewById<ImageView>(R.id.evaluate_talent_start_3).isSelected = false
        findViewById<ImageView>(R.id.evaluate_talent_start_4).isSelected = false
        findViewById<ImageView>(R.id.evaluate_talent_start_5).isSelected = false
        // Level 1 swaps star 1's background instead of selecting it, so the background is reset on
        // every tap to undo an earlier level 1.
        findViewById<ImageView>(R.id.evaluate_talent_start_1)
            .setBackground(AppUtils.getDrawable(R.mipmap.icon_xyanjiu_star))
        // The follow row is hidden by default and shown again only for levels 4 and 5.
        findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent)
            .hide()
        when (starLevel) {
            1 -> {
                // 1星
                findViewById<ImageView>(R.id.evaluate_talent_start_1)
                    .setBackground(AppUtils.getDrawable(R.mipmap.banxingshang))
            }
            2 -> {
                // 2星
                findViewById<ImageView>(R.id.evaluate_talent_start_1).isSelected = true
                findViewById<ImageView>(R.id.evaluate_talent_start_2).isSelected = true
            }
            3 -> {
                // 3星
                findViewById<ImageView>(R.id.evaluate_talent_start_1).isSelected = true
                findViewById<ImageView>(R.id.evaluate_talent_start_2).isSelected = true
                findViewById<ImageView>(R.id.evaluate_talent_start_3).isSelected = true
            }
            4 -> {
                // 4星
                findViewById<ImageView>(R.id.evaluate_talent_start_1).isSelected = true
                findViewById<ImageView>(R.id.evaluate_talent_start_2).isSelected = true
                findViewById<ImageView>(R.id.evaluate_talent_start_3).isSelected = true
                findViewById<ImageView>(R.id.evaluate_talent_start_4).isSelected = true
                findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent)
                    .show()
            }
            5 -> {
                // 5星
                findViewById<ImageView>(R.id.evaluate_talent_start_1).isSelected = true
                findViewById<ImageView>(R.id.evaluate_talent_start_2).isSelected = true
                findViewById<ImageView>(R.id.evaluate_talent_start_3).isSelected = true
                findViewById<ImageView>(R.id.evaluate_talent_start_4).isSelected = true
                findViewById<ImageView>(R.id.evaluate_talent_start_5).isSelected = true
                findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent)
                    .show()
            }
        }

        // Saved after drawing; the five handlers pass only values from 1 to 5.
        this.starLevel = starLevel

        // The label area and submit button stay hidden until the first star tap.
        findViewById<LinearLayout>(R.id.evaluate_talent_label_parent).show()
        findViewById<TextView>(R.id.emotion_ask_commit).show()

        if (labelItems.isNotEmpty()) {
            // A new adapter is created on each tap; it shows the labels already selected.
            labelAdapter = EvaluateLabelAdapter(this)
            // Three labels per row.
            findViewById<RecyclerView>(R.id.evaluate_talent_label_list).layoutManager =
                GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.evaluate_talent_label_list).adapter = labelAdapter
            // Levels 1 and 2 show labels with effect 2, level 3 shows effect 3, and levels 4 and 5
            // show effect 1; for example, tapping star 4 lists only effect 1 labels.
            when (this.starLevel) {
                1, 2 -> {
                    labelAdapter?.setItems(ArrayList(labelItems.filter { it.effect == 2 }))
                }
                3 -> {
                    labelAdapter?.setItems(ArrayList(labelItems.filter { it.effect == 3 }))
                }
                4, 5 -> {
                    labelAdapter?.setItems(ArrayList(labelItems.filter { it.effect == 1 }))
                }
            }
        }
    }
}
