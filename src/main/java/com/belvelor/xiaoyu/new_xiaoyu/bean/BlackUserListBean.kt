/*
 * Wraps a nullable ArrayList of BlackUserBean, so null stays distinct from empty.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

import java.util.ArrayList

data class BlackUserListBean(
    val items: ArrayList<BlackUserBean>?
)
