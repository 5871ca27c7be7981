/*
 * Shows a goods detail header with a looping video over a cover image, a short title and a coupon
 * block. Construction inflates the layout, then sizes and fills the cover, sizes the TextureView
 * and attaches its surface listener, and finally moves the banner below a translucent status bar.
 * When the texture's surface becomes available, playVideo prepares the player on a background
 * thread, and the prepared callback starts playback only while mVideoVisible is true. The host
 * drives the player through videoCtro, while mVideoVisible and mPrepared carry state between these
 * calls and the callbacks.
 */
package com.torromex.ui.goodsdetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.torromex.R
import com.torromex.data.GoodsDetailData
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.ext.dpToPx
import com.torromex.ext.getStatusBarHeight
import com.torromex.ext.LoadImage
import com.torromex.ext.loadImageWithOptions
import com.torromex.manager.StatusBarUtil
import com.torromex.utils.ShareHelper
import kotlinx.android.synthetic.main.view_goods_detail_info_dy.view.*
import org.jetbrains.anko.doAsync

class GoodsDetailDyHotBox @SuppressLint("ViewConstructor") constructor(
    context: Context,
    var mGoodsData: TbkForward,
    var mDetailData: GoodsDetailData?,
    var listener: LoadImage) : GoodsDetail(context) {

    /**
     * Starts true so a freshly prepared video plays at once; PAUSE clears it so a later prepare
     * does not auto-start, and START sets it again.
     */
    private var mVideoVisible = true

    private var mMediaPlayer: MediaPlayer? = null
    // Set once the player is prepared; start() before that would put it in the error state.
    private var mPrepared = false

    /**
     * Wraps the TextureView's SurfaceTexture; it is created when the texture becomes available and
     * is released and nulled when the texture is destroyed or on RELEASE.
     */
    private var surface: Surface? = null

    init {
        setBackgroundColor(Color.parseColor("#FFFFFF"))
        orientation = VERTICAL
        // The layout must be inflated before the bind and setup calls below, since they reach its
        // views.
        inflate(context, R.layout.view_goods_detail_info_dy, this)
        bindCoverImage()
        setupTextureView()
        applyStatusBarMargin()
    }

    private fun setupTextureView() {
        val douHuo = mGoodsData.douHuo
        // The view height is this dp value in pixels and the width is scaled from it by the image
        // size, with 375 and 506 used when douHuo or its sizes are null.
        val width = context.dpToPx(506)
        val outWidth = ShareHelper.scaleProportionallyInverse(
            width,
            douHuo?.imgWidth ?: 375,
            douHuo?.imgHeight ?: 506
        )

        mTextureView.layoutParams.apply {
            this.width = outWidth
        }

        mTextureView.layoutParams.apply {
            height = width
        }

        // 消费点击事件，不做处理
        mTextureView?.setOnClickListener {

        }

        // The player is created here, before any surface exists; playVideo binds it to the surface
        // later.
        mMediaPlayer = MediaPlayer()
        try {
            mTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {

                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

                }

                // Pauses only when shopInfoTop's visible rectangle has a negative top. Returning
                // true lets the TextureView release the SurfaceTexture, and the Surface wrapper is
                // released and cleared to match.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    val rect = Rect()
                    shopInfoTop.getGlobalVisibleRect(rect)
                    if (rect.top < 0) {
                        mMediaPlayer?.pause()
                    }
                    this@GoodsDetailDyHotBox.surface?.release()
                    this@GoodsDetailDyHotBox.surface = null
                    return true
                }

                override fun onSurfaceTextureAvailable(
                    sSurface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    val rect = Rect()
                    shopInfoTop.getGlobalVisibleRect(rect)
                    // Resumes an already prepared player only when shopInfoTop's visible top is
                    // negative, since calling start() before preparation is not allowed.
                    if (mPrepared && rect.top < 0) {
                        mMediaPlayer?.start()
                    }
                    surface = Surface(sSurface)
                    playVideo()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun playVideo() {
        // Runs on a background thread. Nothing happens when douHuo or its videoUrl is null, and
        // any exception is only printed.
        doAsync {
            try {
                mGoodsData.douHuo?.videoUrl?.let { videoUrl ->
                    mMediaPlayer?.setSurface(this@GoodsDetailDyHotBox.surface)
                    mMediaPlayer?.setDataSource(context, Uri.parse(videoUrl))
                    mMediaPlayer?.prepareAsync()
                    // Playback starts and looping is switched on only if the view was not paused
                    // in the meantime; otherwise a later START begins it.
                    mMediaPlayer?.setOnPreparedListener {
                        mPrepared = true
                        if (mVideoVisible) {
                            mMediaPlayer?.start()
                            mMediaPlayer?.isLooping = true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun videoCtro(status: VideoStatus) {
        when (status) {
            VideoStatus.START -> {
                mVideoVisible = true
                // If the player is not yet prepared, setting mVideoVisible is enough, because the
                // prepared listener will then start playback.
                if (mPrepared && mMediaPlayer?.isPlaying == false) {
                    mMediaPlayer?.start()
                }
            }
            VideoStatus.PAUSE -> {
                mVideoVisible = false
                if (mMediaPlayer?.isPlaying == true) {
                    mMediaPlayer?.pause()
                }
            }
            // Stops and frees the surface and the player. After this, START and PAUSE do nothing
            // because the player reference is null.
            VideoStatus.RELEASE -> {
                mMediaPlayer?.stop()
                surface?.release()
                mMediaPlayer?.release()
                surface = null
                mMediaPlayer = null
            }
        }
    }

    private fun applyStatusBarMargin() {
        // The context must be an Activity, or the cast throws. With a translucent status bar, the
        // banner is pushed down by the status bar height.
        if (StatusBarUtil.isTranslucentStatus(context as Activity)) {
            val marginLayoutParams = bannerBox.layoutParams as MarginLayoutParams
            marginLayoutParams.topMargin = context.getStatusBarHeight()
        }
    }

    // 设置封面数据
    private fun bindCoverImage() {
        val douHuo = mGoodsData.douHuo
        val width = context.dpToPx(506)
        val outWidth = ShareHelper.scaleProportionallyInverse(
                width,
                douHuo?.imgWidth ?: 375,
                douHuo?.imgHeight ?: 506
        )

        coverImage.layoutParams.apply {
            this.width = outWidth
        }

        coverImage.layoutParams.apply {
            height = width
        }

        // Uses the first entry of imageInfo as the cover URL, or an empty string when the list is
        // null or empty.
        val url = mGoodsData.imageInfo?.firstOrNull() ?: ""
        coverImage.loadImageWithOptions(url, placeHolder = R.drawable.bg_shop_goods_default_big, image = listener)
        describe.text = mGoodsData.shortTitle;
        bindCouponInfo()
    }

    /**
     * 优惠券信息绑定
     */
    private fun bindCouponInfo() {
        // Hides the coupon block when the amount is null, empty, "0" or the literal text "null".
        // Otherwise it shows the amount and the start and end times, with each '-' replaced by
        // '.'.
        if (mGoodsData.couponAmount == "0" || mGoodsData.couponAmount.isNullOrEmpty() || (mGoodsData.couponAmount == "null")) {
            couponBox.visibility = View.GONE
        } else {
            couponMoney.text = mGoodsData.couponAmount
            couponDeadline.text =
                    "${mGoodsData.couponStartTime?.replace("-", ".")} - ${mGoodsData.couponEndTime?.replace("-", ".")}"
        }
    }

    /**
     * Only the coupon block forwards buy clicks.
     */
    override fun setOnBuyClickListener(listener: OnClickListener) {
        couponBox?.setOnClickListener(listener)
    }

    /**
     * The platform type, the share listener and the similar-items view are not used by this
     * layout: both setters do nothing and getSimRV returns null.
     */
    override fun setPlatformType(type: DetailPageShowType) {

    }

    override fun setOnShareClickListener(listener: OnClickListener) {
    }

    override fun getSimRV(data: List<TbkForward>?): View? {
        return null
    }
}
