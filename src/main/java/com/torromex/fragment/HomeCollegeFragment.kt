/*
 * Shows a web article list inside a pull-to-refresh layout, with a title bar, a back button and a
 * progress bar, and keeps the inflated view until onDestroyView. onViewCreated runs initView,
 * which sets up the WebView, its page clients, the refresh gesture and the back button, then loads
 * the list URL with the app version added. Page callbacks drive the progress bar, the title and
 * whether the back button shows. If the network is missing when a page starts, an error overlay
 * with a retry button appears. Pages call back through the JS bridge registered as HomeCollege to
 * open links in another H5 page.
 */
package com.torromex.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torromex.logging.configureCachedSettings
import com.torromex.logging.logEvent
import com.torromex.R
import com.torromex.ext.getAppVersionName
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.openH5Page
import com.torromex.utils.NavBarUtils
import com.torromex.widget.AnimatedProgressBar
import com.torromex.widget.NestedRefreshLayout
import com.torromex.widget.NestedWebView

/**
 * 首页商学院
 */
class HomeCollegeFragment : WebFragment() , SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * Takes no arguments; all setup happens once the view is created.
         */
        fun newInstance(): HomeCollegeFragment {
            val fragment = HomeCollegeFragment()
            return fragment
        }
    }
    /**
     * 缓存的view
     */
    private var mView:View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept in mView until onDestroyView destroys its WebView and drops it,
        // so a recreated view is inflated afresh.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_college, null)
        }
        (mView?.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Settings are applied before the bridge, the clients and the URL, so the first load
        // already uses them.
        requireView().findViewById<NestedWebView>(R.id.collegeWeb).configureCachedSettings()
        // Page JavaScript reaches collegeWebUrlCbk by calling HomeCollege.collegeWebUrlCbk(url).
        requireView().findViewById<NestedWebView>(R.id.collegeWeb).also { it.addJavascriptInterface(CollegeJsBridge(), "HomeCollege") }
        requireView().findViewById<NestedWebView>(R.id.collegeWeb).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        requireView().findViewById<NestedWebView>(R.id.collegeWeb).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                requireView().findViewById<AnimatedProgressBar>(R.id.h5ProgressBar).visibility = View.VISIBLE
                // The overlay is shown only when NavBarUtils.isAlive accepts this fragment and the
                // activity reports no network; the page load itself is not cancelled.
                if (NavBarUtils.isAlive(this@HomeCollegeFragment) && !activity!!.isNetworkAvailable()) {
                    showError()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                view?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                requireView().findViewById<AnimatedProgressBar>(R.id.h5ProgressBar).visibility = View.GONE
                if (view != null) {
                    // The back button follows WebView history: after one link is followed,
                    // canGoBack is true and the button shows; on the first page it is hidden.
                    if (view.canGoBack()) {
                        requireView().findViewById<ImageView>(R.id.mBack).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.mBack).visibility = View.GONE
                    }

                }

            }

        }
        requireView().findViewById<NestedWebView>(R.id.collegeWeb).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                requireView().findViewById<AnimatedProgressBar>(R.id.h5ProgressBar).progress = newProgress
            }
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                title?.let {
                    var webHost = Uri.parse(it).host ?: ""
                    if (it.isNotEmpty() && webHost.isEmpty() && !it.contains("app.example")) {
                        requireView().findViewById<TextView>(R.id.webTitle).text = it
                    } else {
                        requireView().findViewById<TextView>(R.id.webTitle).text = "商学院"
                    }

                }

            }
        }
        requireView().findViewById<NestedRefreshLayout>(R.id.webRefrash).setOnChildScrollUpCallback(object  : SwipeRefreshLayout.OnChildScrollUpCallback {
            override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
                // While the page is scrolled down, this returns true and the gesture goes to the
                // WebView; only at scrollY 0 does a pull start a refresh.
                val webY = requireView().findViewById<NestedWebView>(R.id.collegeWeb).scrollY
                return (webY > 0)
            }

        })
        // The app version is sent as the v query parameter; version 2.3.0 gives
        // articleList.html?v=2.3.0.
        val url = "https://h5.portal.example/article/articleList.html" +"?v=" + activity?.getAppVersionName()

        logEvent(this@HomeCollegeFragment, "homeCollege", url)
        requireView().findViewById<NestedWebView>(R.id.collegeWeb).loadUrl(url)
        requireView().findViewById<NestedRefreshLayout>(R.id.webRefrash).setOnRefreshListener(this)
        requireView().findViewById<NestedRefreshLayout>(R.id.webRefrash).setColorSchemeResources(R.color.themeColor)
        requireView().findViewById<ImageView>(R.id.mBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Goes through the activity's back handling rather than calling goBack on the
                // WebView directly.
                activity?.onBackPressed()
            }

        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<NestedWebView>(R.id.collegeWeb)?.destroy()
        mView = null
    }

    /**
     * Reports whether the WebView history has an earlier page; webBack then steps back one entry.
     */
    override fun canBack(): Boolean = requireView().findViewById<NestedWebView>(R.id.collegeWeb)?.canGoBack() ?: false

    override fun webBack() {
        requireView().findViewById<NestedWebView>(R.id.collegeWeb).goBack()
    }

    /**
     * 下拉刷新实现
     */
    override fun onRefresh() {
        requireView().findViewById<NestedWebView>(R.id.collegeWeb)?.reload()
        // The spinner is cleared as soon as the reload is requested, without waiting for the page;
        // the progress bar shows the loading instead.
        requireView().findViewById<NestedRefreshLayout>(R.id.webRefrash).isRefreshing = false
    }
    /**
     * 加载网络异常时调用
     */
    private fun showError() {
        requireView().findViewById<FrameLayout>(R.id.errorLayout).visibility = View.VISIBLE
        val errorView = layoutInflater.inflate(R.layout.layout_product_net_erro, null)
        requireView().findViewById<FrameLayout>(R.id.errorLayout).addView(errorView)
        errorView.findViewById<TextView>(R.id.btnErrorRetry).setOnClickListener {
            //无网络
            if (activity != null && !activity!!.isNetworkAvailable()) {
                return@setOnClickListener
            } else {
                requireView().findViewById<FrameLayout>(R.id.errorLayout).visibility = View.GONE
                requireView().findViewById<NestedWebView>(R.id.collegeWeb).reload()
            }
        }
    }
    /**
     * 首页商学院的JS桥接
     */
    inner class CollegeJsBridge {
        /**
         * Only methods with this annotation are visible to page JavaScript, and the calls arrive
         * on a WebView background thread. The URL is passed on only while the fragment has an
         * activity.
         */
        @JavascriptInterface
        fun collegeWebUrlCbk(webUrl: String) {
            activity?.let {
                webUrl.openH5Page(it)
            }
        }
    }
}
