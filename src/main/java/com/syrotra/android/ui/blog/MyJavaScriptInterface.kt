/*
 * Bridge exposed to page JavaScript: onUrlChange passes false to the callback only for an exact
 * match of the blog start URL, and true for any other string.
 */
package com.syrotra.android.ui.blog

import android.webkit.JavascriptInterface
import android.webkit.WebView

class MyJavaScriptInterface(val view: WebView,
                            val callback: (Boolean) -> Unit) {

    @JavascriptInterface
    fun onUrlChange(url: String) {
        if (url != "https://www.brewmark.example/blog") {
            callback.invoke(true)
        } else {
            callback.invoke(false)
        }
    }

}
