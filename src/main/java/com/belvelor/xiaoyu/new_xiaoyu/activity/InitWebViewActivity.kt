/*
 * Shows one web page in a WebView, taking the address from the "url" extra, and closes on the back
 * icon.
 */
package com.belvelor.xiaoyu.new_xiaoyu.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.BaseActivity

class InitWebViewActivity : BaseActivity() {

    private var url: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        try {
            url = intent.getStringExtra("url")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A plain WebViewClient keeps link taps inside this WebView; a missing url loads an empty
        // string.
        findViewById<WebView>(R.id.web).setWebViewClient(WebViewClient())
        findViewById<WebView>(R.id.web).loadUrl(url ?: "")

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
