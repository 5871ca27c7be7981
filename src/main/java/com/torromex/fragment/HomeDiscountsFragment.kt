/*
 * Shows a discounts web page and loads it again after a login. The page URL is either a prefetched
 * value in Url365 or one requested from CardVoucherPresenter. onViewCreated loads the page and
 * sets up the WebView in initView, marks the view as created and subscribes to DetailRefreshEvent
 * on the main thread. A LOGINED event sets isLogined, and loginedRefrash loads a fresh URL only
 * once the view exists and the fragment is visible, so a login that happens while the fragment is
 * hidden waits for setUserVisibleHint(true). Link clicks go through openThirdPartyLink, network
 * images are held back until the page finishes, and a missing network shows a retry overlay.
 */
package com.torromex.fragment

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.torromex.logging.configureCachedSettings
import com.torromex.logging.logEvent
import com.torromex.R
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.openThirdPartyLink
import com.torromex.presenter.CardVoucherPresenter
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.rx.event.TriggerType
import com.torromex.widget.AnimatedProgressBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 首页折扣
 */
class HomeDiscountsFragment : WebFragment() {

    companion object {
        /**
         * Shared by every instance. When it is non-empty and no login refresh is pending, it is
         * loaded directly without a request.
         */
        var Url365 = ""
        fun newInstance(): HomeDiscountsFragment {
            val fragment = HomeDiscountsFragment()
            return fragment
        }
    }
    /**
     * 缓存的view
     */
    private var mView:View? = null

    /**
     * 是否刚登录，待刷新
     */
    private var isLogined = false

    /**
     * Set only after initView, so loginedRefrash cannot load a page before the WebView is set up.
     */
    private var isCreate = false

    private var refrashDis:Disposable? = null

    /**
     * The URL last loaded. Retry checks whether it is empty to choose between requesting a new URL
     * and reloading the page.
     */
    private var mCurUrl = ""

