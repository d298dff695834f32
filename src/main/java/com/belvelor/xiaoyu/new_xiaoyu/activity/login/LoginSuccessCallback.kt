/*
 * Handles the result of EaseLoginHelper.login for AuthCodeActivity. On success it saves the token
 * and uid, marks a new registration when the server sets is_register and the version check passes,
 * then opens the main screen.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.login

import easelogin.EaseLoginHelper
import com.belvelor.xiaoyu.app.entity.response.ResponseEaseLogin
import com.belvelor.xiaoyu.utils.AppPrefs

internal class LoginSuccessCallback(
    private val activity: AuthCodeActivity,
    private val login: ResponseEaseLogin
) : EaseLoginHelper.Callback {

    override fun onSuccess() {
        if (activity.isFinishing) return
        AppPrefs.saveTokenAndUid(activity.applicationContext,
            login.token, login.uid.toString())
        if (login.is_register == 1) {
            if (!AppPrefs.isVersionOutdated(activity)) {
                AppPrefs.saveNewRegister(login.uid, true)
            }
        }
        activity.proceedToMain()
    }

    /**
     * Failure is ignored, so the login screen stays as it is.
     */
    override fun onFailure() {
    }
}
