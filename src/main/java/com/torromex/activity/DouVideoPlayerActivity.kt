/*
 * Shows a vertically paged list of videos, one per screen, opened through start with a list or
 * startSingle with one item in the intent extras. onCreate reads the extras into forwardList,
 * page, category and type. initViews then wires the adapter, the VideoLayoutManager page
 * callbacks, the scroll listeners and the share click. Page callbacks stop the released item's
 * video and start the one at child index 0, and currentPosition and releasedPosition keep the same
 * position from being handled twice in a row. Paging runs loadMore, requestPage, then the
 * presenter, and comes back through showVideos or showFail, which undo the page increment when a
 * page brings nothing or fails.
 */
package com.torromex.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.DouVideoAdapter
import com.torromex.analytics.GaManager
import com.torromex.app.SharkApp
import com.torromex.data.TbkForward
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.isWifiConnected
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToast
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.AppPrefs
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.HomeVideoDataManager
import com.torromex.manager.StatusBarUtil
import com.torromex.presenter.DouVideoPresenter
import com.torromex.presenter.contract.DouVideoActContract
import com.torromex.utils.NavBarUtils
import com.torromex.widget.DYLoadingView
import com.torromex.widget.DownloadDouVideoDialog
import com.torromex.widget.TextureVideoView
import com.torromex.widget.VideoLayoutManager
import com.torromex.widget.VideoPageOpenWxDialog
import com.torromex.widget.VideoPageShareDialog
import kotlinx.android.synthetic.main.activity_dou_video_player.*
import java.io.File

/**
 * DouVideoPresenter is built with this activity as its DouVideoActContract.View; showVideos,
 * showFail, showMessage and showPlayError near the end are those callbacks.
 */
class DouVideoPlayerActivity : BaseActivity(), DouVideoActContract.View {

