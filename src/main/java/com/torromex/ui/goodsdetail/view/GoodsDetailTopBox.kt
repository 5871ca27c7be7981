/*
 * Builds the top section of a goods detail page: an image and video banner, a price block, shop
 * and logistics info, and a copyable promotional text block, all filled once from `data` with
 * `mCurGoodsData` as the fallback source and platform marker. The `init` block fixes the order.
 * `setupCornerBackgrounds` decides whether the normal price layout exists, and `bindShopInfo` then
 * builds the banner, fills missing fields into `data`, and binds either the free-buy or the normal
 * prices. `bindOfficialInfo` runs after that, so its prices already include any filled-in values.
 * `purchaseLink` and `isCopying` persist across copy-button taps, so a link fetched once is
 * reused. `SimilarGoodsAdapter` and `getSimRV` build a separate three-column grid of related
 * goods.
 */
package com.torromex.ui.goodsdetail.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.torromex.R
import com.torromex.activity.MemberPageActivity
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.GoodsDetailData
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.ext.calcSubsidizedPrice
import com.torromex.ext.dpToPx
import com.torromex.ext.getStatusBarHeight
import com.torromex.ext.getUserInfo
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.loadImageWithPriority
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.subtractSubsidy
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.toHttpUrl
import com.torromex.fragment.GoodsDetailBannerFragment
import com.torromex.logging.LogUtils
import com.torromex.logging.setRoundedOutline
import com.torromex.manager.AppPrefs
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.GoodsDetailManager
import com.torromex.manager.StatusBarUtil
import com.torromex.manager.TKLParseUtils
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.ui.goodsdetail.GoodsDetail
import com.torromex.ui.mine.SunIncomeActivity
import com.torromex.utils.LoginGuard
import com.torromex.widget.GoodsDetailBannerIndicator
import com.torromex.widget.customview.BounceBackViewPager
import com.torromex.widget.customview.GridItemDecoration
import com.torromex.widget.customview.StarBar
import com.torromex.widget.stringspan.VerticalImageSpan
import com.torromex.analytics.GaManager

/**
 * The context is cast to `Activity` or `GoodsDetailActivity` in several methods, so it must be
 * one; `data` is mutated in place by `fillMissingFields`, and `supportFragmentManager` hosts the
 * banner page fragments.
 */
class GoodsDetailTopBox constructor(context: Context, var data: GoodsDetailData?, var mCurGoodsData: TbkForward?, val supportFragmentManager: FragmentManager) : GoodsDetail(context) {

    private var shareClickListener: View.OnClickListener? = null// 分享按钮点击事件

    private var buyClickListener: View.OnClickListener? = null// 购买按钮点击事件

    /**
     * Set in `bindShopInfo` when `productSource` is "1"; it picks the default shop logo, the
     * credit-level branch and the "天猫"/"淘宝" label.
     */
    private var isTmall: Boolean = false//是否是天猫

    /**
     * Set to true in `initBanner` when the first banner page plays video, and never reset; the
     * indicator reads it through its callback.
     */
    private var hasVideo = false

    /**
     * Non-null only when the normal price layout was inflated, and `bindPriceInfo` binds nothing
     * while it is null, so the normal price ids are only touched on a non-free-buy page.
     */
    private var normalPriceView: View? = null

    /**
     * Four tier icons indexed by `(level - 1) / 5` in `bindCreditLevel`, so only credit levels 1
     * to 20 draw anything.
     */
    private val gradeImgs = arrayListOf(R.drawable.shop_goods_grade_1,
            R.drawable.shop_goods_grade_2, R.drawable.shop_goods_grade_3, R.drawable.shop_goods_grade_4)

    /**
     * Pages of the banner pager, rebuilt in `initBanner`; its indexes equal pager positions, which
     * `onPageSelected` relies on.
     */
    private val fragmentList = mutableListOf<Fragment>()

    private var pageShowType = DetailPageShowType.TB
    /**
     * Stays empty until a short link is fetched, and once set every later copy reuses it without
     * another request.
     */
    private var purchaseLink = ""
    /**
     * True while a short-link request is pending, so repeated taps in that time are ignored.
     */
    private var isCopying = false

    init {
        setBackgroundColor(Color.parseColor("#FFFFFF"))
        orientation = LinearLayout.VERTICAL
        View.inflate(context, R.layout.view_goods_detail_info, this)
        // Must run before `bindShopInfo`, because it creates `normalPriceView`, which
        // `bindPriceInfo` checks.
        setupCornerBackgrounds()
        bindShopInfo(data)
        bindOfficialInfo(data)
        adjustTopMargin()
    }

