/*
 * Plays a guide video full screen with the screen kept on, a progress bar and a play/pause icon
 * that a screen tap toggles. Once the player is prepared, the handler polls the playback position
 * into the progress bar every 100 ms. It stops re-posting once the activity is destroyed, and
 * onDestroy also clears pending icon-hide posts and stops playback. The playbackCompleted flag
 * lets the completion callback show the play icon even though the player no longer reports
 * playing.
 */
package com.torromex.activity

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.manager.StatusBarUtil
import kotlinx.android.synthetic.main.activity_video_guide.*

class VideoGuideActivity : BaseActivity() {

    // Self-rescheduling loop: each progressMessage copies the current position into the progress
    // bar and queues the next one 100 ms later, and a null position shows as 0.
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

    // Message code shared by the loop's sends and its check; any other what value is ignored.
    protected val progressMessage = 0
    // Stays true from completion until the next prepare, so pauseVideoFromClick still shows the
    // play icon when isPlaying is already false.
    private var playbackCompleted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_guide)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        StatusBarUtil.setStatusBarDarkText(this, false)
        val videoUri = Uri.parse("http://cdn.example/sqbrowser/m/video/guide_buy.mp4")
        videoView.setVideoURI(videoUri)
        videoView.start()

        videoView.setOnPreparedListener {
            // Max is the duration in ms, so currentPosition goes straight into progress; for a
            // 60000 ms video, position 30000 fills half the bar.
            mProgressBar.max = videoView?.duration ?: 0
            handler.sendEmptyMessage(progressMessage)

            playbackCompleted = false
            load2.visibility = View.GONE
        }

        videoView.setOnCompletionListener {
            playbackCompleted = true
            pauseVideoFromClick()
        }

        // A tap picks its action from the current state, so a tap after completion goes to
        // playVideoFromClick.
        videoView.setScreenClick {
            if (videoView.isPlaying) {
                pauseVideoFromClick()
            } else {
                playVideoFromClick()
            }
        }

        finish.setOnClickListener {
            finish()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // On returning to the activity, a showing play icon is hidden and playback resumes without
        // a tap.
        if (controllerIcon.visibility == View.VISIBLE) {
            controllerIcon.visibility = View.GONE
        }
        videoView.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every message and runnable on this handler, both the progress loop
        // and the icon-hide posts.
        handler?.removeCallbacksAndMessages(null)
        videoView.stopPlayback()
    }

    private fun playVideoFromClick() {
        if (videoView.isPlaying.not()) {
            videoView.start()
            controllerIcon.setImageResource(R.drawable.icon_video_pause)
            // The pause icon shows for 500 ms, then hides; posting through handler lets onDestroy
            // cancel it.
            handler.postDelayed({
                controllerIcon.visibility = View.GONE
            }, 500)
        }
    }

    private fun pauseVideoFromClick() {
        if (videoView.isPlaying || playbackCompleted) {
            videoView.pause()
            controllerIcon.visibility = View.VISIBLE
            controllerIcon.setImageResource(R.drawable.icon_video_play)
        }
    }
}
