/*
 * Serializable record of a file with a sent flag, a duration in milliseconds, and source/target
 * labels that both default to "local". formatDuration renders the duration as m:ss.
 */
package com.belvelor.xiaoyu.entity

import java.io.File
import java.io.Serializable

class FileWrap : Serializable {
    var file: File? = null
    var isSent: Boolean = false
    var duration: Long = 0 // 时长，毫秒
    var source: String = "local"
    var target: String = "local"

    fun formatDuration(): String {
        // Leftover milliseconds are dropped. For example, 65,500 ms becomes 65 s, which is 1 min 5
        // s, shown as "1:05".
        val total = duration / 1000

        val min = (total / 60).toInt()
        val second = total % 60

        return (if (second >= 10) min.toString() + ":" + second else min.toString() + ":0" + second)
    }
}
