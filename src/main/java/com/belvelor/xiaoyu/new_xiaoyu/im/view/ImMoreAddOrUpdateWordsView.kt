/*
 * Shows a panel for adding a new quick-reply phrase or for editing or deleting an existing one,
 * and reports results through three callback properties. After the layout is inflated on
 * construction, initViews must be called to set the mode-specific labels, fill the text box,
 * attach the character counter and wire the buttons. Saving and deleting send ApiClient requests
 * bound to the host activity's lifecycle and a progress dialog. The nested observers turn a
 * response status of 0 into the success callback, so the save and remove callbacks fire only after
 * a successful response, while cancel fires at once.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.DefaultBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.ImWordsItem
import com.belvelor.xiaoyu.new_xiaoyu.net.ActivityLifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ImRemoveWordsDialog
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * 更多-常用语-新增或修改
 */
class ImMoreAddOrUpdateWordsView(content: Context) : LinearLayout(content) {

    // 取消
    var wordsCancelClick: () -> Unit = {}

    // 确定
    var wordsSureClick: (Int, Int, ImWordsItem?) -> Unit = { _: Int, _: Int, _: ImWordsItem? -> }

    // 移除
    var wordsRemoveClick: (Int) -> Unit = { _: Int -> }

    // 当前输入框的字数监听
    private var wordsWatcher: TextWatcher? = null

    init {
        View.inflate(context, R.layout.im_more_view_addorupdate_words, this)
    }

