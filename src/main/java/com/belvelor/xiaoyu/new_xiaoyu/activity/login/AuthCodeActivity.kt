/*
 * Runs the SMS-code login screen. A phone number goes to sendVerifyCode, and its reply stores a
 * ticket. The code typed into et_phone_code or the inputCode grid then passes through
 * validateAndSubmit to requestLogin, along with the phone and the ticket. A good server reply goes
 * to EaseLoginHelper.login, whose LoginSuccessCallback calls proceedToMain to open
 * AppMainActivity. Text watchers enable the two login buttons only while both fields hold more
 * than one character, and keyboard watchers decide which of the two buttons is visible. The grid
 * path needs a code to have been sent first, because it will not submit without a ticket.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import easelogin.EaseLoginHelper
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.entity.response.ResponseEaseLogin
import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.VerifyCodeBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.SoftKeyboardWatcher
import com.belvelor.xiaoyu.new_xiaoyu.utils.SpHelper
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.observeString
import com.belvelor.xiaoyu.utils.postKey
import com.belvelor.xiaoyu.view.CountDownViewForCode
import com.belvelor.xiaoyu.view.InputCodeView

/**
 * 短信验证码登录 Activity
 *
 */
class AuthCodeActivity : BaseActivity() {


    // 发送验证码成功后服务端返回的 ticket，登录时带上
    var ticket: String? = null

