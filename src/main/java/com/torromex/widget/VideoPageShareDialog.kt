/*
 * Shows a bottom sheet for sharing a video: copying a link or caption, sending the video to WeChat
 * or Moments, or saving it locally. The caller sets the video data with setVideoData and then
 * calls show(url), which resets the sheet to a waiting state. The sharing buttons stay unclickable
 * until getQiangGouUrlSuc or getQiangGouUrlFail is called. Each share or save button runs
 * downloadVideo, which reuses a saved file or downloads the video and adds it to the media store.
 * Each outcome is passed to the listener, tagged with one of the companion type strings.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.R
import com.torromex.biz.ApiRepository
import com.torromex.constant.Enums
import com.torromex.data.TbkForward
import com.torromex.ext.getScreenWidth
import com.torromex.ext.requestStoragePermission
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.getFileNameFromUrl
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppPrefs
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.FileManager
import com.torromex.net.CommonFileObserver
import com.torromex.net.download.DownloadCallback
import com.torromex.utils.MediaStoreHelper.insertVideo
import com.torromex.utils.MediaStoreHelper.insertVideoWithTime
import com.torromex.utils.MediaStoreHelper.isMediaSaved
import java.io.File

/**
 * Receives download start, progress, failure and success events; the caller decides what to do
 * with the file for each type.
 */
