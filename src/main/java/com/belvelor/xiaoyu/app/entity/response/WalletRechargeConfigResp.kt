/*
 * Wallet recharge settings: note lines, SKU options, an amount and a default diamond count.
 */
package com.belvelor.xiaoyu.app.entity.response

import java.util.ArrayList

class WalletRechargeConfigResp(
    var notes: ArrayList<String> = ArrayList(),
    var skus: ArrayList<SkusBean> = ArrayList(),
    var amount: Int = 0,
    var default_diamond: Int = 0,
)
