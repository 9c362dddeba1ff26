/*
 * Hosts the blog site in a WebView inside HomeActivity and keeps the toolbar back arrow in step
 * with where the WebView is. onViewCreated sets up the WebView, exposes MyJavaScriptInterface to
 * the page under the name "android" and installs BlogTabWebViewClient. That client's page-finished
 * hook calls window.android.onUrlChange, so the callback can set isBackAble and the arrow. Back
 * presses arrive as EventBus MessageEvents, which the fragment receives only between onResume and
 * onPause, and step the WebView back through its history.
 */
package com.syrotra.android.ui.blog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.syrotra.android.R
import com.syrotra.android.ui.base.MessageEvent
import com.syrotra.android.ui.base.MessageEventType
import com.syrotra.android.ui.base.view.lifecycleActivity
import com.syrotra.android.ui.home.HomeActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BlogPageFragment : Fragment() {

    /**
     * True while the shown page is not the blog start URL; written by the JavaScript bridge
     * callback and by the back handler.
     */
    var isBackAble = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (lifecycleActivity as HomeActivity).setToolbarTitle(getString(R.string.string_blog))

        val mWebView: WebView = requireView().findViewById<View>(R.id.cafeTabWebView) as WebView
        val webSettings: WebSettings = mWebView.settings
        webSettings.setLoadsImagesAutomatically(true);
        // Needed both for the scripts the client injects and for the page-side call to
        // window.android.
        webSettings.javaScriptEnabled = true //자바스크립트 사용 허용
        webSettings.loadWithOverviewMode = true;
        webSettings.useWideViewPort = true;
        webSettings.domStorageEnabled = true;  //로컬 스토리지 사용(do not delete)
        webSettings.setAppCacheEnabled(true);
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT;
        mWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // JavascriptInterface methods run off the main thread, so the toolbar update is posted to
        // the UI thread; the name "android" must match window.android in BlogTabWebViewClient.
        mWebView.addJavascriptInterface(MyJavaScriptInterface(mWebView) {
            lifecycleActivity?.runOnUiThread {
                isBackAble = it
                (lifecycleActivity as HomeActivity).showToolBarBack(isBackAble)
            }
        }, "android")

        val bar: ProgressBar = requireView().findViewById(R.id.loading_webview)
        mWebView.webViewClient = BlogTabWebViewClient(bar, lifecycleActivity as HomeActivity)
        mWebView.loadUrl("https://www.brewmark.example/blog")
    }

    override fun onResume() {
        // Paired with the unregister in onPause, so back events are handled only while resumed and
        // the fragment is not registered twice.
        EventBus.getDefault().register(this)
        super.onResume()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent?) {
        if (event?.type == MessageEventType.BACK_CLICKED) {
            lifecycleActivity?.runOnUiThread {
                val mWebView: WebView = requireView().findViewById<View>(R.id.cafeTabWebView) as WebView
                // With no history the event is ignored; the arrow is refreshed here only if it was
                // shown, and again when the next page finishes loading.
                if (mWebView.canGoBack()) {
                    mWebView.goBack()
                    if (isBackAble) {
                        isBackAble = mWebView.canGoBack()
                        lifecycleActivity?.runOnUiThread {
                            (lifecycleActivity as HomeActivity).showToolBarBack(
                                isBackAble
                            )
                        }
                    }
                }
            }

        }
    }
}