class VideoPageShareDialog(val activity: Activity, val listener: DownloadListen) :
    Dialog(activity, R.style.commonDialog), View.OnClickListener {

    /**
     * Stays empty until show(url) sets it; downloadVideo does nothing while it is empty.
     */
    private var videoUrl = ""
    /**
     * Must be set before show() for the commission label to use it; otherwise the label reads
     * "0.00元".
     */
    private var videoData: TbkForward? = null
    /**
     * Sizes the window to the full screen width at the bottom and makes it non-cancelable, so only
     * the close button or a finished download dismisses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_page_share)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        val attributes = window?.attributes
        attributes?.width = activity.getScreenWidth()
        window?.attributes = attributes
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<LinearLayout>(R.id.copyLink).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share2WX).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share2PYQ).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.saveVideo).setOnClickListener(this)
        findViewById<ImageView>(R.id.dialogClose).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.copyText).setOnClickListener(this)
    }

    fun show(videoUrl: String) {
        show()
        this.videoUrl = videoUrl
    }

    fun setVideoData(tbkForward: TbkForward) {
        videoData = tbkForward
    }

    /**
     * Returns early if the sheet is already visible, so the progress state is not reset while it
     * is open. It hides both WeChat targets when the share SDK reports WeChat as not installed.
     */
    override fun show() {
        if (isShowing) return
        super.show()
        findViewById<TextView>(R.id.zhuanText).text = (videoData?.userCommission ?: "0.00") + "元"
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            findViewById<LinearLayout>(R.id.share2WX).visibility = View.GONE
            findViewById<LinearLayout>(R.id.share2PYQ).visibility = View.GONE
        }
        findViewById<TextView>(R.id.progressFinish).visibility = View.GONE
        findViewById<LinearLayout>(R.id.progressing).visibility = View.VISIBLE
        // The buttons stay unclickable until one of the getQiangGouUrl callbacks enables them
        // again.
        setClickAble(false)
    }

    /**
     * Finds the clicked button by comparing the view with each looked-up view.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.dialogClose) -> {
                dismiss()
            }
            findViewById<LinearLayout>(R.id.share2WX) -> {
                downloadVideo(WX)
            }
            findViewById<LinearLayout>(R.id.share2PYQ) -> {
                downloadVideo(PYQ)
            }
            findViewById<LinearLayout>(R.id.saveVideo) -> {
                downloadVideo(LOCAL)
            }
            findViewById<LinearLayout>(R.id.copyLink) -> {
                // Relies on the exact failure text written by getQiangGouUrlFail; if either string
                // changes, the sheet copies the link even after a failure.
                if (findViewById<TextView>(R.id.progressFinish).text == "抢购地址生成失败喽") {
                    activity.showToastWithLayout("链接生成失败，稍后再试")
                } else {
                    ClipboardHelper.copyText(AppPrefs.tbCode, "text", false)
                    activity.showToastWithLayout("链接已复制，快去粘贴吧")
                }
            }
            findViewById<LinearLayout>(R.id.copyText) -> {
                val data = videoData?.extendInfo?.douHuoExtendBo?.douHuoVideoDesc
                // A null or empty description does nothing and shows no toast.
                if (!data.isNullOrEmpty()) {
                    ClipboardHelper.copyText(data, "text", false)
                    activity.showToastWithLayout("文案已复制，快去粘贴吧")
                }
            }
        }
    }

    /**
     * Stops without feedback if the storage permission check fails or the URL is empty. The target
     * path is the main directory plus "VIDEO_" plus the URL's file name, for example "VIDEO_a.mp4"
     * for ".../a.mp4".
     */
    private fun downloadVideo(type: String) {
        if (!activity.requestStoragePermission()) return
        if (videoUrl.isNullOrEmpty()) return
        val path = FileManager.getMainDir() + "VIDEO_" + (videoUrl.getFileNameFromUrl())
        // If the media store already has that name, success is reported right away with the file
        // at that path. Nothing is downloaded and the sheet stays open.
        if (isMediaSaved(true, "VIDEO_" + (videoUrl.getFileNameFromUrl()))) {
            listener.onDownLoadSuc(File(path), type)
            return
        }
        ApiRepository().download(
            Enums.DownloadType.FILE, 0L, videoUrl.toHttpUrl(),
            path, object : DownloadCallback {
                override fun onDownloadStart(commonFileObserver: CommonFileObserver) {
                    listener.onDownLoadStart()
                }

                override fun onDownloadFail(msg: String) {
                    listener.onDownLoadFail(msg, type)
                    // Removes any partial file so a retry starts fresh.
                    if (File(path).exists()) File(path).delete()
                    activity?.let {
                        it.showToastWithLayout("视频下载失败，请重试")
                    }
                }

                override fun onProgressChanged(process: Long, total: Long) {
                    listener.onDownLoadProgress(process, total)
                }

                override fun onDownloadSuccess(file: File) {
                    // If the file is missing, nothing is reported and the sheet stays open.
                    if (file.exists()) {
                        try {
                            // On Android Q and above the file is inserted by its path and name;
                            // older versions use the path with the current time.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                insertVideo(
                                    activity,
                                    file.absolutePath,
                                    file.absolutePath.getFileNameFromUrl()
                                )
                            } else {
                                insertVideoWithTime(activity, path, System.currentTimeMillis(), 5000L)
                            }
                            // Success is reported only after the media store insert has returned.
                            listener.onDownLoadSuc(file, type)
                        } catch (e: Exception) {
                            listener.onDownLoadFail(e.message ?: "", type)
                            // The toast goes through runOnUiThread so it shows on the main thread
                            // whatever thread runs this callback.
                            activity.runOnUiThread { activity.showToastWithLayout("视频下载失败，请重试") }
                        } finally {
                            // Dismisses the sheet whether the insert succeeded or failed.
                            dismiss()
                        }
                    }
                }

                // Cancel, speed and observer events are ignored.
                override fun onCancel() {
                }

                override fun onNetSpeedChanged(speed: Long) {
                }

                override fun onUpdateObserver(commonFileObserver: CommonFileObserver) {
                }
            }
        )
    }

    /**
     * The type argument is the tag passed to downloadVideo: WX, PYQ or LOCAL.
     */
    interface DownloadListen {
        fun onDownLoadFail(msg: String, type: String)
        fun onDownLoadProgress(current: Long, total: Long)
        fun onDownLoadStart()
        fun onDownLoadSuc(file: File, type: String)
    }


    /**获取抢购url成功*/
    fun getQiangGouUrlSuc() {
        // Does nothing if the sheet is no longer showing. Any exception from the view updates is
        // swallowed.
        try {
            if (isShowing) {
                findViewById<LinearLayout>(R.id.progressing).visibility = View.GONE
                findViewById<TextView>(R.id.progressFinish).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.shareList).isEnabled = true
                setClickAble(true)
            }
        } catch (e: Exception) {
        }
    }

    fun getQiangGouUrlFail() {
        try {
            if (isShowing) {
                findViewById<LinearLayout>(R.id.progressing).visibility = View.GONE
                findViewById<TextView>(R.id.progressFinish).visibility = View.VISIBLE
                // Writes the text that the copyLink branch checks to block copying.
                findViewById<TextView>(R.id.progressFinish).text = "抢购地址生成失败喽"
                findViewById<LinearLayout>(R.id.shareList).isEnabled = true
                setClickAble(true)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Changes only the direct children of shareList, not their nested views.
     */
    private fun setClickAble(click: Boolean) {
        val group: ViewGroup = findViewById<LinearLayout>(R.id.shareList)
        for (i in 0 until group.childCount) {
            group.getChildAt(i).isClickable = click
        }
    }

    /**
     * Tags passed through to the listener; MORE is not used anywhere in this class.
     */
    companion object {
        val WX = "WX"
        var PYQ = "PYQ"
        var LOCAL = "LOCAL"
        var MORE = "MORE"
    }

}