    /**
     * 新增或修改常用语
     */
    private fun saveWords(id: Int?, content: String?, onSuccess: () -> Unit, onFailure: () -> Unit) {
        // The caller passes trimmed text, so input made only of whitespace arrives empty and is
        // rejected here with a toast, while null content returns silently on the next check.
        if (content?.isEmpty() == true) {
            ToastUtils.showLongToast("请输入内容")
            return
        }
        if(null==content) return;
        // id is null for a new phrase and the item's id when editing, and both cases go to
        // addPhrase. Both compose steps cast context to RxFragmentActivity, so this view must be
        // hosted by such an activity.
        ApiClient().service.addPhrase(id, content)
            .compose(ActivityLifecycleTransformer(context as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(context as RxFragmentActivity))
            .subscribe(
                WordsSaveObserver(
                    onSuccess,
                    onFailure
                )
            )
    }

    /**
     * 删除常用语
     */
    private fun removeWords(id: Int, onSuccess: () -> Unit, onFailure: () -> Unit) {
        ApiClient().service.deletePhrase(id)
            .compose(ActivityLifecycleTransformer(context as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showDialogAndBind(context as RxFragmentActivity))
            .subscribe(
                WordsRemoveObserver(
                    onSuccess,
                    onFailure
                )
            )
    }

    /**
     * 初始化页面
     */
    @SuppressLint("SetTextI18n")
    fun initViews(mode: Int, position: Int?, item: ImWordsItem?) {
        // 0 means add and 1 means edit. Any other value skips both branches but still sets up the
        // counter and the buttons.
        if (mode == 0) {
            // 新增
            findViewById<TextView>(R.id.words_edit_title).text = AppUtils.getString(2131820755)
            findViewById<TextView>(R.id.words_edit_update).text = AppUtils.getString(2131820578)
            findViewById<EditText>(R.id.words_edit).hint =
                "1、本功能旨在提高咨询师的工作效率。\n" +
                        "2、请合理使用，不当使用将依相关规定处理，敬请谅解。\n" +
                        "3、常用语可能需要审核后才能生效。"
            // The delete icon is hidden in add mode because there is no saved phrase to remove
            // yet.
            AppUtils.hide(findViewById<ImageView>(R.id.words_edit_remove))
            findViewById<EditText>(R.id.words_edit)?.setText("")
        } else if (mode == 1) {
            // 修改
            findViewById<TextView>(R.id.words_edit_title).text = AppUtils.getString(2131820756)
            findViewById<TextView>(R.id.words_edit_update).text = AppUtils.getString(2131821040)
            AppUtils.show(findViewById<ImageView>(R.id.words_edit_remove))
            findViewById<EditText>(R.id.words_edit).hint =
                "1、本功能旨在提高咨询师的工作效率。\n" +
                        "2、请合理使用，不当使用将依相关规定处理，敬请谅解。\n" +
                        "3、常用语可能需要审核后才能生效。"
            findViewById<EditText>(R.id.words_edit)?.setText(item?.content?:"")
        }
        // The counter starts from the current text, so an edited item of 12 characters shows
        // "12/300".
        findViewById<TextView>(R.id.words_edit_number).text =
            findViewById<EditText>(R.id.words_edit).text.length.toString() + "/300"
        wordsWatcher?.let { findViewById<EditText>(R.id.words_edit).removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The label changes only while the length is at most 300. If the text reaches 301
                // characters, it keeps showing its last value.
                if (findViewById<EditText>(R.id.words_edit).text.length <= 300) {
                    findViewById<TextView>(R.id.words_edit_number).text =
                        findViewById<EditText>(R.id.words_edit).text.length.toString() + "/300"
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        }
        wordsWatcher = watcher
        findViewById<EditText>(R.id.words_edit).addTextChangedListener(watcher)
        findViewById<TextView>(R.id.words_edit_cancel).setOnClickListener {
            wordsCancelClick.invoke()
        }
        findViewById<TextView>(R.id.words_edit_update).setOnClickListener {
            if (mode == 0) {
                // A null id asks the server to create a new phrase instead of updating one.
                saveWords(null, findViewById<EditText>(R.id.words_edit)?.text?.toString()?.trim(),
                    {
                        wordsSureClick.invoke(mode, position ?: 0, item)
                    },
                    {

                    }
                )
            } else if (mode == 1) {
                saveWords(item?.id, findViewById<EditText>(R.id.words_edit)?.text?.toString()?.trim(),
                    {
                        // On success, the local item takes the trimmed text so the caller sees the
                        // new content without reloading it.
                        item?.content = findViewById<EditText>(R.id.words_edit)?.text?.toString()?.trim()
                        wordsSureClick.invoke(mode, position ?: 0, item)
                    },
                    {

                    }
                )
            }
        }
        findViewById<ImageView>(R.id.words_edit_remove)?.setOnClickListener {
            var dialog = ImRemoveWordsDialog()
            // The removal request is sent only when the dialog's remove action fires and the item
            // has an id.
            dialog.show((context as RxFragmentActivity).supportFragmentManager, "")
            dialog.setOnWordsRemoveClick {
                item?.id?.let { itx ->
                    removeWords(itx,
                        {
                            // The caller is told about the removal only when a position was given.
                            position?.let { it1 ->
                                wordsRemoveClick.invoke(it1)
                            }
                        },
                        {

                        }
                    )
                }
            }
        }
    }


    /**
     * Status 0 calls onSuccess and any other status calls onFailure. The server message is shown
     * as a toast in both cases when present, and a failed request leads to neither callback.
     */
    class WordsSaveObserver(
        private val onSuccess: () -> Unit,
        private val onFailure: () -> Unit
    ) : ApiObserver<DefaultBean>() {
        override fun onStart() {

        }

        override fun onData(bean: DefaultBean?) {
            if (bean?.status == 0) {
                onSuccess.invoke()
            } else {
                onFailure.invoke()
            }
            bean?.msg?.let { ToastUtils.showLongToast(it) }
        }

        override fun onFailure(e: Throwable) {

        }
    }

    /**
     * Handles a delete response the same way the save observer handles a save response, with its
     * own pair of callbacks.
     */
    class WordsRemoveObserver(
        private val onSuccess: () -> Unit,
        private val onFailure: () -> Unit
    ) : ApiObserver<DefaultBean>() {
        override fun onStart() {

        }

        override fun onData(bean: DefaultBean?) {
            if (bean?.status == 0) {
                onSuccess.invoke()
            } else {
                onFailure.invoke()
            }
            bean?.msg?.let { ToastUtils.showLongToast(it) }
        }

        override fun onFailure(e: Throwable) {

        }
    }
}
