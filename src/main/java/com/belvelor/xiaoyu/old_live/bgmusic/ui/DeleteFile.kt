/*
 * Deletes, on a GlobalScope coroutine, the file at a given list position, and does nothing when
 * the position is past the end.
 */
package com.belvelor.xiaoyu.old_live.bgmusic.ui

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun AddLocalMusicActivity.deleteFile(position:Int){
    GlobalScope.launch {
        val data = getFileList()
        if(position >=data.size){
            return@launch
        }
        val fileWrap = data[position]
        if(fileWrap.file?.exists() == true){//首先判断文件是否存在
            fileWrap.file?.delete()   //删除文件
        }
        getFileList()  //刷新数据
    }
}
