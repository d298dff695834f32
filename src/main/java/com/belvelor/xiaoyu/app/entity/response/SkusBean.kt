/*
 * One recharge option: diamond count, price, default flag and iap_sku string.
 */
package com.belvelor.xiaoyu.app.entity.response

class SkusBean {
    var default = false
    var diamonds: Int = 0
    var price: Int = 0
    var iap_sku: String = ""
}
