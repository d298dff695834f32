/*
 * Immutable pair of a nullable name and uri, compared field by field.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserProFileButton(val name: String?,val uri: String?)
