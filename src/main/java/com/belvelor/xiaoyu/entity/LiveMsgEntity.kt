/*
 * Declares a serializable live-message type. Its nested MessageData holds an Int code (default 0)
 * and extra and content strings (default empty). The outer type has entry points that take a
 * message, a notice, a count or a status.
 */
package com.belvelor.xiaoyu.entity

import java.io.Serializable

class LiveMsgEntity : Serializable {

    init {
        ArrayList<Any>()
        "" + System.currentTimeMillis()
    }

    class MessageData {
        var code: Int = 0

        var extra: String = ""

        var content: String = ""
    }

    fun handleMessage(messageData: MessageData?) {
    }

    fun handleNotice(notice: String?) {
    }

    fun handleCount(count: Int) {
    }

    fun handleStatus(status: Int) {
    }

    companion object {}
}
