/*
 * Observer for the device report sent by uploadDeviceInfo; it ignores the start, failure and data
 * callbacks.
 */
package com.belvelor.xiaoyu

import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver

class DeviceUploadCallback : ApiObserver<String>() {
    override fun onStart() {
    }

    override fun onFailure(e: Throwable) {
    }

    override fun onData(t: String?) {
    }
}
