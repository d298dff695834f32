/*
 * Shows a paged list of stored phrases in a panel and lets the user pick, add, edit or delete
 * them. initViews must run once after construction: it attaches the adapter, starts the first load
 * and wires the list, add and close controls. Each load fetches the page held in page, replaces
 * the adapter data on page 0 and appends otherwise, so reaching the bottom of the list pulls the
 * next page. Add and edit swap the list panel for a lazily created editor view, whose callbacks
 * update the adapter data and swap the panels back.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.ImWordsBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.ImWordsItem
import com.belvelor.xiaoyu.new_xiaoyu.im.adapter.ImMoreWordsAdapter
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class ImMoreWordsView : LinearLayout {
    /**
     * Index of the next page to request, where 0 means the next result replaces the list. It
     * advances only after a successful response, so a failed load is retried with the same index.
     */
    private var page = 0
    private var adapter: ImMoreWordsAdapter? = null
    private var addOrUpdateView: ImMoreAddOrUpdateWordsView? = null
    val content: Context

    constructor(content: Context) : super(content) {
        this.content = content
        inflate(context, R.layout.layout_more_words_view, this)
    }

    private var wordsCloseClick: () -> Unit = {}

    private var wordsClick: (String) -> Unit = {}

    fun setWordsClick(wordsClick: (String) -> Unit) {
        this.wordsClick = wordsClick
    }

    fun setWordsCloseClick(wordsCloseClick: () -> Unit) {
        this.wordsCloseClick = wordsCloseClick
    }

    /**
     * Requires the view's context to be an RxFragmentActivity, because both the lifecycle binding
     * and the progress dialog cast it, and the cast throws otherwise.
     */
    private fun loadWords() {
        ApiClient()
            .service
            .getImWords(page)
            .compose(LifecycleTransformer(context as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(context as RxFragmentActivity))
            .subscribe(object : ApiObserver<ImWordsBean?>() {
                override fun onStart() {}
                override fun onData(bean: ImWordsBean?) {
                    // Example: with page 0, the data is replaced by page 0's items and page
                    // becomes 1; the next call appends page 1's items and page becomes 2.
                    if (page == 0) adapter?.setData(bean?.items?.toMutableList())
                    else bean?.items?.let { list ->
                        if (list is MutableList) (adapter?.getData() as? MutableList<ImWordsItem>)?.addAll(list)
                    }
                    adapter?.notifyDataSetChanged()
                    page++
                }

                override fun onFailure(e: Throwable) {}
            })
    }

    fun initViews() {
        adapter = ImMoreWordsAdapter(context)
        findViewById<RecyclerView>(R.id.words_rc)?.adapter = adapter
        loadWords()
        adapter?.setWordsEditListener { position, item ->
            showAddOrUpdateWords(1, position, item)
        }
        adapter?.setWordsClickListener { item ->
            wordsClick.invoke(item.content ?: "")
        }
        findViewById<ImageView>(R.id.words_add)?.setOnClickListener {
            onAddClick(it)
        }

        findViewById<RecyclerView>(R.id.words_rc)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is the idle state. canScrollVertically(1) is false when the list cannot
                // move further down, so stopping at the bottom requests the next page.
                if (newState == 0) {
                    if (!findViewById<RecyclerView>(R.id.words_rc).canScrollVertically(1)) {
                        loadWords()
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.words_close).setOnClickListener { onCloseClick(it) }
    }


    /**
     * @param type 0:add, 1:update
     */
    private fun showAddOrUpdateWords(type: Int, position: Int? = null, item: ImWordsItem? = null) {
        // Only one of the two panels is visible at a time, and every editor callback below
        // switches back to the list panel.
        AppUtils.hide(findViewById<ConstraintLayout>(R.id.more_words_parent))
        AppUtils.show(findViewById<ConstraintLayout>(R.id.more_words_add_or_update_parent))
        // The editor is created and added once, then reused; initViews resets it for each add or
        // edit.
        if (addOrUpdateView == null) {
            addOrUpdateView = ImMoreAddOrUpdateWordsView(content)
            addOrUpdateView?.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            findViewById<ConstraintLayout>(R.id.more_words_add_or_update_parent).addView(
                addOrUpdateView
            )
        }
        addOrUpdateView?.initViews(type, position, item)

        // These callbacks are reassigned on every call and replace the earlier ones, so the editor
        // keeps one set of handlers.
        addOrUpdateView?.wordsCancelClick = {
            AppUtils.show(findViewById<ConstraintLayout>(R.id.more_words_parent))
            AppUtils.hide(findViewById<ConstraintLayout>(R.id.more_words_add_or_update_parent))
        }
        // t is the editor's mode. For 0, after an add, paging resets and page 0 reloads. For 1,
        // after an edit, the item at position is replaced in place. A null item in mode 1 returns
        // before the notify and the panel switch.
        addOrUpdateView?.wordsSureClick = sure@{ t, position, item ->
            when (t) {
                0 -> {
                    page = 0
                    loadWords()
                }
                1 -> (adapter?.getData() as? MutableList<ImWordsItem>)?.set(position, item ?: return@sure)
            }
            adapter?.notifyDataSetChanged()
            AppUtils.show(findViewById<ConstraintLayout>(R.id.more_words_parent))
            AppUtils.hide(findViewById<ConstraintLayout>(R.id.more_words_add_or_update_parent))
        }

        // it is the adapter position of the phrase to delete.
        addOrUpdateView?.wordsRemoveClick = {
            (adapter?.getData() as? MutableList<ImWordsItem>)?.removeAt(it)
            adapter?.notifyDataSetChanged()
            AppUtils.show(findViewById<ConstraintLayout>(R.id.more_words_parent))
            AppUtils.hide(findViewById<ConstraintLayout>(R.id.more_words_add_or_update_parent))
        }
    }

    private fun onAddClick(view: View) {
        showAddOrUpdateWords(0)
    }

    private fun onCloseClick(view: View) {
        wordsCloseClick.invoke()
    }


}