    /**
     * 设置店铺信息徽标圆角（7.5dp），非免单页加载普通价格布局
     */
    private fun setupCornerBackgrounds() {
        findViewById<TextView>(R.id.shopInfo_form).setRoundedOutline(context.dpToPx(7.5f))
        findViewById<LinearLayout>(R.id.shopInfo_comprehensive).setRoundedOutline(context.dpToPx(7.5f))
        // The free-buy layout is not inflated here; `bindFreebuyPrice` inflates it into the same
        // `goodsPriceInfo` container later.
        if (!freebuyPage()) {
            normalPriceView = View.inflate(context, R.layout.view_goods_detail_info_normal,
                    findViewById<LinearLayout>(R.id.goodsPriceInfo))
        }
    }

    private fun adjustTopMargin() {
        // Only with an immersive status bar does the banner need pushing down by the status bar
        // height; the context must be an `Activity` for this cast.
        if (StatusBarUtil.isImmersiveEnabled(context as Activity)) {
            val bannerBox = findViewById<FrameLayout>(R.id.bannerBox)
            val bannerBoxLp: ViewGroup.MarginLayoutParams = bannerBox.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is written into the existing layout params during construction, before
            // the first layout pass.
            bannerBoxLp.topMargin = context.getStatusBarHeight()
        }
    }

