/*
 * Builds the File for 365Shengri/bg under internal storage once, when this file's class is first
 * used, and always hands back that same object; the folder is not created here.
 */
package com.belvelor.xiaoyu.utils

import com.belvelor.xiaoyu.MyApplication
import java.io.File

/** 背景目录 */
private val bgDir = File(
    MyApplication.instance.filesDir.path +
            File.separator + "365Shengri" + File.separator + "bg"
)

fun getBgDir(): File {
    return bgDir
}
