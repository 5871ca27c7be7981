/*
 * Binds each short-video item to a full-screen card. The card plays the item's video, shows price,
 * coupon, rebate and title, and wires buttons for the goods detail, buying, sharing, collecting
 * and play/pause. The constructor's `type` chooses the control bar and the cover image: "default"
 * shows defaultControl, and any other value shows videoControl. Collect state is kept in the
 * dianZan image's tag and is pushed to HomeVideoDataManager on each toggle. Sharing is passed to a
 * ShareVideoClick set through setShareClick; until one is set, share taps reach only the login and
 * authorization checks.
 */
package com.torromex.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.noober.background.view.BLTextView
import com.torromex.logging.LogUtils
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.TbkForward
import com.torromex.data.enums.GoodsDetailSource
import com.torromex.data.enums.Platform
import com.torromex.db.bean.DetailSourceBean
import com.torromex.ext.dpToPx
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.lastClickTime
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.HomeVideoDataManager
import com.torromex.manager.OrderReportManager
import com.torromex.manager.VideoCacheManager
import com.torromex.presenter.SearchGoodsResultPresenter
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.tbk.share.TBKShareActivity
import com.torromex.utils.DialogHelper
import com.torromex.widget.AnimListener
import com.torromex.widget.LikeView
import com.torromex.widget.TextureVideoView

import java.math.BigDecimal


import pl.droidsonroids.gif.GifImageView

/**
 * The constructor context is cast to Activity in the detail, buy, login-dialog and auth-dialog
 * paths, so those paths need an Activity. openShareActivity also handles other contexts by adding
 * FLAG_ACTIVITY_NEW_TASK.
 */
class DouVideoAdapter constructor(mContext: Context, mDatas: ArrayList<TbkForward>, private val type: String = "default") : CommonRecyclerAdapter<TbkForward>(mContext, mDatas) {
    /**
     * videoControl 视频播放页
     * defaultControl 视频详情页
     */

    private val context: Context
    /**
     * Holds the guide overlay of the holder bound most recently, so hideGuide affects that one
     * view only.
     */
    private var guideView: View? = null
    /**
     * Stays null until setShareClick is called, and while it is null share does nothing once the
     * login and authorization checks pass.
     */
    private var shareClick: ShareVideoClick? = null
    private var urlPresenter: UrlTransformPresenter? = null
    /**
     * Tag values on the dianZan image that mark an item as not collected or collected. The click
     * handler and the like-animation callback both compare against these strings.
     */
    private val normalTag = "NOMAL"
    private val selectTag = "SELECT"

