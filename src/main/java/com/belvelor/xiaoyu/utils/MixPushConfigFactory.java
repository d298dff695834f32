/*
 * Builds a MixPushConfig for the IM SDK's mixed push. It fills the app ids, keys and certificate
 * names for four phone makers' push channels from fixed strings.
 */
package com.belvelor.xiaoyu.utils;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

public class MixPushConfigFactory {
    public static MixPushConfig createMixPushConfig () {
        // A new object is made on each call, so one caller's changes never reach another's config.
        MixPushConfig config = new MixPushConfig();
        // 小米推送
        config.xmAppId = "YOUR_XM_APP_ID";
        config.xmAppKey = "YOUR_XM_APP_KEY";
        config.xmCertificateName = "YOUR_XM_CERTIFICATE_NAME";
        // 华为推送
        config.hwAppId = "YOUR_HW_APP_ID";
        config.hwCertificateName = "YOUR_HW_CERTIFICATE_NAME";
        // vivo推送
        config.vivoCertificateName = "YOUR_VIVO_CERTIFICATE_NAME";
        // oppo推送
        config.oppoAppId = "YOUR_OPPO_APP_ID";
        config.oppoAppKey = "YOUR_OPPO_APP_KEY";
        config.oppoAppSercet = "YOUR_OPPO_APP_SECRET";
        config.oppoCertificateName = "YOUR_OPPO_CERTIFICATE_NAME";
        return config;
    }
}
