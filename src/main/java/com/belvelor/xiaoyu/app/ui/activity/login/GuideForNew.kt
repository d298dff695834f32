package com.belvelor.xiaoyu.app.ui.activity.login

import android.os.Bundle
import android.view.View
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.activity.login.AuthCodeActivity
import com.belvelor.xiaoyu.utils.observeString

/**
 * The logged-out guide: its one way on is the SMS-code login. It closes when the login posts
 * "KillGuideForNew" on its way to the main screen.
 */
class GuideForNew : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_for_new)
        findViewById<View>(R.id.guide_login_btn)?.setOnClickListener {
            AuthCodeActivity.start(this)
        }
        observeString("KillGuideForNew", this) { finish() }
    }
}
