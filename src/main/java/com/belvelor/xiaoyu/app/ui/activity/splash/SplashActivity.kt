/*
 * Shows the splash layout and, once the privacy agreement is stored, decides where to go next. If
 * this activity is not the task root it just closes. A user who is not logged in goes to
 * GuideForNew at once, and a logged-in user goes to AppMainActivity after a 200 ms timer. The skip
 * listener from NoticeHelper also leads to the guide. Each exit path disposes the shared timer
 * subscription and sets it to null, so the timer can never start a second navigation.
 */
package com.belvelor.xiaoyu.app.ui.activity.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.ui.activity.login.GuideForNew
import com.belvelor.xiaoyu.new_xiaoyu.AppMainActivity
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.utils.AppPrefs
import notice.NoticeHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import mainthread.MainThreadSchedulers

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {
    /**
     * Holds the running timer subscription. It is reset to null after every dispose, so a later
     * dispose call is a no-op.
     */
    private var disposable: Disposable? = null // 可空类型
    /**
     * Cleared in onPause, but only after privacy is agreed. Once it is false, checkAndNavigate
     * does nothing.
     */
    private var active = true // 活动状态标志

    private fun onSkipClick(view: View?) {
        openGuideActivity()
    }

    private fun openGuideActivity() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.setClass(this, GuideForNew::class.java)
        // Stops a pending timer tick so the timer cannot also open AppMainActivity after the guide
        // has been opened.
        disposable?.dispose()
        disposable = null
        startActivity(intent)
        finish()
    }

    private fun checkAndNavigate() {
        if (isFinishing) return

        if (!active) return

        if (!MyApplication.instance.isLoggedIn()) {
            openGuideActivity()
            return
        }

        if(MyApplication.instance.isLoggedIn()) {
            startCountdown()
        }
    }

    private fun init() {
        // When the splash is launched on top of an existing task, it closes and leaves that task
        // as it is.
        if (!isTaskRoot) {
            finish()
            return
        }
        checkAndNavigate()
    }

    private fun startCountdown() {
        // interval emits its first tick after 200 ms. onTimerTick disposes the subscription on
        // that first tick, so the navigation happens only once.
        disposable = Observable.interval(200, TimeUnit.MILLISECONDS)
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe { l: Long? -> this.onTimerTick(l) }
    }

    private fun onTimerTick(time: Long?) {
        disposable?.dispose()
        disposable = null

        val intent = Intent()
        intent.setClass(this, AppMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        // Zero for both animations makes the switch to the main screen show no transition.
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_new)

        // Until the privacy agreement is stored, this method starts no navigation. The skip
        // listener is still installed below.
        if (AppPrefs.isPrivacyAgreed()) {
            init()
        }

        val noticeHelper = NoticeHelper(this)
        noticeHelper.setOnSkipListener { view: View? -> this.onSkipClick(view) }
    }

    override fun onPause() {
        super.onPause()
        if (AppPrefs.isPrivacyAgreed()) {
            active = false
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }


    /**
     * The empty body swallows the back press, so the splash cannot be left with the back button.
     */
    override fun onBackPressed() {

    }

}
