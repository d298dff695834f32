/*
 * Shows a list of settings fetched from the server and opens an entry's uri when it is tapped.
 * start passes the counselor flag as an intent extra, and onCreate reads it, builds the Compose
 * screen and then requests the list. When a response arrives, assigning settingList recomposes the
 * LazyColumn. A failed request shows a dialog whose confirm button repeats the request.
 */
package com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.bean.SettingBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.SettingListBean
import com.belvelor.xiaoyu.new_xiaoyu.compose.view.OrdinaryTitle
import com.belvelor.xiaoyu.new_xiaoyu.compose.view.SettingItemView
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.BaseTitleDialog
import com.belvelor.xiaoyu.utils.CommonUtils

import viewmodel.SettingViewModel

class ComSettingActivity : BaseActivity() {

    /**
     * Read from the "isCounselor" extra in onCreate (false when absent) and handed to the view
     * model.
     */
    private var isCounselor = false

    private var viewModel: SettingViewModel? = null

    /**
     * Backed by Compose state, so assigning a new list in onData redraws the LazyColumn. It starts
     * empty, so nothing is listed until data arrives.
     */
    private var settingList: ArrayList<SettingBean> by mutableStateOf(arrayListOf())

    companion object {

        // The extra key must match the one read in onCreate, or the flag falls back to false.
        fun start(context: Context, isCounselor: Boolean) {
            val intent = Intent(context, ComSettingActivity::class.java)
            intent.putExtra("isCounselor", isCounselor)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCounselor = intent.getBooleanExtra("isCounselor", false)
        setContent {
            //ViewModel
            viewModel = androidx.lifecycle.viewmodel.compose.viewModel<SettingViewModel>()
            viewModel?.setCounselor(isCounselor)
            Column(//总布局
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(2131099729)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                OrdinaryTitle(title = stringResource(R.string.topic_setting)) {
                    finish()
                }

                LazyColumn {//列表
                    // Entries whose title is null are skipped, so they get no row and no click
                    // handler.
                    itemsIndexed(settingList) { _, setting ->
                        setting.title?.let { settingItem ->
                            SettingItemView(content = settingItem) {
                                CommonUtils.openUri(this@ComSettingActivity, setting.uri)
                            }
                        }
                    }
                }
            }
        }
        // Runs after setContent, so the screen first composes with the empty list.
        loadSettingList()
    }

    /**
     * 加载配置列表
     */
    private fun loadSettingList() {
        // Each call, including every retry, builds a new ApiClient and sends the request again
        // through both transformers.
        ApiClient().service.getSettingList().compose(LifecycleTransformer(this@ComSettingActivity)).compose(
            ProgressUtils.instance.showDialogAndBind(this)
        ).subscribe(object : ApiObserver<SettingListBean>() {
            override fun onStart() {}

            override fun onFailure(e: Throwable) {
                // Each failure opens a new dialog. Confirm starts another load and closes this
                // dialog.
                BaseTitleDialog(title = "网络连接失败", content = "请刷新重试", confirm = "刷新",
                    onConfirm = {
                        loadSettingList()
                        it.dismiss()
                    }).show(supportFragmentManager, "")
            }

            override fun onData(bean: SettingListBean?) {
                // A null bean, null items or an empty list leaves settingList as it was, so an
                // empty reply keeps any entries already shown.
                if (null != bean && null != bean.items && bean.items.isNotEmpty()) {
                    settingList = bean.items
                }
            }
        })
    }
}
