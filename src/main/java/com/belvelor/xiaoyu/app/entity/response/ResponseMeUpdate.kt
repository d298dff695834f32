package com.belvelor.xiaoyu.app.entity.response

/**
 * Answer of account/me/update. status 0 is success; otherwise alert holds the message to show.
 */
data class ResponseMeUpdate(
    val status: Int?,
    val msg: String?,
    val alert: Alert?
) {
    data class Alert(
        val title: String?,
        val body: String?,
        val actions: List<AlertAction>?
    )

    data class AlertAction(
        val label: String?,
        val uri: String?
    )
}