    private val DISCOUNTS_URL = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_discounts, null)
        }
        (mView?.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        isCreate = true

        // The subscription is kept in refrashDis so onDestroyView can dispose of it; it observes
        // on the main thread because the handler touches views.
        refrashDis = RxBus.toFlowable(DetailRefreshEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<DetailRefreshEvent> { event ->
            if (event.type == TriggerType.LOGINED) {
                isLogined = true
                loginedRefrash()
            }
        })
    }

    private fun initView() {

        loadHomeUrl()
        val webSettings = requireView().findViewById<WebView>(R.id.discountsWeb).configureCachedSettings()
        // Network images are blocked so the page text renders first; onPageFinished lifts the
        // block.
        webSettings.blockNetworkImage = true
        requireView().findViewById<WebView>(R.id.discountsWeb).setLayerType(View.LAYER_TYPE_HARDWARE, null)

        requireView().findViewById<WebView>(R.id.discountsWeb).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                requireView().findViewById<AnimatedProgressBar>(R.id.h5ProgressBar).visibility = View.VISIBLE
                if (activity != null && !activity!!.isNetworkAvailable()) {
                    showError()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                view?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                webSettings.blockNetworkImage = false
                // Makes sure images load on their own once the block is lifted.
                if (!webSettings.loadsImagesAutomatically) {
                    webSettings.loadsImagesAutomatically = true
                }
                requireView().findViewById<AnimatedProgressBar>(R.id.h5ProgressBar).visibility = View.GONE
                if (view != null) {


                    requireView().findViewById<ImageView>(R.id.mBack).visibility = if (view.canGoBack()) View.VISIBLE else View.GONE
                }

            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning true means openThirdPartyLink handled the URL, so the WebView does not
                // load it; false lets the WebView navigate. A null URL gives false.
                return handleUrl(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Reads the URL from the request object; below LOLLIPOP this returns false and the
                // WebView loads the link itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return handleUrl(request?.url?.toString())
                }
                return false
            }

            private fun handleUrl(url: String?): Boolean {
                if (null == url) return false
                return url.openThirdPartyLink(activity!!)
            }
        }
        requireView().findViewById<WebView>(R.id.discountsWeb).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                requireView().findViewById<AnimatedProgressBar>(R.id.h5ProgressBar).progress = newProgress
                // The bar hides once progress passes 80, for example at 85, without waiting for
                // onPageFinished; at exactly 80 it stays.
                if (newProgress > 80) {
                    requireView().findViewById<AnimatedProgressBar>(R.id.h5ProgressBar).visibility = View.GONE
                }
            }
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                requireView().findViewById<TextView>(R.id.discountsTitle).text = title

            }

        }
        requireView().findViewById<ImageView>(R.id.mBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Steps back in WebView history directly, unlike the activity-level back handling.
                requireView().findViewById<WebView>(R.id.discountsWeb).goBack()
            }
        })
    }

    private fun loginedRefrash() {
        // For example, a login event arriving while the fragment is hidden sets isLogined to true,
        // but userVisibleHint is false, so nothing loads. When the fragment becomes visible,
        // setUserVisibleHint calls this again, and it loads the page and clears the flag.
        if (isLogined && isCreate && userVisibleHint) {
            loadHomeUrl()
            // Cleared after loadHomeUrl has already seen isLogined as true and so taken the
            // request path.
            isLogined = false
        }
    }

    private fun loadHomeUrl() {
        // With Url365 set and no pending login, that URL is loaded and the method returns. After a
        // login, isLogined is true, so even a non-empty Url365 is skipped and a new URL is
        // requested.
        if (!Url365.isNullOrEmpty() && !isLogined) {
            mCurUrl = Url365
            requireView().findViewById<WebView>(R.id.discountsWeb).loadUrl(Url365)
            logEvent(this@HomeDiscountsFragment, "homediscount", "提前请求的url_" + Url365)
            return
        }

        // Only a non-empty result is loaded; a null or empty result leaves both the page and
        // mCurUrl unchanged.
        CardVoucherPresenter().getCardVoucherActUrl(0, 1) {
            if (!it.isNullOrEmpty()) {
                logEvent(this@HomeDiscountsFragment, "homediscount", "新的url")
                requireView().findViewById<WebView>(R.id.discountsWeb).loadUrl(it)
                mCurUrl = it
            }
        }
    }

        override fun setUserVisibleHint(isVisibleToUser: Boolean) {
            super.setUserVisibleHint(isVisibleToUser)
            // Becoming visible is the point at which a login refresh postponed while the fragment
            // was hidden gets carried out.
            if (isVisibleToUser) {
                loginedRefrash()
            }

        }

        /**
         * Destroys the WebView and drops the cached view so the next onCreateView inflates a new
         * one; the event subscription is disposed of as well.
         */
        override fun onDestroyView() {
            super.onDestroyView()

            requireView().findViewById<WebView>(R.id.discountsWeb)?.destroy()
            mView = null
            // Disposing stops later login events from reaching loginedRefrash after the view is
            // gone.
            if (refrashDis != null && !refrashDis!!.isDisposed) {
                refrashDis?.dispose()
            }
        }

        /**
         * Reports whether the WebView history has an earlier page; webBack steps back one entry.
         */
        override fun canBack(): Boolean = requireView().findViewById<WebView>(R.id.discountsWeb)?.canGoBack() ?: false

        override fun webBack() {
            requireView().findViewById<WebView>(R.id.discountsWeb)?.goBack()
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
                // While the device is still offline, the overlay stays up and nothing loads.
                return@setOnClickListener
            } else {
                //如果url为空，则重新加载首页url
                if (mCurUrl.isEmpty()) {
                    // An empty mCurUrl means no page URL is known yet, so a new one is requested.
                    // The overlay is hidden before the request.
                    requireView().findViewById<FrameLayout>(R.id.errorLayout).visibility = View.GONE
                    loadHomeUrl()
                } else {
                    // A URL is already known, so the overlay is hidden and the current page is
                    // reloaded.
                    requireView().findViewById<FrameLayout>(R.id.errorLayout).visibility = View.GONE
                    requireView().findViewById<WebView>(R.id.discountsWeb).reload()
                }
            }
        }
    }
}
