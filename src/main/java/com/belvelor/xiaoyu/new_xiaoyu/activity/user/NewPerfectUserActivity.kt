/*
 * Shows a form for the signed-in user's nickname, gender, birth date and avatar, and saves it
 * through updateProfile. onCreate fetches the account, copies the result into userInfo and only
 * then calls initView, which fills the widgets and attaches the listeners. Those listeners, the
 * birth picker and the avatar upload all write into the same userInfo object, which collectAndSave
 * validates and modifySelf sends. profileIncomplete is set from the fetched birth year. The back
 * arrow and the hardware back key both read it to decide whether leaving needs confirmation and
 * may end the session.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.api.BirthdayPlusException
import com.belvelor.xiaoyu.app.entity.response.QiniuUploadResp
import com.belvelor.xiaoyu.app.entity.response.ResponseMeUpdate
import com.belvelor.xiaoyu.app.ui.activity.login.GuideForNew
import com.belvelor.xiaoyu.date.SolarDate
import com.belvelor.xiaoyu.entity.BirthData
import com.belvelor.xiaoyu.entity.Person
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.NewImageUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.RxPermissionsUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.BaseTitleDialog
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.GoToCameraDialog
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.RandomDateUtils
import com.belvelor.xiaoyu.utils.StringUtils
import com.belvelor.xiaoyu.view.HintTextView

import app.notice.BirthPickerDialog
import app.upload.QiniuUploader

import session.SessionManager

import schedulers.IoSchedulers

import io.reactivex.rxjava3.core.Observable

import callback.UploadCallback

import mainthread.MainThreadSchedulers

/**
 * Implements View.OnClickListener only for the name/gender notice in onClick. The other widgets
 * get lambda listeners in initView that forward to the companion helpers.
 */
