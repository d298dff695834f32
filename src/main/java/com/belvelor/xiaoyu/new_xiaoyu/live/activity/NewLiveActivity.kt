/*
 * Runs one live room for either the anchor or a viewer: onCreate picks the role from whether a
 * "liveInfo" extra parsed, resolves the channel, resets the per-room fields of the shared
 * LiveManager singleton, wires the views, subscribes to LiveEventBus keys, and then starts
 * broadcasting or joins as audience. Chat messages and the audience list are kept in LiveManager's
 * lists, and this class only copies snapshots of them into its adapters on each refresh. Incoming
 * events toggle the voice link panel, redraw the background or finish the screen. Outgoing
 * messages go through LiveSendMsgManager and are echoed locally by addOwnMessage. Companion
 * functions take the activity as a parameter so code holding it can reach its private members.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.entity.response.LiveGiftBean
import com.belvelor.xiaoyu.entity.LivePreEntity
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.NewRechargeActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.Gift
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveOpenVoice
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveSendTimeBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveUserInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.OpenLiveDateBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.RechargeConfigBean
import com.belvelor.xiaoyu.new_xiaoyu.live.adapter.AudienceAdapter
import com.belvelor.xiaoyu.new_xiaoyu.live.adapter.LiveMsgAdapter
import com.belvelor.xiaoyu.new_xiaoyu.live.dialog.LiveAnchorExitDialog
import com.belvelor.xiaoyu.new_xiaoyu.live.dialog.LiveExitDialog
import com.belvelor.xiaoyu.new_xiaoyu.live.dialog.LiveMagicVoiceDialog
import com.belvelor.xiaoyu.new_xiaoyu.live.dialog.LiveUserContentDialog
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveAnchorManager
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveSendMsgManager
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveUserManager
import com.belvelor.xiaoyu.new_xiaoyu.utils.FocusUserUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.belvelor.xiaoyu.new_xiaoyu.utils.SpHelper
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ImChatVoiceHintDialog
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.TopUpDialog
import com.belvelor.xiaoyu.old_live.bgmusic.ui.BgBottomDialog
import com.belvelor.xiaoyu.old_live.giveFreeTime.View.GiveTimeUserListActivity
import com.belvelor.xiaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.belvelor.xiaoyu.utils.CommonUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The live room. The anchor comes from LiveOpenActivity through startLive/startVideoLive with the
 * answer of live/start; a viewer comes through a "liveroom" uri (its "intent" JSON names the
 * "channel") and joins with
 * live/{channel}/live_in. Video and voice go through LiveManager's RtcEngine, chat through its RTM
 * channel; the helpers in this package are the callbacks of both.
 */
class NewLiveActivity : BaseActivity() {

