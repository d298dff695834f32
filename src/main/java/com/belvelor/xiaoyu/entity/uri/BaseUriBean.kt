/*
 * Base for URI handlers. Callers set context, uri and requestCode, then call handleUri, which each
 * subclass implements.
 */
package com.belvelor.xiaoyu.entity.uri

import android.content.Context

abstract class BaseUriBean {

    var context: Context? = null

    var uri: String? = ""
    /**
     * 默认为-1。
     * 小于0表示不需要startActivityForResult。
     * 大于等于0表示启动当前Activity时需要使用startActivityForResult，该requestCode的值等于该值
     */
    var requestCode: Int = -1

    abstract fun handleUri()
}
