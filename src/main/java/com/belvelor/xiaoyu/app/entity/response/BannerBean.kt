/*
 * Mutable holder for one banner's texts, image, link and size ratios.
 */
package com.belvelor.xiaoyu.app.entity.response

class BannerBean {
    var title:String? = ""
    var sub_title:String? = ""
    var image:String? = ""
    var uri:String? = ""
    var img_ratio:Double? = 0.0
    var width_ratio:Double? = 0.0
}
