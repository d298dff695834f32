package com.belvelor.xiaoyu.new_xiaoyu.bean

//发布回答价格列表
data class CommitAnswerPriceListBean(
    val prices: List<CommitAnswerPrice>?
)
