/*
 * Shows a pick list of local audio files loaded from LocalMusicRepository and lets the user check
 * rows and add them to the saved play list through AppPrefs. onCreate builds the views and
 * adapter, subscribes to named string events, then loads the list. The same load runs again on
 * pull-to-refresh and on the "load_file_list" event. Selection is kept twice: in each FileWrap's
 * isSent flag, which is read when adding, and in a local list of checked positions that only
 * drives the action text's color. The bottom button slides down while a menu dialog opens and
 * slides back when the dismiss event arrives.
 */
package com.belvelor.xiaoyu.old_live.bgmusic.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.entity.FileWrap
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.old_live.bgmusic.adapter.BgMusicAdapter
import com.belvelor.xiaoyu.old_live.bgmusic.adapter.TYPE
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.observeString
import com.belvelor.xiaoyu.utils.postString

import localmusic.LocalMusicRepository

class AddLocalMusicActivity : BaseActivity() {
    private val repository = LocalMusicRepository()
    lateinit var adapter: BgMusicAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_loacl_music)
        // initView must run before refreshFileList, because it assigns the lateinit adapter that
        // refreshFileList writes to.
        initView()
        initLiveEvents()
        refreshFileList()
    }
    private fun refreshFileList() {
        val mList = getFileList()
        if (mList != null) {
            adapter.list = mList as ArrayList<FileWrap>
        }
        // Posting defers the color change to the view's message queue; an empty list greys the
        // action text and a non-empty one makes it dark.
        findViewById<TextView>(R.id.tv_action_right).post {
            if (mList != null) {
                if (mList.isEmpty()) {
                    findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#999999"))
                } else {
                    findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#333333"))
                }
            }
        }
        mList?.let {
            adapter.notifyDataSetChanged()
        }
        mList?.let {
            // Stops the pull-to-refresh indicator whichever way this reload was triggered.
            findViewById<SmartRefreshLayout>(R.id.swrl).finishRefresh()
        }
    }
    private fun initLiveEvents() {
        // Reverses animateOutAndShowMenu: the button starts twice its own height below its place
        // and returns to 0 in 200 ms, so a 48 px button moves from 96 px to 0.
        observeString("poup_menu_dialog_show_dismiss", this) {
            val animator = ObjectAnimator.ofFloat(
                findViewById<Button>(R.id.btn_pc),
                "translationY",
                findViewById<Button>(R.id.btn_pc).height * 2f,
                0f
            ).setDuration(200)
            animator.interpolator = AccelerateInterpolator()
            animator.start()
        }

        observeString("load_file_list",this){
            refreshFileList()
        }
    }

    private fun initView(){
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {  finish() }

        findViewById<Button>(R.id.btn_pc).setOnClickListener {
            animateOutAndShowMenu(it)
        }

        findViewById<SmartRefreshLayout>(R.id.swrl).setOnRefreshListener { _: RefreshLayout ->

            refreshFileList()
        }

        findViewById<TextView>(R.id.tv_action_title).setText("添加本地音乐")
        findViewById<TextView>(R.id.tv_action_right).setText("添加")
        findViewById<TextView>(R.id.tv_action_right).visibility = View.VISIBLE
        // 已勾选条目的位置
        val b = ArrayList<Int>()
        // Collects every row whose isSent flag is set, clears those flags, and appends those rows
        // to the play list; with nothing checked, an empty list is still passed and the success
        // toast still shows.
        findViewById<TextView>(R.id.tv_action_right).setOnClickListener {
            val list1 = ArrayList<FileWrap>()
            adapter.list.forEach {
                if(it.isSent){
                    it.isSent=false
                    list1.add(it)
                }
            }
            // Locks on the activity, the same lock the check callback holds while changing b.
            synchronized(this) {
                b.clear()
            }
            adapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#333333"))
            AppPrefs.addToPlayList(list1)
            Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
            postString("save_play_list_success", "save_play_list_success")
        }


        adapter = BgMusicAdapter(this, ArrayList())
        adapter.type = TYPE.LOCAL
        adapter.onItemLongClick = {
        }

        // b.remove(pos) removes the value pos, not the element at index pos, so a position checked
        // twice is stored twice and needs two unchecks; the action text turns red while b is
        // non-empty.
        adapter.onCheckClick = {check,pos->
            synchronized(this){
                if (check) {
                    b.add(pos)
                } else {
                    b.remove(pos)
                }
                findViewById<TextView>(R.id.tv_action_right).post {
                    if (b.isEmpty()) {
                        findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#333333"))
                    } else {
                        findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#ff3939"))
                    }
                }
            }
        }



        findViewById<RecyclerView>(R.id.rcv_file_list).setAdapter(adapter)
    }
    /**
     * Public so the deleteFile extension, which cannot reach private members, can load the list.
     */
    fun getFileList():List<FileWrap>{
        return repository.loadFiles()
    }


    private fun animateOutAndShowMenu(view: View) {
        // Slides the view down by twice its height over 200 ms; the menu dialog opens when the
        // slide starts, not when it ends.
        val animator = ObjectAnimator.ofFloat(view, "translationY", 0f, view.height * 2f).setDuration(200)
        animator.interpolator = AccelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {/* 动画开始时显示菜单弹窗 */
                MenuDialogBuilder(this@AddLocalMusicActivity)
                    .builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show()
            }
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }
    override fun onDestroy() {
        super.onDestroy()
        findViewById<SmartRefreshLayout>(R.id.swrl).let {
            it.finishRefresh()
            it.clearAnimation()
        }
        // Releases the repository's player when the screen is destroyed.
        repository.player().release()
    }
}
