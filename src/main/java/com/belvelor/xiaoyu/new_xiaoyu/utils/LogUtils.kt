/*
 * Wraps android.util.Log so each message is tagged with the class and method that called into
 * LogUtils. Every public entry point drops null messages and forwards to printLog. printLog asks
 * getCallerInfo for the caller and then writes at the matching level; DEBUG and ERROR calls are
 * accepted but write nothing.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.util.Log

/** 带调用位置信息的日志工具。 */
object LogUtils {
    @JvmStatic
    fun logInfo(message: String?, tag: String = ""): Unit? {
        return message?.let { printLog(LogLevel.INFO, it, tag) }
    }

    @JvmStatic
    fun logDebug(message: String?, tag: String = ""): Unit? {
        return message?.let { printLog(LogLevel.DEBUG, it, tag) }
    }

    @JvmStatic
    fun logError(message: String?, tag: String): Unit? {
        return message?.let { printLog(LogLevel.ERROR, it, tag) }
    }

    /** Forms other callers use: LogUtils.instance.logDebug/logWarn, LogUtils.e. */
    val instance: LogUtils get() = this

    @JvmStatic
    fun logWarn(message: String?, tag: String = ""): Unit? {
        return message?.let { printLog(LogLevel.WARNING, it, tag) }
    }

    @JvmStatic
    fun e(message: String?, tag: String = ""): Unit? = logError(message, tag)

    private fun printLog(level: LogLevel, message: String, tag: String) {
        val callerInfo = getCallerInfo()
        when (level) {
            LogLevel.VERBOSE -> Log.v(
                "========Log--" + callerInfo.first + "===" + callerInfo.second + "=======",
                "========Log" + tag + "=======" + message,
            )
            LogLevel.INFO -> Log.i(
                "========Log--" + callerInfo.first + "===" + callerInfo.second + "=======",
                "========Log" + tag + "=======" + message,
            )
            LogLevel.DEBUG, LogLevel.ERROR -> {
                // 调试与错误级别不输出日志
            }
            LogLevel.WARNING -> Log.w(
                "========Log--" + callerInfo.first + "===" + callerInfo.second + "=======",
                "========Log" + tag + "=======" + message,
            )
        }
    }

    private fun getCallerInfo(): Pair<String, String> {
        // The Exception's trace starts at getCallerInfo, then printLog, then the public method
        // (plus logError when e is used), so skipping every LogUtils frame lands on the first
        // outside caller; if no such frame exists, both parts are empty strings.
        val callerFrame = Exception().stackTrace.firstOrNull { it.className != LogUtils::class.java.name }
        val callerClass = callerFrame?.className ?: ""
        val callerMethod = callerFrame?.methodName ?: ""
        return callerClass to callerMethod
    }

    /** Android 日志级别枚举。 */
    private enum class LogLevel {
        VERBOSE,
        INFO,
        DEBUG,
        WARNING,
        ERROR,
    }
}