    private fun bindOfficialInfo(data: GoodsDetailData?) {
        data?.let {
            // A null `data` skips both branches, so the section keeps the visibility it has in the
            // layout.
            if (!data.jianJie.isNullOrEmpty()) {
                val officalLayout = findViewById<LinearLayout>(R.id.officalLayout)
                officalLayout.visibility = View.VISIBLE

                val copyOfficial = findViewById<TextView>(R.id.copyOffical)
                // Assigning `flags` replaces every paint flag, so anti-aliasing is switched back
                // on in the next line.
                copyOfficial.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                copyOfficial.paint.isAntiAlias = true

                val officialText = findViewById<TextView>(R.id.officalText)
                officialText.text = data.jianJie

                val conponAfterPriceText = findViewById<TextView>(R.id.conponAfterPriceText)
                // These three TextViews are read back by `copyShareText`, so the copied text
                // matches what is displayed.
                conponAfterPriceText.text = "券后价:${data.payPrice}"

                val originalPriceText = findViewById<TextView>(R.id.originalPriceText)
                originalPriceText.text = "商城价:${data.zkFinalPrice}"
                findViewById<TextView>(R.id.copyOffical).setOnClickListener(CopyOfficialClickListener(data))
            } else {
                val officalLayout = findViewById<LinearLayout>(R.id.officalLayout)
                officalLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Handles the copy tap behind a login check, with three outcomes: copy at once when a link is
     * cached, ignore the tap while a request is pending, or fetch a short link and copy only if it
     * is non-empty.
     */
    private inner class CopyOfficialClickListener(private val data: GoodsDetailData?) : View.OnClickListener {
        override fun onClick(view: View?) {
            // JD and PDD goods pass `checkBind = false` to the login check; all other sources
            // require the bind check.
            val requireTkl = mCurGoodsData?.source == Platform.PLATFORM_JD.cName
                    || mCurGoodsData?.source == Platform.PLATFORM_PDD.cName

            LoginGuard.requireLogin(
                context as GoodsDetailActivity,
                checkBind = !requireTkl,
                reportGa = false
            ) {
                GaManager.sendEvent("详情页", "详情页_复制文案")
                if (purchaseLink.isNotEmpty()) {
                    context.showToastWithLayout("文案已复制")
                    // 复制文案
                    copyShareText()
                } else if (isCopying) {
                    // A request is already in flight; its callback will copy the text, so this tap
                    // does nothing.
                    return@requireLogin
                } else {

                    (context as GoodsDetailActivity).setLoadingVisibility(View.VISIBLE)
                    // Set before the request and cleared first thing in the callback, whether the
                    // result succeeds or fails.
                    isCopying = true

                    // Asserts `mCurGoodsData` is non-null; the callback receives the link, or an
                    // empty string when none was produced.
                    UrlTransformPresenter().getShareShortUrl(mCurGoodsData!!) { url ->
                        isCopying = false
                        (context as GoodsDetailActivity).setLoadingVisibility(View.GONE)
                        // On an empty link `purchaseLink` stays empty, so the next tap tries the
                        // request again.
                        if (url.isNotEmpty()) {
                            purchaseLink = url
                            context.showToastWithLayout("文案已复制")
                            // 复制文案
                            copyShareText()
                            LogUtils.debug(this@GoodsDetailTopBox, "goodsdetail", "口令：$url")
                        } else {
                            context.showToastWithLayout("文案复制失败")
                        }
                    }
                }
            }
        }
    }

    /**
     * 复制商品文案到剪切板
     **/
    private fun copyShareText() {

        // Reads the displayed TextViews rather than `data`, so the text depends on
        // `bindOfficialInfo` having run.
        val officalText = findViewById<TextView>(R.id.officalText).text.toString()

        val originalPriceText = findViewById<TextView>(R.id.originalPriceText).text.toString()

        val conponAfterPriceText = findViewById<TextView>(R.id.conponAfterPriceText).text.toString()

        // Taobao and Tmall goods get a Taobao-style instruction before the link; every other
        // source gets a plain "抢购链接" label.
        val shareText: String = if (mCurGoodsData?.source == Platform.PLATFORM_TM.cName
                || mCurGoodsData?.source == Platform.PLATFORM_TB.cName) {
            "复制这条信息，打开「Tao宝」领取优惠券后直接下单！ $purchaseLink"
        } else {
            "抢购链接: $purchaseLink"
        }

        // The layout is prefix plus the official text, a dashed separator line, the original
        // price, the coupon price, then the share line plus suffix, joined by line breaks; a
        // missing `shareInfo` contributes empty prefix and suffix.
        val fullText = "${TKLParseUtils.shareInfo?.prefix ?: ""}${officalText}\n" +
                "------------------- \n" +
                "$originalPriceText\n" +
                "$conponAfterPriceText\n" +
                "$shareText${TKLParseUtils.shareInfo?.suffix ?: ""}"

        val cm: ClipboardManager? = ClipboardHelper.getClipboardManager() // 获取剪切板管理器
        // When no clipboard manager is returned, the clipboard is left unchanged.
        cm?.setPrimaryClip(ClipData.newPlainText("", fullText)) // 设置内容到剪切板

        // The same full text is also saved through `setTbCode`, whether or not the clipboard write
        // happened.
        AppPrefs.instance.setTbCode(fullText)
    }

    /**
     * The banner is built from the raw detail before `fillMissingFields`, while the price binding
     * after it sees the filled values; JD and PDD goods hide the shop and logistics boxes
     * entirely.
     */
    @SuppressLint("SetTextI18n")
    private fun bindShopInfo(data: GoodsDetailData?) {
        data?.let {
            isTmall = data.productSource == "1"

            initBanner(data)
            fillMissingFields(data)
            if (freebuyPage()) {
                bindFreebuyPrice(data)
            } else {
                bindPriceInfo(data)
            }
            if (mCurGoodsData?.source == Platform.PLATFORM_JD.cName
                    || mCurGoodsData?.source == Platform.PLATFORM_PDD.cName) {
                findViewById<RelativeLayout>(R.id.shopInfo)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.logisticsBox)?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.merchant_city_freight).text = data.provcity
                // The freight line is a fixed "free shipping" text; it does not come from `data`.
                findViewById<TextView>(R.id.freight).text = "快递: 免运费"

                findViewById<TextView>(R.id.monthly_sales).text = String.format("月销: %s", data.volume)//月销
                findViewById<TextView>(R.id.storeName).text = data.nick//店铺名称
                // A null `shopIcon` does not pass this test and goes to the else branch along with
                // non-empty values.
                if (data.shopIcon?.isEmpty() == true) {
                    val defaultRes = if (isTmall) R.drawable.shop_logo_default_tmall else R.drawable.shop_logo_default_taobao
                    Glide.with(context).load(defaultRes)
                            .into(findViewById<ImageView>(R.id.storeLogo))
                } else {
                    findViewById<ImageView>(R.id.storeLogo).loadImageWithPriority(
                            data.shopIcon.toHttpUrl(),
                            R.drawable.shop_logo_default,
                            priority = Priority.HIGH
                    )
                }
                bindCreditLevel(data)

                // The description box is hidden only when all three scores are empty; a single
                // present score shows all three lines.
                if (data.productDescription.isEmpty() && data.sellerScore.isEmpty() && data.wuliuScore.isEmpty()) {
                    findViewById<LinearLayout>(R.id.descriptionBox).visibility = View.GONE//宝贝描述相关
                } else {
                    findViewById<TextView>(R.id.goodsDescription).text = String.format("宝贝描述: %s", data.productDescription)//宝贝描述文字
                    findViewById<TextView>(R.id.sellerDescription).text = String.format("卖家服务: %s", data.sellerScore)
                    findViewById<TextView>(R.id.logisticsDescription).text = String.format("物流服务: %s", data.wuliuScore)
                }
            }
        }
    }

    /**
     * Fills the normal price layout with the final price, the struck-through original price, the
     * title with its platform icon, the coupon box and the member-level promotion row.
     */
    @SuppressLint("SetTextI18n")
    private fun bindPriceInfo(data: GoodsDetailData) {
        if (normalPriceView != null) {
            findViewById<TextView>(R.id.finalPrice).text = data.payPrice
            findViewById<TextView>(R.id.originalPrice).text = String.format("¥%s", data.zkFinalPrice)
            findViewById<TextView>(R.id.butieOrigin).text = String.format("¥%s", data.zkFinalPrice)
            // Replacing the flags with strike-through plus anti-alias drops any other paint flags
            // on these views.
            findViewById<TextView>(R.id.originalPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            findViewById<TextView>(R.id.butieOrigin).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            setTitleWithIcon(
                    findViewById<TextView>(R.id.goodsTitle), data.title
            )

            // An empty or zero coupon hides the coupon box, and that box is also where
            // `setOnBuyClickListener` attaches.
            if (data.couponFee.isEmptyOrZero()) {
                findViewById<LinearLayout>(R.id.couponBox).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.couponMoney).text = data.couponFee
                // Every hyphen in both dates becomes a dot, and the two dates are joined with " -
                // ", so "a-b-c" and "d-e-f" become "a.b.c - d.e.f".
                findViewById<TextView>(R.id.couponDeadline).text = data.couponStartTime.replace("-", ".") + " - " + data.couponEndTime.replace("-", ".")
            }

            findViewById<TextView>(R.id.maxRebate).text = String.format("¥ %s", data.maxCommission)
            // With no user info the level counts as 0; level 2 is treated as the top level, gets
            // different texts and hides the rebate amount.
            val memberLevel = getUserInfo()?.memberLevel ?: 0
            if (memberLevel == 2) {
                findViewById<TextView>(R.id.toPage).text = "邀请好友赚更多 "
                findViewById<TextView>(R.id.descVip).text = "您已享有最高权益"
                findViewById<TextView>(R.id.maxRebate).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.toPage).text = "立即晋升 "
            }
            findViewById<TextView>(R.id.toPage).setOnClickListener(MemberLevelClickListener(memberLevel, data))
        }
    }

