package com.torromex.ui.index

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDialog
import com.torromex.R
import com.torromex.activity.FreeBuyActivity
import com.torromex.activity.H5Activity
import com.torromex.activity.SearchGoodsActivity
import com.torromex.activity.base.BaseActivity
import com.torromex.constant.Enums
import com.torromex.data.enums.GoodsDetailSource
import com.torromex.data.enums.H5Type
import com.torromex.data.enums.Platform
import com.torromex.db.bean.BannerDataBean
import com.torromex.db.bean.BookmarkBean
import com.torromex.manager.AppPrefs
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.GuideFreebuyManager
import com.torromex.manager.TKLParseUtils
import com.torromex.presenter.CheckUpdatePresenter
import com.torromex.presenter.ConfigPresenter
import com.torromex.presenter.ScrollBannerPresenter
import com.torromex.presenter.contract.CheckUpdateContract
import com.torromex.presenter.contract.ConfigContract
import com.torromex.presenter.contract.ScrollBannerContract
import com.torromex.receiver.NetReceiver
import com.torromex.service.DownloadService
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.goodsdetail.view.WebGoodsDetailActivity
import com.torromex.ui.tbk.share.bean.ItemCouponBean
import com.torromex.utils.DialogHelper
import com.torromex.utils.OnItemDiscountListener
import com.torromex.widget.DownloadProgressDialog
import com.torromex.widget.ShareBean
import com.torromex.widget.ShareDialog
import com.torromex.widget.UpdateDialog
import com.torromex.widget.act100_dialog.Act100RedPacketDialog
import com.torromex.widget.browser.BrowserHomePages
import com.torromex.widget.dialog.CommonDialog
import com.torromex.widget.guide_dialog.GuideFreeBuyDialog
import com.torromex.widget.guide_dialog.KS_FreebuyDialog
import com.torromex.widget.guide_dialog.NormalFreebuyDialog

/**
 * 主页面: the five home pages with the bottom tabs, the global dialogs, and the screen a push names
 * under "act" when the app was not running.
 */
class BrowserActivity : BaseActivity(), SharkBrowserController, CheckUpdateContract.View, ScrollBannerContract.View {

    companion object {
        private var running = false

        /**
         * True between onCreate and onDestroy of the main screen; push clicks use it to tell a live
         * app from a dead one.
         */
        @JvmStatic
        fun isRunning(): Boolean = running
    }

    var netReceiver: BroadcastReceiver? = null
    var updateDialog: Dialog? = null
    var homePages: BrowserHomePages? = null

    private var mPresenter: BrowserPresenter? = null
    private var mShareDialog: ShareDialog? = null
    private var mCommonDialog: CommonDialog? = null
    private val checkUpdatePresenter = CheckUpdatePresenter(this)
    private val configPresenter = ConfigPresenter()

    private var mNeedClearImageCache = false
    private var mSharePending = false
    private var isBottomToolbarShow = true

    private val tabIds = intArrayOf(R.id.tabRebate, R.id.tabDouVideo, R.id.tabVideo, R.id.tabCollege, R.id.tabMine)
    private val tabTypes = arrayOf(Enums.MainFragmentType.Rebate, Enums.MainFragmentType.Circle,
            Enums.MainFragmentType.SAVEMONEY, Enums.MainFragmentType.DISCOUNTS, Enums.MainFragmentType.ME)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        running = true
        registerNetChangedReceiver()
        homePages = BrowserHomePages(this, supportFragmentManager, this)
        findViewById<FrameLayout>(R.id.homePagesBox).addView(homePages)
        for (i in tabIds.indices) {
            findViewById<View>(tabIds[i]).setOnClickListener { switchMainFragment(tabTypes[i]) }
        }
        selectTab(Enums.MainFragmentType.Rebate.index)
        refreshDownloadQueue()

