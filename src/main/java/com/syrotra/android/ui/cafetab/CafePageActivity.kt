/*
 * Shows a web page inside the app under a title bar whose back row closes the activity. onCreate
 * sets the title and the back handler, then configures the WebView and only after that loads one
 * fixed page. The web view client receives the loading progress bar.
 */
package com.syrotra.android.ui.cafetab

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.syrotra.android.R

class CafePageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cafe_page)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.string_listing_of_cafe)
        findViewById<LinearLayout>(R.id.linear_back).visibility = View.VISIBLE
        // Tapping the back row only finishes this activity, which returns to whatever screen
        // started it.
        findViewById<LinearLayout>(R.id.linear_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })



        val cafeTabWebView: WebView = findViewById<View>(R.id.cafeTabWebView) as WebView
        val loadingPb: ProgressBar = findViewById(R.id.loading_webview)
        // The progress bar is handed to the client here so that the client can react to page
        // loading through it.
        cafeTabWebView.webViewClient = CafeTabWebViewClient(loadingPb)
        cafeTabWebView.setWebChromeClient(WebChromeClient())
        val webSettings: WebSettings = cafeTabWebView.settings
        webSettings.loadsImagesAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        // Together with loadWithOverviewMode, the wide viewport makes pages honour their viewport
        // meta tag and open zoomed out to fit the screen width.
        webSettings.useWideViewPort = true
        webSettings.domStorageEnabled = true
        cafeTabWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // The load comes last so that all the settings above already apply to the first request.
        cafeTabWebView.loadUrl("https://www.partners.example/doi-tac-cupid")
    }
}
