/*
 * Collects a title, a tag and a cover image for a live broadcast, then asks the server to start
 * it. On creation the screen restores a saved LiveListBean, and init loads the user profile and,
 * only after that succeeds, the tag list, which setupTabs turns into tag labels and a horizontal
 * list of cover images. Tapping a label sets selectedTag and rebuilds the image list, tapping an
 * image changes coverImage, and updateButtonStates enables both start buttons only once tag, title
 * and cover are all set. A start button runs prepareLive, which saves the choices back to prefs
 * and requests permissions by type; openLive then posts the start request and hands the result to
 * NewLiveActivity.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.stacklabelview.StackLabel
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.app.entity.response.LiveListBean
import com.belvelor.xiaoyu.app.entity.response.OpenLiveBean
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.LiveAdapter
import com.belvelor.xiaoyu.new_xiaoyu.bean.OpenLiveBody
import com.belvelor.xiaoyu.new_xiaoyu.bean.OpenLiveDateBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.OpenLiveTabsBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.Tag
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserProFileBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.RxPermissionsUtils
import com.belvelor.xiaoyu.utils.AppPrefs

class LiveOpenActivity : BaseActivity() {
    /**
     * Tags from the server, filled once by setupTabs; label indices from the StackLabel map
     * straight into this list, so its order must match the labels.
     */
    private val tags = mutableListOf<Tag>()
    private var adapter: LiveAdapter? = null
    private var userProfile: UserProFileBean? = null
    /**
     * Set only by a label click, so both start buttons stay disabled until the user taps a label.
     */
    private var selectedTag: Tag? = null
    /**
     * Non-empty after a label with no images was tapped; prepareLive shows it and stops, and a
     * later tap on a label with images clears it.
     */
    private var errorMessage: String = ""
    /**
     * Copied from the button in prepareLive: btn_go passes 2 and btn_go_video passes 1, and the
     * value picks both the permission set and the NewLiveActivity entry point.
     */
    private var liveType = 1
    /**
     * Image URL sent as the cover; set from the first image of a tag, or from the tapped image in
     * the list.
     */
    private var coverImage: String? = null
    /**
     * Previous settings from prefs; stays null if loading throws, and then every later ?. write to
     * it is skipped.
     */
    private var liveListBean: LiveListBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_open)

        // A failed load is only logged so the screen still opens, with empty fields.
        try {
            liveListBean = AppPrefs.getLiveListBean(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initView()
        init()
    }

    private fun setupTabs(liveTabsBean: OpenLiveTabsBean) {
        tags.addAll(liveTabsBean.tags)
        setupTagLabels()
        populateImageList()
        updateButtonStates()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Restores the saved title; with no saved bean the field stays as the layout set it.
        findViewById<EditText>(R.id.edit_keyword)?.setText(liveListBean?.keyword)
        val number = findViewById<TextView>(R.id.edit_number)
        // Counter shows the current length out of 20, e.g. a saved title "abc" gives "3/20", and a
        // missing bean gives "0/20".
        number.text = "${liveListBean?.keyword?.length ?: 0}/20"
        adapter = LiveAdapter(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.picker_image_list)?.layoutManager=linearLayoutManager
        findViewById<RecyclerView>(R.id.picker_image_list)?.adapter=adapter

        findViewById<EditText>(R.id.edit_keyword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Each edit refreshes the counter and rechecks the buttons, since an empty title
                // disables them.
                findViewById<TextView>(R.id.edit_number).text = "${s.length}/20"
                updateButtonStates()
            }
        })

        findViewById<Button>(R.id.btn_go).setOnClickListener { prepareLive(2) }
        findViewById<Button>(R.id.btn_go_video).setOnClickListener { prepareLive(1) }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    private fun init() {
        AppPrefs.saveLastPlayPath("")
        // The tag request is nested inside this success callback, so userProfile is set before
        // populateImageList reads the nickname into each image bean.
        ApiClient().createService().getUserProfile(MyApplication.instance.getUserAccountInfo().userId)
            .compose(LifecycleTransformer<UserProFileBean>(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<UserProFileBean>() {
                // Failures are ignored here, which leaves the labels and image list empty.
                override fun onFailure(e: Throwable) {
                    if (isFinishing) return
                }

                override fun onData(data: UserProFileBean?) {
                    if (isFinishing) return
                    if (data != null) {
                        userProfile = data
                        ApiClient().createService().getLiveTabs()
                            .compose(LifecycleTransformer<OpenLiveTabsBean>(this@LiveOpenActivity))
                            .compose(ProgressUtils.getInstance().showDialogAndBind(this@LiveOpenActivity))
                            .subscribe(object : ApiObserver<OpenLiveTabsBean>() {
                                override fun onData(data: OpenLiveTabsBean?) {
                                    if (isFinishing) return
                                    if (data == null) return
                                    setupTabs(data)
                                    // The video button is shown only when the server returns
                                    // can_video equal to 1; any other value hides it.
                                    if (data.can_video == 1) {
                                        findViewById<Button>(R.id.btn_go_video)?.visibility = View.VISIBLE
                                    } else {
                                        findViewById<Button>(R.id.btn_go_video)?.visibility = View.GONE
                                    }
                                }

                                override fun onFailure(e: Throwable) {}

                                override fun onStart() {}
                            })
                    }
                }

                override fun onStart() {}
            })
    }

    /**
     * Applies one rule to both buttons: enabled with white text and a gradient only when a tag is
     * selected, the title is non-empty and a cover exists.
     */
    private fun updateButtonStates() {
        // the first tag is always marked checked and supplies the default cover
        if (tags.size > 0) {
            // Sets checked on tags[0] on every call, so populateImageList always treats the first
            // tag as checked; label clicks never clear checked on any tag.
            tags[0].checked = true
            // The first tag's first image is used only while no cover has been chosen yet.
            if (TextUtils.isEmpty(coverImage)) {
                coverImage = tags[0].img.firstOrNull()
            }
        }

        if (selectedTag == null || TextUtils.isEmpty(findViewById<EditText>(R.id.edit_keyword)?.text.toString()) || TextUtils.isEmpty(coverImage)) {
            findViewById<Button>(R.id.btn_go)?.isEnabled = false
            findViewById<Button>(R.id.btn_go)?.setTextColor(AppUtils.getColor(R.color.welcome_text_color))
            findViewById<Button>(R.id.btn_go)?.background = AppUtils.getDrawable(R.drawable.shape_button_cal_selected)
        } else {
            findViewById<Button>(R.id.btn_go)?.setTextColor(AppUtils.getColor(R.color.white))
            findViewById<Button>(R.id.btn_go)?.background = AppUtils.getDrawable(R.drawable.shape_gradient_sel)
            findViewById<Button>(R.id.btn_go)?.isEnabled = true
        }

        if (selectedTag == null || TextUtils.isEmpty(findViewById<EditText>(R.id.edit_keyword)?.text.toString()) || TextUtils.isEmpty(coverImage)) {
            findViewById<Button>(R.id.btn_go_video)?.isEnabled = false
            findViewById<Button>(R.id.btn_go_video)?.setTextColor(AppUtils.getColor(R.color.welcome_text_color))
            findViewById<Button>(R.id.btn_go_video)?.background = AppUtils.getDrawable(R.drawable.shape_button_cal_selected)
        } else {
            findViewById<Button>(R.id.btn_go_video)?.setTextColor(AppUtils.getColor(R.color.white))
            findViewById<Button>(R.id.btn_go_video)?.background = AppUtils.getDrawable(R.drawable.shape_gradient_sel)
            findViewById<Button>(R.id.btn_go_video)?.isEnabled = true
        }
    }

    /**
     * Builds one bean per image of every checked tag, marking the first image of each such tag as
     * checked and as the cover, so with several checked tags the last one's first image wins.
     */
    private fun populateImageList() {
        val imageList = ArrayList<OpenLiveBean>()
        for (i in tags.indices) {
            if (tags[i].checked) {
                for (j in tags[i].img.indices) {
                    val bean = OpenLiveBean()
                    if (j == 0) {
                        bean.isIvChecked = true
                        coverImage = tags[i].img[j]
                    } else {
                        bean.isIvChecked = false
                    }
                    bean.img = tags[i].img[j]
                    bean.name = userProfile?.user?.nickname
                    bean.title = findViewById<EditText>(R.id.edit_keyword)?.text.toString()
                    bean.type = 1
                    bean.currentKeyWord = selectedTag
                    imageList.add(bean)
                }
            }
        }
        adapter?.items = imageList
        adapter?.setOnItemClickListener(object : LiveAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                for (i in tags.indices) {
                    // Returns at once if the adapter has no items, so a click on an empty list
                    // changes nothing.
                    val indices = adapter?.items?.indices ?: return
                    // only the clicked image stays checked and becomes the cover
                    for (j in indices) {
                        if (j == position) {
                            coverImage = adapter?.items?.get(j)?.img
                            adapter?.items?.get(j)?.isIvChecked = true
                        } else {
                            adapter?.items?.get(j)?.isIvChecked = false
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        })
        adapter?.notifyDataSetChanged()
    }

    private fun setupTagLabels() {
        val tabsList = ArrayList<String>()
        // Destructuring takes Tag's third component, the name, as each label's text.
        for ((_, _, name) in tags) {
            tabsList.add(name)
        }
        findViewById<StackLabel>(R.id.label_list)?.setLabels(tabsList)
        // The label index is used directly as an index into tags.
        findViewById<StackLabel>(R.id.label_list)?.setOnLabelClickListener { index, labelView, data ->
            if (tags[index].img.isEmpty()) {
                errorMessage = "请选择一个直播背景"
                return@setOnLabelClickListener
            }
            errorMessage = ""
            tags[index].checked = true
            coverImage = tags[index].img[0]
            selectedTag = tags[index]
            // Rebuilds the image list for the clicked tag alone, with its first image checked and
            // used as the cover.
            val imageList = ArrayList<OpenLiveBean>()
            for (j in tags[index].img.indices) {
                val bean = OpenLiveBean()
                if (j == 0) {
                    coverImage = tags[index].img[j]
                    bean.isIvChecked = true
                } else {
                    bean.isIvChecked = false
                }
                bean.img = tags[index].img[j]
                bean.name = userProfile?.user?.nickname
                bean.title = findViewById<EditText>(R.id.edit_keyword)?.text.toString()
                bean.type = 1
                bean.currentKeyWord = selectedTag
                imageList.add(bean)
            }

            // updateButtonStates runs after the swap because selectedTag and coverImage may both
            // have just become non-empty.
            adapter?.items = imageList
            updateButtonStates()
        }
    }

    private fun prepareLive(type: Int) {
        // A pending message from a tag without images blocks starting.
        if (!TextUtils.isEmpty(errorMessage)) {
            toastOnUiThread(errorMessage)
            return
        }

        // Each choice is copied into the saved bean only when present, so empty values never
        // overwrite what was saved before.
        if (selectedTag != null) {
            liveListBean?.uid = selectedTag?.id ?: 0
        }
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edit_keyword)?.text.toString())) {
            liveListBean?.keyword = findViewById<EditText>(R.id.edit_keyword)?.text.toString()
        }
        if (!TextUtils.isEmpty(coverImage)) {
            liveListBean?.cover=coverImage
        }
        liveType=type
        liveListBean?.type=type
        // Without a cover nothing is saved and no permission is requested.
        if (coverImage == null || coverImage!!.isEmpty()) return
        AppPrefs.saveLiveListBean(this,liveListBean)
        requestPermissionAndGoLive(coverImage)
    }

    private fun requestPermissionAndGoLive(coverUrl: String?) {
        // Type 1 asks for the live permission set, any other type only microphone and file
        // permissions; openLive runs only from the permission callback.
        if (liveType == 1) {
            val permissionsUtils = RxPermissionsUtils(this)
            permissionsUtils.getLivePermissions { openLive(coverUrl) }
        }else{
            val permissionsUtils = RxPermissionsUtils(this)
            permissionsUtils.getMicrophoneAndFilePermissions { openLive(coverUrl) }
        }

    }


    private fun openLive(coverUrl: String?) {
        val tags = ArrayList<String>()
        // The server receives one tag: the selected tag's id as a string.
        tags.add(selectedTag?.id.toString() + "")
        var cover = coverUrl
        if (coverUrl == null) {
            cover = ""
        }

        // Sends the current title text rather than the saved keyword, together with liveType.
        val openLiveBody =OpenLiveBody(tags,cover!!,findViewById<EditText>(R.id.edit_keyword)?.text.toString(),liveType)

        ApiClient().createService().startLive(openLiveBody)
            .compose(LifecycleTransformer<OpenLiveDateBean>(this))
            .compose(ProgressUtils.getInstance().showDialogAndBind(this))
            .subscribe(object : ApiObserver<OpenLiveDateBean>() {
                override fun onFailure(e: Throwable) {
                    if (isFinishing) return
                }

                override fun onData(result: OpenLiveDateBean?) {
                    if (isFinishing) {
                        return
                    }
                    if (result != null) {
                        // Status 0 opens the live screen, video for type 1 and the other entry
                        // point otherwise, and closes this one; any other status shows the server
                        // message if there is one, and a null result does nothing.
                        if (result.status == 0) {
                            if (liveType == 1) {
                                NewLiveActivity.startVideoLive(this@LiveOpenActivity,result)

                            }else{
                                NewLiveActivity.startLive(this@LiveOpenActivity,result)
                            }
                            finish()
                        } else if (!TextUtils.isEmpty(result.msg)) {
                            toastOnUiThread(result.msg)
                        }
                    }

                }

                override fun onStart() {}
            })
    }

    companion object
}
