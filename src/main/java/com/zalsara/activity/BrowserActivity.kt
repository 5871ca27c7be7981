/*
 * Runs the app's main browser screen: it hosts one FingerBrowser view, feeds it toolbar clicks,
 * bus events and returned screen results, and implements the FingerBrowserController callbacks
 * that view reports back through. onUrlChanged and onTitleChanged keep mCurrentUrl and
 * mCurrentTitle up to date, and the menu actions read them at click time, treating the bundled
 * asset home page as a special case. onCreate launches the splash screen for a result, registers a
 * connectivity receiver and four RxBus subscriptions, and marks unfinished downloads as paused;
 * onDestroy disposes and unregisters these. Bookmarks, history and download states are written
 * through the DbManager session, and new bookmarks are also uploaded through the data presenter
 * when user data exists.
 */
package com.zalsara.activity

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.sqlite.SQLiteConstraintException
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.analytics.HitBuilders
import com.zalsara.R
import com.zalsara.activity.base.BaseActivity
import com.zalsara.app.FingerApp
import com.zalsara.util.AppUtils
import com.zalsara.util.HashUtils
import com.zalsara.util.ImageLoader
import com.zalsara.util.UrlUtils
import com.zalsara.util.ViewAnimUtils
import com.zalsara.data.CloudData
import com.zalsara.db.DbManager
import com.zalsara.db.bean.BookmarkBean
import com.zalsara.db.bean.WebHistoryBean
import com.zalsara.db.dao.DownloadFileBeanDao
import com.zalsara.presenter.BrowserDataOperateContract
import com.zalsara.presenter.BrowserDataOperatePresenter
import com.zalsara.presenter.CheckUpdateContract
import com.zalsara.presenter.CheckUpdatePresenter
import com.zalsara.rxbus.RxBus
import com.zalsara.rxbus.event.NetworkChangeEvent
import com.zalsara.rxbus.event.RedDotEvent
import com.zalsara.rxbus.event.OpenInBackgroundEvent
import com.zalsara.rxbus.event.OpenUrlEvent
import com.zalsara.manager.AccountManager
import com.zalsara.manager.DeviceIdProvider
import com.zalsara.manager.StorageManager
import com.zalsara.downloader.FileDownloader
import com.zalsara.net.CommonFileObserver
import com.zalsara.net.GsonProvider
import com.zalsara.net.download.DownloadCallback
import com.zalsara.net.download.DownloadFileBeanState
import com.zalsara.receiver.NetReceiver
import com.zalsara.service.DownloadService
import com.zalsara.widget.CommonDialog
import com.zalsara.widget.HomeMenuDialog
import com.zalsara.widget.ScanResultDialog
import com.zalsara.widget.ShareBean
import com.zalsara.widget.ShareDialog
import com.zalsara.widget.UpdateDialog
import com.zalsara.widget.WebAccountDialog
import com.zalsara.widget.WebMenuDialog
import com.zalsara.widget.browser.FingerBrowser
import com.zalsara.widget.player.PlayerManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileNotFoundException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import net.wtking.db.DaoHelper
import net.wtking.videosdk.player.IjkPlayer
import net.wtking.zxing.activity.CaptureActivity

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 主页面
 */
class BrowserActivity : BaseActivity(), View.OnClickListener, FingerBrowserController, BrowserDataOperateContract.View, CheckUpdateContract.View {

    private val TAG = BrowserActivity::class.java.simpleName

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * stay distinct so results from search, bookmark/history, QR scan and splash are not confused.
     */
    private val REQ_TOSEARCH = 4097
    private val REQ_TOBOOKMARKHISTORY = 4098
    private val REQ_QRCODESCAN = 4099

    /**
     * Request code passed to AppUtils.checkPermission and checked in onRequestPermissionsResult to
     * start the QR scanner after the camera permission is granted.
     */
    private val PERMISSION_CAMERA  = 4100

    private val REQ_SPLASH = 4101

    /**
     * Created in onCreate; calls on it go through ?. so they do nothing while it is still null.
     */
    private var mFingerBrowser: FingerBrowser? = null
    /**
     * Dialogs are built on first use and then reused, except the share dialog, which
     * showShareBoard rebuilds on every call with its ShareBean.
     */
    private var mHomeMenuDialog: HomeMenuDialog? = null
    private var mShareDialog: ShareDialog? = null
    private var mScanResultDialog: ScanResultDialog? = null
    private var mCommonDialog: CommonDialog? = null
    private var mWebMenuDialog: WebMenuDialog? = null
    private var mWebAccountDialog: WebAccountDialog? = null
    private var mNewVersionDialog: UpdateDialog? = null

    /**
     * Last URL reported by onUrlChanged; compared with the asset home page URL to decide whether
     * bookmarking, sharing, refresh and history recording treat the page as a real site.
     */
    var mCurrentUrl: String? = null
    /**
     * Last title reported by onTitleChanged; used as the bookmark title, as the input to its id
     * hash and as share text.
     */
    var mCurrentTitle: String? = null

    /**
     * Each holds one RxBus subscription made in registerNetListener, with the event types as
     * assigned there; all four are disposed in onDestroy.
     */
    private var mNetDisposable: Disposable? = null
    private var mOpenNewWindowDisposable: Disposable? = null
    private var mRedDotDisposable: Disposable? = null
    private var mToUrlDisposable: Disposable? = null

