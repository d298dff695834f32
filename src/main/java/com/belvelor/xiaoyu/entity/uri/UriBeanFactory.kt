/*
 * Chooses a handler from the uri text but sets none of its fields. Callers must fill context, uri
 * and requestCode before calling handleUri.
 */
package com.belvelor.xiaoyu.entity.uri

import android.net.Uri

class UriBeanFactory {
    companion object {
        fun create(uri: String): BaseUriBean {
            if (uri.startsWith("https")) {
                return WebUrlUriBean().apply {
                }
            }

            val host = Uri.parse(uri).host
            if (host != null) {
                when (host) {
                    "liveroom" -> return LiveUriBean()
                    "imchat" -> return ImChatUriBean()
                    else -> return DefaultBaseUriBean()
                }
            }
            // Reached when the parsed uri has no host.
            return DefaultBaseUriBean()
        }
    }
}
