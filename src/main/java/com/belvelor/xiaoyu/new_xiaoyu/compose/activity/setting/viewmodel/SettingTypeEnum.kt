package com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.viewmodel

/**
 * The settings screens SettingViewModel.navigate can open, each named after its activity.
 */
enum class SettingTypeEnum {
    AccountSettingActivity,
    SettingAgreementActivity
}
