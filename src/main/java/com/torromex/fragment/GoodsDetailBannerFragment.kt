package com.torromex.fragment

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.torromex.R
import com.torromex.ext.toHttpUrl

/**
 * One page of the goods detail banner (IGoodsDetail, GoodsDetailTopBox): the picture at its url,
 * or, when a video url is given, that video with the picture as its cover. The first page starts
 * its video by itself; the others start on a tap. A tap on a picture page goes to PicClick.
 */
class GoodsDetailBannerFragment : Fragment() {

    interface PicClick {
        fun onPicClick(url: String)
    }

    private var picClick: PicClick? = null
    private var videoView: VideoView? = null
    private var resumeVideo = false

    private val url: String get() = arguments?.getString(KEY_URL) ?: ""
    private val video: String? get() = arguments?.getString(KEY_VIDEO)
    private val isFirst: Boolean get() = arguments?.getBoolean(KEY_FIRST) ?: false

    /** A page without a video url shows only its picture. */
    val isPicPage: Boolean get() = video.isNullOrEmpty()

    fun setPicClick(click: PicClick) {
        picClick = click
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val box = FrameLayout(context)
        val cover = ImageView(context)
        cover.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(this).load(url.toHttpUrl()).placeholder(R.drawable.bg_shop_goods_default_big).into(cover)
        if (isPicPage) {
            box.addView(cover, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            cover.setOnClickListener { picClick?.onPicClick(url) }
        } else {
            val player = VideoView(context)
            box.addView(player, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
            box.addView(cover, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            player.setVideoURI(Uri.parse(video.toHttpUrl()))
            player.setOnPreparedListener { it.isLooping = true }
            // The cover stays until the video plays, and a tap on it starts the video.
            cover.setOnClickListener {
                cover.visibility = View.GONE
                player.start()
            }
            if (isFirst) cover.performClick()
            videoView = player
        }
        return box
    }

    override fun onResume() {
        super.onResume()
        if (resumeVideo) videoView?.start()
        resumeVideo = false
    }

    override fun onPause() {
        super.onPause()
        resumeVideo = videoView?.isPlaying == true
        videoView?.pause()
    }

    override fun onDestroyView() {
        videoView?.stopPlayback()
        videoView = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_URL = "banner_url"
        private const val KEY_VIDEO = "banner_video"
        private const val KEY_FIRST = "banner_first"

        fun create(url: String, video: String? = null, isFirst: Boolean = false): GoodsDetailBannerFragment {
            val fragment = GoodsDetailBannerFragment()
            fragment.arguments = Bundle().apply {
                putString(KEY_URL, url)
                putString(KEY_VIDEO, video)
                putBoolean(KEY_FIRST, isFirst)
            }
            return fragment
        }
    }
}
