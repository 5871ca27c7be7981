/*
 * Keeps one shared video player for the app. playVideo either opens it or, while it is already
 * showing, switches it to a different path, and dismiss tears it down. mShowing and mVideoPath
 * hold the shared state. The player object is built lazily from the activity passed in and is
 * dropped on dismiss. Control clicks from the player are forwarded to the caller's callback, with
 * any screenshot turned into a thumbnail first.
 */
package com.zalsara.widget.player

import android.app.Activity
import android.graphics.Bitmap
import com.zalsara.util.ImageLoader
import net.wtking.videosdk.player.IjkPlayer

/**
 *
 * Player Manager
 * Only one play window could be shown in one time
 *
 */
object PlayerManager {

    /**
     * Created by getPlayer on first use and reset to null by dismiss, so the next show builds a
     * fresh player from the activity passed at that time.
     */
    private var mPlayer: KingPlayer? = null

    /**
     * While a player is showing, the incoming path is compared with this one, so asking for the
     * same path again does nothing.
     */
    private var mVideoPath: String? = null

    private var mVideoName: String? = null

    private var mShowing = false

    private fun getPlayer(activity: Activity): KingPlayer {
        if (mPlayer == null) {
            mPlayer = KingPlayer(activity)
        }
        return mPlayer!!
    }

    fun isShown(): Boolean = mShowing

    fun playVideo(
            activity: Activity,
            videoPath: String,
            videoName: String,
            isLocal: Boolean,
            playerClickCallback: PlayerClickCallback?) {

        // Once the player is up, only a different path reaches playAnotherVideo, and the callback
        // given here is ignored because the listener was attached on the first show.
        if (mShowing) {
            if (!mVideoPath.equals(videoPath)) {
                mVideoPath = videoPath
                mVideoName = videoName
                getPlayer(activity).playAnotherVideo(videoPath, videoName, isLocal)
            }
        } else {
            mVideoPath = videoPath
            mVideoName = videoName
            getPlayer(activity).showPlayer(videoPath, videoName, isLocal,
                    object : IjkPlayer.OnCtlClick {

                        override fun onShareClick(videoUrl: String, videoName: String, screenShot: Bitmap?) {
                            playerClickCallback?.onShareClick(videoUrl, videoName, screenShot?.let { ImageLoader.toThumbnail(it) })
                        }

                        override fun onDownloadClick(videoUrl: String, videoName: String, screenShot: Bitmap?) {
                            playerClickCallback?.onDownloadClick(videoUrl, videoName, screenShot?.let { ImageLoader.toThumbnail(it) })
                        }

                        // onDismiss is still sent to the caller even when dismiss leaves the
                        // player open because its tool is showing.
                        override fun onFinishClick() {
                            dismiss()
                            playerClickCallback?.onDismiss()
                        }

                        // Passes 1 to setOrientation when fullScreen is true and 0 otherwise.
                        override fun onScreenToggleClick(fullScreen: Boolean) {
                            if (fullScreen) {
                                getPlayer(activity).setOrientation(1)
                            } else {
                                getPlayer(activity).setOrientation(0)
                            }
                        }
                    })
            mShowing = true
        }
    }

    fun dismiss() {
        // Acts only when a player is showing and isShowTool returns false; a null player counts as
        // not showing the tool.
        if (!(mPlayer?.isShowTool() ?: false) && mShowing) {
            mPlayer?.dismissPlayer()
            mPlayer = null
            mVideoPath = null
            mShowing = false
        }
    }

    /**
     * Check the player is playing
     */
    fun isPlaying(): Boolean = mPlayer?.isPlaying() ?: false

    /**
     * Does nothing while no player is shown; resume follows the same rule.
     */
    fun pause() {
        if (mShowing) {
            mPlayer?.pausePlayer()
        }
    }

    fun resume() {
        if (mShowing) {
            mPlayer?.resumePlayer()
        }
    }

    /**
     * The thumbnail is the String from ImageLoader.toThumbnail, or null when the player supplied
     * no screenshot.
     */
    interface PlayerClickCallback {

        fun onShareClick(videoPath: String, videoName: String, thumbnail: String?)

        fun onDownloadClick(videoPath: String, videoName: String, thumbnail: String?)

        fun onDismiss()
    }
}
