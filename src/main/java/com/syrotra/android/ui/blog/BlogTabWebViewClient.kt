/*
 * Steers link taps, page-load progress and page tweaks for the blog WebView.
 * shouldOverrideUrlLoading decides for each link whether the WebView loads it or an Intent is
 * fired, and handleMailToLink parses mailto: links into an ACTION_SENDTO Intent. The progress bar
 * is shown in onPageStarted and hidden in onPageFinished, which then asks the page to report its
 * location to the fragment's JavaScript bridge. Each resource load re-runs a script that hides the
 * site's header, footer and first content block.
 */
package com.syrotra.android.ui.blog

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * Sends tel: and mailto: links to other apps, loads brewmark.example http(s) links in the WebView,
 * and opens every other link in an external app.
 */
class BlogTabWebViewClient(private var progressBar: ProgressBar, val context: Context): WebViewClient() {
    /**
     * Returning true keeps the WebView from loading the URL; false lets it load. A null request
     * becomes the string "null", matches none of the first three checks and ends in the
     * external-app branch.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

        if (request?.url.toString().startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_DIAL, request?.url).apply {
            }
            // When no dialer resolves, nothing happens, but true is still returned, so the WebView
            // never tries the tel: URL.
            if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
            return true
        }
        if (request?.url.toString().startsWith("mailto:")) {
            handleMailToLink(request?.url.toString())
            return true
        }

        // Both tests are substring matches, so https passes the scheme test and any host
        // containing the site name passes the host test.
        if (request != null && request.url != null && request.url?.scheme!!.contains("http") && request.url?.host!!.contains("brewmark.example")) {
            super.shouldOverrideUrlLoading(view, request)
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, request?.url).apply {
        }
        // A link that no installed app can open is left alone.
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
        return true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Log.e(javaClass.simpleName,"onPageStarted")
        this.progressBar.visibility = View.VISIBLE
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        Log.e(javaClass.simpleName,"onLoadResource")
        // Running on every resource load hides the elements once they are in the DOM; the result
        // callback is empty, so the script's result is dropped.
        view?.evaluateJavascript("javascript:(function() { " +
                "document.getElementById('SITE_HEADER').style.display = 'none'; " +
                "document.getElementById('SITE_FOOTER').style.display = 'none'; " +
                "document.getElementById('content-wrapper').firstElementChild.style.display = 'none'; " +
                "})()") {}
        super.onLoadResource(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        this.progressBar.visibility = View.GONE
        // Sends the final location to MyJavaScriptInterface.onUrlChange, which sets whether the
        // toolbar back arrow shows.
        view?.loadUrl("javascript:window.android.onUrlChange(window.location.href);")
    }

    private fun handleMailToLink(url: String) {

        // intent 생성
        val intent = Intent(Intent.ACTION_SENDTO)
        // ACTION_SENDTO with a bare mailto: URI narrows the targets to apps that handle mailto;
        // the addresses travel in extras.
        intent.data = Uri.parse("mailto:")

        val builder = StringBuilder()

        //  수신자 추출 및 intent에 수신자 추가
        val to = url.split(Regex(pattern = "[:?]"))
        val toList = to[1]
        if (!TextUtils.isEmpty(toList)) {
            val recipients = toList.split(Regex(pattern = ";"))
            intent.putExtra(Intent.EXTRA_EMAIL, recipients.toTypedArray())
            builder.append("TO : "+toList)
        }

        // 참조 추출 및 intent에 참조 추가
        // "bcc=" also contains "cc=", so the match must not follow a 'b'
        val ccRegex = Regex(pattern = "(?<!b)cc=")
        if(url.contains(ccRegex)) {
            val cc = url.split(ccRegex)

            val ccList = cc[1]
            if (!TextUtils.isEmpty(ccList)) {

                val ccRecipients = ccList.split(Regex(pattern = "&"))
                val cc = ccRecipients[0]

                val ccArray = cc.split(Regex(pattern = ";"))
                intent.putExtra(Intent.EXTRA_CC, ccArray.toTypedArray())
                builder.append("\nCC : "+cc)
            }
        } else {
            builder.append("\nNo CC")
        }

        // 숨은 참조 추출 및 intent에 참조 추가
        if(url.contains("bcc=")) {
            // Same cut as for CC: the text after the first bcc=, up to the next '&', split on ';'.
            val bcc = url.split(Regex(pattern = "bcc="))

            val bccList = bcc[1]
            if (!TextUtils.isEmpty(bccList)) {

                val bccRecipients = bccList.split(Regex(pattern = "&"))
                val bcc = bccRecipients[0]

                val bccArray = bcc.split(Regex(pattern = ";"))
                intent.putExtra(Intent.EXTRA_BCC, bccArray.toTypedArray())
                builder.append("\nBCC : "+bcc)
            }
        } else {
            builder.append("\nNo BCC")
        }

        // 제목 추출 및 intent에 제목 추가
        if(url.contains("subject=")) {
            val subject = url.split(Regex(pattern = "subject="))

            val subjectWord = subject[1]
            if (!TextUtils.isEmpty(subjectWord)) {

                val subjects = subjectWord.split(Regex(pattern = "&"))
                var subjectWord = subjects[0]
                try {
                    // In the example, Hi%20there decodes to Hi there, and '+' also becomes a
                    // space; if the encoding exception is thrown, the raw text is kept.
                    subjectWord = URLDecoder.decode(subjectWord, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subjectWord)
                builder.append("\nSUBJECT : "+subjectWord)

            }
        } else {
            builder.append("\nNo SUBJECT")
        }

        // 본문 추출 및 intent에 본문 추가
        if(url.contains("body=")) {
            val body = url.split(Regex(pattern = "body="))

            val bodyWord = body[1]
            if (!TextUtils.isEmpty(bodyWord)) {

                val bodies= bodyWord.split(Regex(pattern = "&"))
                var bodyWord = bodies[0]
                try {
                    bodyWord = URLDecoder.decode(bodyWord, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                intent.putExtra(Intent.EXTRA_TEXT, bodyWord)
                builder.append("\nBODY : "+bodyWord)

            }
        } else {
            builder.append("\nNo BODY")
        }

        // 이메일 작성이 가능한 앱에 대한 액티비티 실행
        if (!TextUtils.isEmpty(toList)) {
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "No email client found.", Toast.LENGTH_SHORT).show()
            }
        }

    }
}
