/*
 * Wraps the banner list that Gson reads from the JSON "items" array.
 */
package com.belvelor.xiaoyu.app.entity.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ResponseBannerList(
    @SerializedName("items")
    var bannerList: ArrayList<BannerBean>? = ArrayList(),
)
