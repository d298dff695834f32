/*
 * Banner adapter that loads each profile photo into the banner's image holder by its URL through
 * ImageLoader2.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity.user

import com.belvelor.xiaoyu.new_xiaoyu.bean.UserProFilePhoto
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class PhotoBannerAdapter internal constructor(data: List<UserProFilePhoto?>?) : BannerImageAdapter<UserProFilePhoto?>(data){
    override fun onBindView(holder: BannerImageHolder?, data: UserProFilePhoto?, position: Int, size: Int) {
        if (holder == null) return
        if (holder.imageView == null) return
        // A null photo or URL skips loading, leaving the holder's image unchanged.
        ImageLoader2.loadImage(holder.imageView,data?.url?:return)
    }

}