    /**
     * Inflates the free-buy price layout, then shows the platform name, the adjusted final price,
     * the struck-through original price, sales, the title, the two free-buy prices and the coupon.
     */
    private fun bindFreebuyPrice(data: GoodsDetailData) {
        View.inflate(context, R.layout.view_goods_detail_info_freebuy,
                findViewById<LinearLayout>(R.id.goodsPriceInfo))

        // Only Tmall and JD get their own name; PDD and unknown sources show the Taobao name.
        findViewById<TextView>(R.id.platform).text = when (mCurGoodsData?.source) {
            Platform.PLATFORM_TB.cName -> Platform.PLATFORM_TB.pName
            Platform.PLATFORM_TM.cName -> Platform.PLATFORM_TM.pName
            Platform.PLATFORM_JD.cName -> Platform.PLATFORM_JD.pName
            else -> Platform.PLATFORM_TB.pName
        }

        // Computed by `subtractSubsidy` from `payPrice` and `userCommission`, and `userCommission`
        // may have been copied from `mCurGoodsData` just before.
        findViewById<TextView>(R.id.finalPrice).text = data.payPrice.subtractSubsidy(data.userCommission)
        findViewById<TextView>(R.id.payPrice).text = String.format("¥%s", data.zkFinalPrice)
        findViewById<TextView>(R.id.payPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        findViewById<TextView>(R.id.salesVolume).text = String.format("已抢: %s", data.volume)
        setTitleWithIcon(findViewById<TextView>(R.id.freeBuyTitle), data.title)
        // The first price shows `payPrice` as is, and the second shows the result of
        // `calcSubsidizedPrice` applied to the same two values.
        findViewById<TextView>(R.id.freebuyPrice1).text = String.format("¥%s", data.payPrice) //券后价
        findViewById<TextView>(R.id.freebuyPrice2).text = String.format(
                "¥%s", data.payPrice.calcSubsidizedPrice(data.userCommission)
        )
        // Unlike `bindPriceInfo`, this check is spelled out: an empty string or exactly "0" hides
        // the coupon box.
        if (data.couponFee.isEmpty() || data.couponFee == "0") {
            findViewById<LinearLayout>(R.id.freebuyCouponBox).visibility = View.GONE//优惠券
        } else {
            findViewById<TextView>(R.id.freeBuyCoupon).text = String.format("¥%s", data.couponFee)//优惠券面值
        }
    }

    /**
     * Picks a small logo by source, falling back to the Taobao icon, and draws it in front of the
     * title.
     */
    private fun setTitleWithIcon(titleView: TextView, title: String?) {
        val platformLogo = when (mCurGoodsData?.source) {
            Platform.PLATFORM_TB.cName -> Pair(R.drawable.icon_taobao_small, Platform.PLATFORM_TB.pName)
            Platform.PLATFORM_TM.cName -> Pair(R.drawable.icon_tmall_small, Platform.PLATFORM_TM.pName)
            Platform.PLATFORM_JD.cName -> Pair(R.drawable.icon_jd_small, Platform.PLATFORM_JD.pName)
            Platform.PLATFORM_PDD.cName -> Pair(R.drawable.icon_pdd_small, Platform.PLATFORM_PDD.pName)
            else -> Pair(R.drawable.icon_taobao_small, Platform.PLATFORM_TB.pName)
        }
        // Two spaces go before the title: the image span replaces the first character, and the
        // second leaves a gap between the logo and the text.
        val span = SpannableString("  $title").apply {
            setSpan(VerticalImageSpan(context, platformLogo.first), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        titleView.text = span
    }

    // 显示头部Banner
    private fun initBanner(data: GoodsDetailData) {

        // 没有大图时使用白底图
        val pictUrl = data.pictUrl
        // A null `pictUrl` gives a one-item list of the white image, or of "" when there is none.
        // An empty `pictUrl` is replaced only when a white image exists. Otherwise `pictUrl` is
        // used as given.
        val imgs = when {
            pictUrl == null -> arrayListOf(mCurGoodsData?.whiteImage ?: "")
            pictUrl.isEmpty() && !mCurGoodsData?.whiteImage.isNullOrEmpty() -> arrayListOf(mCurGoodsData?.whiteImage ?: "")
            else -> pictUrl
        }

        // This is reached only when `pictUrl` is empty and no white image exists, and then no
        // banner is set up at all.
        if (imgs.isEmpty()) return

        val bannerPager = findViewById<BounceBackViewPager>(R.id.goodsBanner)
        // With 3 images and no video, the limit is 2, which keeps all 3 pages alive. With video
        // one extra page is added, so 3 images give 4 pages and a limit of 3.
        bannerPager?.offscreenPageLimit = if (data.zhiboUrl.isNullOrEmpty()) imgs.size - 1 else imgs.size

        fragmentList.clear()

        // When `zhiboUrl` is set, only index 0 becomes a video page with its image as the cover;
        // every other image becomes a picture page.
        imgs.forEachIndexed { index, picUrl ->
            if (index == 0 && !data.zhiboUrl.isNullOrEmpty()) {
                LogUtils.debug(this, "goodsdetail_topbox", "InitBannerView")
                fragmentList.add(GoodsDetailBannerFragment.create(picUrl, data.zhiboUrl, index == 0))
                hasVideo = true
            } else {
                fragmentList.add(GoodsDetailBannerFragment.create(picUrl, isFirst = index == 0))
            }
        }

        if (hasVideo) {
            try {
                // Inserts a picture page for the first image at position 1, so [a, b, c] with
                // video become video(a), pic(a), pic(b), pic(c).
                fragmentList.add(1, GoodsDetailBannerFragment.create(imgs[0]))
            } catch (e: Exception) {
            }
        }

        // The adapter uses `fragmentList` as its pages, and `clearFragments` is called on the
        // fragment manager before the adapter is attached.
        val picFragmentAdapterr = CommonFragmentPagerAdapter(supportFragmentManager, fragmentList, mutableListOf())// 创建商品大图滑动管理器
        picFragmentAdapterr.clearFragments(supportFragmentManager)

        val banner = findViewById<BounceBackViewPager>(R.id.goodsBanner)

        banner.adapter = picFragmentAdapterr


        val indicator = findViewById<GoodsDetailBannerIndicator>(R.id.mIndicator)
        indicator?.run {
            // The indicator reads the count and the video flag through this callback each time, so
            // it sees the current `fragmentList` and `hasVideo`.
            setIndicator(
                    object : GoodsDetailBannerIndicator.IIndicator {
                        override fun getCount(): Int {
                            return fragmentList.size
                        }

                        override fun hasVideo(): Boolean {
                            return this@GoodsDetailTopBox.hasVideo
                        }
                    })


        }

        indicator?.run {
            setIndicatorClick(object : GoodsDetailBannerIndicator.IndicatorClick {
                // Position 1 is the first picture page when a video page occupies position 0.
                override fun onPicClick() {
                    this@GoodsDetailTopBox.findViewById<BounceBackViewPager>(R.id.goodsBanner).currentItem = 1
                }

                override fun onVideoClick() {
                    this@GoodsDetailTopBox.findViewById<BounceBackViewPager>(R.id.goodsBanner).currentItem = 0
                }
            })
        }

        // `initBanner` runs once from `init`, so a single page listener is registered on the
        // pager.
        findViewById<BounceBackViewPager>(R.id.goodsBanner).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {

                // The position indexes `fragmentList` directly; every entry is a
                // `GoodsDetailBannerFragment`, so the cast holds, and a page that is not a picture
                // page is reported as video.
                fragmentList[position].let {
                    it as GoodsDetailBannerFragment
                    val videoOrPic = !it.isPicPage
                    findViewById<GoodsDetailBannerIndicator>(R.id.mIndicator)?.doIndicator(position, videoOrPic)

                }
            }

        })

        // Picture pages open picture mode with the `imgs` list, which does not contain the
        // duplicated first image added for video.
        fragmentList.forEach {
            it as GoodsDetailBannerFragment
            if (it.isPicPage) {
                it.setPicClick(object : GoodsDetailBannerFragment.PicClick {
                    override fun onPicClick(imgUrl: String) {
                        GoodsDetailActivity.showPictureMode(context as GoodsDetailActivity, imgUrl, imgs)
                    }
                })
            }
        }
    }

    /**
     * 补全属性
     *
     * 从当前商品的参数信息中，补全商品详情数据中缺失的部分
     *
     */
    @SuppressLint("SimpleDateFormat")
    private fun fillMissingFields(data: GoodsDetailData) {
        // Each field is copied from the list item only when the detail value counts as empty under
        // `isEmptyValue` and the fallback does not. The two commission fields are copied whenever
        // the detail value is empty, even if the fallback is empty too. The coupon fee comes from
        // `couponAmount`.
        mCurGoodsData?.let {
            if (isEmptyValue(data.userCommission) && !isEmptyValue(it.userCommission)) {
                data.userCommission = it.userCommission.orEmpty()
            }
            if (isEmptyValue(data.couponFee) && !isEmptyValue(it.couponAmount)) {
                data.couponFee = it.couponAmount.orEmpty()
            }
            if (isEmptyValue(data.couponStartTime) && !isEmptyValue(it.couponStartTime)) {
                data.couponStartTime = it.couponStartTime.orEmpty()
            }
            if (isEmptyValue(data.couponEndTime) && !isEmptyValue(it.couponEndTime)) {
                data.couponEndTime = it.couponEndTime.orEmpty()
            }
            if (isEmptyValue(data.payPrice) && !isEmptyValue(it.payPrice)) {
                data.payPrice = it.payPrice.orEmpty()
            }
            if (isEmptyValue(data.zkFinalPrice) && !isEmptyValue(it.zkFinalPrice)) {
                data.zkFinalPrice = it.zkFinalPrice.orEmpty()
            }
            if (isEmptyValue(data.maxCommission) && !isEmptyValue(it.maxCommission)) {
                data.maxCommission = it.maxCommission.orEmpty()
            }
            if (isEmptyValue(data.commissionByOrder)) {
                data.commissionByOrder = it.commissionByOrder
            }
            if (isEmptyValue(data.commissionByHelp)) {
                data.commissionByHelp = it.commissionByHelp
            }
        }
    }

    /**
     * A value is empty when it is null, "", "0" or the literal text "null"; "0.0" counts as
     * present.
     */
    private fun isEmptyValue(value: String?) = value == null || value.isEmpty() || value == "0" || value == "null"

    /**
     * Non-Tmall shops with a non-zero credit level show tier icons and hide the type label and the
     * overall score. Otherwise the type label and a star rating from `shopDescription` are shown.
     */
    private fun bindCreditLevel(data: GoodsDetailData) {
        if (!isTmall && data.creditLevel.isNotEmpty() && data.creditLevel != "0") {

            findViewById<TextView>(R.id.shopInfo_form).visibility = View.GONE
            findViewById<LinearLayout>(R.id.shopInfo_comprehensive).visibility = View.GONE
            //等级图标
            val level = if (data.creditLevel.isEmpty()) 0 else data.creditLevel.toInt()
            // Every 5 levels selects the next icon tier, and the position within the tier (1 to 5)
            // is the number of icons. For example, 13 gives tier index 2 (grade_3) with 3 icons, and
            // 20 gives index 3 (grade_4) with 5 icons. Levels above 20 add nothing.
            val imgCount = (level - 1) / 5
            // A level of 0 or below, or above 20, returns here after the type label and the
            // overall score have already been hidden, so no grade icons appear.
            if (imgCount >= gradeImgs.size || level <= 0) return

            // 等级对应的图片
            val gradeImg = gradeImgs[imgCount]
            // 等级图片剩余个数
            val restImgCount = (level - 1) % 5 + 1
            if (restImgCount < 1) return

            // 添加每一颗星
            (1..restImgCount).forEach {
                // Each icon is 16dp square with a 3dp left margin and is appended to `storeGrade`.
                val imgView = ImageView(context)
                imgView.layoutParams = LinearLayout.LayoutParams(context.dpToPx(16), context.dpToPx(16)).apply {
                    setMargins(context.dpToPx(3), 0, 0, 0)
                }
                imgView.setImageResource(gradeImg)
                findViewById<LinearLayout>(R.id.storeGrade).addView(imgView)
            }

        } else {
            findViewById<TextView>(R.id.shopInfo_form).text = if (isTmall) "天猫" else "淘宝"//店铺类型：淘宝/天猫
            findViewById<LinearLayout>(R.id.storeGrade).visibility = View.GONE//没有等级评分则隐藏
            // An empty or "0" description hides the overall-score row; any other value is parsed
            // as a float for the star bar.
            if (!(data.shopDescription.isEmpty() || data.shopDescription == "0")) {

                val comp = data.shopDescription.toFloat()
                findViewById<StarBar>(R.id.starbarComprehensive).setStarMark(
                        comp)//综合评分
            } else {
                findViewById<LinearLayout>(R.id.shopInfo_comprehensive).visibility = View.GONE//综合评分
            }
        }

    }

    /**
     * The target page depends on the member level captured when the price was bound: level 2 opens
     * the income page, and any other level opens the member page.
     */
    private inner class MemberLevelClickListener(private val memberLevel: Int, private val data: GoodsDetailData) : View.OnClickListener {

        override fun onClick(v: View) {
            if (memberLevel == 2) {
                SunIncomeActivity.start(context as Activity)
            } else {
                MemberPageActivity.launch(context as Activity)
            }
        }
    }

    /**
     * Only the PRIZE type changes anything, by hiding the share button; every other type leaves it
     * as it is.
     */
    override fun setPlatformType(type: DetailPageShowType) {
        if (type == DetailPageShowType.PRIZE) {
            findViewById<ImageView>(R.id.mShareBtnMid)?.visibility = View.GONE
        }
    }

    override fun videoCtro(status: GoodsDetail.VideoStatus) {
    }

    /**
     * 立即购买按钮点击事件
     *
     * @param listener
     */
    override fun setOnBuyClickListener(listener: View.OnClickListener) {
        // The coupon box is the buy target; when the id is not found, no listener is attached.
        findViewById<LinearLayout>(R.id.couponBox)?.setOnClickListener(listener)
    }

    /**
     * 分享按钮点击事件
     *
     * @param listener
     */
    override fun setOnShareClickListener(listener: View.OnClickListener) {
        // When the share button is not found, no listener is attached.
        findViewById<ImageView>(R.id.mShareBtnMid)?.setOnClickListener(listener)
    }


    /**
     * 列表适配器
     *
     * @param mContext 上下文对象
     * @param mDatas   数据列表
     */
    class SimilarGoodsAdapter
    /**
     * 构造方法
     *
     * @param context 上下文
     * @param mDatas  数据列表
     */
    (private val mContext: Context, mDatas: MutableList<TbkForward>) : CommonRecyclerAdapter<TbkForward>(mContext, mDatas) {

        // Every row uses the same small goods item layout.
        override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder(mInflater!!.inflate(R.layout.item_goodsdetail_smaill, parent, false))
        }

        override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, item: TbkForward) {
            bindItem(holder, position, item!!)
        }

