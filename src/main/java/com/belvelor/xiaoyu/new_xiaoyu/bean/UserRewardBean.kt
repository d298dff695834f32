/*
 * Wraps a single nullable Welfare value, with equality delegated to it.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserRewardBean(val welfare: Welfare?)
