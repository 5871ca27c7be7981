/*
 * Builds and wires the shared parts of a goods detail screen (banner pager, platform-tagged title,
 * top box, similar-goods grid and bottom action bar), while subclasses supply the buy and share
 * pages, header, footer and float views. Buy and share clicks first pass a login check and a
 * platform authorization check. For the SQMD commission type they also run a subsidy query before
 * calling openBuyPage or openSharePage, and each click is then reported to GA and Umeng. Two
 * fields hold the shared state: mCurGoodsData, the forwarded item, and goodsDetailData, the loaded
 * detail, which the create methods read when they build views. Favorites are stored in a local
 * database table keyed by goodsSign for PDD items and by itemId otherwise. Construction also
 * starts a background transaction that counts notification-permission checks.
 */
package com.torromex.ui.goodsdetail.view

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torromex.R
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.biz.data.OnResultListener
import com.torromex.biz.data.TbkHttpClient
import com.torromex.data.FirstOrderBuTieData
import com.torromex.data.GoodsDetailData
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.data.enums.TbkProductType
import com.torromex.db.bean.CollectGoodsInfo
import com.torromex.db.bean.TempConfigBean
import com.torromex.db.dao.CollectGoodsInfoDao
import com.torromex.db.dao.TempConfigBeanDao
import com.torromex.ext.calcSubsidizedPrice
import com.torromex.ext.dpToPx
import com.torromex.ext.logEvent
import com.torromex.ext.showToast
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.toHttpUrl
import com.torromex.fragment.GoodsDetailBannerFragment
import com.torromex.logging.LogUtils
import com.torromex.logging.setRoundedOutline
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.GoodsDetailManager
import com.torromex.manager.NotificationHelper
import com.torromex.manager.PddManager
import com.torromex.manager.UmengManager
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.ui.goodsdetail.Platform.CommisionType
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract
import com.torromex.ui.tbk.share.TBKShareActivity
import com.torromex.utils.DialogHelper
import com.torromex.utils.LoginGuard
import com.torromex.utils.NavBarUtils
import com.torromex.widget.GoodsDetailBannerIndicator
import com.torromex.widget.GoodsDetailHistoryDialog
import com.torromex.widget.customview.BounceBackViewPager
import com.torromex.widget.customview.GridItemDecoration
import com.torromex.widget.dialog.CommentCopyStr2WxDialog
import com.torromex.widget.dialog.CommontDialog2
import com.torromex.widget.stringspan.VerticalImageSpan
import com.torromex.db.DatabaseManager
import com.torromex.analytics.GaManager
import net.wtking.dao.ext.DaoUtils

/**
 * Base for platform-specific detail screens; mPlatform defaults to Taobao and can later be
 * replaced by updatePlatformByType, and materialId is only used here when saving a favorite row.
 */
