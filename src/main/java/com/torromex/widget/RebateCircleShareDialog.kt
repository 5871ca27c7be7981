/*
 * Shows a bottom sheet of share and save actions for one rebate-circle post: share to a WeChat
 * friend, to Moments, to other apps, save all pictures, or save the video. Each picture action
 * first renders a poster bitmap in genarateBitmap, then startDownLoad saves that poster in place
 * of one picture and downloads the others. The shared listner counts finished files against
 * totalNum and, once all have arrived, hands them to WeChat, to a system chooser, or to
 * SaveImgDialog. show() resets the counters, file list and poster, and sets tbkForward, which the
 * rendering threads read with !!, so it must run before any click. Each click that passes the
 * storage permission check dismisses this dialog, and later results are reported through
 * hostActivity, event and mDialog.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import com.litesuits.common.utils.HandlerUtil
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.adapter.RebateCircleAdapter
import com.torromex.analytics.GaManager
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.biz.data.OnResultListener
import com.torromex.biz.data.TbkHttpClient
import com.torromex.constant.Enums
import com.torromex.data.RebateCircleBean
import com.torromex.data.SharePic
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.ext.getScreenWidth
import com.torromex.ext.requestStoragePermission
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.downloadImage
import com.torromex.ext.getFileNameFromUrl
import com.torromex.ext.saveBitmap
import com.torromex.ext.savePicListener
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppPrefs
import com.torromex.manager.FileManager
import com.torromex.manager.UmengManager
import com.torromex.net.CommonFileObserver
import com.torromex.net.download.DownloadCallback
import com.torromex.ui.index.BrowserActivity
import com.torromex.ui.tbk.share.poster.ShareImageRenderer
import com.torromex.utils.MediaStoreHelper
import com.torromex.utils.NavBarUtils
import org.jetbrains.anko.runOnUiThread
import java.io.File

class RebateCircleShareDialog(val hostActivity: Activity,
                              val shareBean: RebateCircleBean.RebateCircle,
                              val event: RebateCircleAdapter.AdapterEvent) : Dialog(hostActivity, R.style.commonDialog), View.OnClickListener {


    /**
     * Last rendered poster, kept after rendering and recycled and cleared at the start of each
     * show().
     */
    private var mBitmap: Bitmap? = null
    /**
     * Action codes passed through saveBitmap and downloadImage and back into listner, which uses
     * them to choose the final step once every file is ready.
     */
    private val TYPE_SHARE_WX = 1
    private val TYPE_SHARE_PYQ = 2
    private val TYPE_SHARE_OTHER = 3
    private val TYPE_SAVE_IMG = 4
    /**
     * Progress dialog for the save actions, created once in show() and reused; its callback only
     * opens WeChat.
     */
    private var mDialog: SaveImgDialog? = null
    /**
     * totalNum is the number of pictures expected for the current action and saveNum counts
     * successful saves; the completion step in listner runs only when they become equal.
     */
    private var totalNum = 0
    private var saveNum = 0
    private var tbkForward: TbkForward? = null
    /**
     * Files saved so far, in the order they finished; listner builds the share URIs from this
     * list, and show() clears it.
     */
    private var files = ArrayList<File>()
    private var downloading = false

    /**
     * Widens the window to the full screen width, anchors it to the bottom, and sends all six
     * controls to onClick.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rebate_circle_share)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        val mLayoutParams = window?.attributes
        mLayoutParams?.width = hostActivity.getScreenWidth()
        window?.attributes = mLayoutParams
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        findViewById<LinearLayout>(R.id.share2Other).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share2WX).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share2PYQ).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.saveAllImg).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.saveVideo).setOnClickListener(this)
        findViewById<ImageView>(R.id.dialogClose).setOnClickListener(this)
    }

    override fun show() {
        super.show()
        files.clear()
        saveNum = 0
        totalNum = 0
        downloading = false
        // Runs after super.show(), so onCreate has already run and findViewById below finds the
        // views.
        mBitmap?.recycle()
        mBitmap = null
        tbkForward = shareBean.toTbkForward()
        val video = shareBean.videoUrl

        // The video button is hidden when the post has no video URL.
        if (video.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.saveVideo).visibility = View.GONE
        }
        if (mDialog == null) {
            // The openWX callback checks through UMShareAPI that WeChat is installed, then copies
            // only the component of WeChat's launch intent into a new MAIN/LAUNCHER intent with
            // NEW_TASK and starts it.
            mDialog = SaveImgDialog(hostActivity, object : SaveImgDialog.openWxClick {
                override fun openWX() {
                    if (!UMShareAPI.get(hostActivity)
                                    .isInstall(hostActivity, SHARE_MEDIA.WEIXIN)) {
                        hostActivity.showToastWithLayout("")
                        return
                    }
                    val packageManager = hostActivity.packageManager
                    val launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val cn = launchIntent!!.component
                    intent.component = cn
                    hostActivity.startActivity(intent)
                }
            }, "")
        }
    }

    override fun onClick(v: View?) {
        // If requestStoragePermission returns false the click is ignored entirely and the dialog
        // stays open; every other path reaches dismiss() at the end.
        if (!hostActivity.requestStoragePermission()) {
            return
        }
        when (v) {
            // The close button needs no work of its own because dismiss() after the when closes
            // the dialog.
            findViewById<ImageView>(R.id.dialogClose) -> {

            }
            findViewById<LinearLayout>(R.id.share2Other) -> {
                genarateBitmap(shareBean) {
                    startDownLoad(it, url2SharePic(shareBean.imgs), TYPE_SHARE_OTHER)
                }
            }
            findViewById<LinearLayout>(R.id.share2WX) -> {
                if (!UMShareAPI.get(hostActivity)
                                .isInstall(hostActivity, SHARE_MEDIA.WEIXIN)) {
                    hostActivity.showToastWithLayout("")
                    return
                }
                genarateBitmap(shareBean) {
                    // With exactly one picture and a rendered poster, the poster bitmap alone is
                    // shared through UmengManager; otherwise every picture is saved and listner
                    // sends them to WeChat's ShareImgUI.
                    if (shareBean.imgs.size == 1 && it != null) {
                        UmengManager.shareImage(hostActivity, SHARE_MEDIA.WEIXIN, it, onShareSuccess)
                    } else {
                        startDownLoad(it, url2SharePic(shareBean.imgs), TYPE_SHARE_WX)
                    }
                }
                UmengManager.reportEvent("Share_WxFriend")
                GaManager.sendEvent("", "")
            }
            findViewById<LinearLayout>(R.id.share2PYQ) -> {
                genarateBitmap(shareBean) {
                    if (shareBean.imgs.size == 1 && it != null) {
                        UmengManager.shareImage(hostActivity, SHARE_MEDIA.WEIXIN_CIRCLE, it, onShareSuccess)
                    } else {
                        // Shows the progress dialog before saving, so listner can report success
                        // or failure on it.
                        if (mDialog != null && !mDialog!!.isShowing) {
                            mDialog?.show()
                        }
                        startDownLoad(it, url2SharePic(shareBean.imgs), TYPE_SHARE_PYQ)
                    }
                }
                UmengManager.reportEvent("Share_WxMoments")
                GaManager.sendEvent("", "")
            }
            // Saves the poster plus every other picture to storage and reports the result through
            // SaveImgDialog.
            findViewById<LinearLayout>(R.id.saveAllImg) -> {
                genarateBitmap(shareBean) {
                    if (mDialog != null && !mDialog!!.isShowing) {
                        mDialog?.show()
                    }
                    startDownLoad(it, url2SharePic(shareBean.imgs), TYPE_SAVE_IMG)
                    GaManager.sendEvent("", "")
                    UmengManager.reportEvent("Download_MultiImg")
                }
            }
            findViewById<LinearLayout>(R.id.saveVideo) -> {
                val videoUrl = shareBean.videoUrl
                if (!videoUrl.isNullOrEmpty()) {
                    // The video is stored in FileManager.getMainDir() as "VIDEO_" followed by the
                    // file name taken from the URL.
                    val path = FileManager.getMainDir() + "VIDEO_" + videoUrl.getFileNameFromUrl()
                    ApiRepository().download(Enums.DownloadType.FILE, 0, videoUrl.toHttpUrl(), path, object : DownloadCallback {
                        override fun onProgressChanged(currentSize: Long, totalSize: Long) {
                        }

                        override fun onNetSpeedChanged(speed: Long) {
                        }

                        override fun onDownloadStart(commonFileObserver: CommonFileObserver) {
                            // Download callbacks may arrive off the main thread, so each dialog
                            // update is posted with HandlerUtil.runOnUiThread.
                            HandlerUtil.runOnUiThread {
                                if (mDialog != null && !mDialog!!.isShowing) {
                                    mDialog?.show()
                                }
                            }
                        }

                        override fun onDownloadSuccess(file: File) {
                            if (file.exists()) {
                                try {
                                    // On API 29 and above the file is registered with MediaStore
                                    // by path and name; below it, insertVideoWithTime receives the
                                    // path, the current time and 5000.
                                    if (Build.VERSION.SDK_INT >= 29) {
                                        MediaStoreHelper.insertVideo(hostActivity, file.absolutePath, file.absolutePath.getFileNameFromUrl())
                                    } else {
                                        MediaStoreHelper.insertVideoWithTime(hostActivity, path, System.currentTimeMillis(), 5000)
                                    }
                                } catch (e: Exception) {
                                    // A MediaStore failure is only printed, and the progress
                                    // dialog still shows success because the file itself exists.
                                    e.printStackTrace()
                                }
                                HandlerUtil.runOnUiThread {
                                    if (mDialog != null && mDialog!!.isShowing) {
                                        mDialog!!.savePicSuc()
                                    }
                                }
                            }
                        }

                        override fun onDownloadFail(msg: String) {
                            HandlerUtil.runOnUiThread {
                                if (mDialog != null && mDialog!!.isShowing) {
                                    mDialog!!.savePicFailed()
                                }
                            }
                        }

                        override fun onUpdateObserver(commonFileObserver: CommonFileObserver) {

                        }

                        override fun onCancel() {
                        }

                    })

                    UmengManager.reportEvent("Download_Video")
                    GaManager.sendEvent("", "")
                }
            }
        }
        dismiss()
    }

    /**
     * Resets saveNum and sets totalNum to the number of pictures, so the rendered poster counts as
     * one of them; for example three image URLs give totalNum 3, made of the poster plus two
     * downloads.
     */
    private fun startDownLoad(qrBmp: Bitmap?, pics: List<SharePic>?, type: Int) {
        event.showLoading(true)
        saveNum = 0
        totalNum = pics?.size ?: 0
        // Only the first picture flagged onePic supplies the URL passed to saveBitmap with the
        // poster.
        val oldPic = pics?.filter {
            it.onePic
        }?.firstOrNull()

        var file = oldPic?.url?.toHttpUrl()
        // Without a poster the first picture can't be saved, so the download fails at once.
        qrBmp?.apply {
            // The elvis branch runs only when qrBmp is null, since apply returns the non-null
            // bitmap.
            this.saveBitmap(listner, type, file ?: "", type == TYPE_SHARE_WX)
        } ?: return listner.onFailed(type, "poster")

        // Every picture not flagged onePic is downloaded separately, and each result comes back
        // through listner.
        pics?.filter {
            !it.onePic
        }?.forEach {
            file = it.url.toHttpUrl()
            (file ?: "").downloadImage(listner, type, type == TYPE_SHARE_WX)
        }
    }

    /**
     * Shared by the poster save and all downloads of the current action; completions may come from
     * background threads, so all UI work is posted to the main thread.
     */
    var listner = object : savePicListener {

        override fun onSuc(type: Int, file: File) {
            // A failure never increments saveNum, so after any failed file the completion branch
            // below is not reached for that action.
            saveNum++
            files.add(file)
            LogUtils.logInfo(this, "", totalNum.toString() + "" + saveNum)
            // With totalNum 3, only the third successful save starts the final step.
            if (saveNum == totalNum) {
                SharkApp.appContext.runOnUiThread {
                    event.showLoading(false)
                    downloading = false
                    if (type == TYPE_SHARE_WX) {
                        // Sends every saved file that still exists to WeChat's ShareImgUI
                        // component as one ACTION_SEND_MULTIPLE intent with read permission
                        // granted.
                        val intent = Intent()
                        val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
                        intent.component = comp
                        intent.action = Intent.ACTION_SEND_MULTIPLE
                        intent.type = "image/*"
                        val uris = ArrayList<Uri>()
                        for (file in files) {
                            LogUtils.logInfo(this, "", "path:" + file.absolutePath)
                            if (file.exists()) {
                                // From API 24 on, content URIs from the app's FileProvider are
                                // used; older versions get plain file URIs.
                                val uri = if (Build.VERSION.SDK_INT >= 24) {
                                    FileProvider.getUriForFile(hostActivity, "com.torromex.fileProvider", file)
                                } else {
                                    Uri.fromFile(file)
                                }
                                LogUtils.logInfo(this, "", "uri:$uri")
                                uris.add(uri)
                            }
                        }
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        hostActivity.startActivity(intent)
                        (hostActivity as BrowserActivity).setSharePending(true)
                    } else if (type == TYPE_SHARE_PYQ || type == TYPE_SAVE_IMG) {
                        // For Moments and save-all the files are already stored, so the progress
                        // dialog only switches to its success state.
                        if (mDialog != null && mDialog!!.isShowing) {
                            mDialog!!.savePicSuc()
                        }
                    } else {
                        // Any other type shares through a system chooser, always using
                        // FileProvider URIs, and starts it for a result with request code 1001.
                        val uris = ArrayList<Uri>()
                        for (file in files) {
                            LogUtils.logInfo(this, "", "path:" + file.absolutePath)
                            if (file.exists()) {
                                val uri = FileProvider.getUriForFile(hostActivity, "com.torromex.fileProvider", file)
                                LogUtils.logInfo(this, "", "uri:$uri")
                                uris.add(uri)
                            }
                        }
                        val intent: Intent = Intent()
                        intent.action = Intent.ACTION_SEND_MULTIPLE //多个发送
                        intent.type = "image/*"
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                        val mIntent = Intent.createChooser(intent, "")
                        hostActivity.startActivityForResult(mIntent, 1001)
                    }
                }
            }
        }

        // Hides the loading state, then shows a toast for WeChat friend shares or the failed state
        // in SaveImgDialog for Moments and save-all; the other share type gets no message.
        override fun onFailed(type: Int, msg: String) {
            SharkApp.appContext.runOnUiThread {
                downloading = false
                event.showLoading(false)
                LogUtils.logInfo(this, "", "filed:$msg")
                if (type == TYPE_SHARE_WX) {
                    hostActivity.showToastWithLayout("")
                } else if (type == TYPE_SAVE_IMG || type == TYPE_SHARE_PYQ) {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.savePicFailed()
                    }
                }
            }
        }
    }

    /**
     * Listener passed to UmengManager.shareImage for single-picture shares.
     */
    private val onShareSuccess = object : UmengManager.OnShareSuccess {
        override fun onSuccess() {

        }
    }


    /**
     * Calls cbk on the main thread with the rendered poster, or with null when rendering returns
     * null; in that case it also shows a toast and dismisses.
     */
    private fun genarateBitmap(data: RebateCircleBean.RebateCircle, cbk: (Bitmap?) -> Unit) {
        // Taobao and Tmall posts need a signed URL before rendering; every other source renders
        // directly from privateInfo.
        val isTB = data.source == Platform.PLATFORM_TB.cName
        val isTM = data.source == Platform.PLATFORM_TM.cName
        when {
            isTB || isTM -> {
                val domain = AppPrefs.instance.getShareDomain()
                var urlContent = if (domain.isNullOrBlank()) {
                    ""
                } else {
                    "http://" + domain
                }
                urlContent += ""
                urlContent += Uri.encode(data.privateInfo)
                TbkHttpClient.requestSignedUrl(urlContent, object : OnResultListener<String> {
                    override fun onResult(url: String) {
                        // An empty signed URL or a request error shows a toast and returns without
                        // calling cbk.
                        if (url.isEmpty()) {
                            hostActivity.showToastWithLayout("")
                            return
                        }
                        // Rendering runs on a new thread, and the result is posted back to the
                        // main thread.
                        Thread {
                            val bitmap = ShareImageRenderer.createTbkShareBitmap(hostActivity, tbkForward!!, url)

                            HandlerUtil.runOnUiThread {
                                // If the host activity is no longer alive, the result is dropped
                                // and cbk is never called.
                                if (!NavBarUtils.isAlive(hostActivity)) {
                                    return@runOnUiThread
                                }
                                if (bitmap != null) {
                                    mBitmap = bitmap
                                    mBitmap?.apply {
                                        cbk(this)
                                    }
                                } else {
                                    cbk(null)
                                    hostActivity.showToastWithLayout("")
                                    dismiss()
                                }
                            }
                        }.start()
                    }

                    override fun onError(status: String, msg: String) {
                        hostActivity.showToastWithLayout("")
                        dismiss()
                    }

                })
            }
            else -> {
                // With no privateInfo only a toast is shown; cbk is not called, so no download
                // starts.
                val privateInfo = shareBean.privateInfo
                if (!privateInfo.isNullOrEmpty()) {
                    Thread {
                        val bitmap = ShareImageRenderer.createTbkShareBitmap(hostActivity, tbkForward!!, shareBean.privateInfo)

                        HandlerUtil.runOnUiThread {
                            if (!NavBarUtils.isAlive(hostActivity)) {
                                return@runOnUiThread
                            }
                            if (bitmap != null) {
                                mBitmap = bitmap
                                mBitmap?.apply {
                                    cbk(this)
                                }
                            } else {
                                cbk(null)
                                hostActivity.showToastWithLayout("")
                                dismiss()
                            }
                        }
                    }.start()
                } else {
                    hostActivity.showToastWithLayout("")
                }
            }
        }

    }

    /**
     * Maps each image URL to a SharePic in the same order; every item gets true as its second
     * argument, and only index 0 gets true as its third. For ["a","b","c"] the result is
     * (a,true,true), (b,true,false), (c,true,false).
     */
    private fun url2SharePic(list: List<String>): List<SharePic> {
        val pics = ArrayList<SharePic>()
        list.forEachIndexed { index, s ->
            if (index == 0) {
                pics.add(SharePic(s, true, true))
            } else {
                pics.add(SharePic(s, true, false))
            }
        }
        return pics
    }
}
