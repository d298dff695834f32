/*
 * Sets a Compose column that fills the screen on the main_bg color: a title bar whose back action
 * finishes this activity, then SettingAgreementView. Any url that view hands to onIntentWeb goes
 * to openUrl, which starts WebBrowserActivity with it.
 */
package com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.WebBrowserActivity
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.view.SettingAgreementView
import com.belvelor.xiaoyu.new_xiaoyu.compose.view.OrdinaryTitle

/**
 * The "about" settings screen that SettingTypeEnum.SettingAgreementActivity names: the agreement
 * items of SettingAgreementView, each opening its page in WebBrowserActivity.
 */
class SettingAgreementActivity : BaseActivity() {

    private fun openUrl(url: String) {
        // Started from this activity, so no new-task flag is needed; the address travels under the
        // "url" extra.
        val intent = Intent(this, WebBrowserActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.main_bg))
            ) {
                // The title text comes from R.string.check_more.
                OrdinaryTitle(stringResource(id = R.string.check_more)) { finish() }
                SettingAgreementView(onIntentWeb = { url -> openUrl(url) })
            }
        }
    }
}