    /**
     * Resolved once in onCreate; if no source yields a non-empty value the activity finishes
     * before any other setup.
     */
    private var channel: String? = null
    /**
     * True exactly when a "liveInfo" extra parsed to a non-null bean, which only the companion's
     * start path supplies; it picks the bottom bar, message identifiers and hang-up codes.
     */
    private var isAnchor = false
    private var isVideo = false
    /**
     * Set by the checkVoiceStatus callback in requestVoice and read by startCallVoiceFor; while it
     * is null the call request is dropped.
     */
    private var pendingVoice: LiveOpenVoice? = null
    /**
     * Unsent chat text from the LiveSaveMsg event, handed back to LiveSendMsgActivity on the next
     * open and cleared once a LiveSendMsg arrives.
     */
    private var draft: String? = null
    /**
     * Local mirror of the speaker state, changed only in setSpeakerOn's callback, so each tap asks
     * for the opposite of the last confirmed state.
     */
    private var speakerOn = true
    /**
     * Built on the first tap of the beauty button and reused afterwards, so slider positions
     * survive closing the dialog.
     */
    private var beautyPanel: AlertDialog? = null
    /**
     * Last voice effect key chosen, handed to the dialog the next time it opens.
     */
    private var magicVoiceKey = 0
    /**
     * Queue of tip texts shared with showTip; postTipMessage only calls showTip when this list
     * goes from empty to one entry.
     */
    private val tips = mutableListOf<String>()
    private var msgAdapter: LiveMsgAdapter? = null
    private var audienceAdapter: AudienceAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_live)
        // Gson turns the JSON written by the companion's start back into the bean; a viewer's
        // intent has no such extra, so the value is null.
        val liveInfo = intent.getStringExtra("liveInfo")?.let { Gson().fromJson(it, OpenLiveDateBean::class.java) }
        isAnchor = liveInfo != null
        isVideo = intent.getBooleanExtra("isVideo", false)
        // Channel priority: the anchor's liveInfo item, then a "channel" extra, then the "channel"
        // field of the JSON parsed from the intent uri, where an empty string is turned into null
        // by takeIf.
        channel = liveInfo?.item?.channel ?: intent.getStringExtra("channel")
            ?: CommonUtils.parseIntentJson(intent.data)?.optString("channel")?.takeIf { it.isNotEmpty() }
        // Local copy so the null check below smart-casts it for the rest of onCreate.
        val channel = channel
        if (channel.isNullOrEmpty()) {
            finish()
            return
        }
        // The singleton outlives this screen, so every per-room field is reset here; without
        // clearing, messages and audience of an earlier room would show. channelName stays null,
        // so LiveRecharge and notifyCallStarted skip the balance request until something else sets
        // it.
        val manager = LiveManager.instance
        manager.init(this, channel)
        manager.roomId = channel
        manager.channelName = null
        manager.isAnchor = isAnchor
        manager.liveInfo = liveInfo
        manager.joinInfo = null
        manager.isFollowed = false
        manager.imageUrl = null
        manager.messages.clear()
        manager.audiences.clear()
        LiveUserManager.getInstance().setChannel(channel)
        LiveUserManager.getInstance().setContext(this)
        LiveAnchorManager.getInstance().setActivity(this)
        LiveAnchorManager.getInstance().setChannel(channel)
        // Views come before observers and the role start because the refresh paths read msgAdapter
        // and audienceAdapter through safe calls and would silently skip the lists while they are
        // still null.
        initViews()
        observeEvents()
        if (isAnchor) startAnchor() else joinAsAudience()
    }

    private fun initViews() {
        msgAdapter = LiveMsgAdapter(this)
        findViewById<RecyclerView>(R.id.live_msg_rc).apply {
            layoutManager = LinearLayoutManager(this@NewLiveActivity)
            adapter = msgAdapter
        }
        // Tapping an audience avatar opens the user dialog for that uid in this channel.
        audienceAdapter = AudienceAdapter(this) { uid ->
            LiveUserContentDialog(channel, uid, UserViewCancelAction).show(supportFragmentManager, "")
        }
        findViewById<RecyclerView>(R.id.live_audience_list).apply {
            layoutManager = LinearLayoutManager(this@NewLiveActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = audienceAdapter
        }
        findViewById<View>(R.id.live_exit_iv).setOnClickListener { showExitDialog() }
        findViewById<View>(R.id.live_user_bottom_msg).setOnClickListener {
            // With no channel the listener returns without opening the send screen.
            LiveSendMsgActivity.start(this, draft, channel ?: return@setOnClickListener)
        }
        findViewById<View>(R.id.live_user_focus).setOnClickListener { followAnchor() }
        // The follow button and user bar are for viewers only; the voice link panel stays hidden
        // until a call or a voice time event shows it.
        findViewById<View>(R.id.live_user_focus).visibility = if (isAnchor) View.GONE else View.VISIBLE
        findViewById<View>(R.id.live_user_config_bottom_parent).visibility = if (isAnchor) View.GONE else View.VISIBLE
        findViewById<View>(R.id.live_anchor_config_bottom_parent).visibility = if (isAnchor) View.VISIBLE else View.GONE
        findViewById<View>(R.id.live_voice_parent).visibility = View.GONE
        // viewer: gift, link request, recharge
        findViewById<View>(R.id.live_user_bottom_gift).setOnClickListener { openGifts() }
        findViewById<View>(R.id.live_user_voice_content).setOnClickListener { requestVoice() }
        findViewById<View>(R.id.live_user_bottom_recharge).setOnClickListener { showTopUp() }
        // anchor: camera, voice effects, background image and music, beauty, free time
        findViewById<View>(R.id.live_anchor_bottom_camera).setOnClickListener { LiveManager.instance.switchCamera() }
        findViewById<View>(R.id.live_anchor_bottom_wheat).setOnClickListener {
            // The chosen key is stored first, then applied to the engine.
            LiveMagicVoiceDialog(magicVoiceKey) { key ->
                magicVoiceKey = key
                LiveManager.instance.setAudioEffect(key)
            }.show(supportFragmentManager, "")
        }
        findViewById<View>(R.id.live_config_background_img).setOnClickListener {
            // The new background is kept in LiveManager, drawn locally and broadcast as a type 4
            // message with identifier 1; on receiving type 4 the LiveUserMsg observer redraws from
            // LiveManager.imageUrl.
            LiveAnchorManager.getInstance().selectImage(this) { url ->
                LiveManager.instance.imageUrl = url
                showBackground(url)
                LiveSendMsgManager.instance.sendLiveMsgText(4, identifier = 1, imgUrl = url) {}
                postTipMessage(this, "背景图已更新")
            }
        }
        findViewById<View>(R.id.live_config_background_music).setOnClickListener {
            BgBottomDialog.show(LiveManager.instance.rtcEngine).show(supportFragmentManager, "")
        }
        // show() returns Unit, which is never null, so the elvis branch runs only while
        // beautyPanel is still null.
        findViewById<View>(R.id.live_config_face).setOnClickListener { beautyPanel?.show() ?: showBeautyPanel() }
        findViewById<View>(R.id.live_config_send_time).setOnClickListener {
            GiveTimeUserListActivity.start(this, channel ?: return@setOnClickListener)
        }
        // the voice link panel
        findViewById<View>(R.id.live_voice_close_iv).setOnClickListener { hangUpVoice() }
        // The target state is taken from voiceMuted, but voiceMuted is written only in the
        // callback of setMicMuted.
        findViewById<View>(R.id.live_voice_wheat_iv).setOnClickListener {
            val muted = !LiveManager.instance.voiceMuted
            LiveManager.instance.setMicMuted(muted) { LiveManager.instance.voiceMuted = muted }
        }
        findViewById<View>(R.id.live_voice_speaker_iv).setOnClickListener {
            val on = !speakerOn
            LiveManager.instance.setSpeakerOn(on) { speakerOn = on }
        }
        findViewById<View>(R.id.live_voice_recharge).setOnClickListener { showTopUp() }
    }

    /** The beauty panel: lightening, redness and smoothness levels (0..1) and the lightening contrast. */
    private fun showBeautyPanel() {
        LiveManager.instance.enableBeauty(true)
        val panel = AlertDialog.Builder(this).setTitle("美颜").setView(R.layout.dialog_live_beauty).show()
        // All three sliders share one listener shape; progress is divided by 100, so 35 becomes
        // 0.35, and the slider's own view id tells setBeautyEffect which level to change.
        for (id in intArrayOf(R.id.beautyBtn1, R.id.beautyBtn2, R.id.beautyBtn3)) {
            panel.findViewById<SeekBar>(id).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) =
                    LiveManager.instance.setBeautyEffect(true, progress / 100f, id)
                override fun onStartTrackingTouch(bar: SeekBar?) {}
                override fun onStopTrackingTouch(bar: SeekBar?) {}
            })
        }
        // The contrast value is the position of the checked button among the group's children, so
        // the third button gives 2.
        panel.findViewById<RadioGroup>(R.id.beauty_contrast).setOnCheckedChangeListener { group, checked ->
            LiveManager.instance.setLighteningContrast(true, group.indexOfChild(group.findViewById(checked)))
        }
        // Stored only after the listeners are wired, so later taps reopen the same fully wired
        // dialog.
        beautyPanel = panel
    }

    private fun showBackground(url: String?) {
        // A null or empty url leaves the current background untouched.
        if (!url.isNullOrEmpty()) Glide.with(this).load(url).centerCrop().into(findViewById<ImageView>(R.id.live_bg_img))
    }

    /**
     * The anchor becomes broadcaster with its start and count actions; only a video live attaches
     * the local camera view. UserId is read twice, default 0, once for each of two actions, and a
     * non-empty notice from liveInfo is posted as the first tip.
     */
    private fun startAnchor() {
        val manager = LiveManager.instance
        manager.becomeBroadcaster(AnchorLiveStartAction, AnchorCountAction)
        if (isVideo) manager.setupLocalVideoView(findViewById(R.id.live_surfaceView_parent))
        SpHelper.instance.getValue("UserId", 0, AnchorUidAction)
        SpHelper.instance.getValue("UserId", 0, AnchorJoinAction)
        LiveAnchorManager.getInstance().fetchUserInfo(channel) { bindUserInfo(it) }
        manager.liveInfo?.item?.notice?.let { if (it.isNotEmpty()) postTipMessage(this, it) }
    }

    /**
     * The header is fetched with a null uid; in the join callback joinInfo and recharge configs
     * are stored before becomeAudience, so showTopUp later finds the configs.
     */
    private fun joinAsAudience() {
        LiveUserManager.getInstance().getUserInfo(null, UserInfoAction(this))
        LiveUserManager.getInstance().joinLive { joinInfo ->
            val manager = LiveManager.instance
            manager.joinInfo = joinInfo
            manager.rechargeConfigs = joinInfo.item.recharge_config
            manager.becomeAudience({}, UserStatusAction)
            SpHelper.instance.getValue("UserId", 0, UserJoinAction)
        }
    }

    /**
     * Each observer is bound to this activity's lifecycle through observe(this).
     */
    private fun observeEvents() {
        LiveEventBus.get("LiveOpenSuccess", String::class.java).observe(this) {
            // Only viewers announce themselves, with a type 9 message and identifier 0;
            // addOwnMessage also adds them to the audience list.
            if (!isAnchor) LiveSendMsgManager.instance.sendLiveMsgText(9, identifier = 0) { bean -> addOwnMessage(bean) }
        }
        // The list is refreshed before parsing, so malformed text still refreshes and then acts on
        // nothing. Types: 6 shows the voice panel to the anchor, 7 hides it, 8 shows the
        // anchor-exit dialog to viewers, 4 redraws the background.
        LiveEventBus.get("LiveUserMsg", String::class.java).observe(this) { text ->
            refreshMessages()
            val type = try {
                Gson().fromJson(text, com.belvelor.xiaoyu.new_xiaoyu.bean.LiveMsgBean::class.java)?.type
            } catch (e: Exception) {
                null
            }
            if (type == 6 && LiveManager.instance.isAnchor) showVoicePanel(true)
            if (type == 7) showVoicePanel(false)
            if (type == 8 && !isAnchor) showAnchorExit()
            if (type == 4) showBackground(LiveManager.instance.imageUrl)
        }
        LiveEventBus.get("LiveUserAddLive", Int::class.javaObjectType).observe(this) { uid ->
            LiveManager.instance.setupRemoteVideoView(findViewById(R.id.live_surfaceView_parent), uid)
        }
        LiveEventBus.get("LiveUserAddChannel", Int::class.javaObjectType).observe(this) { refreshAudience() }
        LiveEventBus.get("LiveUserLeaveChannel", Int::class.javaObjectType).observe(this) { refreshAudience() }
        // Any voice time update also makes the panel visible; seconds become mm:ss, so 125 shows
        // "02:05" and 6000 shows "100:00".
        LiveEventBus.get("LiveVoiceTime", Int::class.javaObjectType).observe(this) { seconds ->
            showVoicePanel(true)
            findViewById<TextView>(R.id.live_voice_time).text = String.format("%02d:%02d", seconds / 60, seconds % 60)
        }
        LiveEventBus.get("LiveAnchorExit", String::class.java).observe(this) { showAnchorExit() }
        // The isFinishing check keeps repeated exit events from finishing twice.
        LiveEventBus.get("LiveAnchorLeaveChannel", String::class.java).observe(this) { if (!isFinishing) finish() }
        LiveEventBus.get("LiveUserTimeOutExit", String::class.java).observe(this) { if (!isFinishing) finish() }
        LiveEventBus.get("LiveVoiceBugExit", String::class.java).observe(this) { showVoicePanel(false) }
        LiveEventBus.get("removeLiveFloatingView", String::class.java).observe(this) {}
        // A sent text ends the draft; it goes out as type 0 with identifier 1 for the anchor and 0
        // for a viewer.
        LiveEventBus.get("LiveSendMsg", String::class.java).observe(this) { text ->
            draft = null
            LiveSendMsgManager.instance.sendLiveMsgText(0, identifier = if (isAnchor) 1 else 0, text = text) { bean ->
                addOwnMessage(bean)
            }
        }
        LiveEventBus.get("LiveSaveMsg", String::class.java).observe(this) { draft = it }
        // Free time is sent as type 14 to the chosen user; the target name is looked up in the
        // local audience list and stays null when that user is not in it.
        LiveEventBus.get("LiveSendUserTime", LiveSendTimeBean::class.java).observe(this) { bean ->
            LiveSendMsgManager.instance.sendLiveMsgText(
                14, targetUid = bean.user_id, identifier = 1, liveLMFreeTime = bean.send_time
            ) { sent ->
                sent?.targetName = LiveManager.instance.audiences.firstOrNull { it.uid == bean.user_id }?.name
                addOwnMessage(sent)
            }
        }
        // After a recharge the voice balance is read again, but only once channelName is set.
        LiveEventBus.get("LiveRecharge", String::class.java).observe(this) {
            LiveManager.instance.channelName?.let { ch -> LiveUserManager.getInstance().getVoiceTime(ch, LiveDurationAction) }
        }
    }

    /**
     * A null bean is ignored. A type 9 bean also adds an Audience built from the message's own
     * avatar, identifier, name and uid, and refreshMessages then refreshes the audience strip too.
     */
    private fun addOwnMessage(bean: com.belvelor.xiaoyu.new_xiaoyu.bean.LiveMsgBean?) {
        bean ?: return
        LiveManager.instance.messages.add(bean)
        if (bean.type == 9) LiveManager.instance.audiences.add(
            com.belvelor.xiaoyu.new_xiaoyu.bean.Audience(bean.avatar, bean.identifier, bean.name, bean.uid)
        )
        refreshMessages()
    }

    /**
     * The adapter gets a copy of the shared list, then the view scrolls to the last item; with no
     * items nothing scrolls.
     */
    private fun refreshMessages() {
        msgAdapter?.data = LiveManager.instance.messages.toList()
        val count = msgAdapter?.itemCount ?: 0
        if (count > 0) findViewById<RecyclerView>(R.id.live_msg_rc).scrollToPosition(count - 1)
        refreshAudience()
    }

    private fun refreshAudience() {
        audienceAdapter?.setData(LiveManager.instance.audiences.toList())
        // The count shows the size of LiveManager's audience list, so an entrant added by
        // addOwnMessage counts at once.
        findViewById<TextView>(R.id.live_user_fans_count).text = "${LiveManager.instance.audiences.size}人"
    }

    /**
     * A null info or user does nothing. anchorUid is set only on a viewer's screen; the anchor's
     * screen only fills name, avatar and title, using the nickname as the title.
     */
    private fun bindUserInfo(info: LiveUserInfoBean?) {
        val user = info?.user ?: return
        val manager = LiveManager.instance
        if (!isAnchor) manager.anchorUid = user.uid
        manager.avatarUrl = user.avatar
        manager.anchorName = user.nickname
        manager.liveTitle = user.nickname
        findViewById<TextView>(R.id.live_user_name).text = user.nickname
        user.avatar?.let { ImageLoader2.loadImage(findViewById<ImageView>(R.id.live_user_photo), it) }
    }

    private fun refreshFocusButton() {
        val followed = LiveManager.instance.isFollowed
        findViewById<TextView>(R.id.live_user_focus).text = getString(if (followed) R.string.followed else R.string.follow)
    }

    /**
     * Nothing happens without a known anchor uid or when already followed; on success the flag is
     * set, the button relabelled and UserName read for FocusMessageAction.
     */
    private fun followAnchor() {
        val uid = LiveManager.instance.anchorUid ?: return
        if (LiveManager.instance.isFollowed) return
        FocusUserUtils.getInstance().followUser(this, uid, {
            LiveManager.instance.isFollowed = true
            refreshFocusButton()
            SpHelper.instance.getValue("UserName", "", FocusMessageAction(this))
        }, {})
    }

    /**
     * The gift page gets the channel and the anchor uid, or 0 while unknown; its result returns
     * through onResultReceived.
     */
    private fun openGifts() {
        val entity = LivePreEntity()
        entity.setChannel(channel)
        entity.setUid(LiveManager.instance.anchorUid ?: 0)
        val intent = Intent(this, LiveGiftBottomActivity::class.java)
        intent.putExtra("position", "live")
        intent.putExtra("liveEntity", entity)
        activityResultLauncher.launch(intent)
    }

    /**
     * Only RESULT_OK carrying a LiveGiftBean is sent, as a type 16 message with identifier 0 and
     * the gift's count, name, image and cartoon url.
     */
    override fun onResultReceived(resultCode: Int, data: Intent?) {
        super.onResultReceived(resultCode, data)
        if (resultCode != RESULT_OK) return
        val gift = data?.getSerializableExtra("liveGiftBean") as? LiveGiftBean ?: return
        LiveSendMsgManager.instance.sendLiveMsgText(
            16, identifier = 0, gift = Gift(gift.count, gift.name, gift.img, gift.cartoon_url)
        ) { addOwnMessage(it) }
    }

    /**
     * Ignored while the voice timer runs. The checked voice is stored before the hint dialog
     * opens, because its agree path ends in startCallVoiceFor, which reads pendingVoice.
     */
    private fun requestVoice() {
        if (LiveManager.instance.isVoiceTimerRunning) return
        LiveUserManager.getInstance().checkVoiceStatus { voice ->
            pendingVoice = voice
            val dialog = ImChatVoiceHintDialog(hint = LiveManager.instance.anchorName)
            dialog.setAgreeClickListener(VoiceHintAgreeListener(this))
            dialog.show(supportFragmentManager, "")
        }
    }

    /**
     * The hang-up code is 4 for the anchor and 3 for a viewer. The local voice stops, and a type 7
     * goes to the other side (lmId for the anchor, anchorUid for a viewer), whose LiveUserMsg
     * observer hides its panel on type 7.
     */
    private fun hangUpVoice() {
        val manager = LiveManager.instance
        LiveUserManager.getInstance().hangUpVoice(manager.channelName, if (isAnchor) 4 else 3, CloseLiveVoiceAction)
        manager.stopVoice()
        LiveSendMsgManager.instance.sendLiveMsg(
            7,
            targetId = if (isAnchor) manager.lmId else manager.anchorUid,
            isAnchor = if (isAnchor) 1 else 0
        )
        showVoicePanel(false)
    }

    private fun showVoicePanel(show: Boolean) {
        findViewById<View>(R.id.live_voice_parent).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Recharge configs come from LiveManager, filled from joinInfo on the viewer path.
     */
    private fun showTopUp() {
        val dialog = TopUpDialog("余额不足，是否充值？")
        dialog.setCancelListener(LiveCallVoiceCancelListener(dialog))
        dialog.setAgreeListener(LiveCallVoiceConfirmListener(dialog, RechargeConfigBean(LiveManager.instance.rechargeConfigs), this))
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Skipped while finishing; closing the dialog finishes the screen.
     */
    private fun showAnchorExit() {
        if (isFinishing) return
        val manager = LiveManager.instance
        LiveAnchorExitDialog(manager.anchorUid ?: 0, manager.avatarUrl, manager.anchorName, manager.isFollowed) {
            if (!isFinishing) finish()
        }.show(supportFragmentManager, "")
    }

    /**
     * The texts differ by role, but both dialogs confirm with LeaveLiveAction; only the cancel
     * action differs.
     */
    private fun showExitDialog() {
        if (isAnchor) LiveExitDialog("结束直播", "取消", "确定要结束直播吗？", LeaveLiveAction(this), CancelExitAction)
            .show(supportFragmentManager, "")
        else LiveExitDialog("退出", "取消", "确定要离开直播间吗？", LeaveLiveAction(this), ConfirmExitCancelAction)
            .show(supportFragmentManager, "")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The RTC channel is left only when LiveManager reports it joined.
        if (LiveManager.isChannelJoined) LiveManager.instance.leaveRtcChannel()
    }

    companion object {
        fun startLive(context: Context, liveInfo: OpenLiveDateBean) = start(context, liveInfo, false)

        fun startVideoLive(context: Context, liveInfo: OpenLiveDateBean) = start(context, liveInfo, true)

        /**
         * liveInfo is sent as JSON because onCreate parses it back with Gson, and its presence is
         * what makes the screen an anchor's.
         */
        private fun start(context: Context, liveInfo: OpenLiveDateBean, video: Boolean) {
            val intent = Intent(context, NewLiveActivity::class.java)
            intent.putExtra("liveInfo", Gson().toJson(liveInfo))
            intent.putExtra("isVideo", video)
            context.startActivity(intent)
        }

        /** A link call was accepted: the panel shows and the balance is read. */
        fun notifyCallStarted(activity: NewLiveActivity) {
            activity.showVoicePanel(true)
            // Without a channelName the panel shows but no balance is read.
            LiveManager.instance.channelName?.let { LiveUserManager.getInstance().getVoiceTime(it, LiveDurationAction) }
        }

        /**
         * Only the first queued tip starts showTip; later texts just join the list that showTip
         * was given.
         */
        fun postTipMessage(activity: NewLiveActivity, text: String) {
            activity.tips.add(text)
            if (activity.tips.size == 1) {
                LiveAnchorManager.getInstance().showTip(activity.findViewById(R.id.live_tip), text, activity.tips)
            }
        }

        fun exitLiveRoom(activity: NewLiveActivity) {
            // Voice stops before the screen closes, and the finish is skipped when already
            // finishing.
            LiveManager.instance.stopVoice()
            if (!activity.isFinishing) activity.finish()
        }

        /**
         * Built from the channel, so channel "abc" gives "live_abc"; a null channel gives
         * "live_null".
         */
        fun getRechargeRequestCode(activity: NewLiveActivity): String = "live_${activity.channel}"

        fun openRechargeWith(activity: NewLiveActivity, code: String, bean: RechargeConfigBean) {
            NewRechargeActivity.startWithResultCode(activity, bean, code)
        }

        fun bindUserInfoFor(activity: NewLiveActivity, info: LiveUserInfoBean?) = activity.bindUserInfo(info)

        fun refreshFocusButtonFor(activity: NewLiveActivity) = activity.refreshFocusButton()

        /** After the price dialog: the viewer takes the microphone and asks for the call. */
        fun startCallVoiceFor(activity: NewLiveActivity) {
            // With no pending voice nothing happens; otherwise the viewer becomes broadcaster with
            // an action carrying that voice and this activity, plus ReportCallStatusAction.
            val voice = activity.pendingVoice ?: return
            LiveManager.instance.becomeBroadcaster(RequestCallVoiceAction(voice, activity), ReportCallStatusAction)
        }
    }
}
