/*
 * Gets the device's OAID from the MdidSdkHelper SDK and passes it to the onResultCode callback
 * given to the constructor. Building an instance tries to load a native library and ignores it if
 * the library is missing. initOaid reads a certificate from the assets, hands it to the SDK with a
 * timeout, and starts the SDK with this object as its listener. The SDK then calls onSupport,
 * which forwards only a non-empty OAID.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class OaidHelper(private val context: Context,private val onResultCode:(String) -> Unit):IIdentifierListener {
    init {
        try {
            System.loadLibrary("nllvm1632808251147706677")
        } catch (e: UnsatisfiedLinkError) {
            // The MSA SDK's native library is not packaged in this build: OAID stays unknown.
        }
    }

    /**
     * Each asset line is followed by '\n', so non-empty text ends with a newline; an IOException
     * leaves the text empty, and InitCert receives that.
     */
    private fun readAssetText(context: Context, name: String): String {
        var text = ""
        try {
            val inputStream: InputStream = context.getAssets().open(name)
            val br = BufferedReader(InputStreamReader(inputStream))
            val sb = StringBuilder()
            var line: String?=null
            br.use {
                // Kotlin has no assignment expression, so this lambda assigns line and returns it;
                // the loop ends when readLine returns null at end of stream.
                while ({ line = br.readLine();line }() != null) {
                    sb.append(line).append('\n')
                }
            }
            text = sb.toString();
        } catch (e: IOException) {
        }
        return text
    }

    fun initOaid(){
        MdidSdkHelper.InitCert(context, readAssetText(context, "com.belvelor.xiaoyu.cert.pem"))
        MdidSdkHelper.setGlobalTimeout(5000)
        MdidSdkHelper.InitSdk(context, true, this)
    }

    override fun onSupport(supplier: IdSupplier?) {
        // A null supplier ends the call, so onResultCode is not invoked.
        supplier?.let {
            // 开发者匿名设备标识符(OAID)
            val oaid = supplier.oaid
            // 厂商匿名设备标识符(VAID)
            supplier.vaid
            // 应用匿名设备标识符(AAID)
            supplier.aaid

            // 只在拿到非空 OAID 时回调
            if (oaid!=null&&oaid.isNotEmpty()){
                onResultCode.invoke(oaid)
            }
        }
    }


}
