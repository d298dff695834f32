/*
 * A bottom-sheet dialog that lists background-music tracks, with local tracks from
 * LocalMusicRepository followed by the entries in fileList, and hosts a playback controller view
 * bound to an RtcEngine. bindView builds the adapter and controller and wires item clicks,
 * downloads and removals. onActivityCreated then attaches both to the layout, loads the list and
 * subscribes to the play_position, bg_state and save_play_list_success events. Every list change
 * goes through loadFileList. bindView must run before onActivityCreated, or the lateinit adapter
 * and controller throw on first use.
 */
package com.belvelor.xiaoyu.old_live.bgmusic.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.entity.FileWrap
import com.belvelor.xiaoyu.old_live.bgmusic.adapter.BgMusicAdapter
import com.belvelor.xiaoyu.old_live.bgmusic.adapter.TYPE
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.HttpUtils
import com.belvelor.xiaoyu.utils.observeEvent
import com.belvelor.xiaoyu.utils.observeString
import com.belvelor.xiaoyu.view.BaseBottomDialog

import io.agora.rtc.RtcEngine

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import localmusic.LocalMusicRepository

class BgBottomDialog : BaseBottomDialog(){
    companion object{
        /**
         * A single dialog is kept here and reused by show.
         */
        private var instance: BgBottomDialog ? =  null

        /**
         * The close button first closes the controller's settings panel if it is open, and
         * dismisses the dialog only when it is not.
         */
        private fun onCloseClicked( bo: BgBottomDialog, v: View?) {
            if (bo.bottoomController.isSettingShow) {
                bo.bottoomController.hideSettings()
            } else {
                bo.dismiss()
            }
        }

        // Returns the shared dialog instance, bound to the given engine
        fun show(engine:RtcEngine?): BgBottomDialog {
            if(instance==null){
                instance = BgBottomDialog()
            }
            // This is reassigned on every call, but the controller only receives the engine value
            // present when bindView creates it.
            instance?.rtcEngine = engine

            return instance!!
        }
    }

    lateinit var adapter: BgMusicAdapter
    private lateinit var bottoomController: BgBottoomControllerView
    var rtcEngine: RtcEngine? = null
    val musicStore = LocalMusicRepository()

    /**
     * These entries are appended after the local tracks on every reload, and a finished download
     * writes its file into those with the same target.
     */
    var fileList = ArrayList<FileWrap>()

