/*
 * Shows a user's answer history page by page in a RecyclerView, with an edit mode for flagging and
 * deleting entries. onCreate reads the user id, user name and an edit-hiding flag from the intent,
 * then builds the title bar and the list, and only after that requests the first page. The page
 * counter is shared between loadAnswers and the scroll listener: each response with a non-null
 * items list advances it, except an empty first page, and stopping at the bottom of the list asks
 * for the current page. The edit toggle, the select-all icon and the delete button all work on the
 * adapter's answers through each item's isDelete flag. A confirmed delete sends the flagged
 * ask_ids, removes those items locally and posts "UpdateAnswer".
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.ask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.AnswerListAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.AnswerListBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.AnswerListItem
import com.belvelor.xiaoyu.new_xiaoyu.bean.DeleteAnswerRequest
import com.belvelor.xiaoyu.new_xiaoyu.bean.DeleteMAnswerBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.DeleteAnswerHistoryDialog
import com.belvelor.xiaoyu.utils.postKey
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.hide
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils.show

class NewMyAnswerHistoryActivity : BaseActivity() {

    private var adapter: AnswerListAdapter? = null
    private var rightTextView: TextView? = null
    private var userId: String? = null
    private var userName: String? = null
    /**
     * Zero-based index of the next page to request, not of the last one loaded.
     */
    private var page = 0
    /**
     * Comes from the "isGoneEdit" extra; when true, the edit button is hidden and the title is
     * built from userName.
     */
    private var isEditHidden = false
    private var isEditMode = false

    companion object {
        /**
         * Passes only "userId", so isEditHidden stays false and the screen opens with the edit
         * control and the own-asks title.
         */
        fun start(context: Context, userId: String) {
            val intent = Intent(context, NewMyAnswerHistoryActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }

        /**
         * Sets "isGoneEdit" to true, which hides editing and titles the page with the given name.
         */
        fun startWithUserName(context: Context, userId: String, userName: String) {
            val intent = Intent(context, NewMyAnswerHistoryActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("userName", userName)
            intent.putExtra("isGoneEdit", true)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emotion_ask_history)
        userId = intent.getStringExtra("userId")
        // The "userId" extra takes precedence; the "uid" field from parseIntentParams is used only
        // when that extra is missing and parseIntentParams returns non-null.
        if (parseIntentParams() != null && userId == null) {
            userId = parseIntentParams()?.optString("uid")
        }
        userName = intent.getStringExtra("userName")
        isEditHidden = intent.getBooleanExtra("isGoneEdit", false)
        // The adapter must exist before loadAnswers, because onData writes through adapter?. and
        // would silently drop the first page if it were null. The setEditMode call inside
        // initTitleBar runs before the adapter exists, so its adapter call does nothing there.
        initTitleBar()
        initRecyclerView()
        loadAnswers()
    }

    private fun loadAnswers() {
        // With no user id, nothing is requested and both the list and the no-data text keep their
        // layout state.
        userId?.let { id ->
            ApiClient().service.getMyAnswerHistory(id, page)
                .compose(LifecycleTransformer(this))
                .compose(
                    ProgressUtils.instance
                        .showDialogAndBind(this)
                )
                .subscribe(object : ApiObserver<AnswerListBean?>() {
                    override fun onData(answerListBean: AnswerListBean?) {
                        val answerLists = answerListBean?.items
                        val tvNoData = findViewById<TextView>(R.id.emotion_ask_history_no_data)
                        val rvQuestion = findViewById<RecyclerView>(R.id.emotion_ask_history_list)
                        // Only the first page shows the empty state; later pages fall through to the list
                        if (answerListBean == null || answerLists != null && answerLists.isEmpty()) {
                            // For example, an empty page 0 shows the no-data text and returns
                            // without incrementing, so the next bottom scroll asks for page 0
                            // again. An empty page 3 falls through: it appends nothing and page
                            // becomes 4.
                            if (page == 0) {
                                tvNoData.show()
                                rvQuestion.hide()
                                return
                            }
                        }
                        tvNoData.hide()
                        rvQuestion.show()
                        answerLists?.let {
                            if (page == 0) {
                                adapter?.setAnswers(it)
                            } else {
                                // Appends straight into the adapter's own list and then redraws
                                // everything, instead of replacing the list as page 0 does.
                                adapter?.answers?.addAll(it)
                                adapter?.notifyDataSetChanged()
                            }
                            page++
                        }
                    }

                    // Errors are ignored and page is unchanged, so the next scroll to the bottom
                    // asks for the same page again.
                    override fun onFailure(e: Throwable) {

                    }

                    override fun onFinish() {}
                })
        }
    }

    private fun initTitleBar() {
        val titleTextView = findViewById<View>(R.id.emotion_ask_history_title_bar).findViewById<TextView>(R.id.white_navigationbar_title_tv)
        rightTextView = findViewById<View>(R.id.emotion_ask_history_title_bar).findViewById(R.id.white_navigationbar_right_tv)
        val backImageView = findViewById<View>(R.id.emotion_ask_history_title_bar).findViewById<ImageView>(R.id.white_navigationbar_back_img)
        // For example, a userName of "Amy" with isEditHidden gives "Amy的提问"; otherwise the title
        // is the txt_my_ask string.
        titleTextView.text = if (isEditHidden) userName + "的提问" else getString(R.string.txt_my_ask)
        if (isEditHidden) {
            rightTextView?.let {
                it.hide()
            }
        } else {
            rightTextView?.let {
                it.show()
            }
        }
        rightTextView?.setText(getString(R.string.commons_text_edit))
        backImageView.setOnClickListener {
            finish()
        }
        // Each tap flips isEditMode, and setEditMode swaps the label between edit and done and
        // shows or hides the bottom bar.
        rightTextView?.setOnClickListener {
            if (isEditMode) {
                isEditMode = false
                setEditMode(false)
            } else {
                isEditMode = true
                setEditMode(true)
            }
        }
        findViewById<ImageView>(R.id.emotion_ask_history_all_select_img).setOnClickListener {
            // The icon's selected state is the select-all state, and each tap inverts it.
            findViewById<ImageView>(R.id.emotion_ask_history_all_select_img).setSelected(!findViewById<ImageView>(R.id.emotion_ask_history_all_select_img).isSelected())
            if (findViewById<ImageView>(R.id.emotion_ask_history_all_select_img).isSelected()) {
                // Only items whose can_delete is 1 are flagged; every other item is set to false,
                // even if it was flagged before.
                adapter?.answers?.forEach { item -> item.isDelete = item.can_delete == 1 }
            } else {
                adapter?.answers?.forEach { item -> item.isDelete = false }
            }
            adapter?.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.emotion_ask_history_delete).setOnClickListener {
            val dialog = DeleteAnswerHistoryDialog()
            dialog.show(supportFragmentManager, "")
            dialog.setOnLeftClickListener(object : DeleteAnswerHistoryDialog.DeleteAnswerHistoryLeftListener {
                override fun onClick() {
                    val deleteList = ArrayList<String>()
                    // Sends the ask_id of every flagged item, whether it was flagged by select-all
                    // or through the adapter.
                    adapter?.answers?.filter { it.isDelete }?.forEach { deleteList.add(it.ask_id) }
                    // With nothing flagged, the dialog stays open and no request is sent.
                    if (deleteList.isEmpty()) {
                        return
                    }
                    requestDelete(deleteList) {
                        if (it) {
                            // This runs only after the server reports status 0; flagged items are
                            // then dropped from the list and the rest keep their order.
                            adapter?.setAnswers(adapter?.answers?.filter { item -> !item.isDelete } as ArrayList<AnswerListItem>)
                            adapter?.notifyDataSetChanged()
                            // Clears the select-all icon so that the next tap selects again
                            // instead of deselecting.
                            if (findViewById<ImageView>(R.id.emotion_ask_history_all_select_img).isSelected) {
                                findViewById<ImageView>(R.id.emotion_ask_history_all_select_img).isSelected = false
                            }
                            dialog.dialog?.dismiss()
                            postKey("UpdateAnswer")
                        }
                    }
                }
            })
            dialog.setOnRightClickListener(object : DeleteAnswerHistoryDialog.DeleteAnswerHistoryRightListener {
                override fun onClick() {
                    dialog.dialog?.dismiss()
                }
            })
        }

        setEditMode(isEditMode)
    }

    /**
     * The action gets true only when the response status is 0. A null response or a failure never
     * calls it, so the confirm dialog stays open. Any msg in the response is shown as a long
     * toast, whatever the status.
     */
    private fun requestDelete(deleteList: ArrayList<String>, action: (Boolean) -> Unit) {
        ApiClient().service.deleteAnswer(DeleteAnswerRequest(deleteList))
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.instance.showDialogAndBind(this))
            .subscribe(object : ApiObserver<DeleteMAnswerBean?>() {
                override fun onData(bean: DeleteMAnswerBean?) {
                    bean?.let {
                        action.invoke(it.status == 0)
                        it.msg?.let { tip -> ToastUtils.showLongToast(tip) }
                    }
                }

                override fun onFailure(e: Throwable) {}

                override fun onFinish() {}
            })
    }

    /**
     * Turning edit mode off hides the bottom bar and ends selection mode in the adapter, but
     * leaves each item's isDelete flag as it was.
     */
    private fun setEditMode(edit: Boolean) {
        if (edit) {
            rightTextView?.setText(getString(R.string.done))
            val bottomLl = findViewById<ConstraintLayout>(R.id.emotion_ask_history_bottom)
            bottomLl.show()
            adapter?.setSelectionMode(true)
        } else {
            rightTextView?.setText(getString(R.string.commons_text_edit))
            val bottomLl = findViewById<ConstraintLayout>(R.id.emotion_ask_history_bottom)
            bottomLl.hide()
            adapter?.setSelectionMode(false)
        }
    }

    private fun initRecyclerView() {
        adapter = AnswerListAdapter(this)
        adapter?.setOnItemDeleteListener(object : AnswerListAdapter.OnItemDeleteListener {
            override fun onItemsChanged(deleteLists: ArrayList<AnswerListItem>) {

            }
        })
        val rvQuestion = findViewById<RecyclerView>(R.id.emotion_ask_history_list)
        rvQuestion.setAdapter(adapter)
        rvQuestion.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A value of 1 checks downward, so this fires when scrolling stops at the bottom
                // of the list. Each such stop sends a request for the current page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !findViewById<RecyclerView>(R.id.emotion_ask_history_list).canScrollVertically(1)) {
                    loadAnswers()
                }
            }
        })
    }
}
