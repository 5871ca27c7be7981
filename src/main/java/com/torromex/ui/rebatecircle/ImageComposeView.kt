/*
 * Builds the body of a post card: a vertical stack with an optional video cover tile, followed by
 * a single image, a 2x2 grid or a three-per-row grid of rounded images, with taps routed to a
 * full-screen picture viewer. setData only stores the post. Views are created in the init block's
 * post callback, once the view has a measured width from which the tile size is derived. Tapping
 * the first image starts a share chain: login check, authorization check, then a short link taken
 * from cache, privateInfo, JD link conversion or a high-commission lookup. Each network branch
 * ends in showPictureModule, which renders the share bitmap off the main thread before opening the
 * viewer.
 */
package com.torromex.ui.rebatecircle

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.torromex.logging.LogUtils
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.activity.PictureModeActivity
import com.torromex.adapter.RebateCircleAdapter
import com.torromex.biz.data.OnResultListener
import com.torromex.biz.data.TbkHttpClient
import com.torromex.constant.Enums
import com.torromex.data.HighCommision
import com.torromex.data.RebateCircleBean
import com.torromex.data.enums.Platform
import com.torromex.ext.dpToPx
import com.torromex.ext.getUserInfo
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.presenter.contract.HighCommissionContract
import com.torromex.ui.tbk.share.poster.ShareImageRenderer
import com.torromex.utils.DialogHelper
import com.torromex.widget.customview.WeightFlowLayout
import com.torromex.widget.picturemodule.PictureModuleView

import java.util.regex.Pattern

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 图片+视频 布局
 */
class ImageComposeView (context: Context) :LinearLayout(context){
    /**
     * Side of one square tile: a third of the view width after two gaps, and 0 until the post
     * callback runs. For example, width 1080 and spacing 18px give (1080-36)/3 = 348.
     */
    private var mSmallIamgeWidth = 0
    private var mImgsData: List<String>? = null
    private var mCurdata: RebateCircleBean.RebateCircle? = null
    private var mIcListenr:RebateCircleAdapter.AdapterEvent? = null
    private var mClickedView:View? = null

    private val color = R.color.bg_product
    private val mSpacing: Float = context.dpToPx(6f)
    /**
     * An empty string means the post has no video, so no video tile is added.
     */
    private var mVideoUrl = ""
    private var mPictureModule: PictureModuleView? = null

    init {
        orientation = LinearLayout.VERTICAL
        // The callback runs after this view is attached and laid out, so width is real here.
        // Children are added only in this callback. A later setData stores new data and requests
        // layout but adds no views.
        post{
            mSmallIamgeWidth  = ((width -mSpacing*2).div(3)).toInt()
            if (mVideoUrl.length > 0){
                // The first image URL doubles as the video cover, or is empty when there are no
                // images.
                val corverImg = mImgsData?.firstOrNull()?:""
                addVideoItem(mVideoUrl, corverImg)
            }
            mImgsData?.let{
                if (it.isNotEmpty()){
                    addImages(it)
                    this.requestLayout()
                }
            }
        }
    }
    fun setData(data:RebateCircleBean.RebateCircle, pictureContainer: PictureModuleView?){
        this.mPictureModule = pictureContainer
        mCurdata = data
        mImgsData = data.imgs
        mVideoUrl = data.videoUrl?:""
        this.requestLayout()
    }

