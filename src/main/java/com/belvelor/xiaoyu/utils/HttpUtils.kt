/*
 * Keeps one shared OkHttp client with 10-second timeouts and request logging, plus a file
 * downloader. download builds a request with the app's headers, tags it with its URL and enqueues
 * it. DownloadCallback then streams the body to disk and reports the total size, percent progress,
 * the finished File or an error JSON through the caller's lambdas. All of these run on OkHttp's
 * worker thread. Because of the URL tag, cancelByTag(url) can stop a running download.
 */
package com.belvelor.xiaoyu.utils

import com.belvelor.xiaoyu.MyApplication
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

class HttpUtils private constructor() {

    companion object {

        /**
         * Gives the lazy property's getter a JVM name distinct from getInstance(). The
         * synchronized lazy block runs HttpUtils() once, even when the first calls are concurrent.
         */
        @get:JvmName("instanceValue")
        private val instance: HttpUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HttpUtils() }

        @Synchronized
        fun getInstance(): HttpUtils {
            return instance
        }
    }

    private val client: OkHttpClient

    init {
        client =
            OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(LoggingInterceptor())
                .build()
    }

    /**
     * Adds the auth, device and channel headers and a User-Agent built from the fields of the
     * object getUserInfo returns, then returns the same builder for chaining.
     */
    fun addHeaders(builder: Request.Builder): Request.Builder {

        UserInfoHelper.getUserInfo(null).run {
            val mUserAgent = StringBuffer()
                .append("lxapp_xyqs_android ")
                .append(appVersion)
                .append(" (" + model + ", " + brand + "; ")
                .append(" Android " + osVersion + "; " + locale + " ")
                .append("chn/" + channelID + " material/" + material + ")")
                .toString()

            builder.addHeader("LX-APPKEY", productKey)
            builder.addHeader("LX-AUTH", MyApplication.instance.account.token)
            builder.addHeader("LX-UDID", udid)
            builder.addHeader("LX-APIVER", "1")
            builder.addHeader("LX-CHN", channelID)
            builder.addHeader("material", "" + material)
            builder.addHeader("User-Agent", mUserAgent)

        }

        return builder
    }

    /**
     * Only calls already running are checked, not ones still queued in the dispatcher. Tags are
     * compared with ==, so a String tag matches by content.
     */
    fun cancelByTag(tag: String) {
        client.dispatcher.runningCalls().forEach {
            if (it.request().tag() == tag) {
                it.cancel()
            }
        }
    }

    /**
     * Wraps the message as {"error": message}. With org.json, a null message removes the key and
     * leaves an empty object.
     */
    fun errorToJson(e: Exception): JSONObject {
        val json = JSONObject()
        json.put("error", e.message)
        return json
    }

    fun download(
        url: String,
        savePath: String,
        fileName: String,
        actionGetTotal: (total: Long) -> Unit,
        actionProgress: (cur: Int) -> Unit,
        actionSuccess: (File) -> Unit,
        actionFail: (err: JSONObject) -> Unit
    ) {
        System.currentTimeMillis()

        // 建立请求
        val request = Request.Builder().apply {
                addHeaders(this)
            }
            .url(url)
            .tag(url)
            .build()

        // 发送请求获取响应
        client.newCall(request).enqueue(
            DownloadCallback(
                actionFail,
                this,
                savePath,
                actionGetTotal,
                fileName,
                actionProgress,
                actionSuccess
            )
        )
    }

    /**
     * Holds the caller's callbacks plus the target folder and file name for one download.
     * onFailure covers network errors that happen before a response arrives.
     */
    class DownloadCallback(
        private val actionFail: (err: JSONObject) -> Unit,
        private val utils: HttpUtils,
        private val path: String,
        private val actionGetTotal: (total: Long) -> Unit,
        private val name: String,
        private val actionProgress: (cur: Int) -> Unit,
        private val actionSuccess: (File) -> Unit
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            actionFail(utils.errorToJson(e))
        }

        /**
         * Writes the response to path/name in 2048-byte chunks and reports a percentage after each
         * chunk when the length is known.
         */
        override fun onResponse(call: Call, response: Response) {
            var buf = ByteArray(2048)
            var len: Int = 0
            var fos: FileOutputStream? = null
            var file: File? = null

            var `is`: InputStream? = null
            try {
                // A non-2xx code becomes an IOException, so the catch block reports it through
                // actionFail like any other error.
                if (!response.isSuccessful) {
                    response.close()
                    throw IOException("Unexpected response code " + response.code)
                }

                // 储存下载文件的目录
                File(path).run {
                    // mkdirs creates any missing parent folders. Its result is not checked, so a
                    // failure only shows up later when FileOutputStream opens the file.
                    if (!exists() || !isDirectory) {
                        mkdirs()
                    }
                }

                `is` = response.body?.byteStream() ?: FileInputStream("")
                // OkHttp reports -1 when the length is unknown, and a missing body gives 0;
                // actionGetTotal receives either value as it is.
                val total: Long = response.body?.contentLength() ?: 0
                actionGetTotal(total)

                file = File(path, name)
                fos = FileOutputStream(file)

                var sum: Long = 0
                do {
                      len =`is`.read(buf)
                    if (len  ==-1){
                        break
                    }
                    fos?.write(buf, 0, len)
                    sum += len
                    // Example: 1024 of 4096 bytes gives 25. When total is 0 or -1 this value means
                    // nothing, which is why it is reported only when total > 0.
                    val progress = (sum * 1.0f / total * 100).toInt()
                    // 下载中
                    if (total > 0) actionProgress(progress)

                }while (true)
                fos!!.flush()

                // actionSuccess runs inside the try, so an exception it throws deletes the
                // finished file and also triggers actionFail.
                actionSuccess(file!!)


            } catch (e: Exception) {
                e.printStackTrace()
                // Removes a partly written file so a failed download leaves nothing at path/name.
                if (file?.exists() == true) {
                    file?.delete()
                }
                actionFail(utils.errorToJson(e))

            }finally {
                // Each close has its own try, so one failing close does not skip the other.
                try {
                    `is`?.close()
                } catch (e: IOException) {
                }
                try {
                    fos?.close()
                } catch (e: IOException) {
                }
            }


        }
    }


}
