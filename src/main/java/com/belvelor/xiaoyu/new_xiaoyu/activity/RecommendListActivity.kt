/*
 * Shows a pull-to-refresh list of recommended talents for one type id, plus a label with the free
 * mic time from the welfare endpoint. The type id comes from the type_id int extra, replaced by
 * the type_id in parseIntentParams when that returns a value. Both requests run at start and again
 * on each pull, but only the list request stops the refresh indicator. Item and button taps open
 * the item's uri. The call action plays the item's audio through a shared PlayAudioUtils instance,
 * which is released when the activity is destroyed.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.HomeRecommendTalentAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.AppAudioBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.ChatWelfareResp
import com.belvelor.xiaoyu.new_xiaoyu.bean.HomeRecommendTalentBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.PlayAudioUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.utils.AppPrefs
import com.belvelor.xiaoyu.utils.CommonUtils
import com.belvelor.xiaoyu.utils.ExpandRefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout

class RecommendListActivity : BaseActivity() {
    /**
     * Stays 0 when neither the extra nor the parsed params supply a type_id.
     */
    private var typeId: Int = 0
    private var adapter: HomeRecommendTalentAdapter? = null
    private var audioUtils: PlayAudioUtils? = null
    private fun loadWelfare() {
        ApiClient().service.getChatWelfare()
            .compose(LifecycleTransformer<ChatWelfareResp>(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<ChatWelfareResp>() {
                override fun onStart() {
                }

                @SuppressLint("SetTextI18n")
                override fun onData(resp: ChatWelfareResp?) {
                    // A response that arrives after the activity began finishing, or a null one,
                    // changes nothing.
                    if (isFinishing || resp == null) {
                        return
                    }

                    val time = resp.time
                    // With an integer time, 150 gives 2 in both the label and the stored value,
                    // while anything under 60 hides the label and stores 0.
                    if (resp.time / 60 > 0) {
                        findViewById<TextView>(R.id.mic_content)?.visibility =  View.VISIBLE
                        findViewById<TextView>(R.id.mic_content)?.text = "免费连麦时长：${time / 60}分钟"
                    }else {
                        findViewById<TextView>(R.id.mic_content)?.visibility =  View.GONE
                    }

                    // The value is stored in the same divided-by-60 unit the label shows, not the
                    // raw time.
                    AppPrefs.saveChatWelfareTime(this@RecommendListActivity, time/60)
                }

                override fun onFailure(e: Throwable) {
                    // On failure only the label is hidden; the value stored by an earlier success
                    // is kept.
                    findViewById<TextView>(R.id.mic_content)?.visibility =  View.GONE
                }

            })
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Only loadRecommendList's callbacks stop the refresh indicator, on success and on failure
        // alike.
        loadRecommendList()
        loadWelfare()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun loadRecommendList() {
        ApiClient().service.getTalentFilters(typeId, 50, 0)
            .compose(LifecycleTransformer<HomeRecommendTalentBean>(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<HomeRecommendTalentBean>() {
                override fun onStart() {
                }

                override fun onData(t: HomeRecommendTalentBean?) {

                    findViewById<SmartRefreshLayout>(R.id.main_smartrefreshlayout)?.finishRefresh()
                    // A null response sets a null title and hands null to the adapter.
                    findViewById<TextView>(R.id.text_title).text = t?.type_name
                    adapter?.talentBean = t
                }

                override fun onFailure(e: Throwable) {
                    findViewById<SmartRefreshLayout>(R.id.main_smartrefreshlayout)?.finishRefresh()
                }
            })
    }

    private fun init() {
        typeId = intent.getIntExtra("type_id", 0)
        parseIntentParams()?.let {
            // When parseIntentParams returns a value, its type_id replaces the one read from the
            // plain extra.
            typeId = it.optInt("type_id")
        }



        findViewById<SmartRefreshLayout>(R.id.main_smartrefreshlayout)?.setRefreshHeader(ExpandRefreshHeader(this))
        findViewById<SmartRefreshLayout>(R.id.main_smartrefreshlayout)?.setOnRefreshListener { refreshLayout: RefreshLayout -> onRefresh(refreshLayout) }

        adapter = HomeRecommendTalentAdapter(this)
        adapter?.setOnItemClickListener(object :
            HomeRecommendTalentAdapter.TalentItemClickListener {
            override fun onItemClick(uri: String) {
                CommonUtils.openUri(this@RecommendListActivity, uri)
            }

            override fun onButtonClick(uri: String) {
                CommonUtils.openUri(this@RecommendListActivity, uri)
            }

            override fun onCallClick(bean: AppAudioBean?, imageViewAudio: ImageView) {
                // Playback uses the base context and an empty completion callback.
                audioUtils?.play(baseContext, bean, imageViewAudio) {
                }
            }
        })


        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.content_recycle)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.content_recycle)?.adapter = adapter

        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            onBackClick(it)
        }

        loadRecommendList()
        loadWelfare()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_list)

        audioUtils = PlayAudioUtils.getInstance()
        init()
        loadWelfare()
    }

    override fun onDestroy() {
        super.onDestroy()
        audioUtils?.release()
    }
}
