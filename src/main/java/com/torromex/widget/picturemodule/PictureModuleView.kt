/*
 * Shows a full-screen overlay that either plays one video with a seek bar or pages through a list
 * of images, and lets the user save the item on screen to the device. setData only stores the
 * video URL and image URLs. setSelectItem then inflates one of two layouts into this view: -1
 * picks the video and any non-negative index picks that image. While a video is shown, mHandler
 * polls the VideoView every 60 ms to update the time labels and seek bar. alreadyDownloaded
 * records a status per URL, so a repeated tap shows that status instead of starting a second save,
 * unless the last attempt failed.
 */
package com.torromex.widget.picturemodule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import androidx.viewpager.widget.ViewPager

import com.github.chrisbanes.photoview.PhotoView
import com.litesuits.common.utils.HandlerUtil
import com.torromex.R
import com.torromex.biz.ApiRepository
import com.torromex.constant.Enums
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.requestStoragePermission
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.savePicListener
import com.torromex.ext.saveBitmap
import com.torromex.ext.formatDuration
import com.torromex.ext.getFileNameFromUrl
import com.torromex.ext.toHttpUrl
import com.torromex.manager.FileManager
import com.torromex.net.CommonFileObserver
import com.torromex.net.download.DownloadCallback
import com.torromex.utils.MediaStoreHelper
import com.torromex.widget.customview.BounceBackViewPager
import com.torromex.widget.dialog.CommonToastDialog

import java.io.File

class PictureModuleView : FrameLayout {

    /**
     * Message code for the polling loop in mHandler, which is the only code that handles it.
     */
    protected val PROGRESS: Int = 0
    /**
     * Last playback position in milliseconds read by the polling loop, or 0 when no VideoView is
     * found.
     */
    private var cPosition: Int = 0
    private var mRootView: View? = null
    /**
     * Index into mImages of the page on screen, kept in step with the pager by onPageSelected;
     * downloadPicture uses it to choose which URL to save.
     */
    private var mCurPhotoIndex: Int = 0
    private val defaultBg = R.color.bg_product
    private var mIsScrolled = false
    private var mVideoUrl: String = ""
    private var mImages: List<String> = mutableListOf()
    private val mViews = mutableListOf<View>()
    /**
     * Keyed by image URL or video URL; a key is set to downloading before any work starts, and
     * only downloadfail lets the same key be saved again.
     */
    var alreadyDownloaded = mutableMapOf<String, Status>()

    constructor(context: Context) : this(context, null)

    /**
     * The overlay starts hidden, and being clickable lets it take touches itself while it is shown
     * on top of other views.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.visibility = View.GONE
        this.isClickable = true
        this.isFocusable = true
        this.setBackgroundColor(resources.getColor(R.color.black))
    }

    /**
     * Must be called before setSelectItem, because that method reads these fields when building
     * the pages.
     */
    fun setData(video: String, imgs: List<String>) {
        this.mVideoUrl = video
        this.mImages = imgs
    }

    /**
     * A non-negative index shows the image pager at that page; for example, index 2 with five
     * images opens the third page labelled "3/5". With -1 and an empty video URL, nothing is
     * re-inflated, but the view is still made visible with whatever it held before.
     */
    fun setSelectItem(index: Int, bitmap: Bitmap?) {
        if (index == -1) {
            if (mVideoUrl.isNotEmpty()) {
                removeAllViews()
                // inflate with this view as root attaches the layout and returns the root, so
                // mRootView is this FrameLayout and each later findViewById searches the inflated
                // children.
                mRootView = inflate(context, R.layout.view_video_box, this)
                mRootView?.findViewById<TextView>(R.id.downloadBtn)?.text = "下载视频"
                createVideoPage()
            }
        }
        if (index >= 0) {
            mCurPhotoIndex = index
            removeAllViews()
            mRootView = inflate(context, R.layout.view_picturemode, this)
            mRootView?.findViewById<TextView>(R.id.downloadBtn)?.text = "下载原图"
            // transitionName exists only from API 21, so older devices skip this line.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mRootView?.findViewById<BounceBackViewPager>(R.id.pictureViewPager)?.transitionName = "anhao111"
            }
            setPictureAdapter(mImages, bitmap)
        }