        /**
         * 用于渲染列表项内容
         *
         * @param holder       提供itemView视图对象的包装器
         * @param position     列表项位置
         * @param item         列表项对应的数据对象
         */
        fun bindItem(holder: RecyclerView.ViewHolder?, position: Int, item: TbkForward) {
            // 加载商品小图
            holder?.itemView?.findViewById<ImageView>(R.id.goodsIV)?.let {
                // The white image is loaded without center crop, with the default shop logo as the
                // placeholder.
                it.loadImageWithPlaceholder(item.whiteImage?.toHttpUrl(), R.drawable.shop_logo_default, isCenterCrop = false)
            }

            holder?.itemView?.findViewById<ImageView>(R.id.goodsIV)?.run {
                setRoundedOutline(mContext.dpToPx(7f))
            }

            // 商品标题
            holder?.itemView?.findViewById<TextView>(R.id.titleTV)?.text = item.shortTitle
            // 优惠券
            holder?.itemView?.findViewById<TextView>(R.id.couponAmountTV)?.text = String.format("%s元券", item.couponAmount)
            // 现在的价格
            val nowPrice = if (item.freeBuy == true) "¥0" else String.format("¥%s", item.payPrice)

            holder?.itemView?.findViewById<TextView>(R.id.zkFinalPriceTV)?.text = nowPrice
            // 原价
            holder?.itemView?.findViewById<TextView>(R.id.priceTV)?.text = String.format("¥%s", item.zkFinalPrice)
            holder?.itemView?.findViewById<TextView>(R.id.priceTV)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            // 设置点击监听
            holder?.itemView?.setOnClickListener {
                (mContext as Activity).run {
                    // The current activity finishes before the tapped item's detail is launched,
                    // so the new detail page replaces this one instead of stacking on it.
                    finish()
                    GoodsDetailActivity.launchDetail(mContext, item)
                }
            }
        }

