/*
 * Base class that all fragments here extend, inheriting RxFragment lifecycle binding.
 */
package com.belvelor.xiaoyu.new_xiaoyu.fragment

import com.trello.rxlifecycle4.components.support.RxFragment

open class BaseFragment : RxFragment()
