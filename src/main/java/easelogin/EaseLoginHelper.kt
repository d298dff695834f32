package easelogin

import android.app.Activity
import com.belvelor.xiaoyu.app.entity.response.ResponseEaseLogin

/**
 * The step after account/ease_login answered: hands the login on to the caller's callback on the
 * main thread, onSuccess for an answer with a token, onFailure otherwise or when the screen is
 * already closing.
 */
object EaseLoginHelper {

    interface Callback {
        fun onSuccess()
        fun onFailure()
    }

    @JvmStatic
    fun login(activity: Activity, login: ResponseEaseLogin, callback: Callback) {
        activity.runOnUiThread {
            if (activity.isFinishing || login.token.isNullOrEmpty()) {
                callback.onFailure()
            } else {
                callback.onSuccess()
            }
        }
    }
}