class NewPerfectUserActivity : BaseActivity() , View.OnClickListener {
    /**
     * Set to true only when the fetched birth year is null or not positive. It stays false if the
     * fetch fails.
     */
    private var profileIncomplete = false
    /**
     * Working copy of the profile. It starts as a default bean, is replaced by the server result,
     * and is then changed field by field by the form handlers before modifySelf reads it.
     */
    private var userInfo = UserInfoBean()
    /**
     * Holds the most recent date confirmed in the birth picker.
     */
    private var birthData: BirthData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_perfect_user)
        // LifecycleTransformer ties the request to this activity, and the ProgressUtils
        // transformer shows a progress dialog while it runs.
        ApiClient().getService()
            .getAccountInfo()
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<UserInfoBean>() {
                override fun onStart() {

                }

                override fun onData(userInfoBean: UserInfoBean?) {
                    if (userInfoBean == null) {
                        return
                    }
                    userInfo = userInfoBean
                    // A null birth year is treated like an unset one, so the profile counts as
                    // incomplete.
                    val birthYear = userInfoBean.birth_y ?: 0
                    // A stored year such as 1990 shows the edit title. A null or 0 year marks the
                    // profile incomplete and shows the completion title. Both branches hide title1
                    // and title2.
                    if(birthYear>0) {
                        findViewById<TextView>(R.id.title_bar)?.text = "修改资料"
                        findViewById<TextView>(R.id.title1)?.visibility = View.GONE
                        findViewById<TextView>(R.id.title2)?.visibility = View.GONE
                    } else {
                        profileIncomplete = true
                        findViewById<TextView>(R.id.title_bar)?.text = "完善资料"
                        findViewById<TextView>(R.id.title1)?.visibility = View.GONE
                        findViewById<TextView>(R.id.title2)?.visibility = View.GONE
                    }
                    // initView runs only after the request ends, so no widget listener exists
                    // until then.
                    initView()

                }

                override fun onFailure(error: Throwable) {
                    // On failure the form is built from the default bean and profileIncomplete
                    // keeps its false value.
                    initView()
                }
            })
    }

    private fun initView() {
        if (!TextUtils.isEmpty(userInfo.nickname)) {
            findViewById<EditText>(R.id.etName)?.setText(userInfo.nickname)
        }

        // 1 checks male and 0 checks female. Any other value, including null, leaves both radio
        // buttons unchecked.
        if (userInfo.gender == 1) {
            findViewById<RadioButton>(R.id.male)?.isChecked = true
        } else if (userInfo.gender == 0) {
            findViewById<RadioButton>(R.id.female)?.isChecked = true
        }

        // Glide's into() is given a view found without a null check.
        Glide.with(this).load(userInfo.avatar).into(findViewById<ImageView>(R.id.avatar))

        // A null birth year leaves the birth label unset.
        userInfo.birth_y?.let {
            setBirthYearLabel(it)
        }
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { v ->
            onBackClick(this, v)
        }
        // 保存按钮
        findViewById<TextView>(R.id.tv_save)?.setOnClickListener { v ->
            onSaveClick(this, v)
        }

        // The listener is attached after the initial radio state is set, so filling the form does
        // not call onGenderChanged; userInfo.gender already holds the fetched value.
        findViewById<RadioGroup>(R.id.genderGroup)?.setOnCheckedChangeListener { m, c ->
            onGenderChanged(this, m, c)
        }
        findViewById<HintTextView>(R.id.tvBirth)?.setOnClickListener { v ->
            onBirthClick(this, v)
        }
        findViewById<ImageView>(R.id.avatar).setOnClickListener { v ->
            onAvatarClick(this, v)
        }
    }

    /**
     * For the name field or the gender view, this shows a toast saying these cannot be changed
     * after real-name verification. Other ids do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.etName, R.id.tvGender -> {
                toastOnUiThread("实名认证后不支持修改姓名和性别")
            }
        }
    }
    private fun saveChanges() {
        collectAndSave()
    }
    private fun finishSelf() {
        finish()
    }
    /**
     * Clears the stored profile flag, opens GuideForNew, clears the session, then finishes this
     * screen. Its callers are the confirm action of the leave dialog and the failed-update dialog.
     */
    private fun openGuideForNew() {
        AppPrefs.clearUserProfileFlag(this)
        val intent = Intent()
        intent.setClass(this, GuideForNew::class.java)
        startActivity(intent)
        SessionManager.clear(this)
        finish()
    }
    /**
     * Copies the typed nickname into userInfo before validating, because gender and birth are
     * already written there by their handlers.
     */
    private fun collectAndSave() {
        val nickname = findViewById<EditText>(R.id.etName)
        userInfo.nickname = "${nickname?.text}"
        if (!validateUserInfo()) {
            return
        }
        modifySelf()
    }
    /**
     * Checks nickname, then gender, then birth year. It stops at the first failure with a toast
     * and returns false. For example, gender 2 passes the nickname check but fails the second one.
     * Month and day are not checked here.
     */
    private fun validateUserInfo(): Boolean {
        var notEmptyFlag = true
        if (StringUtils.isEmpty(userInfo.nickname)) {
            toastOnUiThread("请完善姓名")
            notEmptyFlag = false
            return notEmptyFlag
        }
        if (userInfo.gender == null || (userInfo.gender != 0 && userInfo.gender != 1)) {
            toastOnUiThread("请完善性别")
            notEmptyFlag = false
            return notEmptyFlag
        }
        if (userInfo.birth_y == null || userInfo.birth_y == 0) {
            toastOnUiThread("请完善生日信息")
            notEmptyFlag = false
            return notEmptyFlag
        }
        return notEmptyFlag
    }

    private fun modifySelf() {

        // Each `?: return` leaves modifySelf before any request is built. For example, with a null
        // avatar (no upload has succeeded and the server sent none), nothing is sent and no
        // message appears.
        ApiClient().getService()
            .updateProfile(
                userInfo.gender ?: return,
                userInfo.avatar ?: return,
                userInfo.birth_y ?: return,
                userInfo.birth_m ?: return,
                userInfo.birth_d ?: return,
                userInfo.nickname ?: return
            )
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<ResponseMeUpdate>() {
                override fun onStart() {

                }

                override fun onData(responseMeUpdate: ResponseMeUpdate?) {
                    // Skips all UI work once the activity is finishing.
                    if (isFinishing) {
                        return
                    }
                    // A null body or any nonzero status shows the server alert. Missing title,
                    // body or first action label become empty strings. The dialog's action
                    // dismisses it and goes to openGuideForNew.
                    if (responseMeUpdate == null || responseMeUpdate.status != 0) {
                        val dialog = BaseTitleDialog(responseMeUpdate?.alert?.title?: "", responseMeUpdate?.alert?.body?: "",null, responseMeUpdate?.alert?.actions?.firstOrNull()?.label?: "",null, {
                            it.dismiss()
                            openGuideForNew()
                        })
                        dialog.show(supportFragmentManager, "")
                    } else {
                        // Stores the birth date as a Person, then posts "UpdateUserContent" so
                        // observers of that event can refresh before this screen closes.
                        AppPrefs.saveUserPerson(this@NewPerfectUserActivity, Person(userInfo.birth_y?: return, userInfo.birth_m?: return, userInfo.birth_d?: return), true)
                        LiveEventBus.get<String>("UpdateUserContent").postOrderly("UpdateUserContent")
                        toastOnUiThread("修改资料成功！")
                        finishSelf()
                    }
                }

                override fun onFailure(error: Throwable) {

                }
            })

    }


    /**
     * Labels the generation from the year's offset from 1900. For example, 1958 → 58 → "60前"; 1966
     * → 66 → "60后" (the 1960s are one ten-year band); 1993 → 93 → "90后"; 2007 → 107 → "05后". After
     * 1969 the bands are five years wide.
     */
    @SuppressLint("SetTextI18n")
    private fun setBirthYearLabel(birthYear: Int) {
        // 按出生年份显示年代标签
        val result = birthYear - 1900
        when {
            result < 60 -> {
                findViewById<HintTextView>(R.id.tvBirth)?.text = "60前"
            }
            result in 60..69 -> findViewById<HintTextView>(R.id.tvBirth)?.text = "60后"
            result in 70..74 -> findViewById<HintTextView>(R.id.tvBirth)?.text = "70后"
            result in 75..79 -> findViewById<HintTextView>(R.id.tvBirth)?.text = "75后"
            result in 80..84 -> findViewById<HintTextView>(R.id.tvBirth)?.text = "80后"
            result in 85..89 -> findViewById<HintTextView>(R.id.tvBirth)?.text = "85后"
            result in 90..94 -> findViewById<HintTextView>(R.id.tvBirth)?.text = "90后"
            result in 95..99 -> findViewById<HintTextView>(R.id.tvBirth)?.text = "95后"
            result in 100..104 -> findViewById<HintTextView>(R.id.tvBirth)?.text = "00后"
            result > 104 -> findViewById<HintTextView>(R.id.tvBirth)?.text = "05后"
        }


    }

    /**
     * Null data leaves the label unchanged. Otherwise the label follows the picked year.
     */
    @SuppressLint("SetTextI18n")
    private fun setBirthDataLabel(data: BirthData?) {
        data?.let {
            it.year
        }
        data?.let {
            setBirthYearLabel(it.year)
        }
    }

    /**
     * The birth field's click reaches the picker through this method.
     */
    private fun pickBirthDate() {
        showBirthPicker()
    }

    private fun showBirthPicker() {
        var dialog: BirthPickerDialog? = null
        // The seed branch runs only when all three fields are exactly 0. Null fields go to the
        // else branch.
        if (userInfo.birth_y == 0 && userInfo.birth_m == 0 && userInfo.birth_d == 0) {
            val month = RandomDateUtils.month()
            val day = RandomDateUtils.day()
            val year = 1995
            // The seeded date (1995 with a random month and day) is written into userInfo right
            // away. After this, birth_y is 1995 even if the picker is never confirmed, so the
            // birth check in validateUserInfo passes.
            val solar = SolarDate(year, month, day)
            dialog = BirthPickerDialog(this, BirthData(year, month, day))
            userInfo.birth_y = solar.year
            userInfo.birth_m = solar.month
            userInfo.birth_d = solar.day
        } else {
            val d = userInfo.birth_d
            val y = userInfo.birth_y
            val m = userInfo.birth_m
            // If any of year, month or day is null, the picker gets null instead of an initial
            // date.
            dialog = BirthPickerDialog(
                this, if (d != null && y != null && m != null)
                    BirthData(y, m, d) else null
            )
        }
        // On confirm, the label and all three birth fields in userInfo are updated from the picked
        // data.
        dialog?.showPicker(2, false) { data ->
            birthData = data
            setBirthDataLabel(data)
            userInfo.birth_y = data.year
            userInfo.birth_m = data.month
            userInfo.birth_d = data.day
        }
    }



    //选择头像
    private fun chooseAvatar() {
        // Asks for file and camera permissions first. The camera/gallery dialog appears only in
        // that callback.
        val permissionsUtils = RxPermissionsUtils(this)
        permissionsUtils.getFileAndCameraPermissions{
            val dialog = GoToCameraDialog({
                // Gallery choice: selects up to one image. Each result with a real path is
                // uploaded, and entries without one are skipped.
                NewImageUtils.getLazyInstance().selectImages(this, 1) { result ->
                    result?.forEach {
                        val path = it?.realPath ?: return@forEach
                        uploadAvatar(path)
                    }
                }
            }, {
                // Camera choice: takes a cropped photo and uploads each result path the same way.
                NewImageUtils.getLazyInstance().takeCroppedPhoto(this) { result ->
                    result?.forEach {
                        val path = it?.realPath ?: return@forEach
                        uploadAvatar(path)
                    }
                }
            })
            dialog.show(supportFragmentManager, "")
        }
    }
    private fun uploadAvatar(path: String) {
        // An empty path returns before any upload or preview.
        if (TextUtils.isEmpty(path)) {
            return
        }
        // Uploads the file to Qiniu and reports success or failure with a toast.
        QiniuUploader.uploadImage(MyApplication.instance.applicationContext, path, "", object : UploadCallback<QiniuUploadResp>() {
            override fun onStart() {
            }

            override fun onSuccess(responseCode: Int, data: QiniuUploadResp?) {
                // Each toast is sent through Observable.just with observeOn on the main-thread
                // scheduler, so it is shown on that scheduler's thread.
                Observable.just(1)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainThreadSchedulers.mainThread())
                    .subscribe({
                        Toast.makeText(applicationContext, "图片上传成功", Toast.LENGTH_LONG).show()
                    })
                // userInfo.avatar changes only when the response has a url. Otherwise the previous
                // avatar stays.
                userInfo.avatar = data?.url ?: return
            }

            override fun onError(error: BirthdayPlusException) {
                Observable.just(1)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainThreadSchedulers.mainThread())
                    .subscribe({
                        Toast.makeText(applicationContext, "图片上传失败，请检查网络", Toast.LENGTH_LONG).show()
                    })
            }
        })
        // The local file is previewed right after the upload starts, before its result is known.
        Glide.with(this).load("file://$path").into(findViewById<ImageView>(R.id.avatar))
    }

    /**
     * Consumes the back key (returns true) in both branches. An incomplete profile gets the same
     * leave dialog as the back arrow: its first action opens the guide and ends the session, and
     * the second only dismisses the dialog. A complete profile goes back normally. Other keys go
     * to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (profileIncomplete) {
                    val dialog = BaseTitleDialog(AppUtils.getString(R.string.cancel_complete_info_title),
                        AppUtils.getString(R.string.cancel_complete_info_body),
                        AppUtils.getString(R.string.cancel_complete_info_left),
                        AppUtils.getString(R.string.cancel_complete_info_right), {
                            it.dismiss()
                            openGuideForNew()
                        }, {
                            it.dismiss()
                        })
                    dialog.show(supportFragmentManager, "")
                } else {
                    onBackPressed()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Opens this screen with a plain intent that carries no extras. The data is fetched in
         * onCreate.
         */
        fun start(context: Context) {
            val intent = Intent(context, NewPerfectUserActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Companion helpers take the activity explicitly as their first parameter, activity.
         */
        private fun onBackClick(activity: NewPerfectUserActivity, v: View) {
            // Same decision as the back key in onKeyDown: an incomplete profile gets the leave
            // dialog, otherwise the activity goes back normally.
            if (activity.profileIncomplete) {
                val dialog = BaseTitleDialog(AppUtils.getString(R.string.cancel_complete_info_title),
                    AppUtils.getString(R.string.cancel_complete_info_body),
                    AppUtils.getString(R.string.cancel_complete_info_left),
                    AppUtils.getString(R.string.cancel_complete_info_right), {
                        it.dismiss()
                        activity.openGuideForNew()
                    }, {
                        it.dismiss()
                    })
                dialog.show(activity.supportFragmentManager, "")
            } else {
                activity.onBackPressed()
            }


        }
        private fun onSaveClick(activity: NewPerfectUserActivity, v: View) {
            activity.saveChanges()

        }
        private fun onGenderChanged(activity: NewPerfectUserActivity, group: RadioGroup, checkedId: Int) {
            // Only the male button id gives 1. Any other checked id, including -1 when the
            // selection is cleared, gives 0.
            if (checkedId == R.id.male) {
                activity.userInfo.gender = 1
            } else {
                activity.userInfo.gender = 0
            }
        }
        private fun onBirthClick(activity: NewPerfectUserActivity, v: View) {
            activity.pickBirthDate()
        }
        private fun onAvatarClick(activity: NewPerfectUserActivity, v: View) {
            activity.chooseAvatar()
        }

    }



}