    /**
     * Registered in onCreate and unregistered in onDestroy only when non-null.
     */
    private var mNetReceiver: NetReceiver? = null

    /**
     * Both presenters get this activity as their view and report back through the
     * CheckUpdateContract and BrowserDataOperateContract overrides below.
     */
    private val checkUpdatePresenter = CheckUpdatePresenter(this)
    private var browserDataOperatePresenter = BrowserDataOperatePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The splash screen is started for a result before the layout is set; onActivityResult
        // accepts REQ_SPLASH without further action.
        startActivityForResult(SplashActivity::class.java, REQ_SPLASH)
        setContentView(R.layout.activity_browser)
        // On API 21 and later the status bar is painted black and one flag bit is cleared from the
        // decor view's system UI visibility with and/inv, leaving every other bit unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = ActivityCompat.getColor(this, R.color.black)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and 0x2000.inv()
        }
        // The receiver and bus listeners exist before the browser view does; their handlers reach
        // mFingerBrowser through ?. so an early event is dropped instead of failing.
        registerNetChangedReceiver()
        registerNetListener()
        //注册点击监听
        findViewById<RelativeLayout>(R.id.previousBox).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.nextBox).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.menuBox).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.toHomeBox).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.webCountBox).setOnClickListener(this)
        findViewById<TextView>(R.id.addNewWeb).setOnClickListener(this)
        findViewById<TextView>(R.id.closeAll).setOnClickListener(this)
        findViewById<TextView>(R.id.finish).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.finishEditBox).setOnClickListener(this)
        // The browser gets this activity both as its context and as its FingerBrowserController,
        // which is how the overrides below receive its callbacks.
        mFingerBrowser = FingerBrowser(this@BrowserActivity, this@BrowserActivity)
        findViewById<FrameLayout>(R.id.fingerBrowserBox).addView(mFingerBrowser)
        refreshData()
        checkUpdatePresenter.checkUpdate()
        // Runs at every start: any download left DOWNLOADING or WAITTODOWNLOAD by an earlier run
        // is stored as paused.
        changeUnDownloadSuccessTaskToPauseState()
        Handler().postDelayed({ }, 5000)
    }

    private fun registerNetChangedReceiver() {
        mNetReceiver = NetReceiver()
        // Listens for the connectivity-change broadcast by its action string; the receiver is kept
        // so onDestroy can unregister it.
        val intentFilter = android.content.IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(mNetReceiver, intentFilter)
    }

    private fun registerNetListener() {
        // On each NetworkChangeEvent, handled on the main thread, checks for mobile data without
        // wifi; a shown player is then paused, with a toast only when it was playing. Example:
        // wifi off, mobile on, video playing gives toast and pause; with wifi on nothing happens.
        mNetDisposable = RxBus.observe(NetworkChangeEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (!AppUtils.isWifiConnected(this@BrowserActivity) && AppUtils.isMobileConnected(this@BrowserActivity)) {
                //不是wifi
                if (PlayerManager.isShown()) {
                    if (PlayerManager.isPlaying()) {
                        AppUtils.showToast(this@BrowserActivity, R.string.wifiDisableVideoPlayPrompt)
                    }
                    PlayerManager.pause()
                }
            }
        }
        // Stored in mOpenNewWindowDisposable: each RedDotEvent re-reads the menu red dot flag.
        mOpenNewWindowDisposable = RxBus.observe(RedDotEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            updateMeueRetDot()
        }
        // Stored in mRedDotDisposable: an OpenUrlEvent loads its url in the current tab, while the
        // next subscription, kept in mToUrlDisposable, opens OpenInBackgroundEvent urls in a
        // background tab.
        mRedDotDisposable = RxBus.observe(OpenUrlEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            mFingerBrowser?.toUrl(it.url)
        }
        mToUrlDisposable = RxBus.observe(OpenInBackgroundEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            mFingerBrowser?.openInBackground(it.url)
        }
    }

    private fun refreshData() {
    }

    private fun restoreDownload() {
        val session = DbManager.getSession()!!
        // Hands every DOWNLOADING record back to DownloadService through downloadFile, in query
        // order, with its url, name and thumbnail.
        val downloadFileBeanList = DaoHelper.queryBuilder(session.downloadFileBeanDao).where(DownloadFileBeanDao.Properties.State.eq(DownloadFileBeanState.DOWNLOADING.ordinal)).list()
        if (!downloadFileBeanList.isEmpty()) {
            for (i in downloadFileBeanList.indices) {
                downloadFile(downloadFileBeanList[i].url, downloadFileBeanList[i].downloadName, downloadFileBeanList[i].thumbnail)
            }
        }
    }

    /**
     * 改变未下载成功任务为暂停下载状态
     */
    private fun changeUnDownloadSuccessTaskToPauseState() {
        val session = DbManager.getSession()!!
        // States are stored as enum ordinals, so reordering DownloadFileBeanState would change
        // which rows this query matches.
        val downloadFileBeanList = DaoHelper.queryBuilder(session.downloadFileBeanDao).where(DownloadFileBeanDao.Properties.State.`in`(DownloadFileBeanState.DOWNLOADING.ordinal, DownloadFileBeanState.WAITTODOWNLOAD.ordinal)).list()
        if (!downloadFileBeanList.isEmpty()) {
            for (i in downloadFileBeanList.indices) {
                // Each matching row is updated on its own; an empty result skips the loop.
                downloadFileBeanList[i].state = DownloadFileBeanState.PAUSEDOWNLOAD.ordinal
                DaoHelper.update(session.downloadFileBeanDao, downloadFileBeanList[i])
            }
        }
    }

    private fun toSearchActivity(param: Bundle? = null) {
        // With a bundle the shared-element transition starts from the webTitle field, otherwise
        // from searchInput, both under the transition name searchInput. Example:
        // toSearchActivity("abc") builds a bundle and uses webTitle, while null text uses
        // searchInput. Below API 21 there is no transition.
        if (Build.VERSION.SDK_INT >= 21) {
            startActivityForResult(SearchActivity::class.java, REQ_TOSEARCH,
                    activityOptions(android.util.Pair.create(param?.let { findViewById<EditText>(R.id.webTitle) }
                            ?: findViewById<EditText>(R.id.searchInput), "searchInput")), param
            )
        } else {
            startActivityForResult(SearchActivity::class.java, REQ_TOSEARCH, param)
        }
    }

    override fun toQrCodeScan() {
        // When checkPermission returns false, the scanner is started only later from
        // onRequestPermissionsResult under PERMISSION_CAMERA, after a grant.
        if (AppUtils.checkPermission(this, arrayOf(Manifest.permission.CAMERA), PERMISSION_CAMERA)) {
            startActivityForResult(CaptureActivity::class.java, REQ_QRCODESCAN)
        }
    }

    override fun onClick(v: View?) {
        // v!! throws on a null view; ids not listed here are ignored.
        when (v!!.id) {
            R.id.previousBox -> mFingerBrowser?.goBack() //左箭头
            R.id.nextBox -> mFingerBrowser?.goForward() //右箭头
            // A new callback object is passed each time the menu opens; its actions read
            // mCurrentUrl and mCurrentTitle when clicked, not when the menu was built.
            R.id.menuBox -> showHomeMenu(object : HomeMenuDialog.MenuClickCallback {
                override fun onCollectAndHistoryClick() {
                    startActivityForResult(BookmarkAndWebHistoryActivity::class.java, REQ_TOBOOKMARKHISTORY)
                    // The analytics label is the current URL in parentheses; a null URL yields the
                    // text (null).
                    FingerApp.mTracker?.send(HitBuilders.EventBuilder().setCategory(getString(R.string.ga_category_menu)).setAction(getString(R.string.ga_event_menu_collection_click)).setLabel("(" + mCurrentUrl + ")").build())
                }

                override fun onToLoginClick() {
                    startActivity(LoginActivity::class.java)
                }

                override fun onToUserInfoClick() {
                    startActivity(UserInfoActivity::class.java)
                }

                override fun onAddCollectionClick() {
                    // Skipped on the bundled home page. mCurrentTitle must already be set by
                    // onTitleChanged, since !! throws otherwise; the bookmark id is the title's
                    // hash as text.
                    if (!mCurrentUrl.equals("file:///android_asset/fingertip.html")) {
                        val bookmarkBean = BookmarkBean()
                        bookmarkBean.userWebID = "" + HashUtils.hashString(mCurrentTitle!!, true)
                        bookmarkBean.title = mCurrentTitle
                        bookmarkBean.url = mCurrentUrl
                        bookmarkBean.faviconUrl = mCurrentUrl?.let { UrlUtils.faviconOf(it) }
                        // SSSS pads milliseconds to four digits, so 7 ms prints as 0007; classDate
                        // keeps only the day part, from a separate Date() call.
                        val saveDate = SimpleDateFormat("yyyy-MM-dd" + " " + "HH:mm:ss.SSSS").format(Date())
                        val classDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
                        bookmarkBean.saveDate = saveDate
                        bookmarkBean.classDate = classDate
                        val session = DbManager.getSession()!!
                        try {
                            // The row is inserted first; only a successful insert reaches
                            // updateBookmark and the success toast, and a
                            // SQLiteConstraintException from the insert is shown as already added.
                            DaoHelper.insert(session.bookmarkBeanDao, bookmarkBean)
                            updateBookmark(listOf(bookmarkBean))
                            AppUtils.showToast(this@BrowserActivity, R.string.saveSuccess)
                        } catch (e: SQLiteConstraintException) {
                            AppUtils.showToast(this@BrowserActivity, R.string.alreadyAdd)
                        }
                        FingerApp.mTracker?.send(HitBuilders.EventBuilder().setCategory(getString(R.string.ga_category_menu)).setAction(getString(R.string.ga_event_menu_add_collection_click)).setLabel("(" + mCurrentUrl + ")").build())
                    }
                }

                override fun onRefreshClick() {
                    // On the home page, refresh calls refreshData instead of reloading the web
                    // view.
                    if (mCurrentUrl.equals("file:///android_asset/fingertip.html")) {
                        refreshData()
                    } else {
                        mFingerBrowser?.refresh()
                    }
                }

                override fun onShareClick() {
                    // On the home page title, content and link come from string resources;
                    // elsewhere the page title is both title and content, and !! needs title and
                    // URL to be set.
                    val isHome = mCurrentUrl.equals("file:///android_asset/fingertip.html")
                    val shareTitle = if (isHome) resources.getString(R.string.shareTitle) else mCurrentTitle
                    val shareContent = if (isHome) resources.getString(R.string.shareContent) else mCurrentTitle
                    val shareUrl = if (isHome) resources.getString(R.string.shareUrl) else mCurrentUrl
                    toShare(shareTitle!!, shareContent!!, shareUrl!!)
                    FingerApp.mTracker?.send(HitBuilders.EventBuilder().setCategory(getString(R.string.ga_category_menu)).setAction(getString(R.string.ga_event_menu_share_click)).setLabel("(" + mCurrentUrl + ")").build())
                }

                override fun onNightModeClick() {
                    AccountManager.nightMode = !AccountManager.nightMode
                    toggleNightModeDelay(500)
                }

                override fun onIncognitoModeClick() {
                    AccountManager.incognitoMode = !AccountManager.incognitoMode
                    AppUtils.showToast(this@BrowserActivity, if (AccountManager.incognitoMode) R.string.incognitoModeOn else R.string.incognitoModeOff)
                }

                override fun onGraphFreeModeClick() {
                    // The new value is stored in AccountManager and also passed straight to the
                    // browser view.
                    AccountManager.imageBlock = !AccountManager.imageBlock
                    mFingerBrowser?.setImageBlock(AccountManager.imageBlock)
                    AppUtils.showToast(this@BrowserActivity, if (AccountManager.imageBlock) R.string.graphFreeModeOn else R.string.graphFreeModeOff)
                }

                override fun onFileManagerClick() {
                    startActivity(FileManagerActivity::class.java)
                }

                override fun onFullScreenModeClick() {
                    AccountManager.fullScreenMode = !AccountManager.fullScreenMode
                }

                override fun onSettingClick() {
                    startActivity(SettingActivity::class.java)
                }

                override fun onExitClick() {
                    // Ends the process outright instead of finishing the activity.
                    System.exit(0)
                }
            })
            R.id.toHomeBox -> mFingerBrowser?.toHome() //主页
            R.id.webCountBox -> mFingerBrowser?.stateChange(FingerBrowser.STATE_WINDOW) //窗口状态
            R.id.addNewWeb -> mFingerBrowser?.addNewWeb(null) //新窗口
            R.id.closeAll -> mFingerBrowser?.clearAllWeb() //清除所有窗口
            R.id.finish -> mFingerBrowser?.setCurrentWeb()
            // Leaves bookmark edit mode and hides the done bar with the same 200 ms used to show
            // it in toHomeBookmarkEditMode.
            R.id.finishEditBox -> {
                mFingerBrowser?.exitHomeBookmarkEditMode()
                findViewById<LinearLayout>(R.id.finishEditBox)?.let { ViewAnimUtils.hideView(it, 200) }
            }
        }
    }

    private fun showHomeMenu(callback: HomeMenuDialog.MenuClickCallback) {
        // Built once; show needs a current URL because of !!, and the callback set after show
        // replaces the earlier one.
        if (mHomeMenuDialog == null) mHomeMenuDialog = HomeMenuDialog(this@BrowserActivity)
        mHomeMenuDialog?.show(mCurrentUrl!!)
        mHomeMenuDialog?.setMenuClickCallback(callback)
    }

    private fun showShareBoard(shareBean: ShareBean) {
        // A new dialog on each call replaces the reference to any earlier one.
        mShareDialog = ShareDialog(this@BrowserActivity, shareBean)
        mShareDialog?.show()
    }

    private fun showScanResultDialog(result: String?) {
        // A null scan result shows nothing; otherwise the single dialog is reused.
        if (result != null) {
            if (mScanResultDialog == null) mScanResultDialog = ScanResultDialog(this@BrowserActivity)
            mScanResultDialog?.show(result)
        }
    }

    override fun operateBrowserDataStart() {
    }

    override fun operateBrowserDataSuccess() {
    }

    /**
     * Set by the first back press at the root and cleared 1.5 s later by sureToExit; a second
     * press inside that window exits.
     */
    private var mIsReadyQuit = false

    /**
     * Back is used in priority order: the in-activity full-screen video first, then a shown
     * floating player, then web history; when goBack returns false, sureToExit handles the
     * double-press exit.
     */
    override fun onBackPressed() {
        if (findViewById<FrameLayout>(R.id.fullScreenVideoBox).isShown) {
            finishVideo()
        } else if (PlayerManager.isShown()) {
            PlayerManager.dismiss()
        } else {
            if (mFingerBrowser == null) {
                sureToExit()
            }
            if (!mFingerBrowser!!.goBack()) {
                sureToExit()
            }
        }
    }

    override fun checkUpdateStart() {
    }

    override fun currentIsNew() {
    }

    override fun findNewVersion(forceUpdate: Boolean, versionName: String, apkUrl: String, content: String) {
        if (mNewVersionDialog == null) mNewVersionDialog = UpdateDialog(this)
        mNewVersionDialog?.showUpdateDialog(versionName, content, !forceUpdate)
        mNewVersionDialog?.setBtnClickCallback(object : UpdateDialog.BtnClickCallback {
            override fun onConfirmBtnClick(dialog: Dialog) {
                toDownload(apkUrl)
                AppUtils.showToastText(this@BrowserActivity, resources.getString(R.string.updating))
                dialog.dismiss()
            }

            override fun onCancelBtnClick(dialog: Dialog) {
                dialog.dismiss()
            }
        })
    }

    override fun operateBrowserDataFail(status: String, msg: String) {
    }

    override fun checkUpdateFail(status: String, msg: String) {
    }

    override fun onToWindowMode() {
        // The tab toolbar is made visible when its show animation starts so it can animate in,
        // while the main toolbar is set GONE only when its 200 ms hide animation ends, so it stays
        // visible while it animates out.
        ViewAnimUtils.showView(findViewById<RelativeLayout>(R.id.browserWebToolBox), 200, object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                findViewById<RelativeLayout>(R.id.browserWebToolBox).visibility = View.VISIBLE
            }
        })
        ViewAnimUtils.hideView(findViewById<LinearLayout>(R.id.browserToolBox), 200, object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                findViewById<LinearLayout>(R.id.browserToolBox).visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    override fun onToFullScreenMode() {
        // Mirror of onToWindowMode: the main toolbar is shown and the tab toolbar hidden, with the
        // same start/end visibility timing.
        ViewAnimUtils.showView(findViewById<LinearLayout>(R.id.browserToolBox), 200, object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                findViewById<LinearLayout>(R.id.browserToolBox).visibility = View.VISIBLE
            }
        })
        ViewAnimUtils.hideView(findViewById<RelativeLayout>(R.id.browserWebToolBox), 200, object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                findViewById<RelativeLayout>(R.id.browserWebToolBox).visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    override fun onToUrl(url: String) {
        mFingerBrowser?.toUrl(url)
    }

    override fun onUrlChanged(url: String, canGoBack: Boolean, canGoForward: Boolean) {
        // The back and forward arrows follow the web history flags. Leaving the home page pauses
        // any tab video; on the home page the weather refreshes only when there is history either
        // way, so a home page with no history skips it.
        findViewById<ImageView>(R.id.previous)?.isEnabled = canGoBack
        findViewById<ImageView>(R.id.next)?.isEnabled = canGoForward
        mCurrentUrl = url
        if (url != "file:///android_asset/fingertip.html") {
            mFingerBrowser?.pauseTabVideo()
        } else if (canGoBack || canGoForward) {
            mFingerBrowser?.updateWeather()
        }
    }

    override fun onTitleChanged(title: String) {
        mCurrentTitle = title
        // Adds a history row for each title change on a real page unless incognito is on. The URL
        // saved is whatever onUrlChanged stored last. The id is System.nanoTime as text, so every
        // call makes a new row even for the same URL, with browseNum 1.
        if (!mCurrentUrl.equals("file:///android_asset/fingertip.html") && !AccountManager.incognitoMode) {
            val webHistoryBean = WebHistoryBean()
            webHistoryBean.historicalID = "" + System.nanoTime()
            var encode: String? = null
            try {
                // UTF-8 URL encoding turns a space into + and non-ASCII characters into %XX
                // sequences, so the title is stored encoded.
                encode = URLEncoder.encode(title, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            webHistoryBean.title = encode
            webHistoryBean.url = mCurrentUrl
            webHistoryBean.faviconUrl = mCurrentUrl?.let { UrlUtils.faviconOf(it) }
            val browseDate = SimpleDateFormat("yyyy-MM-dd" + " " + "HH:mm:ss.SSSS").format(Date())
            val classDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
            webHistoryBean.browseDate = browseDate
            webHistoryBean.classDate = classDate
            webHistoryBean.browseNum = 1
            val session = DbManager.getSession()!!
            DaoHelper.insert(session.webHistoryBeanDao, webHistoryBean)
        }
    }

    override fun onWebCountChanged(size: Int) {
        // The count is shown as text, e.g. 3 becomes "3".
        findViewById<TextView>(R.id.webCount)?.text = "" + size
    }

    override fun onWebLongPress(host: String?, pointX: Float, pointY: Float, url: String?, hitTestResult: WebView.HitTestResult?) {
        // Calls longPress(link, image, ...). With a link url, the image url is extra only for
        // image hit types and "" otherwise. Without one, extra is the image for image hits (link
        // stays null) and the link otherwise. Example: url null, IMAGE_TYPE, extra a.jpg gives
        // longPress(null, "a.jpg"). With no url and no extra, nothing is shown.
        if (url != null) {
            if (hitTestResult != null) {
                if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    if (hitTestResult.extra != null) {
                        longPress(url, hitTestResult.extra, host, pointX, pointY)
                    } else {
                        longPress(url, "", host, pointX, pointY)
                    }
                } else {
                    longPress(url, "", host, pointX, pointY)
                }
            } else {
                longPress(url, "", host, pointX, pointY)
            }
        } else {
            if (hitTestResult?.extra != null) {
                val extra = hitTestResult.extra
                if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    longPress(url, extra, host, pointX, pointY)
                } else {
                    longPress(extra, "", host, pointX, pointY)
                }
            }
        }
    }

    private fun longPress(url: String?, imageUrl: String?, host: String?, pointX: Float, pointY: Float) {
        // Each long press installs a new callback that captures that press's url, image url, host
        // and touch point.
        showWebMenuDialog(url, imageUrl, object : WebMenuDialog.WebMenuClickCallback {
            override fun onOpenInBackgroundClick() {
                mFingerBrowser?.openInBackground(url)
            }

            override fun onOpenInNewWindowClick() {
                mFingerBrowser?.openInNewWindow(url)
            }

            override fun onSaveImageClick() {
                if (imageUrl != null) {
                    val dir = StorageManager.imageDir()
                    // Saved as finger-<nanoTime>.jpg in the image directory, e.g.
                    // finger-123456.jpg; the .jpg extension is used whatever the source format.
                    val savePath = dir + "finger-" + System.nanoTime() + ".jpg"
                    FileDownloader().download(0, imageUrl, savePath, object : DownloadCallback {
                        override fun onStart(fileObserver: CommonFileObserver) {

                        }

                        override fun onProgress(currentLength: Long, totalLength: Long) {

                        }

                        override fun onLength(totalLength: Long) {

                        }

                        override fun onSuccess(file: File) {
                            // The file is added to MediaStore and a media scan broadcast is sent;
                            // the success toast goes through runOnUiThread so it works when this
                            // callback runs off the main thread.
                            if (file.exists()) {
                                try {
                                    MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, file.name, "download by finger browser")
                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                }

                                val uri = Uri.fromFile(file)
                                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                                sendBroadcast(intent)
                                runOnUiThread { AppUtils.showToast(this@BrowserActivity, R.string.saveSuccess) }
                            }
                        }

                        override fun onEnd(fileObserver: CommonFileObserver) {

                        }

                        override fun onFail(error: String) {
                            AppUtils.showToast(this@BrowserActivity, R.string.downloadFail)
                        }

                        override fun onCancel() {

                        }
                    })
                }
            }

            override fun onBlockAdClick() {
                // Loads a page script with the host in single quotes and the raw float
                // coordinates, e.g. host h at (10.0, 20.0) gives
                // javascript:blockAdByTouchPoint('h',10.0,20.0). A null host does nothing.
                if (host != null) {
                    mFingerBrowser?.toUrl("javascript:blockAdByTouchPoint('" + host + "'," + pointX + "," + pointY + ")")
                }
            }
        })
    }

    override fun onWebAccount(host: String, account: String, pwd: String) {
        // The dialog appears only when AccountManager has no accounts for this host; otherwise the
        // new pair is saved directly.
        if (AccountManager.getWebAccounts(host).isEmpty())
            showWebAccountDialog(host, account, pwd)
        else
            AccountManager.saveWebAccount(host, account, pwd)
    }

    private fun showWebMenuDialog(url: String?, imageUrl: String?, callback: WebMenuDialog.WebMenuClickCallback) {
        if (mWebMenuDialog == null) {
            mWebMenuDialog = WebMenuDialog(this)
        }
        // The callback is set before showing, so clicks in the reused dialog act on the latest
        // long press.
        mWebMenuDialog?.setWebMenuClickCallback(callback)
        mWebMenuDialog?.showDialog(url, imageUrl)
    }

    private fun showWebAccountDialog(host: String, account: String, pwd: String) {
        if (mWebAccountDialog == null) {
            mWebAccountDialog = WebAccountDialog(this)
        }
        mWebAccountDialog?.showDialog(host, account, pwd)
    }

    override fun toSearchActivity(text: String?) {
        // Only non-null text is stored under "text"; null text passes a null bundle, which picks
        // the searchInput transition source.
        var bundle: Bundle? = null
        if (text != null) {
            bundle = Bundle()
            bundle.putString("text", text)
        }
        toSearchActivity(bundle)
    }

    override fun toNewsWebActivity(url: String) {
        val bundle = Bundle()
        bundle.putString("url", url)
        startActivity(NewsWebActivity::class.java, bundle)
    }

    override fun downloadFile(url: String, name: String, thumbnail: String?) {
        // Downloads go to DownloadService as url, name and thumbnail extras; a null thumbnail is
        // put as a null string.
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putString("name", name)
        bundle.putString("thumbnail", thumbnail)
        startService(Intent(this, DownloadService::class.java).putExtras(bundle))
    }

    override fun onShowTabsFullScreen(fullScreen: Boolean){

    }

    override fun toShare(title: String, content: String, url: String, thumb: Bitmap?) {
        showShareBoard(ShareBean(title, content, url, thumb))
    }

    override fun requestOrientation(requestedOrientation: Int) {
        this.requestedOrientation = requestedOrientation
    }

    override fun showFullScreenVideo(player: IjkPlayer) {
        // The player is detached from its current parent first because a view can have only one
        // parent and addView would throw otherwise. Landscape is requested only for
        // wider-than-tall video, e.g. 1920x1080 rotates and 720x1280 stays.
        val parent = player.parent
        if (parent is ViewGroup) {
            parent.removeView(player)
        }
        findViewById<FrameLayout>(R.id.fullScreenVideoBox).visibility = View.VISIBLE
        player.setWindowState(1003)
        player.setFinishBtnVisiable(true)
        player.setSupportGesture(true)
        player.setVideoSize(-1, -1)
        findViewById<FrameLayout>(R.id.fullScreenVideoBox).addView(player)
        if (player.videoWidth > player.videoHeight) {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        }
    }

    override fun exitFullScreenVideo() {
        // Hides the box and forces portrait only when not already portrait; removing the player is
        // left to finishVideo.
        findViewById<FrameLayout>(R.id.fullScreenVideoBox).visibility = View.GONE
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun pauseFullScreenVideo() {
        // Only child 0 is checked, and only if it is an IjkPlayer; anything else is ignored.
        val video = findViewById<FrameLayout>(R.id.fullScreenVideoBox).getChildAt(0)
        if (video is IjkPlayer) {
            video.pause()
            video.onPause()
        }
    }

    override fun finishVideo() {
        // Pauses and detaches the player before hiding the box. Also called from onBackPressed and
        // onDestroy; with an empty box only exitFullScreenVideo runs.
        val videoBox = findViewById<FrameLayout>(R.id.fullScreenVideoBox)
        val video = videoBox.getChildAt(0)
        if (video is IjkPlayer) {
            video.pause()
            videoBox.removeView(video)
        }
        exitFullScreenVideo()
    }

    override fun showVideoWindow(videoPath: String, videoName: String, isLocal: Boolean) {
        // Posted to the UI thread so callers on any thread can use it.
        runOnUiThread {
            PlayerManager.playVideo(this@BrowserActivity, videoPath, videoName, isLocal, object : PlayerManager.PlayerClickCallback {
                override fun onDismiss() {

                }

                override fun onShareClick(videoPath: String, videoName: String, thumbnailUrl: String?) {
                    // {title} in the resource string is replaced by the video name; the video path
                    // is passed as both share content and url.
                    val shareText = resources.getString(R.string.videoShareText).replace("{title}", videoName)
                    toShare(shareText, videoPath, videoPath, thumbnailUrl?.let { ImageLoader.loadBitmap(it) })
                }

                override fun onDownloadClick(videoPath: String, videoName: String, icon: String?) {
                    downloadFile(videoPath, videoName, icon)
                    FingerApp.mTracker?.send(HitBuilders.EventBuilder().setCategory(getString(R.string.ga_category_download)).setAction(getString(R.string.ga_event_download_video)).setLabel("" + videoName + "(" + videoPath + ")").build())

                }
            })
        }
    }

    /**
     * Tracks the bottom bar state so bottomToolbarAnim animates only on a real change; repeated
     * calls with the same value do nothing.
     */
    private var isBottomToolbarShow = true

    override fun bottomToolbarAnim(show: Boolean) {
        if (show) {
            if (!isBottomToolbarShow) {
                ViewAnimUtils.setViewShown(findViewById<View>(R.id.bottomBar), true)
                isBottomToolbarShow = true
            }
        } else {
            if (isBottomToolbarShow) {
                ViewAnimUtils.setViewShown(findViewById<View>(R.id.bottomBar), false)
                isBottomToolbarShow = false
            }
        }
    }

    override fun toIntent(intent: Intent) {
        try {
            // An intent with no activity to handle it is dropped without any message.
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {

        }
    }


    override fun showCommonDialog(title: String?, msg: String, cancelBtnText: String?, confirmBtnText: String?, cancelAble: Boolean, listener: CommonDialog.BtnClickCallback) {
        // The dialog is built once with the first call's cancelAble and msg; after that each call
        // sets the callback, title, message, cancelability and button texts again, with null texts
        // falling back to the prompt, cancel and sure strings.
        if (mCommonDialog == null) mCommonDialog = CommonDialog(this@BrowserActivity, cancelAble, msg)
        mCommonDialog?.setBtnClickCallback(listener)
        mCommonDialog?.show()
        mCommonDialog?.setTitleText(title ?: resources.getString(R.string.prompt))
        mCommonDialog?.setMessageText(msg)
        mCommonDialog?.setCancelAble(cancelAble)
        mCommonDialog?.setCancelBtnText(cancelBtnText ?: resources.getString(R.string.cancel))
        mCommonDialog?.setConfirmBtnText(confirmBtnText ?: resources.getString(R.string.sure))
    }

    override fun toDownload(url: String) {
        // Starts DownloadService with only a url extra, unlike downloadFile, which also sends name
        // and thumbnail.
        val bundle = Bundle()
        bundle.putString("url", url)
        startService(Intent(this, DownloadService::class.java).putExtras(bundle))
    }

    override fun toRequestLocationPermission() {

    }

    override fun toHomeBookmarkEditMode() {
        // The done bar is shown before the browser enters edit mode; the finishEditBox click
        // reverses both.
        ViewAnimUtils.showView(findViewById<LinearLayout>(R.id.finishEditBox), 200)
        mFingerBrowser?.toHomeBookmarkEditMode()
    }

    override fun toCollectWebsiteActivity() {
        startActivity(CollectWebsiteActivity::class.java)
    }

    private fun updateBookmark(dataList: List<BookmarkBean>) {
        // Saves each bookmark, then marks it with action update, and sends the list as the
        // bookmark part of CloudData with two empty lists. The upload happens only when
        // AccountManager has user data.
        val session = DbManager.getSession()!!
        for (bookmarkBean in dataList) {
            DaoHelper.save(session.bookmarkBeanDao, bookmarkBean)
            bookmarkBean.action = "update"
        }
        val cloudData = CloudData(dataList, ArrayList(), ArrayList())
        val userData = AccountManager.userData
        if (userData != null) {
            // Seconds since the epoch, e.g. 12345678 ms becomes 12345.
            val timestamp = System.currentTimeMillis() / 1000
            // The token hashes uid, platform, timestamp and a fixed suffix joined with &; the
            // query carries the same uid, platform and timestamp along with package, version and
            // device id.
            val token = userData.uid + "&" + userData.platform + "&" + timestamp + "&" + "YOUR_TOKEN_SALT"
            val url = "https://api.example/browser/dataoperate/index.html?token=" + HashUtils.hashString(token, false) + "&snsid=" + userData.uid + "&pt=" + userData.platform + "&ts=" + timestamp + "&package=" + FingerApp.instance.packageName + "&v=" + AppUtils.versionName(FingerApp.instance) + "&qid=" + DeviceIdProvider.deviceId(FingerApp.instance)
            val mediaType = MediaType.parse("application/json; charset=utf-8")
            // The body is the Gson JSON of cloudData with a UTF-8 JSON media type; the result
            // comes back through the operateBrowserData callbacks.
            val body = RequestBody.create(mediaType, GsonProvider.gson!!.toJson(cloudData))
            browserDataOperatePresenter.operateData(url, body)
        }
    }

    override fun onPause() {
        // Browser data is saved on pause, stop and destroy; pausing also stops the full-screen
        // video and the floating player.
        super.onPause()
        mFingerBrowser?.saveFingerData()
        mFingerBrowser?.pause()
        pauseFullScreenVideo()
        PlayerManager.pause()
    }

    override fun onStop() {
        super.onStop()
        mFingerBrowser?.saveFingerData()
    }

    override fun onResume() {
        super.onResume()
        mFingerBrowser?.resume()
        // The red dot is refreshed on every resume as well as on each RedDotEvent.
        updateMeueRetDot()
    }

    override fun onDestroy() {
        // Teardown: finish and dismiss video, save browser data, dispose every live bus
        // subscription, then unregister the receiver.
        super.onDestroy()
        finishVideo()
        PlayerManager.dismiss()
        mFingerBrowser?.saveFingerData()
        if (mNetDisposable != null && !mNetDisposable!!.isDisposed) mNetDisposable?.dispose()
        if (mOpenNewWindowDisposable != null && !mOpenNewWindowDisposable!!.isDisposed) mOpenNewWindowDisposable?.dispose()
        if (mRedDotDisposable != null && !mRedDotDisposable!!.isDisposed) mRedDotDisposable?.dispose()
        if (mToUrlDisposable != null && !mToUrlDisposable!!.isDisposed) mToUrlDisposable?.dispose()
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver)
        }
    }

    private fun sureToExit() {
        // Example: a first back at the root at t=0 sets the flag and shows the toast; a second
        // press at t=1 s exits; a press at t=2 s comes after the 1.5 s reset and shows the toast
        // again.
        if (mIsReadyQuit) {
            System.exit(0)
        } else {
            mIsReadyQuit = true
            AppUtils.showToast(this@BrowserActivity, R.string.doubleClickToQuit)
            Handler().postDelayed({ mIsReadyQuit = false }, 1500)
        }
    }

    private fun updateMeueRetDot() {
        // The flag is read now, but the visibility change is posted to the view's queue and runs
        // later on the UI thread.
        val isShow = AccountManager.menuRedDot
        findViewById<ImageView>(R.id.menuRedDot)?.post {
            findViewById<ImageView>(R.id.menuRedDot)?.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_CAMERA) {
            // Only the first result is checked, matching the single camera permission requested in
            // toQrCodeScan.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(CaptureActivity::class.java,REQ_QRCODESCAN)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; the search and bookmark/history screens return a url
        // extra that loads in the current tab.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_SPLASH) {
                //来自闪屏页返回
            } else if (requestCode == REQ_TOSEARCH) {
                //来自搜索页返回
                if (data != null) {
                    val bundle = data.extras
                    if (bundle != null && bundle.containsKey("url")) {
                        val url = bundle.getString("url")
                        mFingerBrowser?.toUrl(url)
                    }
                }
            } else if (requestCode == REQ_TOBOOKMARKHISTORY) {
                //来自书签历史页返回
                if (data != null) {
                    val bundle = data.extras
                    if (bundle != null && bundle.containsKey("url")) {
                        val url = bundle.getString("url")
                        mFingerBrowser?.toUrl(url)
                    }
                }
            } else if (requestCode == REQ_QRCODESCAN) {
                if (data != null) {
                    val bundle = data.extras
                    if (bundle != null && bundle.containsKey("qr_scan_result")) {
                        val url = bundle.getString("qr_scan_result")
                        // Non-empty scan text that matches Patterns.WEB_URL is opened after going
                        // through UrlUtils; other text, such as a plain phrase, goes to the scan
                        // result dialog.
                        if (url.isNotEmpty()) {
                            if (Patterns.WEB_URL.matcher(url).matches()) {
                                mFingerBrowser?.toUrl(UrlUtils.fixUrl(url))
                            } else {
                                showScanResultDialog(url)
                            }
                        }
                    }
                }
            }
        }
    }
}
