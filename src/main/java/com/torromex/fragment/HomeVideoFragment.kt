/*
 * Plays one guide video in a fragment and shows a still frame, read on a background thread, until
 * the player is prepared. Taps on the still image or on the video surface call videoPlay and
 * videoPause, which set the URI once, start or pause playback, swap the controller icon and drive
 * a progress bar. While playing, a handler message refreshes the progress bar and reschedules
 * itself every 100 ms. videoPause and onDestroyView clear every message and posted runnable on
 * that handler. Playback pauses when the fragment is hidden from the user or paused.
 */
package com.torromex.fragment

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torromex.R
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.showToastWithLayout
import com.torromex.logging.LogUtils
import com.torromex.widget.TextureVideoView
import kotlinx.android.synthetic.main.fragment_home_video_guide.view.*

class HomeVideoFragment: Fragment() {
    /**
     * 是否设置过url
     */
    private var setUri = false
    /**
     * 播放结束
     */
    private var isComplete = false
    /**
     * 第一帧是否加载
     */
    private var firstImgLoad = false
    /**
     * 视频地址
     */
    private var videoUrl = "http://media.example/m/video/guide_buy.mp4"


    companion object {
        fun newInstance() : HomeVideoFragment{
            return HomeVideoFragment()
        }
    }

    // Holds the inflated layout so that later calls to onCreateView return the same view tree
    // instead of inflating a new one.
    private var mView : View ? = null

    protected val PROGRESS = 0

    // Each PROGRESS message copies the player position into the bar and posts itself again 100 ms
    // later, so the loop runs until removeCallbacksAndMessages empties the queue. Clearing the
    // queue also drops the delayed runnables posted on this handler.
    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if ( msg?.what == PROGRESS ) {
                val currentPosition = view!!.videoView?.currentPosition
                view!!.mProgressBar.progress = currentPosition ?: 0
                sendEmptyMessageDelayed(PROGRESS, 100)
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_home_video_guide, container, false)
        }
        // A cached view can still be attached to its old parent, so it is detached first to let it
        // be added again.
        val group = mView?.parent as? ViewGroup
        group?.removeView(mView)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The frame fetch starts before the listeners are set and runs while the user has not yet
        // asked to play.
        setVideoFirstFrame()
        getView()!!.videoView.isOpaque = false
        getView()!!.videoView.setOnPreparedListener(object: MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: MediaPlayer) {
                // The bar's maximum is the player duration, and the handler loop fills it with
                // currentPosition, so both values use the same unit. It falls back to 0 when the
                // duration is null.
                getView()!!.mProgressBar.max= getView()!!.videoView?.duration ?: 0
                isComplete = false
                // The still image and the progress bar are swapped 500 ms after preparation,
                // through the same handler that videoPause clears.
                if (getView()!!.firstImg.visibility == View.VISIBLE){
                    handler.postDelayed(object : Runnable{
                        override fun run() {
                            getView()!!.firstImg.visibility = View.GONE
                        }
                    }, 500)

                }
                if (getView()!!.mProgressBar.visibility == View.INVISIBLE){
                    handler.postDelayed(object : Runnable{
                        override fun run() {
                            getView()!!.mProgressBar.visibility = View.VISIBLE
                        }
                    }, 500)

                }
                getView()!!.load2.visibility = View.GONE
                getView()!!.videoLayot.alpha = 1f
                LogUtils.logEvent(this@HomeVideoFragment, "homeVideo", "setOnPreparedListener")
            }

        })
        getView()!!.videoView.setOnCompletionListener(object: MediaPlayer.OnCompletionListener{
            override fun onCompletion(player: MediaPlayer?) {
                // The flag lets videoPause show the play icon after the end, when isPlaying is
                // already false.
                isComplete = true
                videoPause()
            }
        })

        // Returning true marks every info event as handled.
        getView()!!.videoView.setOnInfoListener { mp, what, extra ->
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
                getView()!!.load2.visibility = View.VISIBLE
                LogUtils.logEvent(this@HomeVideoFragment, "homeVideo", "MEDIA_INFO_BUFFERING_START")
            }else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
                LogUtils.logEvent(this@HomeVideoFragment, "homeVideo", "MEDIA_INFO_BUFFERING_END")
                // The loading view is hidden only if playback has resumed.
                if (getView()!!.videoView.isPlaying){
                    getView()!!.load2.visibility = View.GONE
                }
            }
            true
        }


        getView()!!.videoView.setScreenClick(object: TextureVideoView.ScreenClick{
            override fun onScreenClick() {
                if (getView()!!.videoView.isPlaying) {
                    videoPause()
                } else {
                    videoPlay()
                }
            }

        })

        getView()!!.firstImg.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                videoPlay()
            }
        })

    }


    /**
     * 取异步子线程从流中读取第一帧图片
     */
    private fun setVideoFirstFrame() {
        Thread(Runnable{
            var bitmap : Bitmap? = null
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(videoUrl, HashMap<String, String>())
                // The frame is taken 2,000,000 microseconds, or two seconds, into the video.
                bitmap = mmr.getFrameAtTime(2000000) //表示获取第n秒的图片
            }catch (e: Exception){
                e.printStackTrace()
            }finally {
                // 主线程回调
                if (bitmap != null) {
                    activity?.runOnUiThread {
                        // If the view is gone when the frame arrives, the bitmap is dropped and
                        // firstImgLoad stays false, so the fetch runs again the next time the
                        // fragment becomes visible.
                        val img = view?.firstImg ?: return@runOnUiThread
                        firstImgLoad = true
                        img.setImageBitmap(bitmap)
                    }
                }
                // The retriever is released in finally whether the fetch succeeded or threw.
                mmr.release()
            }
        }).start()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser){
            videoPause()
        }else{
            // The still frame is fetched again on each visible hint until one fetch has reached
            // the image view.
            if (!firstImgLoad){
                setVideoFirstFrame()
                LogUtils.logEvent(this, "homeVideo", "第一次执行")
            }

        }
    }

    override fun onPause() {
        super.onPause()
        videoPause()
    }

    private fun videoPlay() {
        context?.let {
            // With no network, a toast is shown and nothing else happens. If context is null, the
            // network check is skipped.
            if (!it.isNetworkAvailable()){
                it.showToastWithLayout("网络异常，请检查网络设置")
                return
            }
        }

        // The URI is set once per instance. load2 stays visible until onPrepared hides it.
        if (!setUri){
            val uri = Uri.parse(videoUrl)
            view!!.videoView.setVideoURI(uri)
            setUri = true
            view!!.load2.visibility = View.VISIBLE
        }
        if (!view!!.videoView.isPlaying){
            view!!.videoView.start()
            // The pause icon shows for 200 ms and is then hidden, and the progress loop starts.
            view!!.controllerIcon.setImageResource(R.drawable.icon_video_pause)
            handler.postDelayed(object : Runnable{
                override fun run() {
                    view!!.controllerIcon.visibility = View.GONE
                }
            }, 200)
            handler.sendEmptyMessage(PROGRESS)
        }
    }

    private fun videoPause() {

        // Returns early when no view exists, for example when setUserVisibleHint runs before
        // onCreateView.
        if (view?.videoView == null){
            return
        }
        // Pauses when the video is playing or has completed, so the play icon also appears after
        // the end.
        if (view!!.videoView.isPlaying || isComplete){
            view!!.videoView.pause()
            view!!.controllerIcon.visibility = View.VISIBLE
            view!!.controllerIcon.setImageResource(R.drawable.icon_video_play)
        }
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the queued runnables, which dereference view!!, once the view has been destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