    /**
     * Built on the first share that has a video URL and reused after that; showMessage and
     * showPlayError report the purchase-link result to it.
     */
    private var shareDialog: VideoPageShareDialog? = null
    private var clipboardManager: ClipboardManager? = null
    private var layoutManager: VideoLayoutManager? = null
    private var adapter: DouVideoAdapter? = null // adapter
    private var startPosition = 0//初始位置
    private var forward: TbkForward? = null //单个数据
    private var presenter: DouVideoPresenter? = null
    private var selectedForward: TbkForward? = null
    /**
     * Created lazily in startShowInAnim; onDestroy removes its pending callbacks.
     */
    private var handler: Handler? = null
    private var tag = "DouVideoPlayerActivity"
    private var forwardList: ArrayList<TbkForward> = arrayListOf() //数据列表
    /**
     * A value of -1 makes loadMore do nothing.
     */
    private var page = 1; //默认 page==1
    private var category = -1 //视频分类id
    private var canLoadMore = true //是否可以加载下一页
    private var type = "" //视频类型
    /**
     * Fallback for type when the stored value is null; initViews turns any other type into "DY".
     */
    private var tagType = "default"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dou_video_player)
        // Keeps the screen from turning off while this window is visible.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        var intent = intent
        if (intent != null) {
            var bundle = intent.extras
            if (bundle != null) {
                if (bundle.containsKey("data")) {
                    // Callers must store an ArrayList of TbkForward under "data", as start
                    // does. Anything else fails this cast.
                    forwardList =
                        bundle.getSerializable("data") as ArrayList<TbkForward>
                }
                // startSingle stores only "tbkf" and "type", so the list then holds just this
                // item, and position, page and category keep 0, 1 and -1.
                if (bundle.containsKey("tbkf")) {
                    forward = bundle.getSerializable("tbkf") as TbkForward
                    forward?.let { forwardList.add(it) }
                }
                if (bundle.containsKey("position")) {
                    startPosition = bundle.getInt("position", 0)
                }
                if (bundle.containsKey("page")) {
                    page = bundle.getInt("page", 1)
                }
                if (bundle.containsKey("category")) {
                    category = bundle.getInt("category", -1)
                }
                if (bundle.containsKey("type")) {
                    type = bundle.getString("type", tagType)
                }
            }
        }
        StatusBarUtil.setStatusBarMode(this, false)
        // Three seconds after creation the adapter's guide is hidden and the "key_show_guide" pref
        // is cleared; onPageSelected clears the same pref on any page event.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                adapter?.hideGuide()
                if (AppPrefs.instance.isLabelTrue(
                        "key_show_guide"
                    )
                ) {
                    AppPrefs.instance.setLabelFalse("key_show_guide")
                }
            }
        }, 3000)
        // Runs after the extras are read, because it hands forwardList, type and startPosition to
        // the list.
        initViews()
    }


    private fun initViews() {
        clipboardManager = ClipboardHelper.getClipboardManager()
        // The data-usage toast appears only on a working connection that is not Wi-Fi.
        if (this.isNetworkAvailable() && !this.isWifiConnected()) {
            this.showToastWithLayout("当前为非WIFI环境\n请注意流量使用", 2000, Gravity.CENTER, 0, R.layout.toast_comment_rectangle_black)
        }
        presenter = DouVideoPresenter(this)
        finish.setOnClickListener {
            finish()
        }
        // Pull-to-refresh is off; the layout's load-more gesture calls loadMore directly, without
        // the canLoadMore gate that the scroll listener uses.
        refrashLayout.setEnableRefresh(false)
        refrashLayout.setEnableLoadMore(true)
        refrashLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

        })

        layoutManager = VideoLayoutManager(this,
            RecyclerView.VERTICAL, false
        )
        // Any type other than "default" becomes "DY", so, for example, "COLLECT" passed to start
        // reaches the adapter and presenter as "DY".
        if (type != tagType) {
            type = "DY"
        }
        adapter = DouVideoAdapter(
            this,
            forwardList,
            type
        )
        videoList.layoutManager = layoutManager
        videoList.adapter = adapter
        // Jumps to the item the caller tapped; startPosition is 0 when the extras omit it.
        videoList.scrollToPosition(startPosition)
        layoutManager?.setOnViewpagerListener(object : VideoLayoutManager.OnViewpagerListener {
            override fun onInitComlete() {
            }

            // When moving forward the released page is child 0 of the attached views, and when
            // moving back it is child 1; releasedPosition blocks a second release of the same
            // position in a row.
            override fun onPageRelease(isNext: Boolean, position: Int) {

                val index: Int
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                if (position != releasedPosition) {
                    LogUtils.logDebug(
                        this,
                        tag,
                        "onPageRelease-->position:" + position + "==isNext:" + isNext
                    )
                    pauseVideoAt(index)
                    releasedPosition = position
                }
            }

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun onPageSelected(position: Int, isBottom: Boolean, first: Boolean) {
                if (AppPrefs.instance.isLabelTrue("key_show_guide")) {
                    AppPrefs.instance.setLabelFalse("key_show_guide")
                }
                // Only selections that are not the first one send the swipe analytics event.
                if (!first) {
                    GaManager.sendEvent("抖货视频播放页", "上下滑动切换视频")
                }
                // Plays the video in child 0, treated as the newly selected page, and records the
                // position so that a repeated callback for it does nothing.
                if (currentPosition != position) {
                    LogUtils.logDebug(
                        this,
                        tag,
                        "onPageSelected-->position:" + position + "==isBottom:" + isBottom
                    )
                    playVideoAt(0)
                    currentPosition = position
                }
            }

            override fun startShowInAnim() {
                LogUtils.logDebug(
                    this,
                    tag,
                    "startShowInAnim"
                )
                // Finds goodsDetail2 in the focused item and reveals it with the slide-in
                // animation one second later; fillAfter keeps the view at the animation's end
                // state.
                val itemView = layoutManager?.getFocusedChild()
                val goodsDetail2 =
                    itemView?.findViewById<RelativeLayout>(R.id.goodsDetail2)
                var anim = AnimationUtils.loadAnimation(
                    this@DouVideoPlayerActivity,
                    R.anim.dou_activity_goods_detail_in
                )
                anim.setFillAfter(true)
                if (handler == null) {
                    handler = Handler()
                }
                handler?.postDelayed(object : Runnable {
                    override fun run() {
                        goodsDetail2?.visibility = View.VISIBLE
                        goodsDetail2?.startAnimation(anim)
                    }
                }, 1000)
            }
        })
        videoList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Prefetch trigger: with 10 items, the next page is requested when item 7 is the
                // last fully visible one. canLoadMore stays false until showVideos or showFail
                // resets it, so the request is not repeated while it is pending.
                var lastPosition = layoutManager?.findLastCompletelyVisibleItemPosition()
                if (adapter != null && (lastPosition == adapter!!.itemCount - 3) && canLoadMore) {
                    canLoadMore = false
                    loadMore()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                var selectedView = layoutManager?.getFocusedChild()
                var dLoading =
                    selectedView?.findViewById<DYLoadingView>(R.id.dLoading)
                // Glide requests are paused while the list moves and resumed when it settles. At
                // rest the loading view shows only if the focused item's video is not playing;
                // during a scroll it is hidden.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(SharkApp.getInstance()).resumeRequests();
                    var videoView =
                        selectedView?.findViewById<TextureVideoView>(R.id.videoView)
                    var childPosition = selectedView?.run {
                        videoList.getChildPosition(selectedView)
                    }
                    if (childPosition != adapter?.itemCount) {
                        if (videoView?.isPlaying() == true) {
                            dLoading?.visibility = View.GONE
                        } else {
                            dLoading?.visibility = View.VISIBLE
                        }
                    }
                } else {
                    Glide.with(SharkApp.getInstance()).pauseRequests()
                    var childPosition = selectedView?.run {
                        videoList.getChildPosition(selectedView)
                    }
                    if (childPosition != adapter?.itemCount) {
                        dLoading?.visibility = View.GONE
                    }
                }
            }
        })
        adapter?.setShareClick(object : DouVideoAdapter.ShareVideoClick {
            override fun onShare(tbk: TbkForward) {
                // A non-null but empty video URL ends the click with nothing done; a null URL
                // skips the dialog but still goes on to the purchase-link step.
                val douHuoVideoUrl = tbk.extendInfo?.douHuoExtendBo?.douHuoVideoUrl
                if (douHuoVideoUrl != null) {
                    if (douHuoVideoUrl.isEmpty()) {
                        return
                    }
                    if (shareDialog == null) {
                        shareDialog =
                            VideoPageShareDialog(
                                this@DouVideoPlayerActivity,
                                ShareDownloadListener()
                            )
                    }
                    shareDialog?.setVideoData(tbk)
                    shareDialog?.show(douHuoVideoUrl)
                }
                // An item that already has a qiangGouUrl is copied at once through showMessage;
                // otherwise presenter.playVideo is called with the item.
                if (!tbk.qiangGouUrl.isNullOrEmpty()) {
                    LogUtils.logInfo(
                        this,
                        tag,
                        "有抢购地址：" + tbk.qiangGouUrl
                    )
                    tbk.qiangGouUrl?.let {
                        showMessage(it)
                    }
                } else {
                    presenter?.playVideo(tbk)
                }
            }
        })
    }

    private fun loadMore() {
        // Otherwise the page number is raised before the request, for example from 2 to 3, and
        // showVideos or showFail lower it back when that page is empty or fails.
        if (page == -1) return
        page++
        requestPage()
    }


    //记录当前播放的position
    private var currentPosition = -1
    //记录现在释放视频的Position，防止重复释放
    private var releasedPosition = -1
    //播放位置
    private fun playVideoAt(index: Int) {
        // index counts the attached child views, not adapter positions; the prepared and info
        // listeners are set again on each call.
        val videoItemView = videoList.getChildAt(index)
        val videoView =
            videoItemView.findViewById<TextureVideoView>(R.id.videoView)
        val defaultPic = videoItemView.findViewById<ImageView>(R.id.defaultPic)
        val loading =
            videoItemView.findViewById<DYLoadingView>(R.id.dLoading)
        var player: MediaPlayer? = null
        // Prepared hides the spinner; buffering start shows it, and buffering end hides it only if
        // the player is running.
        videoView.setOnPreparedListener {
            loading.visibility = View.GONE
        }
        videoView.setOnInfoListener { mp, what, extra ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    loading.visibility = View.VISIBLE
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    if (mp.isPlaying) {
                        loading.visibility = View.GONE
                    }
                }
            }
            // Any info event turns on looping and fades the cover picture out over 300 ms;
            // returning true marks the event as handled.
            player = mp
            player?.isLooping = true
            defaultPic
                .animate()
                .alpha(0f)
                .setDuration(300)
                .start()
            return@setOnInfoListener true
        }
        // Only starts the view when it is not already playing.
        if (!videoView.isPlaying()) {
            videoView.start()
        }
    }

    private fun pauseVideoAt(index: Int) {
        var videoItemView = videoList.getChildAt(index)
        var videoView =
            videoItemView.findViewById<TextureVideoView>(R.id.videoView)
        var defaultPic = videoItemView.findViewById<ImageView>(R.id.defaultPic)
        // Playback is stopped rather than paused, and the cover picture is faded back to full
        // opacity.
        videoView.stopPlayback()
        defaultPic
            .animate()
            .alpha(1f)
            .start()
    }

    override fun onResume() {
        super.onResume()
        // Only child 0 is resumed, and only when its playIcon is GONE.
        var itemView = videoList?.getChildAt(0)
        var videoView =
            itemView?.findViewById<TextureVideoView>(R.id.videoView)
        var playIcon = itemView?.findViewById<ImageView>(R.id.playIcon)
        if (playIcon?.visibility == View.GONE && videoView != null) {
            videoView?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves the first visible position to HomeVideoDataManager.currentPage before pausing, or
        // 0 when there is no layout manager.
        HomeVideoDataManager.currentPage = layoutManager?.findFirstVisibleItemPosition() ?: 0
        LogUtils.logInfo(this, "homedouvideo", " onPause 当前显示位置：" + HomeVideoDataManager.currentPage)
        var itemView = videoList?.getChildAt(0)
        var videoView =
            itemView?.findViewById<TextureVideoView>(R.id.videoView)
        if (videoView != null) {
            // Pauses when the view allows it; otherwise it stops playback.
            if (videoView.canPause()) {
                videoView?.pause()
            } else {
                videoView?.stopPlayback()
            }
        }
    }

    override fun onDestroy() {
        // Pending startShowInAnim callbacks are removed before the views are torn down, and child
        // 0 stops playing.
        handler?.removeCallbacksAndMessages(null)
        var itemView = videoList?.getChildAt(0)
        var videoView = itemView?.findViewById<TextureVideoView>(R.id.videoView)
        videoView?.stopPlayback()
        super.onDestroy()
    }

    /**
     * Receives download events from VideoPageShareDialog and moves each one onto the UI thread
     * with runOnUiThread; the progress dialog is created on the first start and reused after that.
     */
    inner class ShareDownloadListener : VideoPageShareDialog.DownloadListen {

        var dialog: DownloadDouVideoDialog? = null
        override fun onDownLoadStart() {
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (dialog == null) {
                        dialog = DownloadDouVideoDialog(
                            this@DouVideoPlayerActivity
                        )
                    }
                    dialog?.let {
                        it.show()
                    }
                }

            })
        }

        /**
         * After the toast and closing the progress dialog, type picks the next step: LOCAL stops,
         * MORE opens the system share chooser, WX opens VideoPageOpenWxDialog with false, and any
         * other type opens it with the one-argument constructor.
         */
        override fun onDownLoadSuc(file: File, type: String) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    this@DouVideoPlayerActivity.showToast("链接已复制，快去粘贴吧")
                    if (dialog != null && dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                    if (type == VideoPageShareDialog.LOCAL) {
                        //已经保存到本地
                        return
                    }
                    if (type == VideoPageShareDialog.MORE) {
                        var share = Intent(Intent.ACTION_SEND)
                        // The file is shared through a content URI from the
                        // "com.torromex.fileProvider" authority, and
                        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read it.
                        var uri = FileProvider.getUriForFile(this@DouVideoPlayerActivity, "com.torromex.fileProvider", file)
                        share.putExtra(Intent.EXTRA_STREAM, uri)
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        share.type = "*/*"//此处可发送多种文件
                        startActivity(
                            Intent.createChooser(share, "分享到")
                        )
                        return
                    }
                    if (type == VideoPageShareDialog.WX) {
                        var dialog = VideoPageOpenWxDialog(
                            this@DouVideoPlayerActivity, false
                        )
                        dialog.show(file)
                        return
                    }
                    var dialog = VideoPageOpenWxDialog(
                        this@DouVideoPlayerActivity
                    )
                    dialog.show(file)
                }
            })
        }

        /**
         * A failure only closes the progress dialog; msg and type are not used.
         */
        override fun onDownLoadFail(msg: String, type: String) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (dialog != null && dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                }

            })
        }

        override fun onDownLoadProgress(current: Long, total: Long) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    LogUtils.logInfo(
                        this@ShareDownloadListener,
                        "onDownLoadProgress",
                        current.toString() + "===" + total.toString()
                    )
                    // Percentage of bytes received, for example 512 of 2048 gives 25; progress
                    // stays 10 only if the calculation throws.
                    var progress = 10
                    try {
                        progress = (current.toDouble() / total.toDouble() * 100).toInt()
                    } catch (e: Exception) {
                    }
                    LogUtils.logInfo(
                        this@ShareDownloadListener,
                        "onDownLoadProgress",
                        progress.toString()
                    )
                    dialog?.let {
                        it.setProgree(progress)
                    }
                }

            })
        }
    }

    private fun requestPage() {
        // Calls are serialized on the activity's monitor. The last loaded item goes to the
        // presenter with HomeVideoDataManager.lastDate, and no request is made while the adapter
        // holds no items.
        synchronized(this) {
            val lastForward = adapter?.datas?.lastOrNull()
            if (lastForward != null) {
                presenter?.loadDouVideo(
                    type, page, category,
                    lastForward,
                    HomeVideoDataManager.lastDate,
                    1
                )
            }
        }
    }


    override fun showVideos(datas: List<TbkForward>) {
        // An empty result for a page above 1 undoes the loadMore increment, so the next loadMore
        // asks for the same page again.
        if (datas.isEmpty() && page > 1) {
            page--
        }
        runOnUiThread {
            if (NavBarUtils.isActivityValid(this)) {
                // Only while the activity is still valid, items are appended on the list's message
                // queue and added to the tail of HomeVideoDataManager.
                videoList.post {
                    adapter?.addMoreDatas(datas)
                    HomeVideoDataManager.addToTail(datas)
                }
                LogUtils.logInfo(
                    this@DouVideoPlayerActivity,
                    tag,
                    "获取数据成功：" + datas.toString()
                )
                // Reopens the scroll-triggered prefetch and ends the load-more spinner.
                canLoadMore = true
                refrashLayout.finishLoadMore()
            }
        }
    }

    override fun showFail(status: String, msg: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                // A failure also reopens paging and lowers page: a failed page 3 drops to 2, so
                // the next loadMore asks for 3 again.
                canLoadMore = true
                refrashLayout.finishLoadMore()
                LogUtils.logInfo(
                    this@DouVideoPlayerActivity,
                    tag,
                    "获取数据异常：" + msg
                )
                if (page > 1) {
                    page--
                }
            }
        })
    }

    override fun showMessage(str: String) {
        LogUtils.logInfo(
            this@DouVideoPlayerActivity,
            tag,
            "copyContent->" + str
        )
        // The string is saved as AppPrefs.tbCode, copied to the clipboard, and reported to the
        // share dialog as a successful link.
        AppPrefs.instance.tbCode = str
        val clipData = ClipData.newPlainText("label", str)
        clipboardManager?.setPrimaryClip(clipData)
        shareDialog?.getQiangGouUrlSuc()
    }

    override fun showPlayError(status: String, msg: String) {
        // The toast tells the user that the share link failed, and the share dialog is told of the
        // failure.
        this@DouVideoPlayerActivity.showToastWithLayout("分享链接生成失败, 稍后再试")
        shareDialog?.getQiangGouUrlFail()
    }


    companion object {

        val platformTag = "DY"

        val collectType = "COLLECT"

        val DOUBEAN_DEFAULT = "default"

        //参数 act==启动的Activity  it=数据列表  position=视频开始播放位置 category==视频分类id
        fun start(
            act: Activity,
            it: ArrayList<TbkForward>,
            position: Int,
            page: Int,
            category: Int,
            dataType: String = "default"
        ) {
            val bundle = Bundle()
            bundle.putSerializable("data", it)
            bundle.putInt("position", position)
            bundle.putInt("page", page)
            bundle.putInt("category", category)
            bundle.putString("type", dataType)
            // Launches within 800 ms of the last one are dropped; lastClickTime, a top-level value
            // from the ext package, is updated only when a launch happens.
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(act, DouVideoPlayerActivity::class.java)
                intent.putExtras(bundle)
                act.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }


        fun startSingle(act: Activity, forward: TbkForward?, dataType: String) {
            // A null forward starts nothing; type is the only other extra stored.
            forward?.run {
                val bundle = Bundle()
                bundle.putSerializable("tbkf", forward)
                bundle.putString("type", dataType)
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    val intent = Intent(act, DouVideoPlayerActivity::class.java)
                    intent.putExtras(bundle)
                    act.startActivity(intent)
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
    }
}
