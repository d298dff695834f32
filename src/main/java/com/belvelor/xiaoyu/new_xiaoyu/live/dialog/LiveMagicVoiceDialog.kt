/*
 * Lists a fixed set of voice options in a vertical list and marks one entry as selected. Selecting
 * an item only forwards the Int the adapter reports to onClick and does not close the dialog. Only
 * the close icon dismisses it, and only while the host activity is alive.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.dialog

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.MagicVoiceBean
import com.belvelor.xiaoyu.new_xiaoyu.live.adapter.MagicVoiceAdapter
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.NewBaseFragmentDialog

class LiveMagicVoiceDialog(
    private val selectedKey: Int = 0,
    val onClick: (Int) -> Unit = {}
) : NewBaseFragmentDialog(R.layout.live_magic_voice_dialog) {
    private var adapter: MagicVoiceAdapter? = null
    private var voices: MutableList<MagicVoiceBean>? = null

    override fun bindViews(view: View) {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // The !! requires bindViews to run after the fragment's view exists.
        this.view!!.findViewById<IRecyclerView>(R.id.irv).layoutManager = layoutManager
        // With no context the adapter stays null, so the list gets no adapter and setData is
        // skipped.
        adapter = context?.let { MagicVoiceAdapter(it) { onClick.invoke(it) } }
        this.view!!.findViewById<IRecyclerView>(R.id.irv).adapter = adapter
        // This must run before setData, so the adapter receives the full list with its selection
        // already marked.
        setupVoiceList()
        adapter?.setData(voices)
        this.view?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            onCloseClick(it)
        }
    }


    private fun onCloseClick(view: View?) {
        val activity = activity
        if (activity != null && !activity.isDestroyed) {
            dismiss()
        }
    }


    private fun setupVoiceList() {
        voices = ArrayList()
        // The local copy lets the calls below use the list that was just assigned, so each ?. call
        // here is made on a non-null list.
        val voices = voices
        voices?.add(MagicVoiceBean("不使用", 0x00000000, false))
        voices?.add(MagicVoiceBean("老男孩", 0x02020200, false))
        voices?.add(MagicVoiceBean("小男孩", 0x02020300, false))
        voices?.add(MagicVoiceBean("小女孩", 0x02020500, false))
        voices?.add(MagicVoiceBean("猪八戒", 0x02020600, false))
        voices?.add(MagicVoiceBean("空灵", 0x02010700, false))
        voices?.add(MagicVoiceBean("绿巨人", 0x02020700, false))

        // Select the voice matching the current key, or the first one when none matches
        val selectedPosition = voices?.indexOfFirst { it.key == selectedKey } ?: -1
        val selectedVoice = if (selectedPosition != -1) voices?.get(selectedPosition)
        else voices?.get(0)
        selectedVoice?.isSelect = true
    }

}