    private fun loadFileList() {
        // It runs on the main dispatcher, so the adapter changes happen on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            adapter.list.clear()
            adapter.notifyDataSetChanged()

            // The list is replaced rather than filled, and the controller gets the same reference
            // so its positions match the adapter's rows.
            adapter.list = musicStore.getLocalMusicList()
            adapter.list.addAll(fileList)
            bottoomController.fileList = adapter.list
            adapter.notifyDataSetChanged()
        }
    }

    override fun bindView(rootView: View?) {
        rootView?.run {
            adapter = BgMusicAdapter(context,ArrayList())
            bottoomController = BgBottoomControllerView.create(context,rtcEngine)

            adapter.onItemClick= { position ->
                bottoomController.seekTo( position)
            }
            // A hidden progress bar means the tap cancels the download tagged with fw.target.
            // Otherwise any target other than "local" is downloaded into filesDir/DemoApp/bg.
            adapter.onProgressClick = { fw, progressBar ->
                if(progressBar.visibility == View.GONE){ //取消下载
                    HttpUtils.getInstance().cancelByTag(fw.target)
                } else if(fw.target!="local"){
                    val path = MyApplication.instance.filesDir.path+File.separator+"DemoApp"+File.separator+"bg"
                    HttpUtils.getInstance().download(fw.target, path, fw.source, { max ->
                        "down max:$max"
                    },{progress->
                        try {
                            "down progtess:$progress"

                            // Only multiples of 10 (0, 10, 20 …) are posted to the bar, which
                            // limits UI-thread posts to about eleven per download.
                            if (progress % 10 == 0){
                                progressBar.post {
                                    "down progtess:$progress,setProgress"
                                    progressBar.setProgress(progress)
                                }
                            }
                        }catch (e:Exception){
                            "down progtess:${e.message}"
                        }
                    },{ file ->
                        fw.file = file
                        fw.isSent = false
                        fileList.forEach {
                            if (it.target == fw.target) {
                                it.file = file
                            }
                        }
                        // fw is recorded as downloaded unless an entry with the same file name is
                        // already stored. An empty list always takes it.
                        var dl = AppPrefs.getDownloadBg()
                        if(dl.isNotEmpty()){
                            val isNotExist = dl.any { it.file?.name==file.name }.not()
                            if(isNotExist) dl.add(fw)
                        }else{
                            dl.add(fw)
                        }
                        AppPrefs.saveDownloadBg(dl)

                        progressBar.post {
                            // The finished file is added to the saved play list as a "local" entry
                            // whose duration comes from the repository, and the list is then
                            // reloaded.
                            synchronized(this@BgBottomDialog){
                                progressBar.visibility = View.GONE
                                var sw = FileWrap().apply {
                                    this.file = fw.file
                                    this.source = "local"
                                    this.duration = musicStore.getDuration(fw.file)
                                    this.target = "local"
                                }
                                val pl = AppPrefs.getPlayList()
                                pl.add(sw)
                                AppPrefs.addToPlayList(pl)
                                loadFileList()
                            }

                        }

                    }
                        ,{ it ->
                            progressBar.post {
                                // On failure the bar is hidden, the list reloaded and the "error"
                                // field of the reply shown in a toast.
                                progressBar.visibility = View.GONE
                                loadFileList()

                                Toast.makeText(progressBar.context,"下载失败:${it.optString("error")}",Toast.LENGTH_SHORT).show()
                            }



                        })
                }


            }

            // The adapter position is used directly as the index into the saved play list, and the
            // controller is told that this position finished.
            adapter.onItemClose = { position ->
                val pl = AppPrefs.getPlayList()

                pl.removeAt(position)
                AppPrefs.savePlayList(pl)
                loadFileList()
                bottoomController.onPlaybackComplete(position)

            }
            adapter.type = TYPE.LIVE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val llControl = requireView().findViewById<FrameLayout>(R.id.ll_control)
        llControl.addView(bottoomController.getRootView())

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { v->onCloseClicked(this,v) }
        requireView().findViewById<RecyclerView>(R.id.rcy).adapter=adapter

        loadFileList()

        // Out-of-range positions are ignored. Otherwise exactly that row is marked isSent and the
        // controller is set to its playing state.
        observeEvent(Int::class.java, "play_position",this){ position ->
            if(position >= adapter.list.size) return@observeEvent
            adapter.list.forEach { it.isSent = false }
            adapter.list[position].isSent = true
            adapter.notifyDataSetChanged()
            bottoomController.updatePauseState(0, true)

        }

        observeEvent(Boolean::class.java, "bg_state" , this) {
            // The event value is inverted before it is passed as the pause flag, so true gives
            // false.
            bottoomController.updatePauseState(0,! it)
        }

        // If the saved name matches the row currently marked isSent, that row is unmarked and
        // playback stops before the reload.
        observeString("save_play_list_success" ,this){ name ->
            adapter.list.forEach {
                if(it.isSent && it.file?.name == name) {
                    it.isSent = false
                    bottoomController.stopPlayback()

                }
            }
            loadFileList()
        }


    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The controller's progress timer is cancelled so that it does not keep running after the
        // dialog is dismissed.
        bottoomController.progressTimer?.cancel()
    }

    override fun isFullScreen(): Boolean = false
    override fun getLayoutId(): Int = R.layout.dialog_bettom_bg_music

}
