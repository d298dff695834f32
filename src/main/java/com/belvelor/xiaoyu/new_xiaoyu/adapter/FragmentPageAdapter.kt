/*
 * Feeds ViewPager2 from a fixed list of fragments that the caller built. The page count is the
 * list size, and each position returns the already-created fragment at that index.
 */
package com.belvelor.xiaoyu.new_xiaoyu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentPageAdapter constructor(fragmentActivity: FragmentActivity,
                                      list: List<Fragment>) : FragmentStateAdapter(fragmentActivity) {
    private val fragments: List<Fragment>

    init {
        this.fragments = list
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
