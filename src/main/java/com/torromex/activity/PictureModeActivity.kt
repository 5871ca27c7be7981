/*
 * Shows either a swipeable gallery of zoomable images or a single video full screen, and saves the
 * shown item to the device. Callers launch it through the companion's start, which stores an
 * optional preview bitmap in a static field and passes the video URL, start index and image URLs
 * as extras. onCreate reads those back and hands them to showMedia, which picks the video or
 * picture layout from the index. Page changes update currentIndex, which download reads to choose
 * the URL to fetch. A per-URL status map stops repeated taps from starting a second download while
 * one is running or finished.
 */
package com.torromex.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.View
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
import com.torromex.activity.base.BaseActivity
import com.torromex.biz.ApiRepository
import com.torromex.constant.Enums
import com.torromex.ext.requestStoragePermission
import com.torromex.ext.getFileNameFromUrl
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.savePicListener
import com.torromex.ext.saveBitmap
import com.torromex.ext.showToast
import com.torromex.ext.toHttpUrl
import com.torromex.manager.FileManager
import com.torromex.manager.StatusBarUtil
import com.torromex.net.CommonFileObserver
import com.torromex.net.download.DownloadCallback
import com.torromex.utils.NavBarUtils
import com.torromex.utils.MediaStoreHelper
import com.torromex.widget.customview.BounceBackViewPager
import com.torromex.widget.dialog.CommonToastDialog
import com.torromex.widget.picturemodule.PictureAdapter

import java.io.File

class PictureModeActivity : BaseActivity() {

