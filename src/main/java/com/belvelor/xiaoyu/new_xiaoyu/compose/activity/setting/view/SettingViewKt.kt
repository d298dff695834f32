/*
 * Builds three Compose screens for the settings area: a main menu, an account page and an
 * agreements page. Each screen gets its SettingViewModel from viewModel(), so screens hosted by
 * the same ViewModelStoreOwner share one instance. The main menu moves between pages by passing a
 * SettingTypeEnum value to model.navigate. Web pages are not opened here; the screens hand URLs or
 * clicks to the caller's callbacks. Whether the counselor-only entries appear depends on
 * model.isCounselorEnabled() each time a screen composes.
 */
package com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.viewmodel.SettingTypeEnum
import com.belvelor.xiaoyu.new_xiaoyu.compose.view.SettingItemView

import viewmodel.SettingViewModel

/**
 * Account page with three callbacks: tapping the account-ID row calls onClipClick, the web-login
 * item calls onIntentWeb, and the bottom button calls confirmLogout. None of them takes an
 * argument, so the caller must supply any data it needs.
 */
@Composable
fun SettingAccountView(
    onClipClick: () -> Unit,
    onIntentWeb: () -> Unit,
    confirmLogout: () -> Unit
) {
    // Because viewModel() is scoped to the nearest ViewModelStoreOwner, this is the same
    // SettingViewModel the other two screens get when they share an owner.
    val model: SettingViewModel = viewModel()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // One 46dp grey rounded row, inset 20dp on the sides. The whole row is clickable, not only
        // the ID text.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, top = 10.dp)
                .height(46.dp)
                .background(
                    color = colorResource(id = R.color.color_F4F4F4),
                    shape = RoundedCornerShape(10.dp)
                )
                .clickable {
                    onClipClick()
                }
        ) {
            // Label pinned to the start edge; the account ID sits at the end edge of the same Box,
            // so the two can overlap if both are long.
            Text(
                modifier = Modifier
                    .padding(start = 15.dp)
                    .align(Alignment.CenterStart),
                text = stringResource(id = R.string.account_id),
                fontSize = 16.sp,
                color = colorResource(id = R.color.color_333333),
                textAlign = TextAlign.Center
            )
            // The ID comes from model.getAccountId() each time this screen composes.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 15.dp),
                text = model.getAccountId(),
                fontSize = 12.sp,
                color = colorResource(id = R.color.color_999999)
            )
        }
        SettingItemView(
            content = stringResource(id = R.string.webLogin),
            onClick = {
                onIntentWeb()
            }
        )
        // weight(1f) gives this column the height left after the rows above, and Bottom
        // arrangement pushes the logo, version and button to its lower edge.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.account_logo),
                contentDescription = "appIcon"
            )
            // The version label joins the app_version string and the literal "1.0.0"; it is not
            // read from package info.
            Text(
                modifier = Modifier.padding(bottom = 30.dp),
                text = stringResource(id = R.string.app_version) + "1.0.0",
                fontSize = 12.sp,
                color = colorResource(id = R.color.color_A6A6A6)
            )
            // Padding comes after fillMaxWidth, so the 60dp side padding shrinks the button inside
            // the full width rather than narrowing the layout slot.
            OutlinedButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(start = 60.dp, end = 60.dp),
                shape = RoundedCornerShape(15.dp),
                border = BorderStroke(
                    width = 1.dp,
                    color = colorResource(id = R.color.color_E5E5E5)
                ),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent
                ),
                onClick = {
                    confirmLogout()
                }
            ) {
                // Label text comes from R.string.title2.
                Text(
                    text = stringResource(id = R.string.title2),
                    color = colorResource(id = R.color.black)
                )
            }
        }
    }
}

/**
 * 设置-关于页面
 */
@Composable
fun SettingAgreementView(
    onIntentWeb: (url: String) -> Unit,
) {
    // Emits its items without a wrapping layout, so they stack in whatever container the caller
    // provides.
    val model = viewModel<SettingViewModel>()
    //用户协议
    SettingItemView(
        content = stringResource(id = R.string.privacy2),
        onClick = {
            onIntentWeb("https://m.app.example/agreement/user_agreement.html")
        }
    )
    //隐私政策
    SettingItemView(
        content = stringResource(id = R.string.privacy4),
        onClick = {
            onIntentWeb("https://m.app.example/agreement/privacy_policy.html")
        }
    )
    //顾问服务协议
    if (model.isCounselorEnabled()) {
        // These three agreement entries appear only when isCounselorEnabled() returns true. Each
        // passes a fixed page address to onIntentWeb.
        SettingItemView(
            content = stringResource(id = R.string.user_counsellor_service_agreement),
            onClick = {
                onIntentWeb("https://m.app.example/agreement/counselor_cooperation_agreement.html")
            }
        )
        //顾问隐私协议
        SettingItemView(
            content = stringResource(id = R.string.user_counsellor_service_privacy_agreement),
            onClick = {
                onIntentWeb("https://m.app.example/agreement/counselor_privacy_policy.html")
            }
        )
        //分享权益协议
        SettingItemView(
            content = stringResource(id = R.string.left_share_privilege_agreement),
            onClick = {
                onIntentWeb("https://m.app.example/agreement/sharing_economic_partnership_agreement.html")
            }
        )
    }
    //底图
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The logo is centred in a Box that fills the space the caller's layout leaves after the
        // items above.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            painter = painterResource(id = R.drawable.account_logo),
            contentDescription = "AppIcon"
        )
    }
}

/**
 * 设置页面
 */
@Composable
fun SettingView(
    onIntentWeb: (url: String) -> Unit,
) {
    // Like the agreements page, this emits items straight into the caller's layout.
    val model: SettingViewModel = viewModel()
    //账户设置
    SettingItemView(
        content = stringResource(id = R.string.account_setting),
        onClick = {
            model.navigate(SettingTypeEnum.AccountSettingActivity)
        }
    )
    //关于我们
    SettingItemView(
        content = stringResource(id = R.string.check_more),
        onClick = {
            model.navigate(SettingTypeEnum.SettingAgreementActivity)
        }
    )
    // The extra entry appears only when counselor features are enabled. It calls onIntentWeb
    // instead of model.navigate, so the caller opens it as a web page.
    if (model.isCounselorEnabled()) {
        SettingItemView(
            content = stringResource(id = R.string.opportunity),
            onClick = {
                onIntentWeb("https://z9u.cn/aoooF")
            }
        )
    }
    //底图
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // This is the same centred logo as on the agreements page, drawn at full width below the
        // menu items.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            painter = painterResource(id = R.drawable.account_logo),
            contentDescription = "appIcon"
        )
    }
}
