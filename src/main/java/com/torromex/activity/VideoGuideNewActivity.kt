/*
 * Shows a guide video, marks the guide as seen, and lets the user play or pause by tapping the
 * screen. The video source is set in onCreate, but playback only begins from seeVideo, toPlay or a
 * screen tap. When playback ends, the player is hidden and a follow-up panel offers a replay, a
 * close button and doTask, which opens FreeBuyActivity. The handler polls the position into the
 * progress bar every 100 ms until destroy. onPause pauses, and onDestroy clears the handler and
 * stops playback.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.ext.lastClickTime
import com.torromex.manager.AppSettings
import com.torromex.manager.StatusBarUtil
import kotlinx.android.synthetic.main.activity_video_guide_new.*

class VideoGuideNewActivity : AppCompatActivity(), View.OnClickListener {
    // Once preparation sends the first progressMessage, this updates the bar every 100 ms, keeps
    // running while paused and stops re-posting after the activity is destroyed.
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            val what = msg?.what
            if (what == progressMessage) {
                val time = videoView?.currentPosition
                mProgressBar.progress = time ?: 0
                if (isDestroyed.not()) {
                    sendEmptyMessageDelayed(progressMessage, 100)
                }
            }
        }
    }

    // Message code for the progress loop; other what values are ignored.
    protected val progressMessage = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_guide_new)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setStatusBarDarkText(this,true)

        val videoUri = Uri.parse("http://cdn.example/sqbrowser/m/video/guide_buy.mp4")
        // Only the source is set here; nothing calls start until a click or screen tap.
        videoView.setVideoURI(videoUri)

        bindClickListeners()

        /**
         * 设置该视频被查看过了
         */
        AppSettings.setLabelFalse("key_show_guide_video")

        videoView.setOnPreparedListener {
            // Max is the duration in ms, matching currentPosition; a 60000 ms video fills the bar
            // at position 60000.
            mProgressBar.max = videoView?.duration ?: 0
            handler.sendEmptyMessage(progressMessage)
        }

        videoView.setOnCompletionListener {
            onPlaybackFinished()
        }
    }

    private fun bindClickListeners() {
        finish.setOnClickListener(this)
        seeVideo.setOnClickListener(this)
        doTask.setOnClickListener(this)
        toPlay.setOnClickListener(this)
        close.setOnClickListener(this)
        // A tap pauses if playing, otherwise starts, so before any button press a tap also begins
        // first playback.
        videoView.setScreenClick {
            if (videoView.isPlaying) {
                pauseVideoFromClick()
            } else {
                playVideoFromClick()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses and shows the play icon; nothing resumes it on return, so the
        // user taps to continue.
        pauseVideoFromClick()
    }

    override fun onDestroy() {
        LogUtils.log(this, "guidenew", "onDestroy")
        super.onDestroy()
        // A null token drops both the progress loop and pending icon-hide runnables, so neither
        // touches views after destroy.
        handler?.removeCallbacksAndMessages(null)
        videoView.stopPlayback()
    }

    private fun playVideoFromClick() {
        if (videoView.isPlaying.not()) {
            videoView.start()
            controllerIcon.setImageResource(R.drawable.icon_video_pause)
            handler.postDelayed({
                controllerIcon.visibility = View.GONE
            }, 500)
        }
    }

    private fun pauseVideoFromClick() {
        if (videoView.isPlaying) {
            videoView.pause()
            controllerIcon.visibility = View.VISIBLE
            controllerIcon.setImageResource(R.drawable.icon_video_play)
        }
    }

    /**
     * 视频播放完成之后显示的界面
     */
    private fun onPlaybackFinished() {
        // Turns seeVideo into the replay button and moves the filled button style from seeVideo to
        // close.
        toPlay.setImageResource(R.drawable.rerunthevideo_icon_rerun)
        seeVideo.text = "重新观看"
        seeVideo.setTextColor(resources.getColor(R.color.themeColor))
        seeVideo.setBackgroundResource(R.drawable.bg_btn_video_guide_new_line)
        close.setBackgroundResource(R.drawable.bg_btn_video_guide_new)
        close.setTextColor(resources.getColor(R.color.white))

        // Swaps the player for the fenMian panel and reveals doTask.
        playPage.visibility = View.GONE
        fenMian.visibility = View.VISIBLE
        doTask.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        when {
            v == doTask -> {
                // Debounce: FreeBuyActivity opens only if at least 800 ms have passed since
                // lastClickTime; with a stored 1000 and now 1500 the gap is 500, so it is skipped,
                // yet finish() runs either way.
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    startActivity(Intent(this, FreeBuyActivity::class.java).apply {
                        if (this@VideoGuideNewActivity !is Activity) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    })
                    lastClickTime = System.currentTimeMillis()
                }
                finish()
            }
            v == finish || v == close -> {
                finish()
            }
            v == seeVideo || v == toPlay -> {
                // Returns from the end panel to the player and starts it; this path serves both
                // first play and replay.
                fenMian.visibility = View.GONE
                playPage.visibility = View.VISIBLE
                videoView.start()
            }
        }
    }
}