abstract class IGoodsDetail(
    open val context: Context,
    val mView: GoodsDetailContract.View,
    var mCurGoodsData: TbkForward?,
    val mGoodsDetailPresenter: GoodsDetailContract.Presenter?,
    var mPlatform: Platform = Platform.PLATFORM_TB,
    var materialId: String = ""
) : IgoodsDetailUiStyle(context) {

    /**
     * Loaded product detail, read when views are created, when the discount share text is built
     * and as the fallback category for reporting; views built before it is set show null-derived
     * values.
     */
    var goodsDetailData: GoodsDetailData? = null
    /**
     * Created once by createTopBoxView and reused afterwards; createBottomView asks it whether
     * this is a free-buy page, so the top box must exist first for the free-buy bar to be chosen.
     */
    var topBox: GoodsDetailTopBox? = null
    /**
     * Inflated on the first createBottomView call only; later calls rebind texts and listeners on
     * the same view, keeping whichever layout was inflated first.
     */
    var bottomView: View? = null

    /**
     * Its selected flag is inverted relative to the label: selected means not collected ("收藏"),
     * unselected means collected ("已收藏"), as set by setCollectState.
     */
    private var collectIcon: ImageView? = null
    private var collectText: TextView? = null
    /**
     * Set to true by createBannerView when the first banner carries a zhiboUrl; the banner
     * indicator reads it to decide whether to show a video tab.
     */
    private var hasVideoPage = false

    /**
     * Becomes true only when createSimilarView receives a non-empty list; isSimilarVisible returns
     * it.
     */
    var similarVisible = false

    /**
     * Alias over mCurGoodsData, so writes here change the item used by every click handler and
     * view builder.
     */
    var tbkForward: TbkForward?
        get() = mCurGoodsData
        set(value) { mCurGoodsData = value }
    val presenter get() = mGoodsDetailPresenter
    val view get() = mView
    val platform get() = mPlatform

    /**
     * Shared converter used by openTransformedGoodsUrl and onCouponBoxClick; the discount-share
     * path creates its own instance instead.
     */
    val urlPresenter = UrlTransformPresenter()
    /**
     * Rebuilt on each createBannerView call; positions in this list are the pager positions, which
     * onPageSelected uses to look up whether a page is a picture.
     */
    private var bannerFragments: MutableList<Fragment> = ArrayList()

    open fun bindForward(data: TbkForward) {
        // Resets the commission type to NOMAL on the shared GoodsDetailManager, so a SQMD type
        // left by an earlier item no longer routes buy or share through the subsidy query.
        GoodsDetailManager.setCommisionType(CommisionType.NOMAL.type)
    }

    var pageShowType: DetailPageShowType = DetailPageShowType.TB

    /**
     * Runs at construction time, after the property initializers above, so the notification-check
     * counter is updated once per instance.
     */
    init {
        initAsyncSession()
    }

    /**
     * Stored only; createTopBoxView forwards it to the top box and reportBuyClick uses it to
     * choose the PRIZE event label.
     */
    fun applyPageShowType(type: DetailPageShowType) {
        this.pageShowType = type
    }

    fun updatePlatformByType(type: DetailPageShowType): Platform {
        // Only TB, JD and PDD map to their own platform; every other type, including PRIZE, falls
        // back to Taobao.
        mPlatform = when (type) {
            DetailPageShowType.TB -> Platform.PLATFORM_TB
            DetailPageShowType.JD -> Platform.PLATFORM_JD
            DetailPageShowType.PDD -> Platform.PLATFORM_PDD
            else -> Platform.PLATFORM_TB
        }
        return mPlatform
    }

    /**
     * mView must be a GoodsDetailActivity, or this cast throws. The flag sets the activity's
     * loading view visibility, not topBox.
     */
    fun setTopBoxVisible(visible: Boolean) {
        (mView as GoodsDetailActivity).setLoadingVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    abstract fun openBuyPage()

    abstract fun openSharePage()

    fun onBuyClick() {
        // Tmall items count as Taobao here, so they also need the Alibaba relation authorization
        // below.
        val isTb = mCurGoodsData?.source == Platform.PLATFORM_TB.cName ||
                mCurGoodsData?.source == Platform.PLATFORM_TM.cName

        // An empty login token stops the flow with the login dialog, and isTb lets that dialog
        // tell Taobao items apart.
        if (AppPrefs.loginToken.isEmpty()) {
            DialogHelper.showNoLoginDialog(mView as GoodsDetailActivity, isTb)
            return
        }

        // Taobao or Tmall items without relation authorization get the authorization dialog and
        // stop, but only while the activity is still alive.
        if (isTb && !AlibcManager.isRelationAuthorized()) {
            if (NavBarUtils.isActivityAlive(mView as GoodsDetailActivity)) {
                DialogHelper.showToAuthDialog(mView as GoodsDetailActivity)
                return
            }
        }

        ClipboardHelper.clearClipboard()

        // For the SQMD commission type the subsidy is queried first and the loading view covers
        // the wait. A result opens the buy page at once and reports the first-order commission.
        // The onFinish path asks for confirmation with "继续购买" before opening the buy page.
        if (GoodsDetailManager.getCommisionType() == CommisionType.SQMD) {
            setTopBoxVisible(true)
            // mCurGoodsData!! throws if no item is bound when the SQMD branch is reached.
            mGoodsDetailPresenter?.queryGoodsButie(mCurGoodsData!!, object : GoodsDetailContract.ButieQueryCbk {
                override fun onButieResult(butieGoodsData: FirstOrderBuTieData) {
                    setTopBoxVisible(false)
                    openBuyPage()
                    reportFirstOrderCommission()
                }

                override fun onFinish() {
                    setTopBoxVisible(false)
                    showConfirmDialog("继续购买") {
                        openBuyPage()
                    }
                }
            })
        } else {
            openBuyPage()
        }
    }

    private fun reportFirstOrderCommission() {
        // Reports only for the SDBT or SQMD commission types. JD items are identified by clickUrl
        // and others by itemId; a null value becomes the text "null" through toString.
        if (GoodsDetailManager.getCommisionType() == CommisionType.SDBT || GoodsDetailManager.getCommisionType() == CommisionType.SQMD) {
            var itemInfo = if (mPlatform.cName == Platform.PLATFORM_JD.cName) {
                mCurGoodsData?.clickUrl.toString()
            } else {
                mCurGoodsData?.itemId.toString()
            }
            LogUtils.logDebug(this, "goodsdetail", "首单返利商品上报：${mPlatform.cName}====$itemInfo")
            mGoodsDetailPresenter?.requestShopInfo(mPlatform.cName, itemInfo)
        }
    }

    fun onSuperDetailShareClick() {
        val isTb = (mCurGoodsData?.source ?: "") == Platform.PLATFORM_TB.cName ||
                (mCurGoodsData?.source ?: "") == Platform.PLATFORM_TM.cName

        // LoginGuard runs the block only after its login requirement is met, and reportGa is on
        // for Taobao and Tmall items only.
        LoginGuard.requireLogin(mView as GoodsDetailActivity, isTb, reportGa = isTb) {
            // 判断优惠商品
            val forward = mCurGoodsData
            val productInfo = goodsDetailData
            // Discount products skip the normal share page: a short share token is fetched,
            // embedded with the item id and source in a guide URL, the URL is signed, and the
            // result goes to handleShareResult.
            if (productInfo?.extendInfo?.productType == TbkProductType.DISCOUNTS_GOODS.type) {
                setTopBoxVisible(true)
                if (forward != null) {
                    UrlTransformPresenter().getShareShortUrl(forward) { url ->
                        if (url.isEmpty()) {
                            setTopBoxVisible(false)
                            context.showToast("口令生成失败，稍后再试")
                        } else {
                            // JD items are identified by clickUrl and every other source by
                            // itemId, the same rule as reportFirstOrderCommission.
                            val thirdId = if ((forward.source ?: "") == Platform.PLATFORM_JD.cName)
                                forward.clickUrl else forward.itemId
                            val source = forward.source
                            val jumpURL = "http://h5.shop.example/tbk/product/guide.html?itemid=${thirdId}&source=${source}&tkl=${url}"
                            LogUtils.logDebug(this@IGoodsDetail, "goodsdetail", "优惠商品分享链接：$jumpURL")
                            TbkHttpClient.requestSignedUrl(jumpURL, object : OnResultListener<String> {
                                override fun onResult(result: String) {
                                    handleShareResult(result, forward)
                                }

                                // A signing failure hides the loading view, shows a toast and logs
                                // the response code and error joined by "==".
                                override fun onError(responseCode: String, error: String) {
                                    setTopBoxVisible(false)
                                    context.showToast("链接生成失败,请稍后再试")
                                    context.logEvent("$responseCode==$error")
                                }
                            })
                        }
                    }
                }
                // Returns from the lambda so that the SQMD and plain share paths below do not run
                // for discount products.
                return@requireLogin
            }

            val currentCommisionType = GoodsDetailManager.getCommisionType()
            // Same subsidy gate as onBuyClick, but it ends in openSharePage and reports no
            // first-order commission.
            if (currentCommisionType == CommisionType.SQMD) {
                setTopBoxVisible(true)
                mGoodsDetailPresenter?.queryGoodsButie(mCurGoodsData!!, object : GoodsDetailContract.ButieQueryCbk {
                    override fun onButieResult(butieGoodsData: FirstOrderBuTieData) {
                        setTopBoxVisible(false)
                        openSharePage()
                    }

                    override fun onFinish() {
                        setTopBoxVisible(false)
                        showConfirmDialog("继续分享") {
                            openSharePage()
                        }
                    }
                })
                return@requireLogin
            }

            openSharePage()
        }
    }

    private fun handleShareResult(result: String, forward: TbkForward) {
        // The loading view is hidden and the dialog shown only while the context is alive, because
        // the dialog needs the activity.
        if (NavBarUtils.isContextAlive(context)) {
            setTopBoxVisible(false)
            val zkFinalPrice =  goodsDetailData?.zkFinalPrice ?: "0.0"
            val payPrice =  goodsDetailData?.payPrice ?: "0.0"
            // Maps productSource to its display name through Platform.cName, with "淘宝" as the
            // default when nothing matches.
            val pName = Platform.values().find { it.cName == goodsDetailData?.productSource }?.pName ?: "淘宝"

            // For example, shortTitle "Mug", source JD, zkFinalPrice "20" and payPrice "15" give
            // four lines: the title, "京东价【20元】" (or whatever JD's pName is), the discount-price
            // line and the signed link.
            val shareTxt = "${forward.shortTitle}\n${pName}价【${zkFinalPrice}元】\n优惠价【${payPrice}元】,戳👇下面链接领内部优惠\n$result"
            CommentCopyStr2WxDialog(context as GoodsDetailActivity, "分享链接已复制", true).show(shareTxt)
        }
    }

    fun openTransformedGoodsUrl() {
        // Delegates to the shared urlPresenter with both the forwarded item and the loaded detail;
        // context must be an Activity.
        urlPresenter.openGoodsLink(mCurGoodsData, goodsDetailData, context as Activity)
    }

    fun onCouponBoxClick() {
        // The callback toggles the view's loading indicator while the coupon request runs.
        urlPresenter.requestCouponBox(mCurGoodsData, context as Activity) { show ->
            mView.showLoading(show)
        }
    }

    fun transformGoodsUrl() {
        // Does nothing when no item is bound; otherwise opens the share screen with the item and
        // the detail.
        mCurGoodsData?.let { TBKShareActivity.launch(context as Activity, it, goodsDetailData) }
    }

    fun createBannerView(
        goodsDetailData: GoodsDetailData?,
        supportFragmentManager: FragmentManager,
        group: ViewGroup?
    ): View? {
        LogUtils.logDebug(this, "goodsdetail", "InitBannerView")
        val bannerView = View.inflate(context, R.layout.view_goods_detail_info_banner, group)
        var urls = goodsDetailData?.pictUrl
        val whiteImage = mCurGoodsData?.whiteImage
        // Because && binds tighter than ||, a null picture list is always replaced by a one-item
        // list holding whiteImage, or "" when that is missing. An empty but non-null list is
        // replaced only when whiteImage is non-empty.
        if (urls == null || urls.isEmpty() && !whiteImage.isNullOrEmpty()) {
            urls = arrayListOf(whiteImage ?: "")
        }

        // Only an empty, non-null list with no whiteImage reaches this return, so no banner is
        // added.
        if (urls.isEmpty()) {
            return null
        }

        val bannerPager = bannerView.findViewById<BounceBackViewPager>(R.id.goodsBanner)
        // Keeps every page but the current one alive beside it; for example, 3 URLs give a limit
        // of 2.
        bannerPager?.offscreenPageLimit = urls.size - 1

        bannerFragments.clear()

        for (i in urls.indices) {
            // Only position 0 can be a video page, and only when the detail has a non-empty
            // zhiboUrl.
            val hasVideo =
                i == 0 && goodsDetailData != null && goodsDetailData.zhiboUrl?.isNotEmpty() == true
            if (hasVideo) {
                bannerFragments.add(
                    GoodsDetailBannerFragment.create(
                        urls[i],
                        goodsDetailData?.zhiboUrl,
                        i == 0
                    )
                )
                hasVideoPage = true
            } else {
                bannerFragments.add(GoodsDetailBannerFragment.create(urls[i], isFirst = i == 0))
            }
        }

        if (hasVideoPage) {
            // With a video first, a picture copy of the first URL goes in at index 1. For example,
            // [a, b] becomes [video a, picture a, picture b], so the indicator's picture tab
            // (position 1) and video tab (position 0) both have targets.
            try {
                bannerFragments.add(1, GoodsDetailBannerFragment.create(urls[0]))
            } catch (e: Exception) {
            }
        }
        val fragmentPagerAdapter =
            CommonFragmentPagerAdapter(
                supportFragmentManager,
                bannerFragments,
                arrayListOf()
            )
        // The adapter is given the fresh fragment list and is cleared against the fragment manager
        // before it is attached to the pager.
        fragmentPagerAdapter.clearFragments(supportFragmentManager)
        bannerView.findViewById<BounceBackViewPager>(R.id.goodsBanner).adapter =
            fragmentPagerAdapter
        bannerView.findViewById<GoodsDetailBannerIndicator>(R.id.mIndicator)?.setIndicator(object :
            GoodsDetailBannerIndicator.IIndicator {
            override fun getCount(): Int {
                return bannerFragments.size
            }

            override fun hasVideo(): Boolean {
                return hasVideoPage
            }

        })
        bannerView.findViewById<GoodsDetailBannerIndicator>(R.id.mIndicator)?.setIndicatorClick(object :
            GoodsDetailBannerIndicator.IndicatorClick {
            override fun onPicClick() {
                // Picture and video tabs jump to the fixed positions 1 and 0 set up by the
                // insertion above.
                bannerView.findViewById<BounceBackViewPager>(R.id.goodsBanner).currentItem =
                    1
            }

            override fun onVideoClick() {
                bannerView.findViewById<BounceBackViewPager>(R.id.goodsBanner).currentItem =
                    0
            }

        })
        bannerView.findViewById<BounceBackViewPager>(R.id.goodsBanner)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The cast assumes every banner page is a GoodsDetailBannerFragment; the
                    // indicator is told whether the selected page is the video.
                    val isPicPage = (bannerFragments[position] as GoodsDetailBannerFragment).isPicPage
                    bannerView.findViewById<GoodsDetailBannerIndicator>(R.id.mIndicator)
                        ?.doIndicator(position, !isPicPage)
                }
            })
        for (bf in bannerFragments) {
            val f = bf as GoodsDetailBannerFragment
            // Only picture pages open the full-screen viewer, which gets the clicked image and the
            // whole URL list.
            if (f.isPicPage) {
                f.setPicClick(object : GoodsDetailBannerFragment.PicClick {
                    override fun onPicClick(string: String) {
                        GoodsDetailActivity.showPictureMode(context as GoodsDetailActivity, string, urls)
                    }
                })
            }
        }
        return bannerView
    }

    fun setTitleWithIcon(view: TextView?, title: String) {
        // Defaults to the Taobao icon, so an item with an unknown or null source still gets a
        // leading icon.
        var pIcon = R.drawable.icon_taobao_small
        var suffix = Platform.PLATFORM_TB.pName
        when {
            mCurGoodsData?.source == Platform.PLATFORM_TB.cName -> {
                pIcon = R.drawable.icon_taobao_small
                suffix = Platform.PLATFORM_TB.pName
            }
            mCurGoodsData?.source == Platform.PLATFORM_TM.cName -> {
                pIcon = R.drawable.icon_tmall_small
                suffix = Platform.PLATFORM_TM.pName
            }
            mCurGoodsData?.source == Platform.PLATFORM_JD.cName -> {
                pIcon = R.drawable.icon_jd_small
                suffix = Platform.PLATFORM_JD.pName
            }
            mCurGoodsData?.source == Platform.PLATFORM_PDD.cName -> {
                pIcon = R.drawable.icon_pdd_small
                suffix = Platform.PLATFORM_PDD.pName
            }
        }

        // The two leading spaces let the span at index 0 show the icon while the second space
        // separates it from the title.
        val ss = SpannableString("  " + title)
        ss.setSpan(VerticalImageSpan(context, pIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view?.text = ss
    }

    fun reportBuyClick() {
        // Nothing is reported while the platform's authorization is missing, the same case in
        // which onBuyClick shows a dialog instead of buying.
        if ((mPlatform == Platform.PLATFORM_TB || mPlatform == Platform.PLATFORM_TM) && !AlibcManager.isRelationAuthorized()) {
            return
        }
        if (mPlatform == Platform.PLATFORM_PDD && !PddManager.isPddAuthorized()) {
            return
        }

        // Category comes from the forwarded item, then from the loaded detail, then "", so events
        // always carry a non-null label.
        val categoryName = if (mCurGoodsData?.categoryName.isNullOrEmpty()) {
            goodsDetailData?.categoryName
        } else {
            mCurGoodsData?.categoryName
        } ?: ""

        // Prize pages report under a fixed prize label; all other page types report the platform
        // name with "_点击领券购买".
        when (pageShowType) {
            DetailPageShowType.PRIZE -> {
                GaManager.sendEvent("商品详情页", "省钱特权_中奖商品", categoryName)
            }
            else -> {
                GaManager.sendEvent("商品详情页", mPlatform.pName + "_点击领券购买", categoryName)
            }
        }

        LogUtils.logInfo(this, "submitStatistic_buy", mPlatform.pName + "_点击领券购买------>" + categoryName)
        UmengManager.reportEvent("Buy_treatment")
    }

    private fun reportShareClick() {
        // Same authorization gates and category fallback as reportBuyClick, with the share event
        // label and the Umeng "Share_quicky" event.
        if ((mPlatform == Platform.PLATFORM_TB || mPlatform == Platform.PLATFORM_TM) && !AlibcManager.isRelationAuthorized()) {
            return
        }
        if (mPlatform == Platform.PLATFORM_PDD && !PddManager.isPddAuthorized()) {
            return
        }

        val categoryName = if (mCurGoodsData?.categoryName.isNullOrEmpty()) {
            goodsDetailData?.categoryName
        } else {
            mCurGoodsData?.categoryName
        } ?: ""
        GaManager.sendEvent("商品详情页", mPlatform.pName + "_点击立即分享", categoryName)
        UmengManager.reportEvent("Share_quicky")
    }

    open fun createTopBoxView(
        detailType: DetailPageShowType,
        supportFragmentManager: FragmentManager
    ): View {
        // Discount products get a view from createView instead of the top box, so no buy or share
        // listeners are attached here for them.
        goodsDetailData?.extendInfo?.let {
            // 判断优惠商品
            if (it.productType == TbkProductType.DISCOUNTS_GOODS.type) {
                return createView(goodsDetailData!!, supportFragmentManager)
            }
        }
        // The top box is built once with the data present at that moment; later calls reuse it and
        // only rebind listeners and the page type.
        if (topBox == null) {
            topBox = GoodsDetailTopBox(context, goodsDetailData, mCurGoodsData, supportFragmentManager)
        }
        // Each click runs the action first and then the report; the report sends nothing when
        // authorization is missing.
        topBox?.setOnBuyClickListener(View.OnClickListener {
            onBuyClick()
            reportBuyClick()
        })

        topBox?.setOnShareClickListener(View.OnClickListener {
            onSuperDetailShareClick()
            reportShareClick()
        })

        topBox?.setPlatformType(pageShowType)
        return topBox!!
    }

    open fun createSimilarView(goodsList: List<TbkForward>?): View? {
        // Returns null only if inflation yields null; an empty or null goods list still returns
        // the view with its container hidden.
        var similarViewV = View.inflate(context, R.layout.view_goods_detail_similar, null) ?: return null
        if (goodsList != null && goodsList.isNotEmpty()) {
            // Lays out a three-column vertical grid; the decoration receives the same column count
            // plus spacing converted from 13 and 22 dp.
            similarViewV.findViewById<RecyclerView>(R.id.similarRV)?.layoutManager =
                GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            similarViewV.findViewById<RecyclerView>(R.id.similarRV)?.addItemDecoration(
                GridItemDecoration(
                    3,
                    context.dpToPx(13),
                    context.dpToPx(22),
                    false,
                    false
                )
            )
            similarViewV.findViewById<RecyclerView>(R.id.similarRV)?.adapter =
                SimilarGoodsAdapter(context, goodsList as MutableList<TbkForward>)
            similarVisible = true
            return similarViewV
        } else {
            // Hides the similar-goods container and leaves similarVisible false.
            similarViewV.findViewById<LinearLayout>(R.id.similarFL)?.visibility = View.GONE
        }

        return similarViewV
    }

    abstract fun createHeaderView(): View?

    abstract fun createFooterView(): View?

    open fun createBottomView(): View {
        val prizeView = createPrizeView()
        // A prize view, when present, replaces the whole bottom bar.
        if (prizeView != null) return prizeView
        // Free-buy pages show only the subsidy amount and a single buy button whose click goes to
        // FreebuyGoodsDetail when this object is one.
        if (topBox?.freebuyPage() == true) {
            if (bottomView == null) {
                bottomView =
                    View.inflate(context, R.layout.view_goods_detail_bottom_freebuy, null)
            }
            bottomView?.findViewById<TextView>(R.id.freebuy_commission)?.let { tv ->
                val payMsg = goodsDetailData?.payPrice
                // The subsidy is computed from payPrice and userCommission by calcSubsidizedPrice;
                // with no payPrice the formatted text receives null.
                val payPrice =
                    payMsg?.let { it.calcSubsidizedPrice(goodsDetailData?.userCommission ?: "") }
                tv.text = String.format("补贴¥%s", payPrice)
            }
            bottomView?.findViewById<LinearLayout>(R.id.freebuy_detailBuy)
                ?.setOnClickListener {
                    (this as? FreebuyGoodsDetail)?.handleFreebuyClick()
                }
        } else {
            if (bottomView == null) {
                bottomView = View.inflate(context, R.layout.view_goods_detail_bottom, null)
            }
            // The collect views are looked up again on every call so refreshCollectState and
            // collectGoods act on this bottom view.
            collectIcon = bottomView?.findViewById(R.id.collectIV)
            collectText = bottomView?.findViewById(R.id.collectTV)
            refreshCollectState()

            // The "¥" at index 0 is set to 13 dp; for example, userCommission "3.5" shows "¥3.5"
            // with a smaller currency sign.
            val priceSS = SpannableString("¥" + goodsDetailData?.userCommission)
            priceSS.setSpan(
                AbsoluteSizeSpan(context.dpToPx(13)),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            bottomView?.findViewById<TextView>(R.id.shareCommission)?.text = priceSS

            val priceSS2 = SpannableString("¥" + goodsDetailData?.userCommission)
            priceSS2.setSpan(
                AbsoluteSizeSpan(context.dpToPx(13)),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            bottomView?.findViewById<TextView>(R.id.shareAndBug_commission)?.text = priceSS2

            // Share and buy buttons follow the same action-then-report order as the top box.
            bottomView?.findViewById<LinearLayout>(R.id.detailShareBox)
                ?.setOnClickListener {
                    onSuperDetailShareClick()
                    reportShareClick()
                }
            bottomView?.findViewById<LinearLayout>(R.id.detailBuy)
                ?.setOnClickListener {
                    onBuyClick()
                    reportBuyClick()
                }

            bottomView?.findViewById<LinearLayout>(R.id.collectBtn)
                ?.setOnClickListener {
                    collectGoods()
                }
            bottomView?.findViewById<LinearLayout>(R.id.homeBtn)
                ?.setOnClickListener {
                    // The home button opens the history dialog for the current item instead of
                    // navigating away.
                    GoodsDetailHistoryDialog(context as Activity).show(mCurGoodsData)
                }
        }

        return bottomView!!
    }

    private fun collectGoods() {
        // Returns early without a bound item, database session, DAO or bottom-bar icon.
        if (mCurGoodsData == null) return

        val session = DatabaseManager.getSession() ?: return
        val mGoodsInfoDao = session.collectGoodsInfoDao ?: return

        val collectIcon = collectIcon ?: return

        // An unselected icon means the item is already collected, so this branch deletes the row.
        // The lookup uses goodsSign for PDD and itemId (0 when missing) for other sources.
        if (!collectIcon.isSelected) { // 取消收藏
            try {
                var cList = DaoUtils.queryBuilderOf(mGoodsInfoDao)
                    .where(if (mCurGoodsData?.source == Platform.PLATFORM_PDD.cName) CollectGoodsInfoDao.Properties.GoodsSign.eq(mCurGoodsData?.goodsSign) else CollectGoodsInfoDao.Properties.ItemId.eq(mCurGoodsData?.itemId ?: 0L))
                    .list()
                // If no row matches, first() throws and the catch leaves the icon in the collected
                // state.
                mGoodsInfoDao.delete(cList.first())
                setCollectState(true)
                context.showToast("取消收藏")
            } catch (e: Exception) {
                setCollectState(false)
            }
        } else { // 收藏
            try {
                // The UI switches to collected before the save, and the catch switches it back to
                // uncollected if the save or the event throws.
                setCollectState(false)
                GaManager.sendEvent(
                    "商品详情页",
                    mPlatform.pName + "_收藏商品",
                    mCurGoodsData?.categoryName ?: goodsDetailData?.categoryName ?: ""
                )
                DaoUtils.save(
                    mGoodsInfoDao,
                    CollectGoodsInfo(mCurGoodsData, materialId)
                )
                context.showToast("收藏成功")
            } catch (e: Exception) {
                setCollectState(true)
                LogUtils.logInfo(this, "collectGoods", "error" + e.message)
            }
        }
    }

    private fun refreshCollectState() {
        // Requires a database session; unlike collectGoods it does not return early on null.
        val session = DatabaseManager.getSession()!!
        val mGoodsInfoDao = session.collectGoodsInfoDao
        val cList = DaoUtils.queryBuilderOf(mGoodsInfoDao)
            .where(if (mCurGoodsData?.source == Platform.PLATFORM_PDD.cName) CollectGoodsInfoDao.Properties.GoodsSign.eq(mCurGoodsData?.goodsSign) else CollectGoodsInfoDao.Properties.ItemId.eq(mCurGoodsData?.itemId ?: 0L))
            .list()
        // Any matching row marks the item collected (false); no rows marks it uncollected (true).
        if (cList != null && cList.isNotEmpty()) {
            setCollectState(false)
        } else {
            setCollectState(true)
        }
    }
    
    private fun setCollectState(select: Boolean) {
        // select=true shows the uncollected label and color, and false shows "已收藏" with the
        // collected color.
        collectIcon?.isSelected = select
        collectText?.text = if (select) "收藏" else "已收藏"
        val colorRes = if (select) R.color.goods_detail_collect_text else R.color.goods_detail_collected_text
        collectText?.setTextColor(context.resources.getColor(colorRes))
    }

    private fun initAsyncSession() {
        // Skipped below KITKAT and when notifications are already enabled, so the counter only
        // moves for users with notifications off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return

        if (NotificationHelper.areNotificationsEnabled(context)) {
            // 已开通
            return
        }

        val session = DatabaseManager.getSession()!!
        // Both config reads and the counter write run in one asynchronous transaction off the
        // calling thread.
        session
            .startAsyncSession()
            .runInTx(Runnable {
                // 检查是否开启功能
                val enableResult = DaoUtils.queryBuilderOf(session.tempConfigBeanDao)
                    .where(TempConfigBeanDao.Properties.Key.eq("new_activity_noticify_check_enable")).build().list()
                // A missing enable key lets the check proceed; a present value that is not "true"
                // (case-insensitive) stops it.
                if (enableResult.isNotEmpty()) {
                    val enable = (enableResult[0] as TempConfigBean).value
                    if (!enable.toBoolean()) return@Runnable
                }

                // 检查次数
                val countResult = DaoUtils.queryBuilderOf(session.tempConfigBeanDao)
                    .where(TempConfigBeanDao.Properties.Key.eq("new_activity_noticify_check_count")).build().list()
                if (countResult.isNotEmpty()) {
                    val cntBean = countResult[0] as TempConfigBean
                    val v = cntBean.value.toInt()
                    // The counter saturates at 2: for example, 0 becomes 1, 1 becomes 2, and 2
                    // stays 2. A non-numeric value makes toInt throw inside the transaction.
                    val newVal = if (v < 2) v + 1 else v
                    cntBean.value = newVal.toString()
                    session.tempConfigBeanDao.update(cntBean)
                } else {
                    // The first run stores "0", so the first increment happens on the next
                    // construction.
                    val cntBean = TempConfigBean()
                    cntBean.key = "new_activity_noticify_check_count"
                    cntBean.value = "0"
                    session.tempConfigBeanDao.insert(cntBean)
                }
            })
    }

    private fun showConfirmDialog(confirmText: String, click: () -> Unit) {
        // Requires the context to be a GoodsDetailActivity; confirming runs the given action, and
        // closing the dialog any other way runs nothing.
        val dialog = CommontDialog2(context as GoodsDetailActivity,
            object : CommontDialog2.ConfirmClick {
                override fun click() {
                    click.invoke()
                }
            })
        dialog.show()
        // Button text and description are set after show(); the description tells the user the
        // free-order quota is used up, as reached from the SQMD onFinish callbacks.
        dialog.setConfirmText(confirmText)
        dialog.setDesc("免单商品限额已抢完")
    }

    abstract fun onPlatformChanged(originData: String)

    abstract fun reportStatus(goodsId: String, pid: String)

    abstract fun createFloatView(): View?

    open fun isSimilarVisible(): Boolean {
        return similarVisible
    }

    /**
     * 相似商品适配器
     */
    class SimilarGoodsAdapter(mContext: Context, mDatas: MutableList<TbkForward>) :
        CommonRecyclerAdapter<TbkForward>(mContext, mDatas) {

        private val context: Context = mContext

        override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // mInflater comes from CommonRecyclerAdapter and is asserted non-null; each item uses
            // the small goods layout.
            val view = mInflater!!.inflate(R.layout.item_goodsdetail_smaill, parent, false)
            return ViewHolder(view)
        }

        override fun onBind(holder: RecyclerView.ViewHolder?, i: Int, data: TbkForward) {
            // Loads whiteImage as an http URL with a default shop logo placeholder,
            // center-cropped, then clips the image to 7 dp rounded corners.
            holder?.itemView?.findViewById<ImageView>(R.id.goodsIV)?.let { v ->
                v.loadImageWithPlaceholder(
                    data.whiteImage?.toHttpUrl(),
                    R.drawable.shop_logo_default,
                    isCenterCrop = true
                )
            }
            holder?.itemView?.findViewById<ImageView>(R.id.goodsIV)?.let { v ->
                v.setRoundedOutline(context.dpToPx(7f))
            }
            holder?.itemView?.findViewById<TextView>(R.id.titleTV)?.text = data.shortTitle
            // Shows the coupon amount as "<amount>元券", for example "5元券" for couponAmount 5.
            holder?.itemView?.findViewById<TextView>(R.id.couponAmountTV)?.let { v ->
                v.text = String.format("%s元券", data.couponAmount)
            }
            holder?.itemView?.findViewById<TextView>(R.id.zkFinalPriceTV)?.text =
                if (data.freeBuy == true) "¥0" else String.format("¥%s", data.payPrice)

            holder?.itemView?.findViewById<TextView>(R.id.priceTV)?.let { v ->
                v.text = String.format("¥%s", data.zkFinalPrice)
            }
            holder?.itemView?.findViewById<TextView>(R.id.priceTV)?.let { v ->
                val paint = v.paint
                // Assigning flags replaces all paint flags with strike-through and anti-aliasing,
                // so the original price is drawn crossed out.
                paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }

            holder?.itemView?.setOnClickListener {
                // Tapping a similar item opens a new detail screen for that item through
                // GoodsDetailActivity.launchDetail.
                GoodsDetailActivity.launchDetail(context, data)
            }
        }
        
        inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)
    }
}
