package com.belvelor.xiaoyu.app.entity.response

import java.util.ArrayList

/**
 * The payment ways offered for one kind of purchase.
 */
data class ResponsePayConfig(
    val payConfigs: ArrayList<PayConfig>?
)