    /**
     * Colour resource passed to loadImageWithOptions for pages loaded from a URL rather than from
     * the handed-over bitmap.
     */
    private val placeholderColor = R.color.bg_product
    private var videoUrl = ""
    private var imageUrls: List<String> = ArrayList()
    private var currentIndex = 0
    /**
     * Message code used both to post the progress ticks and to remove them in onDestroy; nothing
     * shown changes it from 0.
     */
    private var progressMessage = 0
    private var scrolling = false
    /**
     * Last playback position in milliseconds, refreshed on every progress tick.
     */
    private var playbackPosition = 0
    /**
     * One PhotoView per image URL, rebuilt by showImages and handed to PictureAdapter as the
     * pager's pages.
     */
    private val pageViews: MutableList<View> = ArrayList()
    /**
     * Keyed by source URL, so each image or video has at most one entry whatever index it was
     * tapped from.
     */
    private var downloadStatuses: MutableMap<String, Status> = LinkedHashMap()
    // Refreshes the playback time and seek bar while the activity is alive
    private var progressHandler: Handler = object : Handler() {
        // The loop reposts itself every 60 ms. The first message comes from the video's prepared
        // listener, and the loop stops when the activity is no longer alive or onDestroy removes
        // pending messages.
        override fun handleMessage(msg: Message) {
            if (msg.what == progressMessage) {
                val videoView = findViewById<VideoView?>(R.id.mVideoVi)
                val currentPosition = videoView?.currentPosition ?: 0
                this@PictureModeActivity.playbackPosition = currentPosition
                findViewById<TextView?>(R.id.current_tv_time)?.text = formatTime(currentPosition)
                val duration = findViewById<VideoView?>(R.id.mVideoVi)?.duration ?: 0
                findViewById<TextView?>(R.id.current_tv_duration)?.text = formatTime(duration)
                findViewById<SeekBar?>(R.id.current_sk_seekbar)?.progress = currentPosition
                if (NavBarUtils.isActivityAlive(this@PictureModeActivity)) {
                    sendEmptyMessageDelayed(progressMessage, 60L)
                }
                // A position above zero means playback has really advanced, so the spinner shown
                // by the play button can be hidden.
                if (currentPosition > 0) {
                    val loadingBar = findViewById<ProgressBar?>(R.id.loadinggg)
                    if (loadingBar?.visibility == View.VISIBLE) {
                        findViewById<ProgressBar?>(R.id.loadinggg)?.visibility = View.GONE
                    }
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_mode)
        StatusBarUtil.setStatusBarMode(this, false)
        val intent = intent
        // Without extras the method returns before inflating any media layout, leaving the screen
        // empty.
        val arguments = intent?.extras ?: return
        val url = arguments.getString(KEY_VIDEO_URL, "")
        val index = arguments.getInt(KEY_INDEX, 0)
        // A missing list becomes an empty one, so showImages later returns without building a
        // pager.
        val imageList: List<String> = arguments.getStringArrayList(KEY_IMGS)?.toMutableList() ?: ArrayList()
        loadMedia(url, imageList)
        // The static bitmap is read once and then cleared, so the companion stops holding it once
        // the first page owns it.
        showMedia(index, transitionBitmap)
        transitionBitmap = null
    }

    private fun loadMedia(videoUrl: String, imageUrls: List<String>) {
        this.videoUrl = videoUrl
        this.imageUrls = imageUrls
    }

    /**
     * An index of 0 or more inflates the picture pager. Any other index, or -1 with an empty video
     * URL, inflates neither layout and only wires the finish button.
     */
    private fun showMedia(startIndex: Int, bitmap: Bitmap?) {
        // An index of -1 means a video is shown instead of pictures
        if (startIndex == -1 && videoUrl.isNotEmpty()) {
            layoutInflater.inflate(R.layout.view_video_box, findViewById<FrameLayout?>(R.id.mRootView))
            findViewById<TextView?>(R.id.downloadBtn)?.text = "下载视频"
            setupVideoControls()
        }
        if (startIndex >= 0) {
            currentIndex = startIndex
            layoutInflater.inflate(R.layout.view_picturemode, findViewById<FrameLayout?>(R.id.mRootView))
            findViewById<TextView?>(R.id.downloadBtn)?.text = "下载原图"
            // The pager gets the same transition name that start passes to
            // makeSceneTransitionAnimation, so the tapped view animates into the pager.
            if (Build.VERSION.SDK_INT >= 21) {
                findViewById<BounceBackViewPager?>(R.id.pictureViewPager)
                    ?.transitionName = KEY_TRANSITION_NAME
            }
            showImages(imageUrls, bitmap)
        }
        findViewById<ImageView?>(R.id.finishBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On API 21 and above, finishAfterTransition plays the shared element animation in
                // reverse before closing.
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition()
                } else {
                    finish()
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showImages(list: List<String>?, bitmap: Bitmap?) {
        // With no URLs the method returns before the pager, counter or download button are set up.
        if (list == null || list.isEmpty()) {
            return
        }
        pageViews.clear()
        var pos = 0
        for (url in list) {
            // The index is taken before the increment, so the first URL gets 0 and is the only
            // page that can use the handed-over bitmap.
            val currentPos = pos
            pos++
                val imageView = PhotoView(this@PictureModeActivity)
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                imageView.layoutParams = FrameLayout.LayoutParams(-1, -2)
                // The first page shows the bitmap handed over by the caller, if any
                if (currentPos == 0 && bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                } else {
                    imageView.loadImageWithOptions(
                        url.toHttpUrl(),
                        true,
                        placeholderColor
                    )
                }
                pageViews.add(imageView)
        }
        // Keeps every page but the visible one alive off screen, so swiping back never reloads an
        // image; with 5 URLs the limit is 4.
        findViewById<BounceBackViewPager?>(R.id.pictureViewPager)?.offscreenPageLimit = (list.size - 1)
        val adapter = PictureAdapter(pageViews)
        findViewById<BounceBackViewPager?>(R.id.pictureViewPager)?.adapter = adapter
        // The current item is set after the adapter is attached, so the start index refers to real
        // pages.
        findViewById<BounceBackViewPager?>(R.id.pictureViewPager)?.currentItem = currentIndex
        // The counter is one-based; starting at index 2 of 5 URLs it reads "3/5".
        findViewById<TextView?>(R.id.curPhoto)?.let { it.text = "${currentIndex + 1}/${imageUrls.size}" }
        findViewById<BounceBackViewPager?>(R.id.pictureViewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // In ViewPager, state 1 is dragging and 2 is settling, so the flag is true only
                // from the start of a drag until the page settles.
                when (state) {
                    1 -> scrolling = true
                    2 -> scrolling = false
                    else -> {}
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // download reads this index to choose which URL to save, so it must follow every
                // page change.
                this@PictureModeActivity.currentIndex = position
                findViewById<TextView?>(R.id.curPhoto)?.text = "${position + 1}  /  ${this@PictureModeActivity.imageUrls.size}"
            }
        })
        findViewById<TextView?>(R.id.downloadBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The bitmap is passed on so download can save it directly when the first page is
                // shown.
                download(Enums.DownloadType.IMAG, bitmap)
            }
        })
    }

    private fun setupVideoControls() {
        // Playback starts at once; the spinner stays until the prepared listener or the first
        // progress tick hides it.
        findViewById<VideoView?>(R.id.mVideoVi)?.setVideoURI(Uri.parse(videoUrl))
        findViewById<VideoView?>(R.id.mVideoVi)?.start()
        val videoView = findViewById<VideoView?>(R.id.mVideoVi)
        // On completion the play button reappears so the video can be started again.
        videoView?.setOnCompletionListener { findViewById<ImageView?>(R.id.playButton)?.visibility = View.VISIBLE }
        findViewById<VideoView?>(R.id.mVideoVi)?.setOnPreparedListener {
            findViewById<ProgressBar?>(R.id.loadinggg)?.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.seekbar_contro)?.visibility = View.VISIBLE
            progressHandler.sendEmptyMessage(progressMessage)
            // The seek bar's range is the duration in milliseconds, so its progress maps one to
            // one onto the positions used by seekTo and the progress ticks.
            findViewById<SeekBar?>(R.id.current_sk_seekbar)?.max = findViewById<VideoView?>(R.id.mVideoVi)?.duration ?: 0
        }
        findViewById<ImageView?>(R.id.playButton)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The play button hides itself and shows the spinner, which the progress handler
                // hides once the position moves past zero.
                v?.let { it.visibility = View.GONE }
                findViewById<ProgressBar?>(R.id.loadinggg)?.visibility = View.VISIBLE
                findViewById<VideoView?>(R.id.mVideoVi)?.start()
            }
        })
        findViewById<TextView?>(R.id.downloadBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                download(Enums.DownloadType.FILE, null)
            }
        })
        // Tapping the video only pauses it; resuming goes through the play button or releasing the
        // seek bar.
        findViewById<VideoView?>(R.id.mVideoVi)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<VideoView?>(R.id.mVideoVi)?.isPlaying == true) {
                    findViewById<VideoView?>(R.id.mVideoVi)?.pause()
                    findViewById<ImageView?>(R.id.playButton)?.visibility = View.VISIBLE
                }
            }
        })
        findViewById<SeekBar?>(R.id.current_sk_seekbar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                findViewById<VideoView?>(R.id.mVideoVi)?.start()
                findViewById<ImageView?>(R.id.playButton)?.visibility = View.GONE
            }

            // Playback pauses while the thumb is dragged so the progress ticks do not fight the
            // user's drag.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (findViewById<VideoView?>(R.id.mVideoVi)?.isPlaying == true) {
                    findViewById<VideoView?>(R.id.mVideoVi)?.pause()
                }
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The handler sets progress every 60 ms; this check keeps those updates from
                // calling seekTo, so only user drags seek.
                if (fromUser) {
                    findViewById<VideoView?>(R.id.mVideoVi)?.seekTo(progress)
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // The play button is shown again when the activity leaves the foreground.
        findViewById<ImageView?>(R.id.playButton)?.visibility = View.VISIBLE
    }

    private fun download(type: Enums.DownloadType, bitmap: Bitmap?) {
        val fileUrl: String
        val filePath: String
        // Returns without recording a status when storage permission is not granted, so a later
        // tap tries again.
        if (!requestStoragePermission()) {
            return
        }
        if (type == Enums.DownloadType.IMAG) {
            // Images take the URL of the currently selected page; the saved name gets an IMG_
            // prefix, and videos get VIDEO_.
            fileUrl = imageUrls[currentIndex]
            filePath = "${FileManager.getDownloadDir()}IMG_${fileUrl.toHttpUrl().getFileNameFromUrl()}"
        } else {
            fileUrl = videoUrl
            filePath = "${FileManager.getDownloadDir()}VIDEO_${fileUrl.getFileNameFromUrl()}"
        }
        val status = downloadStatuses[fileUrl]
        // A failed download may be retried; any other known state only shows its message
        if (status != null && status != Status.DOWNLOADFAIL) {
            showToast(status.msg)
            return
        }
        // Marked before any work starts, so a second tap during the save or download only shows
        // the in-progress message.
        downloadStatuses[fileUrl] = Status.DOWNLOADING
        // On the first page with a handed-over bitmap, the bitmap is saved from memory instead of
        // fetching the URL. Video downloads pass null and always use the network path.
        if (currentIndex == 0 && bitmap != null) {
            val url = fileUrl
            bitmap.saveBitmap(object : savePicListener {
                override fun onFailed(code: Int, msg: String) {
                    downloadStatuses[url] = Status.DOWNLOADFAIL
                }

                override fun onSuc(code: Int, mFile: File) {
                    // Registers the saved file as a gallery image so it appears in the device's
                    // photo apps.
                    MediaStore.Images.Media.insertImage(contentResolver, mFile.absolutePath, mFile.getName(), "download by shark browser")
                    HandlerUtil.runOnUiThread(object : Runnable {
                        override fun run() {
                            CommonToastDialog(this@PictureModeActivity).show()
                        }
                    })
                    downloadStatuses[url] = Status.DOWNLOADED
                }
            }, 0, fileUrl, true)
            return
        }
        // Network path for every other page and for video; only the success and failure callbacks
        // change the status.
        ApiRepository().download(type, 0L, fileUrl, filePath, object : DownloadCallback {
            override fun onCancel() {
            }

            override fun onNetSpeedChanged(netSpeed: Long) {
            }

            override fun onDownloadStart(observer: CommonFileObserver) {
            }

            override fun onProgressChanged(downloadSize: Long, totalSize: Long) {
            }

            override fun onDownloadSuccess(downloadFile: File) {
                // If the reported file does not exist, nothing is registered and the status keeps
                // its earlier value.
                if (downloadFile.exists()) {
                    try {
                        if (type == Enums.DownloadType.FILE) {
                            // Videos are registered as downloads through MediaStoreHelper, one way
                            // on API 29 and above and another below it; images go into the image
                            // gallery.
                            if (Build.VERSION.SDK_INT >= 29) {
                                MediaStoreHelper.insertDownloadFile(this@PictureModeActivity, downloadFile.getAbsolutePath(), downloadFile.getAbsolutePath().getFileNameFromUrl())
                            } else {
                                MediaStoreHelper.insertFileWithTime(this@PictureModeActivity, filePath, System.currentTimeMillis(), 5000L)
                            }
                        } else {
                            MediaStore.Images.Media.insertImage(this@PictureModeActivity.contentResolver, downloadFile.getAbsolutePath(), downloadFile.getName(), "download by shark browser")
                        }
                        HandlerUtil.runOnUiThread(object : Runnable {
                            override fun run() {
                                CommonToastDialog(this@PictureModeActivity).show()
                            }
                        })
                        downloadStatuses[fileUrl] = Status.DOWNLOADED
                    } catch (e: Exception) {
                        e.printStackTrace()
                        HandlerUtil.runOnUiThread(object : Runnable {
                            override fun run() {
                                this@PictureModeActivity.showToast("下载失败")
                            }
                        })
                        downloadStatuses[fileUrl] = Status.DOWNLOADFAIL
                    }
                }
            }

            override fun onDownloadFail(failInfo: String) {
                // Toasts are posted through HandlerUtil.runOnUiThread, so they are shown on the
                // main thread whatever thread calls this callback.
                HandlerUtil.runOnUiThread(object : Runnable {
                    override fun run() {
                        this@PictureModeActivity.showToast("下载失败")
                    }
                })
                downloadStatuses[fileUrl] = Status.DOWNLOADFAIL
            }

            override fun onUpdateObserver(observer: CommonFileObserver) {
            }
        })
    }

    /**
     * Gives subclasses the message code the progress handler matches on.
     */
    protected fun getProgressMessage(): Int {
        return progressMessage
    }

    // Formats milliseconds as mm:ss
    fun formatTime(ms: Int): String {
        // Holds whole minutes, not seconds. Half a second is added first so the seconds round.
        // For example, 125400 ms gives 2 minutes, a 5900 ms remainder and 5 whole seconds, so
        // the result is "02:05".
        val totalSeconds = ((ms + 500) / 60000).toLong()
        // The remainder inside the current minute, with the half second already added; 59600 ms
        // becomes 60100, which is 1 minute and a 100 ms remainder, giving "01:00".
        val remainingMillis = (ms + 500) % 60000
        val roundedSeconds = (remainingMillis / 1000).toLong()
        // Minutes are padded to two digits but never cut, so 6000000 ms prints as "100:00".
        val prefix = if (totalSeconds < 10) "0" else ""
        var result = "$prefix$totalSeconds:"
        if (roundedSeconds < 10) {
            result += "0"
        }
        return result + roundedSeconds
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static bitmap and drops pending ticks so the handler stops touching this
        // activity's views after it is destroyed.
        transitionBitmap = null
        progressHandler.removeMessages(progressMessage)
    }

    /**
     * msg is the toast text download shows when a tapped URL already has that status.
     */
    enum class Status(val msg: String) {
        DOWNLOADING("正在下载中"),
        DOWNLOADED("已下载"),
        DOWNLOADFAIL("下载失败");
    }

    companion object {
        /**
         * Keys shared by start, which writes the extras and the transition name, and onCreate and
         * showMedia, which read them.
         */
        const val KEY_TRANSITION_NAME = "key_transitionname"
        const val KEY_VIDEO_URL = "key_videourl"
        const val KEY_INDEX = "key_index"
        const val KEY_IMGS = "key_imgs"

        // Bitmap shown on the first page while the shared element transition runs
        var transitionBitmap: Bitmap? = null

        /**
         * An index of -1 opens the video and 0 or more opens the pictures at that page. The shared
         * element animation is used only for pictures on API 21 and above, with view as the
         * animated element.
         */
        fun start(act: Activity, view: View?, index: Int, videoUrl: String, imageUrls: List<String>?, bitmap: Bitmap?) {
            transitionBitmap = bitmap
            val options: Bundle
            options = if (index > -1 && Build.VERSION.SDK_INT >= 21) {
                ActivityOptions.makeSceneTransitionAnimation(
                    act,
                    view,
                    KEY_TRANSITION_NAME
                ).toBundle()
            } else {
                // An empty options bundle gives a normal launch with no shared element animation.
                Bundle()
            }
            val data = Bundle()
            data.putString(KEY_VIDEO_URL, videoUrl)
            data.putInt(KEY_INDEX, index)
            if (imageUrls != null) {
                data.putStringArrayList(KEY_IMGS, imageUrls as ArrayList<String>)
            }
            val intent = Intent(act, PictureModeActivity::class.java)
            intent.putExtras(data)
            act.startActivity(intent, options)
        }
    }
}