        mPresenter = BrowserPresenter(this)
        mPresenter?.subscribeEvents()
        // At startup, any download left running or waiting is marked paused, so no row keeps an
        // in-progress state from an earlier process.
        mPresenter?.changeUnDownloadSuccessTaskToPauseState()
        checkUpdatePresenter.checkUpdate()
        ScrollBannerPresenter(this).loadBanners()
        // The app settings (invite switch and the rest) and the activity hall, on one presenter so
        // its free-buy guide sees both answers; the events they post reach mPresenter.
        configPresenter.getConfigParams()
        configPresenter.fetchActivitiesAlert()
        openActScreen(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        openActScreen(intent)
    }

    private fun registerNetChangedReceiver() {
        netReceiver = NetReceiver()
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(netReceiver, intentFilter)
    }

    /**
     * A push handled while the app was not running starts this screen with the target screen's
     * simple class name under "act"; every other extra is meant for that screen. The name is looked
     * up among this app's activities, and the extra is removed so the screen opens only once.
     */
    private fun openActScreen(intent: Intent?) {
        val act = intent?.getStringExtra("act")
        if (act.isNullOrEmpty()) return
        intent.removeExtra("act")
        val activities = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities ?: return
        val target = activities.firstOrNull { it.name.substringAfterLast('.') == act } ?: return
        val extras = intent.extras ?: Bundle()
        // The goods come under the native detail page's key; the web detail page reads its own.
        if (target.name == WebGoodsDetailActivity::class.java.name)
            extras.putSerializable(WebGoodsDetailActivity.dataKey,
                    extras.getSerializable(GoodsDetailActivity.KEY_PARAMS_GOODS_DATA))
        startIntent(Intent().setClassName(this, target.name).putExtras(extras))
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
        // Back from the system share sheet: the images saved for it are no longer needed.
        if (mSharePending) {
            mSharePending = false
            mNeedClearImageCache = true
        }
        // Posted, so that the window has focus when the clipboard is read.
        window.decorView.post { parseClipboard() }
    }

    /**
     * A goods link or code copied elsewhere (not text the app copied itself, which AppPrefs.tbCode
     * records) is parsed; the answer shows its discount, or the offer to search for it.
     */
    private fun parseClipboard() {
        val content = ClipboardHelper.getClipboardManager().primaryClip?.getItemAt(0)?.text?.toString()
        if (content.isNullOrEmpty() || content == AppPrefs.getTbCode()) return
        TKLParseUtils.parseClipboard(content, tklResult, this)
    }

