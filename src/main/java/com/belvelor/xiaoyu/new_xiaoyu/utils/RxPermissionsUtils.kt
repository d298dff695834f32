/*
 * Requests Android runtime permissions one at a time through XXPermissions for the given
 * FragmentActivity. Each single request calls onResult only when every requested permission is
 * granted. A permanent denial, when doNotAskAgain is true, instead adds a PermissionsDialog whose
 * kind string names the feature, unless the activity is finishing or destroyed. The combined
 * methods chain single requests by passing the next request in as the callback, so each permission
 * is asked for only after the one before it is granted. A plain denial does nothing, so the chain
 * stops there and onResult never runs.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.hjq.permissions.XXPermissions
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.PermissionsDialog
import com.hjq.permissions.OnPermissionCallback

class RxPermissionsUtils(context: FragmentActivity) {
    private val activity:FragmentActivity = context
    /**
     * Captured once at construction. The dialogs are added through it, so each let block skips the
     * dialog when it is null.
     */
    private var fragmentManager:FragmentManager? = context.supportFragmentManager
    //摄影方面的权限
    fun getFileAndCameraPermissions(onResult: () -> Unit) {
        // Camera is asked first and storage second. If camera is denied, storage is never
        // requested and onResult never runs.
        requestCamera { requestWriteStorage(onResult) }
    }
    fun requestCamera(onResult: () -> Unit) {
        XXPermissions.with(activity).permission("android.permission.CAMERA")
            .request(object : OnPermissionCallback {

                override fun onDenied(permissions: MutableList<String>?, doNotAskAgain: Boolean) {
                    // Only a permanent denial shows the dialog. A denial the user can still retry
                    // just returns, without calling onResult.
                    if (doNotAskAgain){
                        // This return leaves onDenied() because let is inline. No dialog is added to a
                        // finishing or destroyed activity.
                        fragmentManager?.let { fm->
                            if (activity.isFinishing||activity.isDestroyed){
                                return
                            }
                            val dialog = PermissionsDialog("image")
                            // The dialog is added with an empty tag. commitAllowingStateLoss lets
                            // the commit go through after the activity has saved its state, at the
                            // cost that the dialog may be lost on restore.
                            fm.beginTransaction()?.add(dialog,"")?.commitAllowingStateLoss()
                        }
                    }
                }

                override fun onGranted(permissions: MutableList<String>?, allGranted: Boolean) {
                    // When allGranted is false, nothing happens, so a chained next request is not
                    // started.
                    if (allGranted){
                        onResult()
                    }
                }
            })
    }

    //写入文件
    fun requestWriteStorage(onResult: () -> Unit) {
        XXPermissions.with(activity).permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .request(object : OnPermissionCallback {

                override fun onDenied(permissions: MutableList<String>?, doNotAskAgain: Boolean) {
                    if (doNotAskAgain){
                        fragmentManager?.let { fm->
                            if (activity.isFinishing||activity.isDestroyed){
                                return
                            }
                            // This follows the same denial flow as requestCamera, but the dialog
                            // kind is "file".
                            val dialog = PermissionsDialog("file")
                            fm.beginTransaction()?.add(dialog,"")?.commitAllowingStateLoss()
                        }
                    }
                }

                override fun onGranted(permissions: MutableList<String>?, allGranted: Boolean) {
                    if (allGranted){
                        onResult()
                    }
                }
            })
    }

    //系统弹框
    fun requestSystemAlertWindow(onResult: () -> Unit)
    {
        XXPermissions.with(activity).permission("android.permission.SYSTEM_ALERT_WINDOW")
            .request(object : OnPermissionCallback {

                override fun onDenied(permissions: MutableList<String>?, doNotAskAgain: Boolean) {
                    if (doNotAskAgain){
                        fragmentManager?.let { fm->
                            if (activity.isFinishing||activity.isDestroyed){
                                return
                            }
                            // This follows the same denial flow, but the dialog kind is "live".
                            val dialog = PermissionsDialog("live")
                            fm.beginTransaction()?.add(dialog,"")?.commitAllowingStateLoss()
                        }
                    }
                }

                override fun onGranted(permissions: MutableList<String>?, allGranted: Boolean) {
                    if (allGranted){
                        onResult()
                    }
                }
            })
    }


    //直播方面的权限
    fun getLivePermissions(onResult: () -> Unit) {
        // The chain has three steps, camera, then audio, then storage. onResult runs only after
        // all three are granted in that order.
        requestCamera { requestRecordAudio { requestWriteStorage(onResult) } }
    }

    //语音+视频
    fun getMicrophoneAndCameraPermissions(onResult: () -> Unit) {
        // Audio is asked first here, then camera.
        requestRecordAudio { requestCamera(onResult) }
    }

    //语音+文件
    fun getMicrophoneAndFilePermissions(onResult: () -> Unit) {
        requestRecordAudio { requestWriteStorage(onResult) }
    }

    //录音权限
    fun requestRecordAudio(onResult: () -> Unit) {
        XXPermissions.with(activity).permission("android.permission.RECORD_AUDIO")
            .request(object : OnPermissionCallback {

                override fun onDenied(permissions: MutableList<String>?, doNotAskAgain: Boolean) {
                    if (doNotAskAgain){
                        fragmentManager?.let { fm->
                            if (activity.isFinishing||activity.isDestroyed){
                                return
                            }
                            // This follows the same denial flow, but the dialog kind is "voice".
                            val dialog = PermissionsDialog("voice")
                            fm.beginTransaction()?.add(dialog,"")?.commitAllowingStateLoss()
                        }
                    }
                }

                override fun onGranted(permissions: MutableList<String>?, allGranted: Boolean) {
                    if (allGranted){
                        onResult()
                    }
                }
            })
    }

}
