/*
 * Fallback handler. When a context is set, it passes requestCode, context and uri to
 * CommonUtils.openUriWithRequestCode.
 */
package com.belvelor.xiaoyu.entity.uri

import com.belvelor.xiaoyu.utils.CommonUtils

class DefaultBaseUriBean : BaseUriBean() {

    public override fun handleUri() {
        val context = context ?: return
        CommonUtils.openUriWithRequestCode(requestCode, context, uri, null, null)
    }
}