        inner class ViewHolder
        /**
         * 构造方法
         *
         * @param itemView 视图
         */
        (itemView: View) : CommonRecyclerAdapter.Holder(itemView)
    }

    /**
     * Returns null for a null or empty list, otherwise a freshly inflated view whose RecyclerView
     * shows the items in a vertical grid of three columns.
     */
    override fun getSimRV(data: List<TbkForward>?): View? {
        if (data == null || data.isEmpty()) return null

        val similarRV = View.inflate(context, R.layout.view_goods_detail_similar, null)
        similarRV?.findViewById<RecyclerView>(R.id.similarRV)?.let {
            it.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        }
        similarRV?.findViewById<RecyclerView>(R.id.similarRV)?.addItemDecoration(
                GridItemDecoration(3, context.dpToPx(13), context.dpToPx(22), false, false))

        // The list is passed to the adapter through a cast to `MutableList`, not copied.
        similarRV?.findViewById<RecyclerView>(R.id.similarRV)?.adapter = SimilarGoodsAdapter(context, data as MutableList<TbkForward>)

        return similarRV
    }

    /**
     * Decides whether the free-buy price layout is used; `setupCornerBackgrounds` and
     * `bindShopInfo` both call it.
     */
    fun freebuyPage(): Boolean {
        return when {
            // When this manager flag is on, the page type alone decides, and the free-buy flag in
            // `data` is ignored.
            GoodsDetailManager.bcDetailEnabled -> GoodsDetailManager.detailPageShowType == DetailPageShowType.FB
            // A free-buy item counts unless the user has already zero-shopped; no user info counts
            // as not zero-shopped, so the page is free-buy.
            data?.freeBuy == true -> context.getUserInfo()?.isZeroShopped != true
            else -> false
        }
    }

}