    /**
     * Launches the screen with a plain intent and no extras, so every piece of state here comes
     * from what the user enters on this screen.
     */
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AuthCodeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492901)
        initView()
        // Finishes this screen whenever the KillGuideForNew key is posted, and launchMainAndFinish
        // posts that same key after starting the main screen.
        observeString("KillGuideForNew", this) { finish() }
    }

    /**
     * Wires every listener once; views are looked up again by id on each event, so each handler
     * reads the current field text and visibility instead of a value cached at setup.
     */
    private fun initView() {

        // ========== 发送验证码按钮 ==========
        this.findViewById<CountDownViewForCode>(R.id.countDownView)
            .setOnClickListener { v: View -> onSendCodeClick(this, v) }

        // ========== 返回按钮 ==========
        this.findViewById<ImageView?>(R.id.code_login_exit)
            ?.setOnClickListener { v: View -> onBackClick(this, v) }

        // ========== 手机号输入框监听 ==========
        // 手机号和验证码都超过 1 位时启用两个登录按钮，否则禁用
        this.findViewById<EditText?>(R.id.et_phone_number)?.addTextChangedListener(object :
            TextWatcher {
            // The edited phone text is trimmed before counting, but the code field is counted as
            // it stands; e.g. phone "138" with code "1" keeps both buttons disabled, while code
            // "12" enables them.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.toString().trim { it <= ' ' }.length > 1) {

                    this@AuthCodeActivity.findViewById<ImageView?>(R.id.app_close)
                        ?.setVisibility(View.VISIBLE)

                    // Both login buttons are switched together so that whichever one the keyboard
                    // watchers show has the same enabled state, colour and background.
                    if (this@AuthCodeActivity.findViewById<EditText?>(R.id.et_phone_code)?.text.toString().length > 1) {
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                            ?.setEnabled(true)
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)?.setTextColor(
                            AppUtils.getColor(2131099992)
                        )
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                            ?.setBackground(AppUtils.getDrawable(2131230815))
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setEnabled(true)
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setTextColor(AppUtils.getColor(2131099992))
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setBackground(AppUtils.getDrawable(2131230815))
                    } else {
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                            ?.setEnabled(false)
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                            ?.setTextColor(AppUtils.getColor(2131099736))
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                            ?.setBackground(AppUtils.getDrawable(2131230814))
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setEnabled(false)
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setTextColor(AppUtils.getColor(2131099736))
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setBackground(AppUtils.getDrawable(2131230814))
                    }
                } else {
                    // One character or less, or only whitespace, disables both buttons no matter
                    // what the code field holds.
                    this@AuthCodeActivity.findViewById<ImageView?>(R.id.app_close)
                        ?.setVisibility(View.INVISIBLE)

                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)?.setEnabled(false)
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)?.setTextColor(
                        AppUtils.getColor(2131099736)
                    )
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                        ?.setBackground(AppUtils.getDrawable(2131230814))
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                        ?.setEnabled(false)
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                        ?.setTextColor(AppUtils.getColor(2131099736))
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                        ?.setBackground(AppUtils.getDrawable(2131230814))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })

        // ========== 验证码输入框监听 ==========
        this.findViewById<EditText?>(R.id.et_phone_code)?.addTextChangedListener(object :
            TextWatcher {
            // Mirrors the phone watcher with the roles swapped: here the code is trimmed and the
            // phone is counted untrimmed, and the buttons take whatever state the last edited
            // field computed.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().trim { it <= ' ' }.length > 1) {

                    // Code input also shows the clear icon, yet onClearPhoneClick empties only the
                    // phone field.
                    this@AuthCodeActivity.findViewById<ImageView?>(R.id.app_close)
                        ?.setVisibility(View.VISIBLE)

                    if (this@AuthCodeActivity.findViewById<EditText?>(R.id.et_phone_number)?.text.toString().length > 1) {
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                            ?.setEnabled(true)
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)?.setTextColor(
                            AppUtils.getColor(2131099992)
                        )
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                            ?.setBackground(AppUtils.getDrawable(2131230815))
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setEnabled(true)
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setTextColor(AppUtils.getColor(2131099992))
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setBackground(AppUtils.getDrawable(2131230815))
                    } else {
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                            ?.setEnabled(false)
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                            ?.setTextColor(AppUtils.getColor(2131099736))
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                            ?.setBackground(AppUtils.getDrawable(2131230814))
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setEnabled(false)
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setTextColor(AppUtils.getColor(2131099736))
                        this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                            ?.setBackground(AppUtils.getDrawable(2131230814))
                    }
                } else {
                    this@AuthCodeActivity.findViewById<ImageView?>(R.id.app_close)
                        ?.setVisibility(View.INVISIBLE)

                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)?.setEnabled(false)
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)?.setTextColor(
                        AppUtils.getColor(2131099736)
                    )
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                        ?.setBackground(AppUtils.getDrawable(2131230814))
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                        ?.setEnabled(false)
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                        ?.setTextColor(AppUtils.getColor(2131099736))
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                        ?.setBackground(AppUtils.getDrawable(2131230814))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // ========== 清除按钮 ==========
        this.findViewById<ImageView?>(R.id.app_close)
            ?.setOnClickListener { v: View -> onClearPhoneClick(this, v) }

        // ========== 分格验证码输入框 ==========
        this.findViewById<InputCodeView?>(R.id.inputCode)
            ?.setOnListener { onInputCodeComplete(this) }

        // ========== 登录按钮（底部） ==========
        this.findViewById<TextView?>(R.id.code_login)?.setOnClickListener { v: View ->
            onCodeLoginClick(
                this,
                v
            )
        }

        // ========== 登录按钮（顶部）==========
        this.findViewById<TextView?>(R.id.code_login_top)?.setOnClickListener { v: View ->
            onCodeLoginTopClick(
                this,
                v
            )
        }

        // ========== SoftKeyboardWatcher ==========
        // 键盘状态变化时在顶部和底部登录按钮之间切换
        val codeKeyboardWatcher = SoftKeyboardWatcher()
        // With show true the bottom button is hidden and the top one shown, and the reverse
        // otherwise, so exactly one login button is visible after each change.
        codeKeyboardWatcher.attach(this)
        codeKeyboardWatcher.attachToView(findViewById<EditText>(R.id.et_phone_code))
        codeKeyboardWatcher.setListener(object : SoftKeyboardWatcher.OnKeyboardChangeListener {
            override fun onKeyboardVisibilityChanged(show: Boolean) {
                if (show) {
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                        ?.setVisibility(View.GONE)
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                        ?.setVisibility(View.VISIBLE)
                } else {
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                        ?.setVisibility(View.GONE)
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                        ?.setVisibility(View.VISIBLE)
                }
            }
        })

        // Same swap as the code-field watcher, attached to the phone field instead.
        val phoneKeyboardWatcher = SoftKeyboardWatcher()
        phoneKeyboardWatcher.attach(this)
        phoneKeyboardWatcher.attachToView(findViewById<EditText>(R.id.et_phone_number))
        phoneKeyboardWatcher.setListener(object : SoftKeyboardWatcher.OnKeyboardChangeListener {
            override fun onKeyboardVisibilityChanged(show: Boolean) {
                if (show) {
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                        ?.setVisibility(View.GONE)
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                        ?.setVisibility(View.VISIBLE)
                } else {
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login_top)
                        ?.setVisibility(View.GONE)
                    this@AuthCodeActivity.findViewById<TextView?>(R.id.code_login)
                        ?.setVisibility(View.VISIBLE)
                }
            }
        })
    }

    /**
     * 进入下一个页面
     *
     */
    internal fun proceedToMain() {
        // Internal so that LoginSuccessCallback can call it once the login helper reports success.
        launchMainAndFinish()
    }

    private fun launchMainAndFinish() {
        AppPrefs.saveVersionCode(applicationContext)
        val main = Intent()
        main.setClass(this, AppMainActivity::class.java)
        startActivity(main)
        // Signals the KillGuideForNew key observed in onCreate after the main screen has been
        // started; finish() below also ends this screen directly.
        postKey("KillGuideForNew")
        finish()
    }

    /**
     * 开始登录
     */
    private fun validateAndSubmit(verifyCode: String) {
        // Only the emptiness check trims the phone; requestLogin reads the field again and sends
        // its text as typed.
        val phone = findViewById<EditText?>(R.id.et_phone_number)?.text.toString()
        // The phone field and the code to send are checked, so a code from the grid needs no text
        // in et_phone_code.
        if (TextUtils.isEmpty(phone.trim { it <= ' ' })) {
            toastOnUiThread("请输入手机号")
            return
        }
        // The code arrives trimmed from the buttons but unchanged from the grid; a blank or
        // whitespace-only value stops here with a toast and no request.
        if (TextUtils.isEmpty(verifyCode.trim { it <= ' ' })) {
            toastOnUiThread("请输入验证码")
            return
        }
        // verifyCode is what gets sent: the et_phone_code text or the grid code.
        requestLogin(verifyCode)
    }

    /**
     * 开始登录
     */
    private fun requestLogin(verifyCode: String) {
        // A null ticket, meaning no successful send on this screen yet, is sent as an empty
        // string, so the button path can try a login without one while the grid path cannot.
        ApiClient().getService()
            .easeLogin("86", findViewById<EditText?>(R.id.et_phone_number)?.text.toString(), verifyCode, this.ticket ?: "")
            .compose(LifecycleTransformer(this))
            .compose(
                ProgressUtils.getInstance().showDialogAndBind(this@AuthCodeActivity)
            )
            .subscribe(object : ApiObserver<ResponseEaseLogin?>(){
                override fun onStart() {
                }
                override fun onData(data: ResponseEaseLogin?) {
                    // A null body shows a retry toast and returns before any preference write or
                    // login-helper call.
                    if (data == null) {
                        toastOnUiThread("请重试")
                        return
                    }
                    // Errors while storing appid and chnid are swallowed, so the login helper
                    // still runs.
                    try {
                        SpHelper.getInstance().putValue("Um_AppId", data.appid)
                        SpHelper.getInstance().putValue("Um_ChannelId", data.chnid)
                    } catch (ex: Exception) {
                    }
                    // Completion goes to LoginSuccessCallback, which saves the token and uid and
                    // then opens the main screen; its onFailure does nothing, so this screen stays
                    // open.
                    EaseLoginHelper.login(
                        this@AuthCodeActivity,
                        data,
                        LoginSuccessCallback(this@AuthCodeActivity, data)
                    )
                }
                // Shows the throwable's message, or the retry text when the message is null.
                override fun onFailure(d: Throwable) {
                    toastOnUiThread(d.message ?: "请重试")
                }
            })
    }

    /**
     * 请求短信验证码前校验图形验证码是否已输入完整
     */
    private fun validateBeforeSend() {
        val tel = findViewById<EditText?>(R.id.et_phone_number)?.text.toString()
        // A blank phone stops the send with a toast before any countdown starts.
        if (TextUtils.isEmpty(tel.trim())) {
            toastOnUiThread("请输入手机号")
            return
        }

        val imgCodeLayout = findViewById<LinearLayout?>(R.id.imgCodeLayout)
        // If the image-code area is absent or hidden the grid check is skipped and the SMS is
        // requested directly.
        if (null != imgCodeLayout && imgCodeLayout.getVisibility() == View.VISIBLE) {
            val inputImgCode = findViewById<InputCodeView?>(R.id.inputImgCode)
            if (null != inputImgCode && inputImgCode.getVisibility() == View.VISIBLE) {
                val inputNum = findViewById<InputCodeView?>(R.id.inputImgCode)?.code?.length
                // A null code or null nums ends the method silently, with no toast and no request.
                if (inputNum == null) return
                val nums = findViewById<InputCodeView?>(R.id.inputImgCode)?.nums
                if (nums == null) return
                // Example: nums 4 with "12" entered gives 2 < 4, so the toast shows and nothing is
                // sent; 4 of 4 passes.
                if (inputNum < nums) {
                    toastOnUiThread("您的操作过于频繁，请输入正确的图形验证码后再点击重新发送")
                    return
                }
            }
        }
        sendVerifyCode()
    }

    /**
     * 发送短信验证码
     */
    private fun sendVerifyCode() {
        // The countdown starts before the request goes out; onFailure and a null reply reset it,
        // so the user can resend at once.
        this.findViewById<CountDownViewForCode?>(R.id.countDownView)?.startCountDown()

        ApiClient().getService()
            .sendVerifyCode(findViewById<EditText?>(R.id.et_phone_number)?.text.toString(), 5)
            .compose(LifecycleTransformer(this))
            .compose(
                ProgressUtils.getInstance().showDialogAndBind(this@AuthCodeActivity)
            )
            .subscribe(object : ApiObserver<VerifyCodeBean?>(){
                override fun onStart() {
                }
                override fun onFailure(d: Throwable) {
                    // The isFinishing checks keep a late reply from touching the views of a screen
                    // that is already closing.
                    if (this@AuthCodeActivity.isFinishing) return
                    this@AuthCodeActivity.findViewById<CountDownViewForCode?>(R.id.countDownView)?.resetCountDown()
                }
                override fun onData(data: VerifyCodeBean?) {
                    if (this@AuthCodeActivity.isFinishing) return
                    if (data == null) {
                        toastOnUiThread("出了点错，请重新发送")
                        this@AuthCodeActivity.findViewById<CountDownViewForCode?>(R.id.countDownView)?.resetCountDown()
                    } else {
                        // The ticket is used by requestLogin and is what allows auto-submit from
                        // the inputCode grid; each successful send replaces it.
                        ticket = data.ticket
                        toastOnUiThread("验证码发送成功")
                    }
                }
            })
    }

    /**
     * 发送验证码按钮 → validateBeforeSend()
     */
    private fun onSendCodeClick(activity: AuthCodeActivity, v: View) {
        activity.validateBeforeSend()
    }
    /**
     * 返回按钮 → finish
     */
    private fun onBackClick(activity: AuthCodeActivity, v: View) {
        activity.finish()
    }
    /**
     * 清除手机号 X → setText("") + 隐藏X
     */
    private fun onClearPhoneClick(activity: AuthCodeActivity, v: View) {
        // setText("") fires the phone watcher, which disables both buttons; the clear icon is
        // hidden here as well.
        activity.findViewById<EditText?>(R.id.et_phone_number)?.setText("")
        activity.findViewById<ImageView?>(R.id.app_close)?.setVisibility(View.INVISIBLE)
    }
    /**
     * 分格验证码输入满位且已有 ticket → validateAndSubmit()
     */
    private fun onInputCodeComplete(activity: AuthCodeActivity) {
        val inputCode = activity.findViewById<InputCodeView?>(R.id.inputCode)
        // A missing view or a null code becomes an empty string, so the length test fails unless
        // nums is 0, and in that case validateAndSubmit rejects the empty code with a toast.
        val code = if (inputCode != null) {
            inputCode.code ?: ""
        } else {
            ""
        }
        val codeLength = code.length
        val codeView = activity.findViewById<InputCodeView?>(R.id.inputCode)
        // Example: with nums 6, entering "1234" does nothing; entering all six digits after a
        // successful send submits at once, with no button press.
        if (codeView != null && codeLength == codeView.nums && !TextUtils.isEmpty(activity.ticket)) {
            activity.validateAndSubmit(code)
        }
    }
    /**
     * 底部登录按钮 → validateAndSubmit()
     */
    private fun onCodeLoginClick(activity: AuthCodeActivity, v: View) {
        // The code is trimmed here, unlike on the grid path, and the top button's handler repeats
        // exactly these steps.
        val phoneCode = activity.findViewById<EditText?>(R.id.et_phone_code)?.text.toString().trim()
        activity.validateAndSubmit(phoneCode)
    }
    /**
     * 顶部登录按钮 → validateAndSubmit()（与底部一样）
     */
    private fun onCodeLoginTopClick(activity: AuthCodeActivity, v: View) {
        val phoneCode = activity.findViewById<EditText?>(R.id.et_phone_code)?.text.toString().trim()
        activity.validateAndSubmit(phoneCode)
    }
}