    private fun addVideoItem(url: String, corverImg: String){
        val fl = FrameLayout(context)
        // The default width spans two tiles plus one gap, for example 348*2+18 = 714.
        val params1 = ViewGroup.LayoutParams((mSmallIamgeWidth*2 + mSpacing.toInt()), ViewGroup.LayoutParams.WRAP_CONTENT)
        var videoParams = params1
        // The video width follows the image count. Counts 1, 2 and 4 give the two-tile width.
        // Counts 0, 3, 5 and up, or a null list, give -1, which is MATCH_PARENT. For example, a
        // count of 5 fails the "< 3" test and is not 4, so it gets full width.
        if (mImgsData?.size!= null){
            when(mImgsData?.size!!){
                ImgStyle.ONE_IMAGE.size-> {
                    videoParams = params1
                }
                else->{
                    if (mImgsData?.size!! % 3 != 0 && mImgsData?.size!! < 3){
                        videoParams = ViewGroup.LayoutParams((mSmallIamgeWidth*2 + mSpacing.toInt()), ViewGroup.LayoutParams.WRAP_CONTENT)
                    }else{
                        if (mImgsData?.size!! == 4){
                            videoParams = ViewGroup.LayoutParams((mSmallIamgeWidth*2 + mSpacing.toInt()), ViewGroup.LayoutParams.WRAP_CONTENT)

                        }else{
                            videoParams = ViewGroup.LayoutParams((-1.toInt()), ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                    }
                }
            }
        }else{
            videoParams = ViewGroup.LayoutParams((-1.toInt()), ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        fl.layoutParams = videoParams

        val imageView = ImageView(context)
        // The cover fills the frame's width at a fixed 94dp height.
        imageView.layoutParams = FrameLayout.LayoutParams((-1.toInt()), context.dpToPx(94))
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setRoundedOutline(context.dpToPx(5f))
        // 加载视频封面图
        try {
            imageView.loadImageWithOptions(
                corverImg.toHttpUrl(),
                placeHolder = color
            )
        }catch (e:Exception){}

        fl.addView(imageView)

        val vedioImageView = ImageView(context)
        vedioImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        vedioImageView.setImageDrawable(resources.getDrawable(R.drawable.icon_goods_list_play))

        // A 39dp play icon is centered over the cover.
        val iconParam = FrameLayout.LayoutParams(context.dpToPx(39),context.dpToPx(39))
        iconParam.gravity = Gravity.CENTER
        vedioImageView.layoutParams = iconParam
        fl.addView(vedioImageView)
        addView(fl)
        fl.requestLayout()
        // Index -1 marks the video tile, which setItemClick sends straight to the viewer.
        setItemClick(fl,-1)
    }
    //显示一行正方形图片
    private fun addImages(imgs:List<String>?){
        if (!imgs.isNullOrEmpty()){
            LogUtils.d(
                    this,
                "ImageComposeView",
                "mSmallIamgeWidth333:" + imgs.size
            )
            // getImgStyle returns the count itself, so only counts 1 and 4 match named styles.
            // Here the count is at least 1, so OHTER_IMAGE's -1 is not matched and every other
            // count falls to the three-per-row branch.
            val style = getImgStyle(imgs.size)
            if (style == ImgStyle.ONE_IMAGE.size){
                val  imgTitle = imgs.firstOrNull()?:""
                val imageView = ImageView(context)
                // A single image is two tiles wide. With WRAP_CONTENT height and adjustViewBounds,
                // its height follows the image's aspect ratio.
                val layoutPrams = LinearLayout.LayoutParams((mSmallIamgeWidth*2 + mSpacing.toInt()), ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutPrams.topMargin = mSpacing.toInt()
                imageView.layoutParams = layoutPrams
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.adjustViewBounds = true
                imageView.setRoundedOutline(context.dpToPx(5f))
                imageView.loadImageWithOptions(
                    imgTitle.toHttpUrl(), 
                    placeHolder = color
                )
                setItemClick(imageView,0)
                addView(imageView)
            }else if (style == ImgStyle.FOUR_IMAGE.size){
                // Four images are laid out two per row in a two-tile-wide flow, forming a 2x2
                // block.
                addImageFlow(2, imgs)
            }else{
                addImageFlow(3, imgs)
            }
        }
    }

    //显示一行正方形图片
    private fun addImageFlow(rows:Int, imgs:List<String>){
        val flow = WeightFlowLayout(context)
        // A rows value of 2 narrows the flow to two tiles plus a gap, while any other value lets
        // it span the full width.
        val params = ViewGroup.LayoutParams(if (rows == 2){(mSmallIamgeWidth*2 + mSpacing.toInt())}else{ViewGroup.LayoutParams.MATCH_PARENT}, ViewGroup.LayoutParams.WRAP_CONTENT)
        flow.layoutParams = params
        flow.setRows(rows)
        flow.setHoriSpace(mSpacing)
        imgs.forEachIndexed { i, imgTitle ->
            val imageView = ImageView(context)
            // Tiles are square at mSmallIamgeWidth, and the top margin provides the gap between
            // rows.
            val mParams = ViewGroup.MarginLayoutParams(mSmallIamgeWidth, mSmallIamgeWidth)
            mParams.topMargin = mSpacing.toInt()
            imageView.layoutParams = mParams
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setRoundedOutline(context.dpToPx(5f))
            imageView.loadImageWithOptions(
                imgTitle.toHttpUrl(), 
                placeHolder = color
            )
            // Position 0 in the flow also takes the share path, just like the single image.
            setItemClick(imageView, i)
            flow.addView(imageView)
            imageView.requestLayout()
        }
        addView(flow)
        flow.requestLayout()
    }

    private fun setItemClick(itemView:View, index:Int){
        itemView.apply {
            // The int-valued focusable setter exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusable = View.FOCUSABLE
            }
            isClickable = true
            setOnClickListener(object :OnClickListener{
                override fun onClick(view: View) {
                    // The tapped view is kept so the later asynchronous showPictureModule can hand
                    // it to the viewer.
                    mClickedView = view
                    // Index -1 opens the viewer at once without a bitmap. Index 0 starts the share
                    // chain. Any other index goes through showPictureModule with no URL, so no
                    // bitmap is rendered.
                    when(index) {
                        -1-> {
                            PictureModeActivity.start(this@ImageComposeView.context as Activity, mClickedView, index, mVideoUrl, mImgsData,null)
                        }
                        0-> {
                            handleShare(itemView, index)
                        }
                        else->{
                            showPictureModule(index,null)
                        }
                    }
                }
            })
        }
    }

    /**
     * 先获取短链
     */
    private fun handleShare(view: View, index: Int) {
        // With an empty login token, a login dialog is shown and nothing further runs, so the
        // loading state is never switched on.
        val loginTokenLength = AppPrefs.instance.loginToken.length
        if (loginTokenLength == 0) {
            //先登录
            DialogHelper.instance.showNoLoginDialog(
                    context as Activity
            )
            return
        }

        // Posts not from the JD platform need both Taobao authorization and relation authorization
        // before sharing.
        val isJd = mCurdata?.source == Platform.PLATFORM_JD.cName
        //非京东且没有淘宝授权 弹框提示授权
        if (!isJd && (!AlibcManager.checkTaobaoAuth() || !AlibcManager.isRelationAuthorized())) {
            DialogHelper.instance.showToAuthDialog(context as Activity)
            return
        }

        //  存在有短链 去生成分享图
        mIcListenr?.showLoading(true)
        // A cached short link skips all requests. The link is written back after JD conversion or
        // short-link creation, so a second tap reuses it.
        val shortLink = mCurdata?.shortUrl
        if (!shortLink.isNullOrEmpty()) {
            showPictureModule(index, shortLink)
        } else {
            // 有 privateInfo 获取短链
            val privateInfo = mCurdata?.privateInfo
            if (!privateInfo.isNullOrEmpty()) {
                shareWithPrivateInfo(index)
            } else {
                // 既没有短链也没有 privateInfo 获取联盟链接
                if (isJd) {
                    // The converted JD link is stored as shortUrl and used directly as the share
                    // URL.
                    UrlTransformPresenter().getJd2in1Link(
                        "Pid_Share",
                        mCurdata?.itemId ?: "",
                        mCurdata?.couponUrl ?: "",
                        Enums.UlandUrlType.SHARE,
                        object : HighCommissionContract.JD2in1Listener {
                            override fun onJdUrl(link: String, type: Enums.UlandUrlType) {
                                mCurdata?.shortUrl = link
                                showPictureModule(index, mCurdata?.shortUrl)
                            }

                            override fun onJdUrlType(type: Enums.UlandUrlType) {
                                showPictureModule(index, null) // 获取失败直接渲染，失败会加载默认
                            }
                        }
                    )
                } else {
                    // 淘宝走高佣接口获取联盟链接
                    UrlTransformPresenter().getHighCommission(
                        mCurdata?.itemId.toString(),
                        "Pid_Share",
                        "",
                        Enums.UlandUrlType.SHARE,
                        object : HighCommissionContract.HighCommissionListener {
                            // The coupon click URL and pid are stored. Because privateInfo is
                            // still empty on this path, shareWithPrivateInfo then submits
                            // couponUrl to obtain it.
                            override fun onCommissionSuccess(high: HighCommision, type: Enums.UlandUrlType) {
                                mCurdata?.couponUrl = high.couponClickUrl //联盟链接
                                mCurdata?.pid = high.pid
                                shareWithPrivateInfo(index)	//获取 privateInfo 后转短链，再显示图片
                            }

                            override fun onUrlType(type: Enums.UlandUrlType) {
                                showPictureModule(index, null)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * If privateInfo exists, it goes straight to short-link creation. Otherwise the coupon URL is
     * first submitted to obtain privateInfo.
     */
    private fun shareWithPrivateInfo(index: Int) {
        val privateInfo = mCurdata?.privateInfo
        if (!privateInfo.isNullOrEmpty()) {
            requestShortUrl(privateInfo, index)
        } else {
            var url = mCurdata?.couponUrl ?: ""
            val userInfo = context.getUserInfo()
            // A non-null, non-zero relationId is appended to the URL. The pattern detects an
            // existing key=value query pair, so "a?x=1" becomes "a?x=1&relationId=5", while "a"
            // becomes "a?relationId=5".
            if (userInfo != null && userInfo.relationId != null && userInfo.relationId != 0L) {
                url = if (Pattern.compile("[?&]([^=&#]+)=([^&#]*)").matcher(url).find()) {
                    "$url&relationId=${userInfo.relationId}"
                }else{
                    "$url?relationId=${userInfo.relationId}"
                }
            }
            // The title and URL are submitted, and the String result is cached as privateInfo
            // before a short link is requested, unless one already exists.
            TbkHttpClient.submitText(mCurdata?.title?:"",url, object : OnResultListener<Any?> {
                override fun onResult(data: Any?) {
                    onPrivateInfo(data as String)
                }

                fun onPrivateInfo(result: String) {
                    mCurdata?.privateInfo = result
                    val shortUrl = mCurdata?.shortUrl
                        if (shortUrl.isNullOrEmpty()){
                            requestShortUrl(result,index)
                    }else{
                            showPictureModule(index,shortUrl)
                    }
                }

                // On a failure the viewer still opens, just without a share bitmap.
                override fun onError(status: String, msg: String) {
                    showPictureModule(index,null)
                }
            })
        }

    }

    private fun requestShortUrl(data: String, index: Int) {

        // The share domain from preferences is used when set, and a default host is used when it
        // is blank.
        val host = AppPrefs.instance.getShareDomain()
        val scheme = if (host.isNullOrBlank()) {
            "http://m.shortlink.example"
        } else {
            "http://" + host
        }
        // privateInfo is URL-encoded into the tkl query parameter. The response text is cached as
        // the post's shortUrl.
        val shortUrls ="$scheme/sq/?tkl=${android.net.Uri.encode(data)}"
        TbkHttpClient.requestSignedUrl(shortUrls, object : OnResultListener<Any?> {
            override fun onResult(data: Any?) {
                onShortLink(data as String)
            }

            fun onShortLink(shortUrl: String) {
                mCurdata?.shortUrl = shortUrl
                showPictureModule(index, shortUrl)
            }

            override fun onError(status: String, msg: String) {
                showPictureModule(index,null)
            }
        })

    }

    private fun showPictureModule(index: Int, shareUrl: String?) {

        // The bitmap is rendered on a background thread only when a share URL exists. With a null
        // or empty URL, the viewer receives a null bitmap.
        doAsync {
            var bitmap:Bitmap? = null
            if (!shareUrl.isNullOrEmpty()){
                bitmap = ShareImageRenderer.createRebateShareBitmap(
                    context,
                    mCurdata,
                    shareUrl
                )
            }
            uiThread {
                // The loading indicator started in handleShare is hidden here, before the viewer
                // starts.
                mIcListenr?.showLoading(false)
                PictureModeActivity.start(context as Activity, mClickedView, index, mVideoUrl, mImgsData, bitmap)
            }
        }


    }
    /**
     * The adapter listener is used only to show and hide the loading state during sharing.
     */
    fun setImageComposeListener(listener: RebateCircleAdapter.AdapterEvent?){
        mIcListenr = listener
    }

    // 图片数量即对应 ImgStyle 的 size
    private fun getImgStyle(count: Int): Int {
        return count
    }

    interface IcListenr {
        fun onPictureShow()
        fun onPictureHide()
    }

    /**
    * @1图的处理方式
     * @1一个直接展示
     * @2四个布局：2*2
     * @other 其他三行显示
     */
    enum class ImgStyle(val size:Int){
        /**
         * Each size value is compared against the raw image count returned by getImgStyle.
         */
        ONE_IMAGE(1),
        FOUR_IMAGE(4),
        OHTER_IMAGE(-1)
    }
}
