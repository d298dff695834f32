/*
 * Opens a P2P chat for the session read from the intent, shows the local history or else history
 * pulled from the server, and appends pushed messages of the same session through MessageList,
 * which drops duplicates by uuid and feeds the current adapter. The server's data about the other
 * side arrives separately in oppositeUser and gates the user menu, voice call, gift entry and send
 * counter. Voice calls run through ImChatVoiceManager, and this screen reacts to its LiveEventBus
 * events by swapping the calling dialog, the call panel, the timers and the top-up prompt. A
 * session change in onNewIntent reruns loadSession, and each async answer checks the session it
 * started with.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.MarkVoiceActivity
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.entity.LivePreEntity
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.NewRechargeActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.ImChatSendNumberBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.OppositeUserArea
import com.belvelor.xiaoyu.new_xiaoyu.bean.OppositeUserBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.RechargeConfigBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.SetBlackUserBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.VoiceChannelBean
import com.belvelor.xiaoyu.new_xiaoyu.im.adapter.ImChatAdapter
import com.belvelor.xiaoyu.new_xiaoyu.im.adapter.ImMoreAdapter
import com.belvelor.xiaoyu.new_xiaoyu.im.bean.NewImChatBean
import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager
import com.belvelor.xiaoyu.new_xiaoyu.im.utils.AudioRecorderUtils
import com.belvelor.xiaoyu.new_xiaoyu.im.utils.ImSendMsgUtils
import com.belvelor.xiaoyu.new_xiaoyu.im.utils.ImUserContentUtils
import com.belvelor.xiaoyu.new_xiaoyu.im.view.CallVoiceDialog
import com.belvelor.xiaoyu.new_xiaoyu.im.view.ImMoreWordsView
import com.belvelor.xiaoyu.new_xiaoyu.im.view.ImVoiceFloatingView
import com.belvelor.xiaoyu.new_xiaoyu.live.activity.LiveCallVoiceCancelListener
import com.belvelor.xiaoyu.new_xiaoyu.im.view.NewImChatVoiceView
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImTextFilterUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2.loadAvatar
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2.loadImage
import com.belvelor.xiaoyu.new_xiaoyu.utils.PlayAudioUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.RxPermissionsUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils.showShortToast
import com.belvelor.xiaoyu.new_xiaoyu.utils.UserRemarkUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.emoji.EmojiManager
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.BaseTitleDialog
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ConfirmDialog
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ImRemarkDialog
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ReportDialog
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.TopUpDialog
import com.belvelor.xiaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.belvelor.xiaoyu.utils.CommonUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum

/**
 * One-to-one chat with another IM account (intent extra "SessionId"): the messages of the session,
 * sending text with emoji, images from the album or camera, voice messages and quick words, the
 * "more" panel, voice calls with the other side, black list and remark. While it is in front its
 * session is the SDK's chatting account, so its messages don't count as unread.
 */
class NewImChatActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SESSION_ID = "SessionId"
        private const val EXTRA_SERVICE_CHAT = "ServiceChat"
        private const val EXTRA_INCOMING_CALL = "IncomingCall"
        /**
         * Upper bound on the messages read per load, both from local storage and when pulling from
         * the server.
         */
        private const val HISTORY_LIMIT = 100

        /** the incoming call of accid was answered in the global dialog: the chat shows it to accept */
        fun start(context: Context, accid: String) {
            startChat(context, accid, true)
        }

        /** an application context gets a new task */
        fun startChat(context: Context, sessionId: String, incomingCall: Boolean = false) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra(EXTRA_SESSION_ID, sessionId)
            intent.putExtra(EXTRA_INCOMING_CALL, incomingCall)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** the chat with customer service: no voice call, no answer history */
        fun startServiceChat(context: Context, sessionId: String) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra(EXTRA_SESSION_ID, sessionId)
            intent.putExtra(EXTRA_SERVICE_CHAT, true)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Companion functions may touch the activity's private members, so these helpers expose
         * calleeReady, topUpShown, playingVoiceView and some private methods to code outside the
         * class that holds the activity.
         */
        fun setCalleeReady(activity: NewImChatActivity, ready: Boolean) {
            activity.calleeReady = ready
        }

        fun isCalleeReady(activity: NewImChatActivity): Boolean = activity.calleeReady

        /**
         * Sets only the flag the user menu reads; neither the server nor the SDK black list is
         * changed here.
         */
        fun setTopUpShown(activity: NewImChatActivity, shown: Boolean) {
            activity.topUpShown = shown
        }

        fun getVoiceView(activity: NewImChatActivity): NewImChatVoiceView? = activity.playingVoiceView

        /** sends the image at path */
        fun showTipMessage(activity: NewImChatActivity, path: String) {
            activity.sendImage(path)
        }

        fun getMessageList(activity: NewImChatActivity): MutableList<IMMessage>? = activity.messageList

        fun resetVoiceUi(activity: NewImChatActivity) {
            activity.resetVoiceUi()
        }

        fun scrollToBottom(activity: NewImChatActivity) {
            activity.scrollToBottom()
        }
    }

    /** the other side's IM account */
    private var session: String? = null
    /**
     * True for the customer-service chat: the adapter's clicks are disabled and the answer-history
     * entry is left out of the "more" panel.
     */
    private var serviceChat = false
    private var orderId: String? = null

    /** the other side as the app's server knows it */
    var oppositeUser: OppositeUserBean? = null
    /**
     * The call dialog on screen, outgoing or incoming. It is dismissed and cleared when the
     * channel is joined or the dismiss event arrives, dismissed in onDestroy, and replaced
     * whenever a new call dialog opens.
     */
    var callVoiceDialog: CallVoiceDialog? = null

    /** the other side's IM account, to which this chat sends */
    val currentAccount: String?
        get() = session

    /**
     * The user menu and authorizeAsk read this as the current ask-authorization state: true offers
     * to withdraw it and sends 0, false offers to grant it and sends 1.
     */
    private var calleeReady = false

    /** true while the other side is on the black list */
    private var topUpShown = false
    /**
     * The row whose voice message is playing now; while it is set, onDestroy releases the shared
     * player.
     */
    private var playingVoiceView: NewImChatVoiceView? = null
    /**
     * A var because showMessages swaps in a fresh adapter on each load; MessageList.add always
     * writes to whichever adapter is current.
     */
    private var adapter: ImChatAdapter = ImChatAdapter(this)
    private val moreAdapter = ImMoreAdapter(this)
    /**
     * Built on the first showWords call and reused after that.
     */
    private var wordsView: ImMoreWordsView? = null
    /**
     * Kept so that onDestroy can destroy the recorder.
     */
    private var audioRecorderUtils: AudioRecorderUtils? = null

    /** the shown messages; adding one shows it (a message already shown is not added again) */
    val messageList: MutableList<IMMessage>? = MessageList()

    /**
     * Only add(element) is overridden. addAll, add(index, element) and clear don't touch the
     * adapter, so messages must go in one at a time, and clearing the screen needs a new adapter,
     * as showMessages does.
     */
    private inner class MessageList : ArrayList<IMMessage>() {
        override fun add(element: IMMessage): Boolean {
            // The scan compares uuids, so a message that receiveObserver pushes after the history
            // load already listed it stays one row; false tells the caller that nothing was shown.
            if (any { it.uuid == element.uuid }) return false
            super.add(element)
            adapter.addMessage(NewImChatBean(element))
            // The new row is announced at the last index, which matches an append.
            adapter.notifyItemInserted(adapter.itemCount - 1)
            return true
        }
    }

    /**
     * The SDK feeds this with batches of incoming messages. Messages of other accounts and of
     * non-P2P sessions are skipped, and the list scrolls once per batch, only when something new
     * was shown.
     */
    private val receiveObserver = Observer<List<IMMessage>> { messages ->
        var added = false
        for (msg in messages) {
            if (msg.sessionId == session && msg.sessionType == SessionTypeEnum.P2P) {
                // add is written first so that it runs for every message; with added on the left,
                // || would skip the adding once one message had gone in.
                added = messageList?.add(msg) == true || added
            }
        }
        if (added) scrollToBottom()
    }

    fun getSessionId(): String? = session

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_im_chat)
        // Without a session id the screen closes before any view, observer or request is set up.
        if (!readIntent(intent)) {
            finish()
            return
        }
        initViews()
        observeCallEvents()
        LiveEventBus.get("UserRemarkUpdate", String::class.java).observe(this) { showTitle(null) }
        // Registered here and unregistered with false in onDestroy, so the observer lives exactly
        // as long as the activity.
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(receiveObserver, true)
        loadSession()
        // Runs after loadSession, so the dialog can open before the server user is known;
        // loadOppositeUser fills in its avatar and nickname later.
        if (intent.getBooleanExtra(EXTRA_INCOMING_CALL, false)) showIncomingCall()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val old = session
        // An intent without a session id is ignored, and the open chat stays as it was.
        if (!readIntent(intent)) return
        // setIntent makes later reads of intent see the new extras.
        setIntent(intent)
        // Only a changed account reloads the title, the panel, the messages and the server user.
        if (old != session) {
            setChatting(true)
            loadSession()
        }
        // The incoming-call flag is honored even when the account did not change.
        if (intent.getBooleanExtra(EXTRA_INCOMING_CALL, false)) showIncomingCall()
    }

    override fun onResume() {
        super.onResume()
        // While the screen is in front, the session is the SDK's chatting account and its unread
        // count is cleared.
        setChatting(true)
        // Asks for the call's floating view to be removed; onStop brings it back when the screen
        // leaves during a call.
        LiveEventBus.get<Any>("removeFloatingView").post("removeFloatingView")
    }

    override fun onPause() {
        super.onPause()
        // From here on, the session's messages count as unread again.
        setChatting(false)
    }

    /** left during a call: the call goes on in the floating view */
    override fun onStop() {
        super.onStop()
        if (ImChatVoiceManager.isAddChannel) ImVoiceFloatingView(applicationContext).showFloating(oppositeUser?.user?.avatar ?: "")
    }

    override fun onDestroy() {
        // Must match the registration in onCreate; otherwise the SDK keeps holding this activity's
        // observer.
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(receiveObserver, false)
        audioRecorderUtils?.getRecorder()?.destroyAudioRecorder()
        // The shared player is released only when this screen started a playback.
        if (playingVoiceView != null) PlayAudioUtils.getInstance().release()
        // Dismissed so that no dialog window outlives the activity.
        callVoiceDialog?.dismiss()
        super.onDestroy()
    }

    /** false when the intent names no session */
    private fun readIntent(intent: Intent?): Boolean {
        // The extra is tried first; otherwise a data uri such as one ending in ?SessionId=abc
        // supplies the id.
        val id = intent?.getStringExtra(EXTRA_SESSION_ID) ?: intent?.data?.getQueryParameter(EXTRA_SESSION_ID)
        if (id.isNullOrEmpty()) return false
        session = id
        // Read again on every accepted intent, so an onNewIntent without the flag turns a service
        // chat into a normal one.
        serviceChat = intent?.getBooleanExtra(EXTRA_SERVICE_CHAT, false) ?: false
        orderId = intent?.getStringExtra("orderId")
        return true
    }

    private fun setChatting(open: Boolean) {
        val service = NIMClient.getService(MsgService::class.java)
        if (open) {
            // The SDK then treats this account as the open chat, and the unread count it has
            // already stored is cleared.
            service.setChattingAccount(session, SessionTypeEnum.P2P)
            service.clearUnreadCount(session, SessionTypeEnum.P2P)
        } else {
            // MSG_CHATTING_ACCOUNT_NONE together with SessionTypeEnum.None means that no chat is
            // open.
            service.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
        }
    }

    private fun loadSession() {
        // Cleared first so that nothing of the previous account's server user shows while the new
        // one loads.
        oppositeUser = null
        // The local SDK black list sets the first value; the server answer can later only raise it
        // to true.
        topUpShown = NIMClient.getService(FriendService::class.java).isInBlackList(session)
        showTitle(null)
        findViewById<ImageView>(R.id.im_chat_back_user_photo).loadAvatar(session ?: "")
        // The IM name is only a fallback in showTitle, used when there is neither a remark nor a
        // server nickname.
        ImUserContentUtils.getInstance().fetchUserInfo(session ?: return) { showTitle(it.name) }
        showMoreItems(null)
        // Messages and the server user load in parallel and may finish in either order. Both paths
        // call configureAdapter, so the adapter ends in talent mode whichever one finishes last.
        reloadMessages()
        loadOppositeUser()
    }

    /** the remark the user gave the other side, else its nickname, else its IM name */
    private fun showTitle(imName: String?) {
        // Example: with no remark, a null server nickname and the IM name "Tom", the title is
        // "Tom"; when all three are missing, the raw account id is shown.
        val remark = UserRemarkUtils.getInstance().getNicknameByAccid(session)
        findViewById<TextView>(R.id.im_chat_back_user_name).text =
            remark ?: oppositeUser?.user?.nickname ?: imName ?: session
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        val rc = findViewById<RecyclerView>(R.id.new_im_chat_rc)
        rc.adapter = adapter
        findViewById<ImageView>(R.id.im_chat_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.im_chat_talent_top_bar_more).setOnClickListener { showUserMenu() }

        val edit = findViewById<EditText>(R.id.im_chat_edit)
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // the send button replaces the "more" button while there is text
                val empty = s.isNullOrEmpty()
                findViewById<View>(R.id.im_chat_send_parent).visibility = if (empty) View.GONE else View.VISIBLE
                findViewById<View>(R.id.im_chat_more).visibility = if (empty) View.VISIBLE else View.GONE
            }
        })
        // Tapping the input closes the emoji, more and words panels.
        edit.setOnClickListener { hidePanels() }
        findViewById<TextView>(R.id.im_chat_send_tv).setOnClickListener {
            // The trimmed text goes to ImSendMsgUtils, with SendTextAppendMessage for the result
            // and SendTextErrorLogger for failures.
            ImSendMsgUtils.getInstance().sendText(
                currentAccount, edit.text.toString().trim(), SendTextAppendMessage(this), SendTextErrorLogger
            )
        }

        // hold-to-talk replaces the text input
        val voiceTv = findViewById<TextView>(R.id.im_chat_voice_tv)
        findViewById<ImageView>(R.id.im_chat_voice_img).setOnClickListener {
            // talking is true when the hold-to-talk bar is hidden now, so each tap flips between
            // text input and recording.
            val talking = voiceTv.visibility != View.VISIBLE
            voiceTv.visibility = if (talking) View.VISIBLE else View.GONE
            edit.visibility = if (talking) View.GONE else View.VISIBLE
            hidePanels()
        }
        // The callback sends a voice message only when the recorder hands back a file, together
        // with the duration it reports.
        val recorder = AudioRecorderUtils(
            this, voiceTv, findViewById(R.id.timer_tip), findViewById<LinearLayout>(R.id.timer_tip_container),
            findViewById<FrameLayout>(R.id.layoutPlayAudio), findViewById<Chronometer>(R.id.timer)
        ) { file, duration ->
            if (file != null) SendVoiceMessageAction(this, file, duration).invoke()
        }
        audioRecorderUtils = recorder
        voiceTv.setOnTouchListener { v, event ->
            recorder.handleTouch(v, event)
            // Returning true consumes the touch, so the move and up events of the gesture also
            // reach handleTouch.
            true
        }

        initEmojiPanel(edit)
        findViewById<ImageView>(R.id.im_chat_face_icon).setOnClickListener {
            val face = findViewById<View>(R.id.im_chat_face_view)
            // show is read before hidePanels, which also hides this panel; read after it, the
            // result would always be to show the panel.
            val show = face.visibility != View.VISIBLE
            hidePanels()
            face.visibility = if (show) View.VISIBLE else View.GONE
        }

        findViewById<RecyclerView>(R.id.im_chat_more_rc).adapter = moreAdapter
        moreAdapter.setMoreClick { onMoreClick(it) }
        findViewById<ImageView>(R.id.im_chat_more).setOnClickListener { InvokeShowMoreAction(this).invoke() }

        // the call panel
        findViewById<ImageView>(R.id.im_chat_voice_microphone).setOnClickListener {
            // The requested state goes to VoiceMicrophoneAction; unlike the speaker button, the
            // selection is not flipped here.
            val open = !it.isSelected
            ImChatVoiceManager.instance.muteLocalAudio(open, VoiceMicrophoneAction(open, this))
        }
        findViewById<ImageView>(R.id.im_chat_voice_speaker).setOnClickListener {
            val on = !it.isSelected
            // The speaker button flips its own selection before the manager is asked.
            it.isSelected = on
            ImChatVoiceManager.instance.setSpeakerphone(on, VoiceSpeakerAction)
        }
        findViewById<TextView>(R.id.im_chat_voice_close).setOnClickListener {
            // Hanging up first asks for confirmation in a ConfirmDialog.
            ConfirmDialog("确定要挂断吗？", "确定", "取消", ConfirmHangUpAction, DismissConfirmDialogAction)
                .show(supportFragmentManager, "")
        }
    }

    private fun initEmojiPanel(edit: EditText) {
        val face = findViewById<LinearLayout>(R.id.im_chat_face_view)
        // 36 dp in pixels: at density 3.0 a button is 108 px, with 13 px padding (108 / 8 in
        // integer division).
        val size = (resources.displayMetrics.density * 36).toInt()
        for (text in EmojiManager.getEmojiTexts()) {
            val view = ImageView(this)
            view.layoutParams = LinearLayout.LayoutParams(size, size)
            view.setPadding(size / 8, size / 8, size / 8, size / 8)
            view.setImageDrawable(EmojiManager.getEmojiDrawable(this, text))
            view.contentDescription = text
            view.setOnClickListener {
                // selectionStart is -1 when the field has no cursor; coercing it to 0 inserts at
                // the start instead of failing.
                val start = edit.selectionStart.coerceAtLeast(0)
                edit.text.insert(start, text)
                // Only the inserted range, from start for text.length characters, is passed to
                // applyEmojiSpans.
                ImTextFilterUtils.getInstance().applyEmojiSpans(this, edit.text, start, text.length)
            }
            face.addView(view)
        }
    }

    private fun hidePanels() {
        findViewById<View>(R.id.im_chat_face_view).visibility = View.GONE
        findViewById<View>(R.id.im_chat_more_parent).visibility = View.GONE
        findViewById<View>(R.id.im_more_words_view_parent).visibility = View.GONE
    }

    /** shows or hides the "more" panel */
    fun refreshLiveStatus() {
        val more = findViewById<View>(R.id.im_chat_more_parent)
        // Read before hidePanels, which hides this panel too, so a second call closes it.
        val show = more.visibility != View.VISIBLE
        hidePanels()
        more.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The panel's own entries (a drawable in src) and those the server gives for this chat (an
     * image url and a uri: "voice", "words" and "gift" name the chat's own actions, any other uri
     * opens as a link).
     */
    private fun showMoreItems(areas: List<OppositeUserArea>?) {
        val items = ArrayList<OppositeUserArea>()
        items.add(OppositeUserArea("相册", null, R.drawable.im_more_album, null))
        items.add(OppositeUserArea("拍照", null, R.drawable.im_more_camera, null))
        areas?.let { items.addAll(it) }
        // The built-in words entry is added only when the server sent none with uri "words", so it
        // doesn't duplicate the server's entry.
        if (areas?.any { it.uri == "words" } != true) {
            items.add(OppositeUserArea("常用语", null, R.drawable.im_more_words, null))
        }
        // Example: the server areas voice and gift in a normal chat give album, camera, voice,
        // gift, words and answer history; a service chat drops the last one.
        if (!serviceChat) {
            items.add(OppositeUserArea("回答记录", null, R.drawable.im_more_answers, null))
        }
        moreAdapter.setData(items)
    }

    private fun onMoreClick(item: OppositeUserArea) {
        // Order matters: built-in entries are matched by src before any uri test, and a server
        // entry whose uri is null or empty matches nothing and does nothing.
        when {
            // The album needs the storage permission, the camera needs file and camera
            // permissions; the flag tells SelectAlbumAction which one was chosen.
            item.src == R.drawable.im_more_album -> RxPermissionsUtils(this).requestWriteStorage(SelectAlbumAction(false, this))
            item.src == R.drawable.im_more_camera -> RxPermissionsUtils(this).getFileAndCameraPermissions(SelectAlbumAction(true, this))
            item.src == R.drawable.im_more_words || item.uri == "words" -> showWords()
            item.src == R.drawable.im_more_answers -> OpenAnswerHistoryAction(this).invoke()
            item.uri == "voice" -> callVoice()
            // Without a server user id the gift entry does nothing.
            item.uri == "gift" -> oppositeUser?.user?.id?.let {
                startActivity(Intent(this, LiveGiftBottomActivity::class.java).putExtra("liveEntity", LivePreEntity().apply { setUserId(it) }))
            }
            // Any other uri passes through bindSrcToUri with an empty second argument and is
            // opened by CommonUtils.
            !item.uri.isNullOrEmpty() -> CommonUtils.openUri(this, CommonUtils.bindSrcToUri(item.uri, ""))
        }
    }

    private fun showWords() {
        val parent = findViewById<FrameLayout>(R.id.im_more_words_view_parent)
        if (wordsView == null) {
            val view = ImMoreWordsView(this)
            view.setWordsClick(FillChatInputAction(this))
            view.setWordsCloseClick { parent.visibility = View.GONE }
            parent.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            view.initViews()
            wordsView = view
        }
        hidePanels()
        parent.visibility = View.VISIBLE
    }

    /** the newest messages of the session from this device, or from the server when there are none */
    fun reloadMessages() {
        val sid = session ?: return
        // An empty message stamped with the current time is the anchor, so the query starts from
        // the newest message.
        val anchor = MessageBuilder.createEmptyMessage(sid, SessionTypeEnum.P2P, System.currentTimeMillis())
        val service = NIMClient.getService(MsgService::class.java)
        // QUERY_OLD walks back from the anchor; with asc true, the up to 100 results come oldest
        // first, which is the order showMessages appends in.
        service.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, HISTORY_LIMIT, true)
            .setCallback(object : RequestCallbackWrapper<List<IMMessage>>() {
                override fun onResult(code: Int, result: List<IMMessage>?, exception: Throwable?) {
                    // sid was captured at the start; if onNewIntent switched the session
                    // meanwhile, the answer is dropped.
                    if (sid != session) return
                    // 200 is the SDK's success code; a failure or an empty local history falls
                    // through to the server.
                    if (code == 200 && !result.isNullOrEmpty()) {
                        showMessages(result)
                        return
                    }
                    // Pulled with persist set to true, so the messages are also stored on the
                    // device.
                    service.pullMessageHistory(anchor, HISTORY_LIMIT, true)
                        .setCallback(object : RequestCallbackWrapper<List<IMMessage>>() {
                            override fun onResult(code: Int, result: List<IMMessage>?, exception: Throwable?) {
                                // The pulled list is reversed so that it runs oldest first; a
                                // failure shows an empty list.
                                if (sid == session) showMessages(if (code == 200) result?.reversed() else null)
                            }
                        })
                }
            })
    }

    private fun showMessages(messages: List<IMMessage>?) {
        // A fresh adapter is what empties the screen, because MessageList.clear() leaves the old
        // adapter's rows alone.
        adapter = ImChatAdapter(this)
        configureAdapter()
        messageList?.clear()
        findViewById<RecyclerView>(R.id.new_im_chat_rc).adapter = adapter
        // Each message goes through MessageList.add, which drops repeated uuids and appends the
        // row to the new adapter.
        messages?.forEach { messageList?.add(it) }
        adapter.notifyDataSetChanged()
        scrollToBottom()
    }

    private fun configureAdapter() {
        // Runs on every fresh adapter and again when the server user arrives.
        adapter.setClickDisabled(serviceChat)
        // Talent mode and the talent id are set only once the server user id is known.
        oppositeUser?.user?.id?.let {
            adapter.setTalentMode(true)
            adapter.setTalentId(it)
        }
        adapter.setVoiceClickListener(object : ImChatAdapter.VoiceClickListener {
            override fun onVoiceItemClick(view: NewImChatVoiceView, imMessage: IMMessage) {
                playVoice(view, imMessage)
            }
        })
    }

    /** plays a voice message; tapping the one playing stops it */
    private fun playVoice(view: NewImChatVoiceView, message: IMMessage) {
        // Read before the reset. Each tap first stops whatever is playing, so a tap on the playing
        // row ends as a stop, and any other tap starts the new message.
        val playing = view.isVoicePlaying()
        ResetVoiceViewAction(this).invoke()
        PlayAudioUtils.getInstance().release()
        playingVoiceView = null
        if (playing) return
        // A message without an audio attachment plays nothing.
        val attachment = message.attachment as? AudioAttachment ?: return
        // The local path wins; a null or empty path falls back to the attachment's url.
        val source = attachment.path?.takeIf { it.isNotEmpty() } ?: attachment.url
        playingVoiceView = view
        view.startPlayAnimation()
        PlayAudioUtils.getInstance().playUrl(this, source, RunVoiceViewAction(view))
    }

    /** after a message was sent: panels closed, the send counter read again, the list at its end */
    fun resetVoiceUi() {
        hidePanels()
        adapter.notifyDataSetChanged()
        scrollToBottom()
        loadSendNumber()
    }

    fun scrollToBottom() {
        val count = adapter.itemCount
        // An empty list doesn't scroll, which avoids position -1.
        if (count > 0) findViewById<RecyclerView>(R.id.new_im_chat_rc).scrollToPosition(count - 1)
    }

    private fun sendImage(path: String) {
        ImSendMsgUtils.getInstance().sendImage(currentAccount, path, SendImImageCallback(this), LogSendErrorAction)
    }

    private fun loadOppositeUser() {
        val sid = session ?: return
        ApiClient().service.getUserByAccid(sid)
            .compose(LifecycleTransformer(this))
            .subscribe(object : ApiObserver<OppositeUserBean>() {
                override fun onStart() {}
                // A failure is silent and leaves oppositeUser null, so the user menu, voice call,
                // gift entry and send counter return early.
                override fun onFailure(e: Throwable) {}
                override fun onData(bean: OppositeUserBean?) {
                    // Ignored when the answer is empty or when the session changed while the
                    // request ran.
                    if (bean == null || sid != session) return
                    oppositeUser = bean
                    // Fills in a call dialog that opened before the user was known.
                    callVoiceDialog?.setCallerInfo(bean.user?.avatar, bean.user?.nickname)
                    // Only raises the black-list flag; a server value of 0 does not clear a true
                    // that came from the SDK.
                    if (bean.is_black == 1) topUpShown = true
                    showTitle(null)
                    bean.user?.avatar?.takeIf { it.isNotEmpty() }?.let {
                        findViewById<ImageView>(R.id.im_chat_back_user_photo).loadImage(it)
                    }
                    showMoreItems(bean.area)
                    // The current adapter is reconfigured in place and redrawn, so talent mode
                    // reaches rows already shown.
                    configureAdapter()
                    adapter.notifyDataSetChanged()
                    // The send counter needs the server user id, so it is read only now.
                    loadSendNumber()
                }
            })
    }

    /** how many messages may still be sent to the other side */
    private fun loadSendNumber() {
        val userId = oppositeUser?.user?.id ?: return
        ApiClient().service.getImChatSendNumber(userId)
            .compose(LifecycleTransformer(this))
            .subscribe(object : ApiObserver<ImChatSendNumberBean>() {
                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
                override fun onData(bean: ImChatSendNumberBean?) {
                    val tv = findViewById<TextView>(R.id.im_chat_send_number_tv)
                    val number = bean?.number?.takeIf { it >= 0 } // -1: sending is not limited
                    tv.visibility = if (number == null) View.GONE else View.VISIBLE
                    // Example: number 3 shows "剩余3条"; null or any negative number hides the
                    // counter.
                    tv.text = if (number == null) "" else "剩余${number}条"
                }
            })
    }

    /** remark, black list, ask authorization, report */
    private fun showUserMenu() {
        // Without the server user and its id, the menu doesn't open.
        val user = oppositeUser?.user ?: return
        val userId = user.id ?: return
        val items = arrayOf(
            "备注",
            if (topUpShown) "取消拉黑" else "拉黑",
            if (calleeReady) "取消提问授权" else "授权提问",
            "举报"
        )
        AlertDialog.Builder(this).setItems(items) { dialog, which ->
            dialog.dismiss()
            // which is the index into items, so reordering the array means reordering these
            // branches too.
            when (which) {
                // The remark dialog starts from the current remark, or from an empty string.
                0 -> ImRemarkDialog(userId, UserRemarkUtils.getInstance().getNicknameByAccid(session) ?: "")
                    .show(supportFragmentManager, "")
                1 -> if (topUpShown) unblock(userId.toString()) else confirmBlack(userId.toString())
                2 -> authorizeAsk(userId.toString())
                3 -> ReportDialog("imchat", userId).show(supportFragmentManager, "")
            }
        }.show()
    }

    private fun confirmBlack(uid: String) {
        // addBlackUser runs only after "确定"; its answer goes to SetBlackUserCallback.
        BaseTitleDialog("拉黑", "拉黑后将不再收到对方的消息，确定拉黑吗？", "取消", "确定", DismissDialogAction) {
            it.dismiss()
            ApiClient().service.addBlackUser(uid)
                .compose(LifecycleTransformer(this))
                .subscribe(SetBlackUserCallback(this))
        }.show(supportFragmentManager, "")
    }

    private fun unblock(uid: String) {
        ApiClient().service.removeBlackUser(uid)
            .compose(LifecycleTransformer(this))
            .subscribe(object : ApiObserver<SetBlackUserBean>() {
                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
                override fun onData(bean: SetBlackUserBean?) {
                    // Only status 0 clears the flag and removes the account from the SDK black
                    // list; the server's msg is toasted either way.
                    if (bean?.status == 0) {
                        topUpShown = false
                        NIMClient.getService(FriendService::class.java)
                            .removeFromBlackList(currentAccount)
                            .setCallback(UnblockCallback())
                    }
                    bean?.msg?.showShortToast(this@NewImChatActivity)
                }
            })
    }

    private fun authorizeAsk(uid: String) {
        // Sends 0 to withdraw when calleeReady is true and 1 to grant otherwise; AskAuthCallback
        // gets an empty lambda.
        ApiClient().service.authorizeAsk(uid, if (calleeReady) 0 else 1)
            .compose(LifecycleTransformer(this))
            .subscribe(AskAuthCallback({ }, this))
    }

    // ------------------------------------------------------------------ voice call

    /** the RTC uid of this side: the logged-in user's id */
    private fun myUid(): Int = MyApplication.instance.getUserAccountInfo().userId.toString().toIntOrNull() ?: 0

    private fun callVoice() {
        // Needs both the server user and the session; without them no call starts.
        val user = oppositeUser?.user ?: return
        val sid = session ?: return
        hidePanels()
        // The server user id goes as a string and this side's RTC uid comes from myUid; a missing
        // nickname or avatar becomes an empty string.
        ImChatVoiceManager.instance.callUserVoice(
            sid, user.id.toString(), myUid(), user.nickname ?: "", user.avatar ?: "", CallVoiceEnableAction(this)
        )
    }

    /** the invitation went out: the calling dialog, which can cancel it */
    fun enableVoiceCall(enable: Boolean) {
        // Any older dialog is closed first, so at most one call dialog is held.
        callVoiceDialog?.dismiss()
        callVoiceDialog = null
        // When enable is false or the activity is finishing, no dialog is left on screen.
        if (!enable || isFinishing) return
        val dialog = CallVoiceDialog(this)
        callVoiceDialog = dialog
        dialog.show()
        // Set after show: the back key can't close the dialog, only its cancel button can.
        dialog.setCancelable(false)
        dialog.setCallerInfo(oppositeUser?.user?.avatar, oppositeUser?.user?.nickname)
        dialog.setCallingState(true)
        // true marks the calling side; showIncomingCall passes false.
        dialog.setOnCancelClickListener(CallVoiceCancelClickListener(true, this))
    }

    /** the other side calls while this chat is open: answer or refuse */
    private fun showIncomingCall() {
        callVoiceDialog?.dismiss()
        val dialog = CallVoiceDialog(this)
        callVoiceDialog = dialog
        dialog.show()
        dialog.setCancelable(false)
        // The avatar and nickname may still be null here; loadOppositeUser sets them when the
        // server user arrives.
        dialog.setCallerInfo(oppositeUser?.user?.avatar, oppositeUser?.user?.nickname)
        dialog.setOnAgreeClickListener(object : CallVoiceDialog.OnAgreeClickListener {
            override fun onClick() {
                dialog.showConnectingAnimation()
                // The connecting animation runs until the ImChatVoiceAddChannel event closes the
                // dialog.
                ImChatVoiceManager.instance.acceptCall(myUid(), UserProfileAcceptCallResult)
            }
        })
        dialog.setOnCancelClickListener(CallVoiceCancelClickListener(false, this))
    }

    private fun showCallPanel(show: Boolean) {
        findViewById<View>(R.id.im_chat_voice_connect_parent).visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            // Copies the title text, so the call panel shows the same remark or nickname as the
            // header.
            findViewById<TextView>(R.id.im_chat_voice_user_name).text = findViewById<TextView>(R.id.im_chat_back_user_name).text
            oppositeUser?.user?.avatar?.takeIf { it.isNotEmpty() }?.let {
                findViewById<ImageView>(R.id.im_chat_voice_opposite_user_phone).loadImage(it)
            }
        }
    }

    private fun observeCallEvents() {
        // javaObjectType gives the boxed Boolean class, while Boolean::class.java would be the
        // primitive type; only false opens the incoming dialog, and true or null is ignored.
        LiveEventBus.get("ImChatCallVoiceCallBack", Boolean::class.javaObjectType).observe(this) { caller ->
            if (caller == false) showIncomingCall()
        }
        // Joining the channel ends the call dialog and shows the call panel inside the chat.
        LiveEventBus.get("ImChatVoiceAddChannel", String::class.java).observe(this) {
            callVoiceDialog?.dismiss()
            callVoiceDialog = null
            showCallPanel(true)
        }
        LiveEventBus.get("ImChatVoiceTime", Int::class.javaObjectType).observe(this) { seconds ->
            val s = seconds ?: 0
            // Example: 125 seconds show 02:05; minutes aren't capped, so 3725 seconds show 62:05.
            findViewById<TextView>(R.id.im_chat_voice_time).text = String.format("%02d:%02d", s / 60, s % 60)
        }
        // Both keys update the same remaining-time line.
        for (key in listOf("VoiceUserSurplusTime", "VoiceUserTimeTimer")) LiveEventBus.get(key, Int::class.javaObjectType).observe(this) { seconds ->
            findViewById<View>(R.id.im_chat_voice_wallet_parent).visibility = View.VISIBLE
            // Whole minutes, rounded down: 170 seconds show 2 minutes.
            findViewById<TextView>(R.id.im_chat_voice_wallet_text).text = "剩余通话 ${(seconds ?: 0) / 60} 分钟"
        }
        // Leaving the channel hides the panel and then runs TriggerCallAction; a channel error
        // only hides the panel.
        LiveEventBus.get("ImChatVoiceLeaveChannel", String::class.java).observe(this) {
            showCallPanel(false)
            TriggerCallAction(this).invoke()
        }
        LiveEventBus.get("ImChatVoiceChannelError", String::class.java).observe(this) {
            showCallPanel(false)
        }
        LiveEventBus.get("ImChatCallVoiceDialogDismiss", String::class.java).observe(this) {
            callVoiceDialog?.dismiss()
            callVoiceDialog = null
        }
        // The top-up prompt shows the server's msg; agreeing opens recharge with the tiers from
        // recharge_config.
        LiveEventBus.get("ImChatVoiceLackOfBalance", VoiceChannelBean::class.java).observe(this) { bean ->
            val dialog = TopUpDialog(bean?.msg ?: "")
            dialog.setCancelListener(LiveCallVoiceCancelListener(dialog))
            dialog.setAgreeListener(object : TopUpDialog.AgreeClickListener {
                override fun onClick() {
                    dialog.dismiss()
                    NewRechargeActivity.start(this@NewImChatActivity, RechargeConfigBean(bean?.recharge_config))
                }
            })
            dialog.show(supportFragmentManager, "")
        }
        LiveEventBus.get("ImChatEvaluation", Int::class.javaObjectType).observe(this) {
            // The rating screen gets the avatar, ImChatVoiceManager.channelId, the user id as a
            // string, and isFollow, which is true only when is_follow is 1.
            startActivity(Intent(this, MarkVoiceActivity::class.java)
                .putExtra("avatar", oppositeUser?.user?.avatar)
                .putExtra("channel", ImChatVoiceManager.channelId)
                .putExtra("uid", oppositeUser?.user?.id?.toString())
                .putExtra("isFollow", oppositeUser?.is_follow == 1))
        }
    }
}