    init {
        this.context = mContext
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_dou_video, parent, false)
        urlPresenter = UrlTransformPresenter()
        return ViewHolder(view)
    }


    override fun onBind(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder?, position: Int, o: TbkForward) {
        // All binding is done in bindVideo, which sets every visibility, tag and listener on each
        // call, so a recycled holder does not keep the previous item's state.
        bindVideo(holder, position, o)
    }

    /**
     * Each call replaces all click listeners on the holder, so they capture this call's data and
     * holder. The collect icon, cover, video path, texts, control bar, error layer, description
     * and guide overlay are all recomputed from data and prefs.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun bindVideo(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder?, position: Int, data: TbkForward) {
        // Tag and icon are set together from the stored collect state, so the toggle handler
        // further down starts from the right state.
        if (HomeVideoDataManager.isCollected(data)) {
            holder?.itemView?.run {
                findViewById<GifImageView>(R.id.dianZan)?.tag = selectTag
            }
            holder?.itemView?.run {
                findViewById<GifImageView>(R.id.dianZan)?.setImageResource(R.drawable.video_btn_collect_selected_small)
            }
        } else {
            holder?.itemView?.run {
                findViewById<GifImageView>(R.id.dianZan)?.tag = normalTag
            }
            holder?.itemView?.run {
                findViewById<GifImageView>(R.id.dianZan)?.setImageResource(R.drawable.video_btn_collect_nor)
            }
        }
        // The video cover is used only when zhiboPicWidth is non-null and type is not "default".
        // For example, with type "default" the whiteImage is always loaded, even when
        // zhiboPicWidth is set.
        if (null != data.zhiboPicWidth && "default" != type) {
            holder?.itemView?.run {
                findViewById<ImageView>(R.id.defaultPic)?.let {
                    it.loadImageWithOptions((data.extendInfo?.douHuoExtendBo?.douHuoVideoCover).toHttpUrl())
                }
            }
        } else {
            holder?.itemView?.run {
                findViewById<ImageView>(R.id.defaultPic)?.let {
                    it.loadImageWithOptions(data.whiteImage.toHttpUrl())
                }
            }
        }

        // The raw video URL goes through VideoCacheManager.getProxyUrl, and the player receives
        // the proxied address.
        data.extendInfo?.douHuoExtendBo?.douHuoVideoUrl?.let {
            holder?.itemView?.run {
                findViewById<TextureVideoView>(R.id.videoView)?.setVideoPath(VideoCacheManager.getProxyUrl(it))
            }
            LogUtils.log(this@DouVideoAdapter, "DouVideoPlayerActivity", "current videoUrl-->$it")
        }

        holder?.itemView?.run {
            findViewById<ImageView>(R.id.itemPic)?.run {
                loadImageWithPlaceholder(data.whiteImage, R.drawable.bg_shop_goods_default_big)
                setRoundedOutline(this@DouVideoAdapter.context.dpToPx(5f))
            }
        }

        // In "default" mode defaultControl is visible and videoControl is hidden; any other type
        // swaps the two.
        if (type == "default") {
            holder?.itemView?.run {
                findViewById<LinearLayout>(R.id.defaultControl)?.run {
                    visibility = View.VISIBLE
                }
            }
            holder?.itemView?.run {
                findViewById<LinearLayout>(R.id.videoControl)?.run {
                    visibility = View.GONE
                }
            }
        } else {
            holder?.itemView?.run {
                findViewById<LinearLayout>(R.id.defaultControl)?.run {
                    visibility = View.GONE
                }
            }
            holder?.itemView?.run {
                findViewById<LinearLayout>(R.id.videoControl)?.run {
                    visibility = View.VISIBLE
                }
            }
        }

        holder?.itemView?.run {
            findViewById<TextView>(R.id.saleNum)?.run {
                text = data.volume.toString()
            }
        }

        // The coupon label appears only for a non-null, non-empty amount other than "0". For
        // example, "5" shows "5元券".
        if (data.couponAmount != "0" && data.couponAmount != "" && data.couponAmount != null) {
            holder?.itemView?.run {
                findViewById<TextView>(R.id.goodsTicket)?.run {
                    visibility = View.VISIBLE
                }
            }
            holder?.itemView?.run {
                findViewById<TextView>(R.id.goodsTicket)?.run {
                    text = "${data.couponAmount}元券"
                }
            }
        } else {
            holder?.itemView?.run {
                findViewById<TextView>(R.id.goodsTicket)?.run {
                    visibility = View.GONE
                }
            }
        }

        // The rebate label is hidden for null, "", "0" and "0.0". For example, "1.5" shows
        // "返1.5元".
        if (data.userCommission != "0" && data.userCommission != "" && data.userCommission != "0.0" && data.userCommission != null) {
            holder?.itemView?.run {
                findViewById<TextView>(R.id.userCommision)?.run {
                    visibility = View.VISIBLE
                }
            }
            holder?.itemView?.run {
                findViewById<TextView>(R.id.userCommision)?.run {
                    text = "返${data.userCommission}元"
                }
            }
        } else {
            holder?.itemView?.run {
                findViewById<TextView>(R.id.userCommision)?.run {
                    visibility = View.GONE
                }
            }
        }

        var payPrice = BigDecimal(data.payPrice)
        holder?.itemView?.run {
            findViewById<TextView>(R.id.finalPrice)?.run {
                text = "¥$payPrice"
            }
        }
        holder?.itemView?.run {
            findViewById<TextView>(R.id.originalPrice)?.run {
                text = "¥${data.zkFinalPrice}"
            }
        }
        holder?.itemView?.run {
            // Strike-through is added to the existing paint flags on the original price.
            findViewById<TextView>(R.id.originalPrice)?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
        }

        holder?.itemView?.run {
            findViewById<TextView>(R.id.goodsTitle)?.run {
                text = data.shortTitle
            }
        }

        holder?.itemView?.run {
            // This opens the detail page directly with the bound item and passes no pageSource,
            // unlike the goods card below, which goes through openDetail.
            findViewById<LinearLayout>(R.id.goodsDetail)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    GoodsDetailActivity.launchDetail(this@DouVideoAdapter.context as Activity, data)
                }
            })
        }
        holder?.itemView?.run {
            // This is the goods button on the video-mode bar; it logs an analytics event, then
            // starts the purchase flow in buy.
            findViewById<LinearLayout>(R.id.videogGoodsDetail)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    GaManager.sendEvent("抖货视频播放页", "点击右侧商品按钮", data.shortTitle ?: "")
                    buy(data)
                }
            })
        }

        holder?.itemView?.run {
            // The goods card logs an event, then opens the detail page through openDetail, which
            // may look up JD items first.
            findViewById<RelativeLayout>(R.id.goodsDetail2)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    GaManager.sendEvent("抖货视频播放页", "点击商品卡片区", data.shortTitle ?: "")
                    openDetail(data)
                }
            })
        }

        // The close button plays the slide-out animation and sets the card to GONE right away.
        // fillAfter is false, so the view is not left at the animation's end transform.
        holder?.itemView?.run {
            findViewById<ImageView>(R.id.closeDetail)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var animation = AnimationUtils.loadAnimation(this@DouVideoAdapter.context, R.anim.dou_activity_goods_detail_out)
                    animation.fillAfter = false
                    holder?.itemView?.run {
                        findViewById<RelativeLayout>(R.id.goodsDetail2)?.run {
                            startAnimation(animation)
                        }
                    }
                    holder?.itemView?.run {
                        findViewById<RelativeLayout>(R.id.goodsDetail2)?.run {
                            visibility = View.GONE
                        }
                    }
                }
            })
        }

        holder?.itemView?.run {
            // Both share buttons lead to share. The video-mode one below also logs an analytics
            // event first.
            findViewById<LinearLayout>(R.id.goodsShare)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    share(data)
                }
            })
        }

        holder?.itemView?.run {
            findViewById<LinearLayout>(R.id.videoGoodsShare)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    GaManager.sendEvent("抖货视频播放页", "点击分享按钮", data.shortTitle ?: "")
                    share(data)
                }
            })
        }

        holder?.itemView?.run {
            // The retry button only hides the error layer when the network is available again; it
            // does not call the player.
            findViewById<TextView>(R.id.reloadVideo)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (this@DouVideoAdapter.context.isNetworkAvailable()) {
                        holder?.itemView?.run {
                            findViewById<LinearLayout>(R.id.layoutNetError)?.run {
                                visibility = View.GONE
                            }
                        }
                    }
                }
            })
        }

        // The error layer reflects connectivity at bind time: visible when offline, hidden
        // otherwise.
        if (context.isNetworkAvailable()) {
            holder?.itemView?.run {
                findViewById<LinearLayout>(R.id.layoutNetError)?.run {
                    visibility = View.GONE
                }
            }
        } else {
            holder?.itemView?.run {
                findViewById<LinearLayout>(R.id.layoutNetError)?.run {
                    visibility = View.VISIBLE
                }
            }
        }

        holder?.itemView?.run {
            var desc = data.extendInfo?.douHuoExtendBo?.douHuoVideoDesc ?: ""
            // An empty or missing description hides the text view at once. Otherwise width,
            // visibility and text are all set inside the posted runnable, because the card's width
            // is known only after layout.
            if (desc.isEmpty()) {
                findViewById<BLTextView>(R.id.videoDesc).visibility = View.GONE
            } else {
                holder?.itemView?.run {
                    // match the description width to the goods card once it has been laid out
                    findViewById<RelativeLayout>(R.id.goodsDetail2)?.post(object : Runnable {
                        override fun run() {
                            // The cast assumes videoDesc sits in a RelativeLayout parent.
                            var layoutParams: RelativeLayout.LayoutParams? = findViewById<BLTextView>(R.id.videoDesc).layoutParams as RelativeLayout.LayoutParams
                            layoutParams?.run {
                                width = findViewById<RelativeLayout>(R.id.goodsDetail2).width
                                findViewById<BLTextView>(R.id.videoDesc).layoutParams = layoutParams
                                findViewById<BLTextView>(R.id.videoDesc).visibility = View.VISIBLE
                                findViewById<BLTextView>(R.id.videoDesc)?.run {
                                    text = data.extendInfo?.douHuoExtendBo?.douHuoVideoDesc ?: ""
                                }
                            }
                        }
                    })
                }
            }
        }

        // The guide overlay follows the "key_show_guide" pref, which is read on every bind.
        var hasGuide = AppPrefs.isLabelTrue("key_show_guide")
        if (hasGuide) {
            holder?.itemView?.run {
                findViewById<LinearLayout>(R.id.guideVideo)?.run {
                    visibility = View.VISIBLE
                }
            }

        } else {
            holder?.itemView?.run {
                findViewById<LinearLayout>(R.id.guideVideo)?.run {
                    visibility = View.GONE
                }
            }
        }

        holder?.itemView?.run {
            findViewById<GifImageView>(R.id.dianZan)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A tap toggles by tag. From normalTag it shows the zan image, sets selectTag
                    // and calls updateCollect(data). From selectTag it restores the normal icon,
                    // sets normalTag and calls updateCollect(data, false).
                    if (holder?.itemView?.findViewById<GifImageView>(R.id.dianZan)?.tag == normalTag) {
                        holder?.itemView?.findViewById<GifImageView>(R.id.dianZan)?.setImageResource(R.drawable.zan)
                        holder?.itemView?.findViewById<GifImageView>(R.id.dianZan)?.tag = selectTag
                        HomeVideoDataManager.updateCollect(data)
                    } else {
                        holder?.itemView?.findViewById<GifImageView>(R.id.dianZan)?.setImageResource(R.drawable.video_btn_collect_nor)
                        holder?.itemView?.findViewById<GifImageView>(R.id.dianZan)?.tag = normalTag
                        HomeVideoDataManager.updateCollect(data, false)
                    }
                }
            })
        }

        holder?.itemView?.run {
            // A tap on the LikeView toggles playback: it pauses and shows playIcon if the video is
            // playing, and otherwise starts it and hides playIcon.
            findViewById<LikeView>(R.id.mLike)?.run {
                setOperateListener(object : AnimListener {
                    override fun onClick() {
                        var videoView = holder?.itemView?.findViewById<TextureVideoView>(R.id.videoView)
                        if (videoView?.isPlaying == true) {
                            videoView?.pause()
                            holder?.itemView?.findViewById<ImageView>(R.id.playIcon)?.visibility = View.VISIBLE
                        } else {
                            videoView?.start()
                            holder?.itemView?.findViewById<ImageView>(R.id.playIcon)?.visibility = View.GONE
                        }
                    }

                    // When the like animation ends, dianZan is clicked only if the item is not yet
                    // collected. A like can therefore collect an item but never uncollect it.
                    override fun animEnd() {
                        if (holder?.itemView?.findViewById<GifImageView>(R.id.dianZan)?.tag == normalTag) {
                            holder?.itemView?.findViewById<GifImageView>(R.id.dianZan)?.performClick()
                        }
                    }
                })
            }
        }

        // Overwritten on every bind, so hideGuide acts on the overlay of the last bound holder.
        guideView = holder?.itemView?.run {
            findViewById<LinearLayout>(R.id.guideVideo)
        }

    }

    /**
     * For JD items, the product is looked up by pid, and the first result opens the detail page;
     * an empty result opens nothing. Items from other platforms open directly with SOURCE_DOU as
     * the page source.
     */
    private fun openDetail(data: TbkForward) {
        if (data.source == Platform.PLATFORM_JD.cName) {
            SearchGoodsResultPresenter().getSearchList(data.pid, 0, false, Platform.PLATFORM_JD, 1, 1, data.clickUrl ?: "", "") {
                it.firstOrNull()?.let {
                    GoodsDetailActivity.launchDetail(context, it, pageSource = GoodsDetailSource.SOURCE_DOU)
                }
            }
        } else {
            GoodsDetailActivity.launchDetail(context as Activity, data, pageSource = GoodsDetailSource.SOURCE_DOU)
        }
    }

    /**
     * This uses the same JD lookup as openDetail, but passes productType and opens the found item
     * through UrlTransformPresenter. Only a successful open is recorded: JD items store the
     * looked-up clickUrl, and other items store itemId as a string.
     */
    private fun buy(data: TbkForward) {
        if (data.source == Platform.PLATFORM_JD.cName) {
            SearchGoodsResultPresenter().getSearchList(data.pid, data.productType, false, Platform.PLATFORM_JD, 1, 1, data.clickUrl ?: "", "") {
                it.firstOrNull()?.let { forward ->
                    UrlTransformPresenter().openWithCallback(forward, context as Activity) { success ->
                        if (success) {
                            saveDetailSource(forward.clickUrl, forward.shortTitle)
                        }
                    }
                }
            }
        } else {
            UrlTransformPresenter().openWithCallback(data, context as Activity) {
                if (it) {
                    saveDetailSource(data.itemId.toString(), data.shortTitle)
                }
            }
        }
    }

    /**
     * Hides only the overlay stored by the latest bindVideo call; other bound items keep theirs.
     */
    fun hideGuide() {
        guideView?.visibility = View.GONE
    }

    /**
     * Adds nothing beyond Holder; the views are found by id on itemView at bind time.
     */
    inner class ViewHolder(view: View) : Holder(view) {

    }

    /**
     * Must be called before share taps can reach a handler.
     */
    fun setShareClick(cbk: ShareVideoClick) {
        shareClick = cbk
    }

    /**
     * Login comes first: with no token, the login dialog is shown and nothing else happens. Taobao
     * and Tmall items also need AlibcManager relation authorization. For example, a Tmall item
     * without authorization shows the auth dialog and skips the callback. Items from other
     * platforms go straight to the callback.
     */
    private fun share(data: TbkForward) {
        var token = AppPrefs.loginToken
        if (token.isNullOrEmpty()) {
            DialogHelper.showNoLoginDialog(context as Activity, false)
            return
        }
        if (data.source == Platform.PLATFORM_TB.cName || data.source == Platform.PLATFORM_TM.cName) {
            if (AlibcManager.isRelationAuthorized()) {
                shareClick?.onShare(data)
            } else {
                DialogHelper.showToAuthDialog(context as Activity)
            }
        } else {
            shareClick?.onShare(data)
        }
    }

    private fun openShareActivity(data: TbkForward?) {
        data ?: return
        // Picks couponShareUrl first, then couponClickUrl, then clickUrl. For example, if
        // couponShareUrl is empty and couponClickUrl is set, couponClickUrl is used.
        var clickUrl = if (data.couponShareUrl.isNullOrEmpty() && data.couponClickUrl.isNullOrEmpty()) {
            data.clickUrl
        } else {
            if (data.couponShareUrl.isNullOrEmpty()) data.couponClickUrl else data.couponShareUrl
        }
        var bundle = Bundle()
        // This returns when clickUrl is empty, even if coupon URLs are present.
        if (data.clickUrl.isNullOrEmpty()) {
            return
        }
        data?.let {
            bundle.putSerializable("tbk_share_key", data)
            // lastClickTime is written here only after startActivity, so a second launch within
            // 800 ms of the previous one is dropped.
            if (System.currentTimeMillis() - lastClickTime < 800) { //防止快速点击
                return
            }
            var intent = Intent(context, TBKShareActivity::class.java)
            intent.putExtras(bundle)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            lastClickTime = System.currentTimeMillis()
        }

    }

    /**
     * Builds a record with the link, the title, the SOURCE_DOU type and the current time in
     * milliseconds, then passes it to OrderReportManager.addDetailSource.
     */
    private fun saveDetailSource(clickUrl: String?, shortTitle: String?) {
        var detailSourceBean = DetailSourceBean()
        detailSourceBean.itemLink = clickUrl
        detailSourceBean.itemTitle = shortTitle
        detailSourceBean.itemSource = GoodsDetailSource.SOURCE_DOU.pType
        detailSourceBean.addTime = System.currentTimeMillis()
        OrderReportManager.addDetailSource(detailSourceBean)
    }

    /**
     * Implemented by the host to do the actual sharing. share calls it only after the login check
     * passes and, for Taobao and Tmall items, the authorization check.
     */
    interface ShareVideoClick {
        fun onShare(data: TbkForward)
    }


}
