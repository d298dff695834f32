/*
 * Hosts two TalentFocusListFragment pages for one user in a ViewPager2, with matching tabs. launch
 * passes the user id as the "uid" extra, and onCreate reads it (0 when absent) before initView.
 * initView needs that id to build both fragments, one created with true and one with false.
 * TabLayoutMediator labels each tab from tabTitles by its position.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity
import com.belvelor.xiaoyu.new_xiaoyu.adapter.FragmentPageAdapter
import com.belvelor.xiaoyu.new_xiaoyu.fragment.TalentFocusListFragment

class TeacherFocusActivity : BaseActivity() {
    private var pagerAdapter: FragmentPageAdapter? = null
    private var fragments: List<Fragment>? = null
    /**
     * The order must match the fragments list: index 0 labels the fragment created with true, and
     * index 1 labels the one created with false.
     */
    private val tabTitles = ArrayList(listOf("我关注的", "关注我的"))
    private var userId: Int? = null

    companion object Launcher {
        fun launch(context: Context, uid: Int) {
            val intent = Intent(context, TeacherFocusActivity::class.java)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }

    }

    private fun initView() {
        val fragments: ArrayList<Fragment> = ArrayList<Fragment>()
        fragments.add(TalentFocusListFragment.newInstance(userId, true))
        fragments.add(TalentFocusListFragment.newInstance(userId, false))
        this.fragments = fragments
        pagerAdapter = FragmentPageAdapter(this, fragments)
        findViewById<ViewPager2?>(R.id.teacher_focus_vp)?.adapter = pagerAdapter
        TabLayoutMediator(
            findViewById(R.id.teacher_focus_tb), findViewById(R.id.teacher_focus_vp)
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = tabTitles[position]
        }.attach()
        findViewById<ImageView?>(R.id.teacher_focus_back)?.setOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131493120)
        // This must run before initView, because both fragments are created with this id.
        this.userId = intent.getIntExtra("uid", 0)
        initView()
    }
}
