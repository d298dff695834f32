package com.belvelor.xiaoyu.app.entity.response

import com.belvelor.xiaoyu.new_xiaoyu.bean.Tag
import java.io.Serializable

/** One cover picture offered when opening a live (LiveOpenActivity fills, LiveAdapter shows). */
class OpenLiveBean : Serializable {
    var img: String = ""
    var name: String? = null
    var title: String? = null
    var type: Int = 0
    var isIvChecked: Boolean? = false
    var currentKeyWord: Tag? = null
}
