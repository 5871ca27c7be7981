/*
 * A FrameLayout that hosts one browser tab: a WebView, a home page view it can borrow, a read-only
 * title field, a refresh/stop button, a progress bar, a cover image used while tabs are being
 * switched, and an ad-block counter label. Pages load through gotoUrl, goBack and goForward.
 * KingWC follows navigation, blocks requests to ad hosts and sends mailto and non-web links to
 * intents. KingCC drives the progress bar, records url and title into mWebData, and injects
 * ad-block and form-fill scripts once progress reaches 100. Four JavaScript interfaces let those
 * scripts call back for video playback, home bookmarks, saved logins and learned ad rules.
 * setState, called with one of the STATE constants, attaches or detaches the WebView and home
 * page, and destroyView ends the tab's use.
 */
package com.zalsara.widget.browser

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.support.annotation.RequiresApi
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.analytics.HitBuilders
import com.google.gson.JsonSyntaxException
import com.zalsara.R
import com.zalsara.activity.FingerBrowserController
import com.zalsara.app.FingerApp
import com.zalsara.bus.RxBus
import com.zalsara.bus.event.AddHomeBookmarkEvent
import com.zalsara.data.WebData
import com.zalsara.data.WebVideoData
import com.zalsara.db.DbManager
import com.zalsara.db.bean.HomeBookmarkBean
import com.zalsara.db.bean.WebAdBean
import com.zalsara.db.dao.WebAdBeanDao
import com.zalsara.manager.AdBlockEngineHolder
import com.zalsara.manager.AdBlockRuleCenterHolder
import com.zalsara.manager.AppSettingsHolder
import com.zalsara.net.GsonProvider
import com.zalsara.utils.animateProgress
import com.zalsara.utils.animateTo
import com.zalsara.utils.animateVisibility
import com.zalsara.utils.dip2px
import com.zalsara.utils.hash
import com.zalsara.utils.isForbiddenUrl
import com.zalsara.utils.isNetworkConnected
import com.zalsara.utils.loadJs
import com.zalsara.utils.printLog
import com.zalsara.utils.scale
import com.zalsara.utils.toHost
import com.zalsara.widget.CommonDialog

import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Date

import net.wtking.db.ext.newQuery
import net.wtking.db.ext.save

/**
 * <p>描述：浏览器视图，网页容器</p>
 */
