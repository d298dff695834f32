package com.belvelor.xiaoyu.new_xiaoyu.fragment

import com.netease.nimlib.sdk.msg.model.RecentContact

// Orders by tag, highest first, so pinned contacts (tag holds the pin time) come before the rest.
class RecentTagComparator : Comparator<RecentContact> {
    override fun compare(
        p0: RecentContact,
        p1: RecentContact
    ): Int {
        // The arguments are swapped for descending order, and equal tags keep their order because
        // sortWith is stable.
        return compareValues(
            p1.tag,
            p0.tag
        )
    }
}
