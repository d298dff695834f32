/*
 * Shows background-music entries in a RecyclerView and sends every user action to the host through
 * the lambda fields. Each entry is classed as local (target "local", view type 0) or network (view
 * type 1). The `type` mode then sets each row's controls. LOCAL shows a selection checkbox. LIVE
 * shows, for local rows, a playing marker and a remove button, and for network rows a download
 * button. The adapter changes only `isSent` itself and redraws. Download state is found at bind
 * time by matching file names against `AppPrefs.getDownloadBg()`.
 */
package com.belvelor.xiaoyu.old_live.bgmusic.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.entity.FileWrap
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.view.CustomCircleProgressBar
import com.belvelor.xiaoyu.view.MarqueTextView

/**
 * `list` is read directly at every bind and in every click handler, so the host's changes to it
 * show only after a notify call.
 */
class BgMusicAdapter(private val context: Context, var list:ArrayList<FileWrap>) :
    RecyclerView.Adapter<BgMusicAdapter.BgMusicViewHolder>() {
    /**
     * Called with the position of a local row that has a file; the default does nothing.
     */
    var onItemClick: (Int) -> Unit = {}
    /**
     * Called from the `iv_x` button, which is visible only on local rows in LIVE mode.
     */
    var onItemClose: (Int) -> Unit = {}

    var onItemLongClick :(Int) ->Unit ={}

    /**
     * Receives the entry's new `isSent` value and its position, after the checkbox has already
     * toggled itself.
     */
    var onCheckClick :(Boolean,Int) ->Unit= {  _, _ ->}
    /**
     * Read only during binding, so a change needs a notify call before visible rows are redrawn.
     */
    var type = TYPE.LOCAL
    /**
     * Receives the row's entry and its progress bar, so the host can show download progress on
     * that exact view.
     */
    var onProgressClick: (FileWrap, CustomCircleProgressBar) -> Unit = { _, _ -> }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Any target other than exactly "local" gives 1. A position past the end falls back to 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= list.size) return 0
        return if (list[position].target=="local") 0 else 1
    }

    override fun onBindViewHolder(holder: BgMusicViewHolder, position: Int) {
        if (position >= list.size) {
            return
        }
        holder.itemView.apply {
            // Only local rows with a file can be picked. Picking on the live screen is single-choice,
            // so every item's isSent is cleared before this one is set.
            this.setOnClickListener {
                // Network rows ignore plain clicks; they are acted on through the cloud button.
                if (getItemViewType(position) == 1) {
                    return@setOnClickListener
                }
                if (list[position].file == null) {
                    return@setOnClickListener
                }
                onItemClick(position)
                // In LOCAL mode selection is left to the checkbox, so a click only reports the
                // position.
                if (type != TYPE.LOCAL) {
                    list.forEach {
                        it.isSent = false
                    }
                    list[position].isSent = true
                }

                // Redraws every row so the marker moves to the newly chosen entry.
                notifyDataSetChanged()
            }
            this.setOnLongClickListener {
                onItemLongClick(position)
                true
            }
            val itemData = list[position]

            findViewById<TextView>(R.id.tv_lenght).apply {
                text = itemData.formatDuration()
            }
            // Entries without a file show `source` as their name instead.
            if (itemData.file==null){
                findViewById<MarqueTextView>(R.id.tv_file_name).apply {
                    text=itemData.source
                }
            }else{
                findViewById<MarqueTextView>(R.id.tv_file_name).apply {
                    text=itemData.file?.name
                }
            }

            findViewById<ImageView>(R.id.iv_x).setOnClickListener {
                synchronized(BgMusicAdapter::class.java){
                    onItemClose(position)
                }

            }
            // Same handler as the cloud icon's below. It swaps visibility between the clicked view
            // and the progress bar, then passes the bar to `onProgressClick`.
            findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar).setOnClickListener {
                if (it != null) {
                    if (it is ImageView) {
                        it.visibility = View.GONE
                        findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar).visibility =
                            View.VISIBLE
                    } else {
                        it.visibility = View.VISIBLE
                        findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar).visibility =
                            View.GONE
                    }
                    onProgressClick(itemData, findViewById(R.id.customCircleProgressBar))

                }
            }
            findViewById<ImageView>(R.id.iv_cloud).setOnClickListener {
                if (it != null) {
                    if (it is ImageView) {
                        it.visibility = View.GONE
                        findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar).visibility =
                            View.VISIBLE
                    } else {
                        it.visibility = View.VISIBLE
                        findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar).visibility =
                            View.GONE
                    }
                    onProgressClick(itemData, findViewById(R.id.customCircleProgressBar))

                }
            }
            findViewById<ImageView>(R.id.iv_check).setOnClickListener {
                // Flips the flag and the icon at once, without a rebind, then reports the new
                // state.
                itemData.isSent = if (itemData.isSent) {
                    findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.icon_round_not);
                    false
                } else {
                    findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.icon_round_selected)
                    true
                }

                onCheckClick(itemData.isSent,position)
            }
            // Reset on every bind because holders are recycled, and a reused view would otherwise
            // keep another entry's icon.
            findViewById<ImageView>(R.id.iv_check).setImageResource(if (itemData.isSent) R.drawable.icon_round_selected else R.drawable.icon_round_not)
            findViewById<ImageView>(R.id.iv_check).visibility=if (type==TYPE.LOCAL) View.VISIBLE else View.GONE
            when(type){
                TYPE.LOCAL->{
                    // With all right-side icons hidden, the name gets the wider 200dp.
                    findViewById<MarqueTextView>(R.id.tv_file_name).layoutParams.width=CommonUtils.dpToPx(this.context,200f)
                    findViewById<ImageView>(R.id.iv_dong).visibility=View.GONE
                    findViewById<ImageView>(R.id.iv_cloud).visibility=View.GONE
                    findViewById<ImageView>(R.id.iv_x).visibility=View.GONE
                }
                TYPE.LIVE->{
                    when(getItemViewType(position)){
                        0->{
                            findViewById<ImageView>(R.id.iv_cloud).visibility=View.GONE
                            findViewById<ImageView>(R.id.iv_x).visibility=View.VISIBLE
                            findViewById<TextView>(R.id.tv_lenght).visibility=View.VISIBLE
                            // `iv_dong` marks the local entry currently chosen in LIVE mode, the
                            // one with `isSent` set.
                            when(itemData.isSent){
                                true->{
                                    findViewById<ImageView>(R.id.iv_dong).visibility=View.VISIBLE
                                }
                                false->{
                                    findViewById<ImageView>(R.id.iv_dong).visibility=View.GONE
                                }
                            }
                        }
                        1->{
                            findViewById<ImageView>(R.id.iv_dong).visibility=View.GONE
                            findViewById<ImageView>(R.id.iv_x).visibility=View.GONE
                            findViewById<TextView>(R.id.tv_lenght).visibility=View.GONE
                            findViewById<ImageView>(R.id.iv_cloud).visibility=View.VISIBLE
                            run {

                                var contain = false
                                if (itemData.target!="local"){
                                    // A network entry counts as downloaded when any saved download
                                    // has a file of the same name. Only names are compared.
                                    for (e in AppPrefs.getDownloadBg()) {
                                        if (e.file?.name == itemData.file?.name) {
                                            contain=true
                                            break
                                        }
                                    }
                                    if (contain) {
                                        findViewById<ImageView>(R.id.iv_cloud).setImageResource(R.drawable.icon_live_item_cloud_has_progress);
                                        // Disabled so an entry already downloaded cannot start
                                        // another download.
                                        findViewById<ImageView>(R.id.iv_cloud).isEnabled = false
                                    }else{
                                        findViewById<ImageView>(R.id.iv_cloud).setImageResource(R.drawable.icon_live_item_cloud);
                                        findViewById<ImageView>(R.id.iv_cloud).isEnabled = true
                                    }
                                }

                            }
                        }
                        else->{

                        }
                    }
                    // In LIVE mode the name is narrowed to 100dp to leave room for the extra
                    // icons.
                    findViewById<MarqueTextView>(R.id.tv_file_name).layoutParams.width=CommonUtils.dpToPx(this.context,100f)
                }
                else->
                    {
                }
            }
            //跑马灯
            findViewById<MarqueTextView>(R.id.tv_file_name).isSelected=true
            // Marquee text scrolls only while the view is selected, which is why `isSelected` is
            // set just above.
            findViewById<MarqueTextView>(R.id.tv_file_name).ellipsize=TextUtils.TruncateAt.MARQUEE
            //网络音频上方的提示文字
            if (itemData.target!="local" && (position == 0  || list[position-1].target=="local")){
                // The header shows only on the first network row after local ones. For example,
                // targets [local, local, net, net] show it at position 2 only, and a list of only
                // network rows shows it at position 0.
                findViewById<TextView>(R.id.tv_hint_net).visibility=View.VISIBLE
            }else{
                findViewById<TextView>(R.id.tv_hint_net).visibility=View.GONE
            }

        }


    }

    /**
     * One layout serves both view types; all differences are applied in `onBindViewHolder`.
     */
    override fun onCreateViewHolder(p0: ViewGroup, viewType: Int): BgMusicViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bg_music, p0, false)
        return BgMusicViewHolder(view)

    }

    /**
     * Holds no view references, so each bind looks its views up again with `findViewById`.
     */
    class BgMusicViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
