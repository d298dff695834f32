/*
 * Shows a loading dialog while an Rx request runs. showDialogAndBind opens a LoadingDialog at
 * once, when the transformer is built rather than on subscribe. The returned transformer closes
 * that same dialog when the stream completes, fails or is disposed. The singleton keeps the latest
 * dialog, so a new call can first close one that is still showing.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.app.Activity
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.LoadingDialog
import io.reactivex.rxjava3.core.ObservableTransformer

class ProgressUtils private constructor(){
    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ProgressUtils() }

        fun getInstance(): ProgressUtils {
            return instanceLazy.value
        }

        /** getInstance(), in the other forms callers use. */
        @get:JvmName("instanceValue")
        val instance: ProgressUtils get() = getInstance()

        fun getInstanceLazy(): ProgressUtils = getInstance()
    }

    private var dialog: LoadingDialog? = null
    /**
     * A null, finishing or destroyed activity gets a pass-through transformer and no dialog.
     */
    fun <T> showDialogAndBind(activity: FragmentActivity?):ObservableTransformer<T,T>{
        return if (activity != null && !activity.isFinishing && !activity.isDestroyed) {

            // The dialog's context wraps its Activity. The dialog is dismissed only while that
            // activity is neither finishing nor destroyed.
            if (dialog != null && dialog?.dialog?.isShowing==true && (dialog?.dialog?.context as? ContextWrapper)?.baseContext is Activity) {
                val baseContext = (dialog?.dialog?.context as? ContextWrapper)?.baseContext
                if ((baseContext as Activity?)?.isFinishing == false && (baseContext as Activity?)?.isDestroyed == false) {
                    dialog?.dialog?.dismiss()
                    dialog = null
                }
            }
            dialog = LoadingDialog(activity)
            dialog?.dialog?.show()

            // Captured so a later call that replaces dialog cannot make this stream close the
            // newer one.
            val current = dialog
            ObservableTransformer<T,T> {
                it.doOnSubscribe {

                }.doFinally {
                    // Acts only on the dialog this call opened. doFinally runs on complete, error
                    // or dispose.
                    if (current != null && current?.dialog?.isShowing==true && (current?.dialog?.context as? ContextWrapper)?.baseContext is Activity) {
                        val baseContext = (current?.dialog?.context as? ContextWrapper)?.baseContext
                        if ((baseContext as Activity?)?.isFinishing == false && (baseContext as Activity?)?.isDestroyed == false) {
                            current?.dialog?.dismiss()
                        }
                    }
                    // Clears the field only if no newer dialog has taken its place.
                    if (dialog === current) dialog = null
                }
            }
        }else{
            ObservableTransformer<T,T> {
                it.doOnSubscribe {

                }.doOnTerminate {
                }
            }
        }
    }
}
