package com.belvelor.xiaoyu.new_xiaoyu.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Time labels of chat lists and messages: "HH:mm" today, "昨天" yesterday, "M月d日" this year and
 * "yyyy年M月d日" before; with showDetail the older labels get the time of day as well.
 */
object ChatTimeFormatter {

    /** The same formatter under the accessor the chat adapter uses. */
    val instance: ChatTimeFormatter get() = this

    fun formatChatTime(time: Long, showDetail: Boolean): String {
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        val clock = format("HH:mm", time)
        val sameYear = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
        val dayDiff = if (sameYear) now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) else -1
        val label = when {
            dayDiff == 0 -> return clock
            dayDiff == 1 -> "昨天"
            sameYear -> format("M月d日", time)
            else -> format("yyyy年M月d日", time)
        }
        return if (showDetail) "$label $clock" else label
    }

    private fun format(pattern: String, time: Long): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
}