class KingWeb(context: Context?, private var mHomePageView: BrowserHome?,
              private var mWebData: WebData? = null,
              private var mBrowserController: FingerBrowserController?,
              private var mInBackground: Boolean = false) : FrameLayout(context), View.OnClickListener {

  /**
   * Four consecutive codes, 1001 to 1004, that setState compares against; each is the previous one
   * plus one, so only their being distinct matters.
   */
  companion object {
    val STATE_VIEW = 1001
    val STATE_BROWSE = STATE_VIEW + 1
    val STATE_VIEWTOBROWSE = STATE_BROWSE + 1
    val STATE_BROWSERTOVIEW = STATE_VIEWTOBROWSE + 1
  }

  private val TAG = KingWeb::class.java.simpleName

  /**
   * Url taken from a restored WebData; initView loads it 2500 ms after construction, after the
   * home page asset has been requested.
   */
  private var mRestoredUrl: String? = null

  /**
   * Whether this tab is the selected one; setState copies it into mWebData.isCurrentChecked, and
   * url-change callbacks and the home/web switch in onPageStarted run only while it is true.
   */
  private var mChecked = true

  /**
   * Set on page start and again when progress reaches 100; compared with the home page asset url
   * to choose between the home page and the WebView.
   */
  var mCurrentUrl: String? = null

/**
 * Created in code rather than inflated; putWebViewToWeb places it in webViewBox and
 * removeWebViewFromWeb takes it out when the tab is not selected.
 */
var mWebView = WebView(context)
  /**
   * Fed by the cover image's touch listener: vertical drags move the card and a tap selects the
   * tab.
   */
  private val mWebGestureDetector = GestureDetector(context, WebGestureListener())
  /**
   * Only observes WebView touches: flings show or hide the toolbar and a long press starts a hit
   * test.
   */
  private val mWebViewGestureDetector = GestureDetector(context, WebViewGestureListener())
  //网页快照
  private var mScreenShot: Bitmap? = null
  /**
   * Set to true once a drag on the cover passes the vertical threshold in
   * WebGestureListener.onScroll.
   */
  private var mWebOperating = false
  private var mKingWebController: KingWebController? = null
  /**
   * False when the current page's host is in the white-host list; recomputed at each non-home page
   * start and read by both shouldInterceptRequest overloads.
   */
  private var mNeedBlockAd = true
  /**
   * Count shown in adBlockNumView, incremented once per blocked request by updateAdBlockNumView.
   */
  private var mAdBlockedNum = 0
  var mCurrentTitle: String? = null
  /**
   * Lets toolbarAnim animate and notify the controller only when the toolbar state actually
   * changes.
   */
  private var isToolbarShow = true
  private var mClickHandler: WebClickHandler? = null
  /**
   * Cookie string reported by the form-finder script when a page had no user data; a later report
   * with the same cookie is not saved.
   */
  var mCurrentCookie: String? = null

  /**
   * Runs after the property initializers above, so mWebView and both gesture detectors exist
   * before initView configures them; the click handler is only needed on long press.
   */
  init {
    initView(context)
    mClickHandler = WebClickHandler(mBrowserController)
  }

  @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
  private fun initView(context: Context?) {
    // Inflates the tab layout into this view, supplying homePageBox, webViewBox, cover,
    // progressBar and the other ids looked up below.
    View.inflate(context, R.layout.view_web, this)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    }
    val settings = mWebView.settings
    //设置支持javascript
    settings.javaScriptEnabled = true
    settings.allowFileAccess = true
    settings.setSupportZoom(true)
    settings.builtInZoomControls = true
    settings.displayZoomControls = false
    settings.builtInZoomControls = true
    settings.javaScriptCanOpenWindowsAutomatically = true
    // A single-column layout with a wide viewport and overview mode makes pages fit the screen
    // width.
    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    settings.useWideViewPort = true
    //自适应屏幕
    settings.loadWithOverviewMode = true
    settings.cacheMode = WebSettings.LOAD_DEFAULT
    //设置本地存储： localStorage
    settings.domStorageEnabled = true
    settings.databaseEnabled = true
    // Image blocking starts from the app setting and can be changed later through blockImage.
    settings.blockNetworkImage = AppSettingsHolder.isBlockImage()
    //android 5.0以上默认不支持Mixed Content
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
    // Below KitKat images are held back at first; onPageFinished turns automatic image loading on,
    // so the first page's text appears before its images.
    settings.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    settings.userAgentString = AppSettingsHolder.getUserAgent()
    // The four names registered below are the global objects injected scripts call: kingWeb,
    // messageHandlers, formFinder and adBlocker.
    mWebView.webViewClient = KingWC()
    mWebView.webChromeClient = KingCC()
    mWebView.addJavascriptInterface(VideoTagFinder(), "kingWeb")
    mWebView.addJavascriptInterface(HomeBookmarkAdd(), "messageHandlers")
    mWebView.addJavascriptInterface(FormFinder(), "formFinder")
    mWebView.addJavascriptInterface(WebAdBlocker(), "adBlocker")
    // Downloads are handed to the controller as an ACTION_VIEW intent for the url; mime type, size
    // and the other arguments are ignored.
    mWebView.setDownloadListener { url, _, _, _, _ ->
      mBrowserController?.startIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    // Returning false leaves touch handling to the WebView, while the detector still sees every
    // event.
    mWebView.setOnTouchListener { _, event ->
      mWebViewGestureDetector.onTouchEvent(event)
      false
    }
    //禁止地址栏获取焦点
    val titleView = findViewById<EditText>(R.id.webTitle)
    // A null key listener makes the title field non-editable; tapping it opens the url editor
    // through onClick.
    titleView.keyListener = null
    findViewById<EditText>(R.id.webTitle).setOnClickListener(this)
    findViewById<ImageView>(R.id.cover).setOnClickListener(this)
    findViewById<ImageView>(R.id.refreshStopBtn).setOnClickListener(this)

    // Unlike the WebView listener, this one returns the detector's result, so gestures on the
    // cover are consumed.
    findViewById<ImageView>(R.id.cover).setOnTouchListener { _, event ->
      mWebGestureDetector.onTouchEvent(event)
    }
    // Tabs created in the background do not take the home page view, because putHomePageToWeb
    // pulls it out of its current parent.
    if (!mInBackground) {
      putHomePageToWeb()
    }
    putWebViewToWeb()
    // Every tab first loads the home asset; a restored tab then shows its saved title at once and
    // loads its saved url after the 2500 ms delay below.
    gotoUrl("file:///android_asset/fingertip.html")
    if (mWebData == null) {
      mWebData = WebData("file:///android_asset/fingertip.html", "", false)
    } else {
      mRestoredUrl = mWebData!!.url
      mCurrentUrl = mWebData!!.url
      mCurrentTitle = mWebData!!.title
      gotoUrl("file:///android_asset/fingertip.html")
      findViewById<EditText>(R.id.webTitle).setText(mCurrentTitle)
      Handler().postDelayed({
        if (mRestoredUrl != null) {
          gotoUrl(mRestoredUrl!!)
        }
      }, 2500)
    }
  }

  /**
   * Called on the UI thread through post from shouldInterceptRequest. It increments the count,
   * puts it into the string resource by replacing "{number}", and slides the label in by animating
   * translationX to 0 over 200 ms. A hide is scheduled 2000 ms later only when the label was not
   * shown on entry, so three blocks within two seconds produce a single hide two seconds after the
   * first.
   */
  private fun updateAdBlockNumView() {
    mAdBlockedNum++
    val text = resources.getString(R.string.blockNumberAd)
    findViewById<TextView>(R.id.adBlockNumView).text = text.replace("{number}", "" + mAdBlockedNum, false)
    if (!findViewById<TextView>(R.id.adBlockNumView).isShown) {
      Handler().postDelayed({
        findViewById<TextView>(R.id.adBlockNumView).visibility = View.GONE
      }, 2000)
    }
    findViewById<TextView>(R.id.adBlockNumView).visibility = View.VISIBLE
    ObjectAnimator.ofFloat(findViewById<TextView>(R.id.adBlockNumView),
            "translationX",
            if (findViewById<TextView>(R.id.adBlockNumView).isShown) {
              findViewById<TextView>(R.id.adBlockNumView).x
            } else {
              findViewById<TextView>(R.id.adBlockNumView).x + findViewById<TextView>(R.id.adBlockNumView).width
            }, 0f).apply {
      duration = 200
      interpolator = DecelerateInterpolator()
      start()
    }
  }

  /**
   * A view can have only one parent, so the home page view is detached by clearing every child of
   * its previous parent before being added here; the index check makes repeated calls harmless.
   */
  private fun putHomePageToWeb() {
    if (findViewById<FrameLayout>(R.id.homePageBox).indexOfChild(mHomePageView) == -1) {
      val homePage = mHomePageView?.parent
      if (homePage is ViewGroup) homePage.removeAllViews()
      findViewById<FrameLayout>(R.id.homePageBox).addView(mHomePageView)
    }
  }

  /**
   * Adds the WebView to webViewBox only when it is not already a child of it, so repeated calls
   * from setState do nothing.
   */
  private fun putWebViewToWeb() {
    if (findViewById<FrameLayout>(R.id.webViewBox).indexOfChild(mWebView) == -1) {
      removeWebViewFromWeb()
      findViewById<FrameLayout>(R.id.webViewBox).addView(mWebView)
    }

}

  /**
   * Removes the WebView from its parent only while it sits in webViewBox.
   */
  private fun removeWebViewFromWeb() {
    if (findViewById<FrameLayout>(R.id.webViewBox).indexOfChild(mWebView)!= -1) {
      val homePage = mWebView.parent
      if (homePage is ViewGroup) homePage.removeView(mWebView)
    }

  }

  /**
   * Requires mWebData to be non-null, which initView guarantees. Each state branch shows or hides
   * this view and the cover, and attaches, resumes, pauses or detaches the WebView. Afterwards,
   * when the tab is on the home page, the selected tab shows homePageBox while an unselected tab's
   * cover shows the home page's screenshot; any other url hides homePageBox.
   */
  fun setState(state: Int, isChecked: Boolean) {
    mChecked = isChecked
    mWebData!!.isCurrentChecked = mChecked
    //根据网页当前状态设置缩放动画时的背景和不失败时的背景
    if (state == STATE_VIEWTOBROWSE) {
      if (mChecked) {
        visibility = View.VISIBLE
        putHomePageToWeb()
      } else {
        findViewById<ImageView>(R.id.cover).visibility = View.VISIBLE
        visibility = View.VISIBLE
      }
    } else if (state == STATE_BROWSE) {
      if (mChecked) {
        findViewById<FrameLayout>(R.id.webRootView).animateTo(0f)
        findViewById<FrameLayout>(R.id.webRootView).alpha = 1.0f
        visibility = View.VISIBLE
        putWebViewToWeb()
        mWebView.onResume()
        findViewById<ImageView>(R.id.cover).visibility = View.GONE
      } else {
        visibility = View.GONE
        mWebView.onPause()
        removeWebViewFromWeb()
      }
    } else if (state == STATE_BROWSERTOVIEW) {
      mHomePageView?.doWindowPause()
      visibility = View.VISIBLE
      findViewById<ImageView>(R.id.cover).visibility = View.VISIBLE
    } else if (state == STATE_VIEW) {
      findViewById<ImageView>(R.id.cover).visibility = View.VISIBLE
      if (mChecked) {
        putWebViewToWeb()
        mWebView.onResume()
        findViewById<ImageView>(R.id.cover).setImageBitmap(null)
      } else {
        removeWebViewFromWeb()
      }
    }
    if (mCurrentUrl.equals("file:///android_asset/fingertip.html")) {
      if (mChecked) {
        findViewById<FrameLayout>(R.id.homePageBox).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.cover).setImageBitmap(null)
      } else findViewById<ImageView>(R.id.cover).setImageBitmap(mHomePageView?.mScreenShot)
    } else findViewById<FrameLayout>(R.id.homePageBox).visibility = View.GONE
  }

  /**
   * 浏览器中输入网址后返回
   */
  fun gotoUrl(url: String?) {
    // A null url fails fast with an explicit NullPointerException.
    if (url == null) throw NullPointerException()
    //为处理书签刷新功能添加，有就更新书签视图，否则替换书签视图
    if (url == "file:///android_asset/fingertip.html") {
      // Asking again for the home page while already on it only resets the home page position and
      // does not reload it.
      if (mCurrentUrl.equals(url)) mHomePageView?.resetPosition()
      else {
        findViewById<FrameLayout>(R.id.homePageBox).visibility = View.VISIBLE
        mWebView.loadUrl("file:///android_asset/fingertip.html")
      }
    } else if (url.isForbiddenUrl()) {
      //show error page
      mWebView.loadUrl("file:///android_asset/forbiddenpage.html")
    } else {
      // Offline loads use the cache first; autoProgress fakes the bar because onProgressChanged
      // animates only in LOAD_DEFAULT mode.
      if (context.isNetworkConnected()) mWebView.settings.cacheMode = WebSettings.LOAD_DEFAULT
      else {
        //在断网状态下使用缓存，不需要强制刷新，刷新会清空缓存
        mWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        autoProgress()
      }
      mWebView.loadUrl(url)
    }
  }

  /**
   * Draws kingWebBox into an RGB_565 bitmap of the same size and puts the result of scale(0.5f,
   * 0.5f) on the cover. It is skipped on the home page, whose cover comes from the home page's own
   * screenshot in setState, and when the box has zero width or height, because createBitmap
   * rejects zero sizes.
   */
  fun refreshScreenShot() {
    if (!mCurrentUrl.equals("file:///android_asset/fingertip.html") && findViewById<LinearLayout>(
        R.id.kingWebBox)
        .width != 0 &&
        findViewById<LinearLayout>(R.id.kingWebBox).height != 0) {
      mScreenShot = Bitmap.createBitmap(findViewById<LinearLayout>(R.id.kingWebBox).width,
          findViewById<LinearLayout>(R.id.kingWebBox).height, Bitmap.Config.RGB_565)
      val canvas = Canvas(mScreenShot)
      findViewById<LinearLayout>(R.id.kingWebBox).draw(canvas)
      findViewById<ImageView>(R.id.cover).setImageBitmap(mScreenShot!!.scale(0.5f, 0.5f))
      if (mScreenShot != null && !mScreenShot!!.isRecycled) {
        mScreenShot?.recycle()
        mScreenShot = null
      }
    }
  }

  fun browserWeb(): WebView = mWebView

  /**
   * Back navigation reads from the cache first and fakes progress with autoProgress; it returns
   * false when there is no history, so the caller can handle back itself.
   */
  fun goBack(): Boolean {
    if (mWebView.canGoBack()) {
      mWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
      mWebView.goBack()
      autoProgress()
      return true
    }
    return false
  }

  /**
   * Mirrors goBack: cache first, fake progress, and false when there is nothing to go forward to.
   */
  fun goForward(): Boolean {
    if (mWebView.canGoForward()) {
      mWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
      mWebView.goForward()
      autoProgress()
      return true
    }
    return false
  }

  //当activity pause时，停止一切webView和它的javaScript运行
  fun pause() {
    mWebView.onPause()
    // WebView.pauseTimers is process-wide, so it pauses JavaScript timers in every WebView, not
    // just this tab.
    mWebView.pauseTimers()
  }

  //当activity resume时，恢复一切webView和它的javaScript运行
  fun resume() {
    mWebView.onResume()
    val webSettings = mWebView.settings
    webSettings.userAgentString = AppSettingsHolder.getUserAgent()
    // Text size levels 0 to 4 map to textZoom 50, 70, 100, 150 and 200 percent; level 3, for
    // example, gives 150, and any other level gives 100.
    when (AppSettingsHolder.getTextSizeLevel()) {
      0 -> mWebView.settings.textZoom = 50
      1 -> mWebView.settings.textZoom = 70
      2 -> mWebView.settings.textZoom = 100
      3 -> mWebView.settings.textZoom = 150
      4 -> mWebView.settings.textZoom = 200
      else -> mWebView.settings.textZoom = 100
    }
    // Matches the process-wide pauseTimers in pause.
    mWebView.resumeTimers()
  }


  fun blockImage(block: Boolean) {
    val webSettings = mWebView.settings
    webSettings.blockNetworkImage = block
  }

  fun checkSelf() {
    // Takes the shared home page view back into this tab's homePageBox.
    putHomePageToWeb()
  }

  fun setKingWebController(controller: KingWebController) {
    mKingWebController = controller
  }

  private inner class KingWC : WebViewClient() {

    /**
     * The selected tab switches between the home page and the WebView. For web pages the button
     * becomes a stop button, and its "stop" tag is read in onClick. mNeedBlockAd is recomputed
     * from the white hosts; when that list is null it keeps its previous value.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
      super.onPageStarted(view, url, favicon)
      mCurrentUrl = url
      if (mChecked) mBrowserController?.onUrlChanged(mCurrentUrl!!, mWebView.canGoBack(), mWebView.canGoForward())
      if (mChecked) {
        if (mCurrentUrl.equals("file:///android_asset/fingertip.html")) {
          mWebView.visibility = View.GONE
          findViewById<FrameLayout>(R.id.homePageBox).visibility = View.VISIBLE
          findViewById<ImageView>(R.id.refreshStopBtn).visibility = View.INVISIBLE
          mBrowserController?.onToolbarVisibilityChanged(true)
        } else {
          mWebView.visibility = View.VISIBLE
          findViewById<FrameLayout>(R.id.homePageBox).visibility = View.GONE
          findViewById<ImageView>(R.id.refreshStopBtn).visibility = View.VISIBLE
          findViewById<ImageView>(R.id.refreshStopBtn).setImageResource(R.drawable.icon_edittext_clear)
          findViewById<ImageView>(R.id.refreshStopBtn).tag = "stop"
          val needBlockAdList = AdBlockEngineHolder.getWhiteHosts()
          needBlockAdList?.let { mNeedBlockAd = !needBlockAdList.contains(mCurrentUrl!!.toHost().toLowerCase()) }
        }
      }
    }

    /**
     * Any certificate error cancels the load, and no prompt is shown.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
      handler?.cancel()
    }

    /**
     * Replays the ad rules stored for this host, which WebAdBlocker.blockAd saved earlier, by
     * calling autoBlockUserAd in the page once per row with every field passed through escapeJs.
     * The button then turns back into a refresh button and the cache mode is reset according to
     * connectivity.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
      super.onPageFinished(view, url)
      if (url == null) throw NullPointerException()
      val tHost = url.toHost()
      DbManager.getDaoSession()!!.webAdBeanDao.newQuery()
          .where(WebAdBeanDao.Properties.Domain.eq(tHost)).list().forEach {
        view!!.loadJs("autoBlockUserAd('${escapeJs(it.tid)}','${escapeJs(it.tn)}','${escapeJs(it.src)}','${escapeJs(
            it.href)}','${escapeJs(it.cotent)}')")
      }

      findViewById<ImageView>(R.id.refreshStopBtn).setImageResource(R.drawable.icon_web_refresh)
      findViewById<ImageView>(R.id.refreshStopBtn).tag = "refresh"

      // Turns on the deferred image loading set up in initView.
      if (!view!!.settings.loadsImagesAutomatically) {
        view.settings.loadsImagesAutomatically = true
      }

      if (context.isNetworkConnected()) {
        mWebView.settings.cacheMode = WebSettings.LOAD_DEFAULT
      } else {
        //在断网状态下使用缓存，不需要强制刷新，刷新会清空缓存,因为cache则可能不会刷新，两者兼顾将刷新时机放在网络正常时
        mWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
      }
    }

    /**
     * Returning true stops the WebView from loading the url itself. Forbidden web urls load the
     * forbidden page and return true. Other web urls get the url-loading script run in the current
     * page and return false, so navigation continues. Mailto links and every other scheme return
     * true, and a null url returns false.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
      var isPrivate = false
      if (url != null) {
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp:")) {
          if (url.isForbiddenUrl()) {
            view?.loadUrl("file:///android_asset/forbiddenpage.html")
            isPrivate = true
          } else {
            if (url != "file:///android_asset/fingertip.html") {
              if (view != null) {
                view.loadJs(AdBlockRuleCenterHolder.getUrlLoadingJs())
              }
            }
          }
        } else if (url.contains("mailto:")) {
          val mailTo = MailTo.parse(url)
          val emailIntent = Intent(Intent.ACTION_SEND)
          emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
          emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
          emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
          emailIntent.putExtra(Intent.EXTRA_CC, mailTo.cc?.let { arrayOf(it) })
          emailIntent.type = "message/rfc822"
          mBrowserController?.startIntent(emailIntent)
          view?.reload()
          isPrivate = true
        } else {
          // In this overload, permission to jump to an app is keyed by the host of the page being
          // shown, not by the target url.
          val host = if (mCurrentUrl == null) null else mCurrentUrl!!.toHost()
          // A jump state below 2 shows a confirm dialog, and the intent starts only on confirm;
          // otherwise the link is dropped without a prompt. A null current url skips the dialog as
          // well.
          if (host != null && AppSettingsHolder.getAppJumpState(host) < 2)
            try {
              val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
              mBrowserController?.showDialog(null, context.getString(R.string.browserTo3dAppPrompt),
                  context.getString(R.string.cancel), context.getString(R.string.open), true,
                  object : CommonDialog.BtnClickCallback {
                    override fun onBtnClick(confirm: Boolean) {
                      if (confirm) mBrowserController?.startIntent(intent)
                    }
                  })
            } catch (ignored: URISyntaxException) {
            } catch (ignored: ActivityNotFoundException) {
            }
          isPrivate = true
        }
      }
      return isPrivate
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
      if (request == null) return true
      val url = request.url.toString()
      var isPrivate = false
      if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp:")) {
        if (url.isForbiddenUrl()) {
          view?.loadUrl("file:///android_asset/forbiddenpage.html")
          isPrivate = true
        } else {
          if (url != "file:///android_asset/fingertip.html") {
            if (view != null) {
              view.loadJs(AdBlockRuleCenterHolder.getUrlLoadingJs())
            }
          }
        }
      } else if (url.contains("mailto:")) {
        val mailTo = MailTo.parse(url)
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
        emailIntent.putExtra(Intent.EXTRA_CC, mailTo.cc?.let { arrayOf(it) })
        emailIntent.type = "message/rfc822"
        mBrowserController?.startIntent(emailIntent)
        view?.reload()
        isPrivate = true
      } else {
        val host = url.toHost()
        if (AppSettingsHolder.getAppJumpState(host) < 2) try {
          val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
          mBrowserController?.showDialog(null, context.getString(R.string.browserTo3dAppPrompt),
              context.getString(R.string.cancel), context.getString(R.string.open), true,
              object : CommonDialog.BtnClickCallback {
                override fun onBtnClick(confirm: Boolean) {
                  if (confirm) mBrowserController?.startIntent(intent)
                }
              })
        } catch (ignored: URISyntaxException) {
        } catch (ignored: ActivityNotFoundException) {
        }
        isPrivate = true
      }
      return isPrivate
    }

    /**
     * Runs off the UI thread, so the label update is posted to it. A request whose lowercased host
     * is an element of the ad-host list gets an empty response with null mime type, encoding and
     * data; only exact entries match.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String): WebResourceResponse? {
      if (mNeedBlockAd && AppSettingsHolder.isAdBlockEnabled()) {
        val needBlockAdList = AdBlockEngineHolder.getAdHosts()
        if (needBlockAdList != null) {
          if (needBlockAdList.contains(url.toHost().toLowerCase())) {
            findViewById<TextView>(R.id.adBlockNumView).post { updateAdBlockNumView() }
            return WebResourceResponse(null, null, null)
          }
        }
      }
      return super.shouldInterceptRequest(view, url)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView?,
                                        request: WebResourceRequest?): WebResourceResponse? {
      if (request != null) {
        val url = request.url.toString()
        if (mNeedBlockAd && AppSettingsHolder.isAdBlockEnabled()) {
          val needBlockAdList = AdBlockEngineHolder.getAdHosts()
          if (needBlockAdList != null) {
            val host = url.toHost().toLowerCase()
            if (needBlockAdList.contains(host)) {
              findViewById<TextView>(R.id.adBlockNumView).post { updateAdBlockNumView() }
              return WebResourceResponse(null, null, null)
            }
          }
        }
      }
      return super.shouldInterceptRequest(view, request)
    }
  }

  private inner class KingCC : WebChromeClient() {

    /**
     * At 100 the url is reread into mWebData, the controller is told if the tab is selected, and
     * on non-home pages the rule, hide and block scripts are injected, followed by the form-find
     * script. Below 100 the bar moves only in LOAD_DEFAULT mode: under 80 it animates toward 80
     * over 600 ms, and from 80 to 99 it completes and hides 300 ms later.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
      val settings = mWebView.settings
      if (newProgress >= 100) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        mCurrentUrl = view!!.url
        mWebData!!.url = mCurrentUrl
        if (mChecked) {
          mBrowserController?.onUrlChanged(mCurrentUrl!!, mWebView.canGoBack(), mWebView.canGoForward())
        }
        // 在页面渲染期间，插入初始化脚本
        if (mCurrentUrl!! != "file:///android_asset/fingertip.html") {

          view.loadJs(AdBlockRuleCenterHolder.getAdRuleJs())
          view.loadJs(AdBlockRuleCenterHolder.getAdHideJs())
          view.loadJs(AdBlockEngineHolder.getAdBlockJs())
          if (mCurrentUrl != null) {
            val host = mCurrentUrl!!.toHost()
            val accountList = AppSettingsHolder.getWebAccounts(host)
            view.loadJs(AdBlockRuleCenterHolder.getFormFindJs())
            // Only the first saved account for the host is passed, escaped through escapeJs; with
            // no saved accounts both arguments are empty strings.
            view.loadJs(
                "javascript:formFind('${escapeJs(if (accountList.isEmpty()) "" else accountList[0].account)}','${escapeJs(
                    if (accountList.isEmpty()) "" else accountList[0].pwd)}')")
          }
        }
      } else {
        if (settings.cacheMode == WebSettings.LOAD_DEFAULT) {
          if (newProgress < 80) {
            if (!findViewById<ProgressBar>(R.id.progressBar).isShown) {
              findViewById<ProgressBar>(R.id.progressBar).progress = 0
              findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }
            findViewById<ProgressBar>(R.id.progressBar).animateProgress(80, 600)
          } else {
            findViewById<ProgressBar>(R.id.progressBar).animateProgress(100)
            Handler().postDelayed({
              findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }, 300)
          }
        }
      }
    }

    /**
     * A title equal to the home page string clears the title field. onTitleChanged fires whether
     * or not the tab is selected, and it needs a non-null title.
     */
    override fun onReceivedTitle(view: WebView?, title: String?) {
      super.onReceivedTitle(view, title)
      mCurrentTitle = title
      mWebData!!.title = mCurrentTitle
      if (title.equals(resources.getString(R.string.homePage))) {
        findViewById<EditText>(R.id.webTitle).setText(null)
      } else findViewById<EditText>(R.id.webTitle).setText(title)

      mBrowserController?.onTitleChanged(mCurrentTitle!!)
    }

    /**
     * Origins longer than 50 characters are cut to 50 and end with "..."; the user's answer is
     * passed with retain set to true, so WebView remembers it for that origin.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
      mBrowserController?.requestLocationPermission()
      val host = if (origin != null) {
        if (origin.length > 50) origin.subSequence(0, 50).toString() + "..." else origin
      } else ""
      mBrowserController?.showDialog(
          content = host + resources.getString(R.string.webPageRequestLocationPrompt),
          cancelText = resources.getString(R.string.notAllow),
          confirmText = resources.getString(R.string.allow),
          cancelable = true,
          callback = object : CommonDialog.BtnClickCallback {
            override fun onBtnClick(confirm: Boolean) {
              callback?.invoke(origin, confirm, true)
            }
          })
    }
  }

  /**
   * The refresh/stop button acts on its tag, set in onPageStarted and onPageFinished. The cover
   * selects this tab, and the title opens the url editor with the current url.
   */
  override fun onClick(v: View?) {
    v ?: throw NullPointerException()
    when (v.id) {
      R.id.refreshStopBtn -> {
        if (findViewById<ImageView>(R.id.refreshStopBtn).tag == "stop") {
          mWebView.stopLoading()
        } else if (findViewById<ImageView>(R.id.refreshStopBtn).tag == "refresh") {
          //根据网络条件选择加载模式
          mWebView.settings.cacheMode = if (context.isNetworkConnected()) WebSettings.LOAD_DEFAULT
          else WebSettings.LOAD_CACHE_ELSE_NETWORK
          mWebView.reload()
        }

      }
      R.id.cover -> {
        mKingWebController?.onWebChecked(this)
      }
      R.id.webTitle -> {
        mBrowserController?.editUrl(mCurrentUrl)
      }
    }
  }

  /**
   * Implemented by the owner of the tabs: onWebChecked fires on a cover tap or click, and
   * onWebOperate(true) fires when a vertical drag begins.
   */
  interface KingWebController {
    fun onWebChecked(web: KingWeb)
    fun onWebOperate(operating: Boolean)
    fun onWebRemoved(kingWeb: KingWeb)
  }

  inner class WebGestureListener : GestureDetector.SimpleOnGestureListener() {

    /**
     * The card follows the finger by the raw Y distance from the start of the drag; a move of 150
     * px down sets translationY to 150. Once one scroll step is more vertical than horizontal and
     * larger than 10 dp, the tab is marked as being operated on and fades to 0.7 alpha.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
      findViewById<FrameLayout>(R.id.webRootView).translationY = e2!!.rawY - e1!!.rawY
      return if (Math.abs(distanceY) > context.dip2px(10f) && Math.abs(
              distanceY) > Math.abs(distanceX)) {
        mWebOperating = true
        mKingWebController?.onWebOperate(true)
        findViewById<FrameLayout>(R.id.webRootView).alpha = 0.7f
        true
      } else true
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
      mKingWebController?.onWebChecked(this@KingWeb)
      return true
    }


  }

  inner class WebViewGestureListener : GestureDetector.SimpleOnGestureListener() {

    /**
     * Velocity is scaled to a percentage of the maximum fling velocity. With a maximum of 8000
     * px/s, a velocityY of -1200 gives -15 and hides the toolbar, 1200 gives 15 and shows it, and
     * anything from -10 to 10 does nothing.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float,
                         velocityY: Float): Boolean {
      if (AppSettingsHolder.isAutoHideToolbar()) {
        val configuration = ViewConfiguration.get(context)
        val baseVelocityY = velocityY * 100 / configuration.scaledMaximumFlingVelocity
        if (baseVelocityY < -10) toolbarAnim(false) else if (baseVelocityY > 10) toolbarAnim(true)
      }
      return super.onFling(e1, e2, velocityX, velocityY)
    }

    /**
     * requestFocusNodeHref sends the message to mClickHandler filled with the href data of the
     * node under the touch. setData receives the page host, the touch point in dp (x of 300 px at
     * density 3 becomes 100) and the WebView's hit test result.
     */
    override fun onLongPress(e: MotionEvent?) {
      super.onLongPress(e)
      val mClickHandler = mClickHandler!!
      val webView = mWebView
      val hrefMsg = mClickHandler.obtainMessage()
      if (hrefMsg != null) {
        hrefMsg.target = mClickHandler
        webView.requestFocusNodeHref(hrefMsg)
        if (mCurrentUrl != null) {
          val resources = this@KingWeb.resources
          val mDensity = resources.displayMetrics.density
          val x = e!!.x
          val y = e.y
          val mHitTestResult = webView.hitTestResult
          mClickHandler.setData(mCurrentUrl!!.toHost(), x / mDensity, y / mDensity, mHitTestResult)
        }
      }

    }
  }

  /**
   * Used where cache mode keeps onProgressChanged from animating: fills the bar over 200 ms and
   * hides it after 200 ms.
   */
  private fun autoProgress() {
    findViewById<ProgressBar>(R.id.progressBar).progress = 0
    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    findViewById<ProgressBar>(R.id.progressBar).animateProgress(100, 200)
    Handler().postDelayed({
      findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }, 200)
  }

  /**
   * Non-null after construction, because initView always assigns mWebData.
   */
  fun getKingWebData(): WebData = mWebData!!

  /**
   * Toggles the top toolbar box and tells the controller, but only when the requested state
   * differs from isToolbarShow.
   */
  private fun toolbarAnim(show: Boolean) {
    if (show) {
      if (!isToolbarShow) {
        findViewById<RelativeLayout>(R.id.topToolbarBox).animateVisibility(true)
        mBrowserController?.onToolbarVisibilityChanged(true)
        isToolbarShow = true
      }
    } else {
      if (isToolbarShow) {
        findViewById<RelativeLayout>(R.id.topToolbarBox).animateVisibility(false)
        mBrowserController?.onToolbarVisibilityChanged(false)
        isToolbarShow = false
      }
    }
  }

  // escapes a value for use inside a single-quoted JavaScript string literal
  private fun escapeJs(value: String?): String =
      value?.replace("\\", "\\\\")?.replace("'", "\\'")?.replace("\n", "\\n")?.replace("\r", "\\r") ?: "null"

  /**
   * Its methods are called by page scripts on a WebView background thread, which is why the reply
   * to the page is posted to the UI thread.
   */
  private inner class HomeBookmarkAdd {

    @JavascriptInterface
    fun AddSiteMessageHandler(result: String) {
      try {
        val site = GsonProvider.getGson()?.fromJson(result, WebHomeBookmarkData::class.java) as? WebHomeBookmarkData ?: return
        //如果是添加书签操作，则将用户操作保存
        val bean = HomeBookmarkBean()
        bean.userWebID = "" + hash(site.sl, true)
        bean.serverId = site.id
        bean.serverUrl = site.sl
        bean.serverName = site.sn
        bean.serverImage = site.ln
        bean.editState = 1
        // SimpleDateFormat pads milliseconds to the four S letters, so 123 ms is written as 0123.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS").format(Date())
        bean.addTime = time
        bean.updateTime = time
        bean.from = 2
        RxBus.post(AddHomeBookmarkEvent(bean))
        //回调js方法
        val callData = "addCallback('${site.id}')"
        post { mWebView.loadJs(callData) }
      } catch (ignored: JsonSyntaxException) {
      }
    }

    @JavascriptInterface
    fun AddWebsite() {
      // Lets page scripts ask the controller to add a website.
      mBrowserController?.addWebsite()
    }
  }

  /**
   * Destroys the WebView and drops the controller, home page and screenshot references; the tab
   * should not be used afterwards.
   */
  fun destroyView() {
    mWebView.destroy()
    mBrowserController = null
    mKingWebController = null
    mHomePageView = null
    mScreenShot = null
  }

  /**
   * toPlay parses WebVideoData and uses the first entry of source when videoSrc is null or empty.
   * It then asks the controller to play the video and sends an analytics event labelled
   * title(src); unparsable JSON does nothing.
   */
  private inner class VideoTagFinder {

    @JavascriptInterface
    fun toPlay(result: String) {
      printLog(TAG, "$result")
      val videoData = try {
        GsonProvider.getGson()?.fromJson(result, WebVideoData::class.java)
      } catch (e: JsonSyntaxException) {
        null
      }
      videoData?.let {
        var videoSrc = videoData.videoSrc
        if ((videoSrc == null || videoSrc.isEmpty()) && videoData.source.isNotEmpty()) videoSrc = videoData.source[0]
        mBrowserController?.playVideo(videoSrc, videoData.title, false)
        FingerApp.mTracker?.send(HitBuilders.EventBuilder()
            .setCategory(context.getString(R.string.ga_category_video))
            .setAction(context.getString(R.string.ga_event_video_play_click))
            .setLabel("${videoData.title}($videoSrc)")
            .build())
      }
    }

  }

  /**
   * Saves an ad rule reported by the page into the database; onPageFinished replays the rules
   * whose domain matches the loaded host.
   */
  private inner class WebAdBlocker {

    @JavascriptInterface
    fun blockAd(result: String) {
      printLog(TAG, "$result")
      try {
        val bean = GsonProvider.getGson()?.fromJson(result, WebAdBean::class.java) as? WebAdBean ?: return
        DbManager.getDaoSession()!!.webAdBeanDao.save(bean)
      } catch (e: JsonSyntaxException) {
      }
    }

  }

  private inner class FormFinder {

    @JavascriptInterface
    fun onFind(cookieStr: String, userData: String) {
      if (userData.isEmpty()) {
        if (mCurrentCookie == null) mCurrentCookie = cookieStr
      } else {
        if (cookieStr != mCurrentCookie) {
          val data = GsonProvider.getGson()?.fromJson(userData, FormFinderData::class.java)
          data?.let {
            if (data.host.isNullOrEmpty() || data.account.isNullOrEmpty() || data.pwd.isNullOrEmpty()) return
            val pageHost = mCurrentUrl?.toHost() ?: return
            if (pageHost.isEmpty()) return
            mBrowserController?.savePassword(pageHost, data.account, data.pwd)
          }
          mCurrentCookie = null
        }
      }
    }

  }


}