        this.visibility = View.VISIBLE

        // Closing removes the pages and hides the view; with visibility no longer VISIBLE, the
        // polling loop stops rescheduling itself.
        mRootView?.findViewById<ImageView>(R.id.finishBtn)?.setOnClickListener {
            removeAllViews()
            this.visibility = View.GONE
        }
    }

    /**
     * Removing PROGRESS before sending it again keeps a single polling loop running when the
     * window reappears. The loop is restarted only if the current layout contains a VideoView, so
     * the image pager never polls.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE && mRootView != null) {
            mRootView?.let { root ->
                root.findViewById<ImageView>(R.id.playButton)?.let { pb ->
                    pb.visibility = View.VISIBLE
                }
            }
            if (mRootView?.findViewById<VideoView>(R.id.mVideoVi) != null) {
                mHandler.removeMessages(PROGRESS)
                mHandler.sendEmptyMessage(PROGRESS)
            }
        } else if (visibility != View.VISIBLE) {
            mHandler.removeMessages(PROGRESS)
        }
    }

    /**
     * Drops every pending message so the handler holds no work for this view once it has left the
     * window.
     */
    override fun onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }


    @SuppressLint("SetTextI18n")
    private fun setPictureAdapter(imgs: List<String>?, bitmap: Bitmap?) {
        if (imgs.isNullOrEmpty())
            return
        mViews.clear()

        imgs.forEachIndexed { index, imgUrl ->
            val photoView = PhotoView(context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            if (index == 0 && bitmap != null) {
                photoView.setImageBitmap(bitmap)
            } else photoView.loadImageWithOptions(
                imgUrl.toHttpUrl(),
                placeHolder = defaultBg
            )
            mViews.add(photoView)
        }

        // Keeps every other page alive beside the current one; for example, four images give a
        // limit of 3.
        mRootView?.findViewById<BounceBackViewPager>(R.id.pictureViewPager)?.offscreenPageLimit = imgs.size - 1

        val adapter = PictureAdapter(mViews)
        mRootView?.findViewById<BounceBackViewPager>(R.id.pictureViewPager)?.adapter = adapter
        mRootView?.findViewById<BounceBackViewPager>(R.id.pictureViewPager)?.currentItem = mCurPhotoIndex
        // The initial label has no spaces around the slash, while later page changes write it with
        // spaces, for example "3  /  5".
        mRootView?.findViewById<TextView>(R.id.curPhoto)?.text = "${mCurPhotoIndex + 1}" + "/" + "${mImages.size}"


        // The pager comes from the layout inflated just before, so each call adds the listener to
        // a new pager.
        mRootView?.findViewById<BounceBackViewPager>(R.id.pictureViewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                mCurPhotoIndex = position
                mRootView?.findViewById<TextView>(R.id.curPhoto)?.text = "${position + 1}" + "  /  " + "${mImages.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {//这个在手指放开之后会调用
                    }
                    ViewPager.SCROLL_STATE_DRAGGING -> {//手指按下的时候会调用
                        mIsScrolled = true
                    }
                    ViewPager.SCROLL_STATE_SETTLING -> {//手指放开之后会调用
                        mIsScrolled = false
                    }

                }
            }
        })

        // The bitmap captured here matters only when the first image is current; downloadPicture
        // fetches every other page by URL.
        mRootView?.findViewById<TextView>(R.id.downloadBtn)?.setOnClickListener {
            downloadPicture(Enums.DownloadType.IMAG, bitmap)
        }
    }

    /**
     * Playback starts at once. The loading spinner stays until the player is prepared, and it may
     * appear again after the play button is tapped.
     */
    private fun createVideoPage() {

        mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.setVideoURI(Uri.parse(mVideoUrl))
        mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.start()

        mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.setOnCompletionListener {
            mRootView?.findViewById<ImageView>(R.id.playButton)?.visibility = View.VISIBLE
        }

        mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.setOnPreparedListener {
            mRootView?.findViewById<ProgressBar>(R.id.loadinggg)?.visibility = View.GONE
            mRootView?.findViewById<LinearLayout>(R.id.seekbar_contro)?.visibility = View.VISIBLE

            mHandler.sendEmptyMessage(PROGRESS)

            // Duration is in milliseconds, so seek bar progress maps directly to seekTo and
            // currentPosition without scaling.
            mRootView?.findViewById<SeekBar>(R.id.current_sk_seekbar)?.max = mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.duration ?: 0
        }

        // The spinner shown here is hidden by the polling loop once the playback position goes
        // above 0.
        mRootView?.findViewById<ImageView>(R.id.playButton)?.setOnClickListener {
            it.visibility = View.GONE
            mRootView?.findViewById<ProgressBar>(R.id.loadinggg)?.visibility = View.VISIBLE
            mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.start()
        }

        mRootView?.findViewById<TextView>(R.id.downloadBtn)?.setOnClickListener {
            downloadPicture(Enums.DownloadType.FILE, null)
        }

        // Tapping the video only pauses it; playback resumes through the play button or a seek.
        mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.setOnClickListener {
            if (mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.isPlaying == true) {
                mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.pause()
                mRootView?.findViewById<ImageView>(R.id.playButton)?.visibility = View.VISIBLE
            }
        }

        mRootView?.findViewById<SeekBar>(R.id.current_sk_seekbar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek the player, because the polling loop also sets
                // progress every 60 ms and must not trigger a seek.
                if (fromUser)
                    mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.seekTo(progress)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.isPlaying == true) {
                    mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.pause()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Releasing the thumb always resumes playback, even if the video was paused before
                // the drag.
                mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.start()
                mRootView?.findViewById<ImageView>(R.id.playButton)?.visibility = View.GONE
            }

        })
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs this view, and
     * its handleMessage updates these views directly.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                PROGRESS -> {
                    cPosition = mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.currentPosition ?: 0
                    mRootView?.findViewById<TextView>(R.id.current_tv_time)?.text = cPosition.formatDuration()

                    // Read on every tick, because duration is unknown until the player is
                    // prepared, and a null root gives 0.
                    val duration = mRootView?.findViewById<VideoView>(R.id.mVideoVi)?.duration ?: 0

                    mRootView?.findViewById<TextView>(R.id.current_tv_duration)?.text = duration.formatDuration()

                    mRootView?.findViewById<SeekBar>(R.id.current_sk_seekbar)?.progress = cPosition

                    // The loop reschedules itself only while the overlay is visible. Once it is
                    // hidden the loop stops until the next prepare or window show sends PROGRESS again.
                    if (visibility == View.VISIBLE)
                        sendEmptyMessageDelayed(PROGRESS, 60)

                    // A position above 0 means frames are playing, so the spinner from the play
                    // button or from loading is hidden here.
                    if (cPosition > 0) {
                        if (mRootView?.findViewById<ProgressBar>(R.id.loadinggg)?.visibility == View.VISIBLE) {
                            mRootView?.findViewById<ProgressBar>(R.id.loadinggg)?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the key and target path from the type, refuses a repeat while a save is in progress
     * or done, and then either writes the in-memory first image or downloads the URL. Image paths
     * are the main directory plus "IMG_" plus the file name from the URL, and video paths use
     * "VIDEO_" instead.
     */
    private fun downloadPicture(type: Enums.DownloadType, bitmap: Bitmap?) {
        // The permission request does not block, so the method goes on to the save whatever the
        // user answers.
        if (context is Activity) {
            (context as Activity).requestStoragePermission()
        }

        var path = ""
        var key = ""
        if (type == Enums.DownloadType.IMAG) {
            key = mImages[mCurPhotoIndex]
            path = FileManager.getMainDir() + "IMG_" + mImages[mCurPhotoIndex].toHttpUrl().getFileNameFromUrl()
        } else {
            key = mVideoUrl
            path = FileManager.getMainDir() + "VIDEO_" + mVideoUrl.getFileNameFromUrl()
        }

        val status = alreadyDownloaded[key]
        // A null status, meaning never tried, or downloadfail proceeds; downloading or downloaded
        // shows that status's message and stops.
        if (status != null && status != Status.downloadfail) {
            context.showToastWithLayout(status.getMsg())
            return
        }

        alreadyDownloaded[key] = Status.downloading

        // When the first image has a bitmap, that bitmap is saved instead of downloading the URL,
        // which matches the bitmap shown on that page.
        if (mCurPhotoIndex == 0 && bitmap != null) {
            bitmap.saveBitmap(object : savePicListener {
                override fun onSuc(type: Int, file: File) {
                    MediaStore.Images.Media.insertImage(
                        context.contentResolver, file.absolutePath, file.name,
                        "download by shark browser"
                    )
                    // The dialog is posted to the UI thread so it can be shown whatever thread
                    // runs the callback.
                    HandlerUtil.runOnUiThread {
                        CommonToastDialog(context).show()
                    }
                    alreadyDownloaded[key] = Status.downloaded
                }

                // No message is shown on this path; marking the key failed only lets the user try
                // again.
                override fun onFailed(type: Int, msg: String) {
                    alreadyDownloaded[key] = Status.downloadfail
                }
            }, url = key)
            return
        }


        ApiRepository().download(type, 0L, key, path, object : DownloadCallback {
                override fun onDownloadStart(commonFileObserver: CommonFileObserver) {
                }

                override fun onNetSpeedChanged(speed: Long) {
                }

                override fun onProgressChanged(currentSize: Long, totalSize: Long) {
                }

                override fun onDownloadSuccess(file: File) {
                    if (file.exists()) {
                        try {
                            // Videos are registered through MediaStoreHelper, with a separate call
                            // from Android 10, while images are inserted into the media store
                            // gallery.
                            if (type == Enums.DownloadType.FILE) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    MediaStoreHelper.insertDownloadFile(context, file.absolutePath, file.absolutePath.getFileNameFromUrl())
                                } else {
                                    MediaStoreHelper.insertFileWithTime(context, path, System.currentTimeMillis(), 5000L)
                                }
                            } else {
                                MediaStore.Images.Media.insertImage(
                                    context.contentResolver, file.absolutePath, file.name,
                                    "download by shark browser"
                                )
                            }
                            HandlerUtil.runOnUiThread {
                                CommonToastDialog(context).show()
                            }
                            alreadyDownloaded[key] = Status.downloaded
                        } catch (e: Exception) {
                            e.printStackTrace()
                            alreadyDownloaded[key] = Status.downloadfail
                            HandlerUtil.runOnUiThread {
                                context.showToastWithLayout("下载失败")
                            }
                        }
                    } else {
                        alreadyDownloaded[key] = Status.downloadfail
                        HandlerUtil.runOnUiThread {
                            context.showToastWithLayout("下载失败")
                        }
                    }
                }

                override fun onDownloadFail(msg: String) {
                    HandlerUtil.runOnUiThread {
                        context.showToastWithLayout("下载失败")
                    }
                    // Marking the key failed lets the next tap on the download button start again.
                    alreadyDownloaded[key] = Status.downloadfail
                }

                override fun onUpdateObserver(commonFileObserver: CommonFileObserver) {
                }
                override fun onCancel() {
                }
            })
    }

    /**
     * Each value carries the toast text that downloadPicture shows when the user taps download for
     * a key that already has that status.
     */
    enum class Status(private val msg: String) {
        downloading("正在下载中"), downloaded("已下载"), downloadfail("下载失败");

        fun getMsg(): String {
            return msg
        }
    }
}