    private val tklResult = object : TKLParseUtils.ResultCbk {
        override fun onSuccess(result: String) {
        }

        // Status "2": no discount was found for the goods; the message is what to search for.
        override fun onFailure(status: String, errorMsg: String?) {
            if (status == "2" && !isFinishing) {
                DialogHelper.createNotFindDiscountDialog(this@BrowserActivity, errorMsg ?: "", Platform.PLATFORM_TB).show()
            }
        }

        override fun onBeanReady(bean: ItemCouponBean) {
            val goods = bean.goodsInfo ?: return
            if (isFinishing) return
            DialogHelper.createDiscountDialog(this@BrowserActivity, goods, bean, object : OnItemDiscountListener {
                override fun onConfirm(dialog: AppCompatDialog) {
                    dialog.dismiss()
                    GoodsDetailActivity.launchDetail(this@BrowserActivity, goods.toTbkForward(bean), pageSource = GoodsDetailSource.SOURCE_TKL)
                }

                override fun onCancel(dialog: AppCompatDialog) {
                    dialog.dismiss()
                }
            }).show()
        }

        override fun onPageLoaded() {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        // release() unregisters netReceiver, disposes the presenter's subscriptions and closes
        // updateDialog.
        mPresenter?.release()
        mCommonDialog?.dismiss()
        mShareDialog?.dismiss()
    }

    private var mIsReadyQuit = false

    override fun onBackPressed() {
        sureToExit()
    }

    private fun sureToExit() {
        // A second back press within 1500 ms of the first ends the whole process. After that
        // window the next press shows the prompt again.
        if (mIsReadyQuit) {
            System.exit(0)
        } else {
            mIsReadyQuit = true
            Toast.makeText(this@BrowserActivity, R.string.doubleClickToQuit, Toast.LENGTH_SHORT).show()
            Handler().postDelayed({ mIsReadyQuit = false }, 1500)
        }
    }

    fun needClearImageCache(): Boolean = mNeedClearImageCache

    fun setNeedClearImageCache(need: Boolean) {
        mNeedClearImageCache = need
    }

    /**
     * Set when images were handed to another app's share screen; cleared on the next resume.
     */
    fun setSharePending(pending: Boolean) {
        mSharePending = pending
    }

    /**
     * Asks the server for the user's value of key; an answer shows the free-buy guide dialog.
     */
    fun requestConfig(key: String) {
        configPresenter.getUserInfoByKeys(arrayOf(key), object : ConfigContract.ConfigParameCkb {
            override fun onConfigParam(value: String) {
                if (value.isNotEmpty()) {
                    runOnUiThread { showFreeBuy() }
                }
            }
        })
    }

    fun showAct100() {
        if (!Act100RedPacketDialog.isShow && !isFinishing) {
            Act100RedPacketDialog(this).show()
        }
    }

    /**
     * The recommended-goods dialog when the free-buy activity sent its goods, else the plain one;
     * confirming opens the 0-yuan buy screen. Shown only while free buy is on, one at a time.
     */
    fun showFreeBuy() {
        if (isFinishing || GuideFreeBuyDialog.dialogShow || !GuideFreebuyManager.freebuyEnabled) return
        val dialog: GuideFreeBuyDialog = if (GuideFreebuyManager.recommendReady) KS_FreebuyDialog(this) else NormalFreebuyDialog(this)
        dialog.setBtnClickCallback(object : GuideFreeBuyDialog.BtnClickCallback {
            override fun onConfirmBtnClick() {
                startActivity(Intent(this@BrowserActivity, FreeBuyActivity::class.java))
            }
        })
        dialog.show()
    }

    /**
     * The mine tab shows a dot while the download service has queued a file the user has not
     * looked at; opening the mine page clears it.
     */
    fun refreshDownloadQueue() {
        findViewById<View>(R.id.mineRedDot)?.visibility = if (AppPrefs.isDownloadNotifyShow()) View.VISIBLE else View.GONE
    }

    private fun selectTab(index: Int) {
        for (i in tabIds.indices) {
            findViewById<View>(tabIds[i]).isSelected = i == index
        }
    }

    override fun switchMainFragment(type: Enums.MainFragmentType) {
        homePages?.showMainPageFragment(type)
        val index = homePages?.getShowPage() ?: return
        selectTab(index)
        if (index == Enums.MainFragmentType.ME.index && AppPrefs.isDownloadNotifyShow()) {
            AppPrefs.setDownloadNotifyShow(false)
            refreshDownloadQueue()
        }
    }

    override fun getCurrentIndex(): Int {
        return homePages?.getShowPage() ?: 0
    }

    override fun showHomePage() {
        switchMainFragment(Enums.MainFragmentType.Rebate)
    }

    // 检查更新
    override fun showUpdate(force: Boolean, versionName: String, apkUrl: String, content: String) {
        if (isFinishing) return
        val dialog = (updateDialog as? UpdateDialog) ?: UpdateDialog(this)
        updateDialog = dialog
        dialog.showUpdateDialog(versionName, content, !force)
        dialog.setBtnClickCallback(object : UpdateDialog.BtnClickCallback {
            override fun onConfirmBtnClick(dialog: Dialog) {
                toDownload(apkUrl, "")
                DownloadProgressDialog(this@BrowserActivity).show()
                dialog.dismiss()
            }

            override fun onCancelBtnClick(dialog: Dialog) {
                dialog.dismiss()
            }
        })
    }

    override fun showFail(status: String, msg: String) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    // The presenter parses on a worker thread; the pages are touched on the UI thread.
    override fun showBanners(banners: List<BannerDataBean>) {
        runOnUiThread { homePages?.notifyLoadBanner(banners) }
    }

    override fun showBannerFail(code: String, msg: String) {
    }

    /**
     * The main screen holds no web view of its own: a link opens in H5Activity.
     */
    override fun loadUrl(url: String) {
        openLink(url, "", "")
    }

    override fun openLink(url: String, source: String, title: String) {
        val bundle = Bundle()
        bundle.putSerializable("from", H5Type.OTHER)
        bundle.putString("url", url)
        startIntent(Intent(this, H5Activity::class.java).putExtras(bundle))
    }

    override fun reload() {
    }

    override fun goBack() {
    }

    override fun goForward() {
    }

    override fun stopLoading() {
    }

    override fun clearHistory() {
    }

    override fun setRefreshing(it: Boolean) {
    }

    override fun setLoadingVisible(it: Boolean) {
    }

    override fun showBookmarks(bookmarks: List<BookmarkBean>, mode: Int) {
    }

    override fun showMenu() {
        showToolbar()
    }

    override fun hideMenu() {
        hideToolbar()
    }

    override fun hideBrowserMenu() {
        hideToolbar()
    }

    override fun setMenuVisibility(it: Int) {
        findViewById<View>(R.id.bottomTabBar)?.visibility = it
        isBottomToolbarShow = it == View.VISIBLE
    }

    /**
     * The flag keeps repeated calls from re-applying the same state.
     */
    override fun showToolbar() {
        if (!isBottomToolbarShow) {
            setMenuVisibility(View.VISIBLE)
        }
    }

    override fun hideToolbar() {
        if (isBottomToolbarShow) {
            setMenuVisibility(View.GONE)
        }
    }

    override fun toDownload(url: String, source: String, download: Boolean) {
        val bundle = Bundle()
        bundle.putString("url", url)
        startService(Intent(this, DownloadService::class.java).putExtras(bundle))
    }

    override fun showInput(view: View) {
        view.requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun closeInput(view: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun setTitle(str: String) {
        title = str
    }

    override fun startIntent(intent: Intent) {
        // Intents that no installed app can handle are ignored without notice.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {

        }
    }

    override fun setFullScreen(it: Boolean) {
        if (it) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun setNightMode(it: Boolean) {
        AppCompatDelegate.setDefaultNightMode(if (it) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }

    override fun showCommonDialog(title: String?, content: String, leftBtnStr: String?, rightBtnStr: String?, isAutoDismiss: Boolean, callback: CommonDialog.BtnClickCallback) {
        // The dialog is built once, with the first call's isAutoDismiss and content. Later calls
        // reuse it and apply every value through the setters after show().
        if (mCommonDialog == null) mCommonDialog = CommonDialog(this@BrowserActivity, isAutoDismiss, content)
        mCommonDialog?.setBtnClickCallback(callback)
        mCommonDialog?.show()
        mCommonDialog?.setTitleText(title ?: resources.getString(R.string.prompt))
        mCommonDialog?.setMessageText(content)
        mCommonDialog?.setCancelAble(isAutoDismiss)
        mCommonDialog?.setCancelBtnText(leftBtnStr ?: resources.getString(R.string.cancel))
        mCommonDialog?.setConfirmBtnText(rightBtnStr ?: resources.getString(R.string.sure))
    }

    override fun showAlert(title: String, content: String, btn: String?) {
        AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(btn ?: resources.getString(R.string.sure)) { di, _ -> di.dismiss() }
                .show()
    }

    override fun showTip(tip: String) {
        showMessage(tip, Toast.LENGTH_SHORT)
    }

    override fun showMessage(it: String, duration: Int) {
        Toast.makeText(this, it, duration).show()
    }

    override fun toShare(title: String, content: String, url: String, bitmap: Bitmap?, extra: String?) {
        // A new dialog is made each time because the share content is passed to the constructor.
        mShareDialog = ShareDialog(this@BrowserActivity, ShareBean(title, content, url, bitmap))
        mShareDialog?.show()
    }

    override fun toSearchActivity(data: String?) {
        val intent = Intent(this, SearchGoodsActivity::class.java)
        data?.let { intent.putExtra("keyword", it) }
        startActivity(intent)
    }

    override fun toSearchActivityWithoutAnim(data: String?) {
        toSearchActivity(data)
        overridePendingTransition(0, 0)
    }
}
