/*
 * Builds the rebate home page header as a vertical LinearLayout from one inflated layout and fills
 * each section from its own ProductPresenter request, all started by refreshAllData, which runs at
 * construction and can be called again. Each presenter callback is posted back to this view before
 * touching widgets, and a section whose data is missing or empty is hidden. Click listeners,
 * count-down actions and the guide runnable are given this page to act on. destroy() must be
 * called to cancel the two timers, stop the flipper and both banners, and end the FlashSaleEvent
 * subscription.
 */
package com.torromex.widget.browser

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.torromex.R
import com.torromex.activity.TimerCountDown
import com.torromex.adapter.HomeNewExclusiveAdapter
import com.torromex.data.HomeFlashSaleData
import com.torromex.data.MasterMaterials
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.db.bean.BannerDataBean
import com.torromex.ext.GlideImageLoader
import com.torromex.presenter.ProductPresenter
import com.torromex.rx.RxBus
import com.torromex.rx.event.BroadcastDataEvent
import com.torromex.rx.event.FlashSaleEvent
import com.torromex.rx.event.RebateLoadedEvent
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.tbk.subject.TbSubjectActivity
import com.torromex.widget.guide_dialog.GuideFreebuy
import com.calsavik.base.util.TimeManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Head of the home rebate list: top and small banners, the three channel entries, the flash-sale
 * strip with its count-down, the new-user exclusive offers, the hot-sell ticker and the material
 * (topic) entries. The helpers in this package (listeners, count-down actions, the free-buy guide
 * runnable) act on it.
 */
class HomeRebateFirstPage(context: Context, private val presenter: ProductPresenter?) : LinearLayout(context) {

    /**
     * cn values matched in requestBanners; for each, only the first group with that value is used.
     */
    companion object {
        /** Banner channels (BannerDataBean.cn) this page shows. */
        const val CHANNEL_TOP_BANNER = "首页轮播图"
        const val CHANNEL_SMALL_BANNER = "首页小banner"
        const val CHANNEL_REBATE_MODE = "首页三个大频道"
        const val CHANNEL_BROADCAST = "首页底部广播"
    }

    /** The old home page opened banner links directly; the current one goes through BannerClickHandler. */
    val oldVersion = false
    /**
     * Both timers are cancelled and cleared by destroy().
     */
    var flashSaleTimer: TimerCountDown? = null
    var newExclusiveTimer: TimerCountDown? = null
    var mNewExclusiveAdapter: HomeNewExclusiveAdapter? = null
    /**
     * Cleared and refilled on every banner load, keeping the same list object.
     */
    val topBannerList = mutableListOf<BannerDataBean.InnerBean>()
    /**
     * An inner instance, so it opens pages with this view's context.
     */
    private val mMaterialsAdapter = MaterialsAdapter()
    private var mFlashSaleDisposable: Disposable? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_home_rebate_first_page, this)
        // Cards take the screen width divided by 3.5, so three and a half fit across: 1080 px
        // gives about 308.6 px each.
        val itemWidth = resources.displayMetrics.widthPixels / 3.5f
        mNewExclusiveAdapter = HomeNewExclusiveAdapter(context, itemWidth, mutableListOf())
        findViewById<RecyclerView>(R.id.newExclusiveList).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mNewExclusiveAdapter
        }
        // The listener gets this page so the ticker's attach and detach can call back into it.
        findViewById<ViewFlipper>(R.id.mPleaseVF).addOnAttachStateChangeListener(ResetVfStatusListener(this))
        // A sold-out flash-sale item asks for the strip again.
        mFlashSaleDisposable = RxBus.toFlowable(FlashSaleEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { requestHomeFlashSale() }
        // Each guide request posts FreeBuyGuideRunnable on this view after 500 ms.
        GuideFreebuy.setNotifyShowGuideListener(object : GuideFreebuy.StepGuide {
            override fun showStepGuide() {
                postDelayed(FreeBuyGuideRunnable(this@HomeRebateFirstPage), 500)
            }
        })
        // Runs last, after the adapter and flipper exist, because the callbacks fill them.
        refreshAllData()
    }

    fun refreshAllData() {
        requestBanners()
        requestHomeFlashSale()
        requestNewExclusive()
        requestHotSell()
        // Materials come back through MasterMaterialsListenerImpl; with a null presenter none of
        // the five requests is made.
        presenter?.getTbkMasterMaterials(MasterMaterialsListenerImpl(this))
    }

    private fun requestBanners() {
        presenter?.getBannerData { datas ->
            post {
                val list = datas ?: emptyList()
                topBannerList.clear()
                // A missing channel yields an empty list, and showBanner then hides that banner.
                topBannerList.addAll(list.firstOrNull { it.cn == CHANNEL_TOP_BANNER }?.wl ?: emptyList())
                showBanner(findViewById(R.id.mTopBannerView), topBannerList, 0)
                showBanner(findViewById(R.id.mSmallBannerView),
                    list.firstOrNull { it.cn == CHANNEL_SMALL_BANNER }?.wl ?: emptyList(), 1)
                showRebateModes(list.firstOrNull { it.cn == CHANNEL_REBATE_MODE }?.wl ?: emptyList())
                // Broadcast items are not shown here but sent over RxBus, followed by
                // RebateLoadedEvent once every banner section is set.
                RxBus.post(BroadcastDataEvent(list.firstOrNull { it.cn == CHANNEL_BROADCAST }?.wl ?: emptyList()))
                RxBus.post(RebateLoadedEvent())
            }
        }
    }

    private fun showBanner(banner: Banner, items: List<BannerDataBean.InnerBean>, index: Int) {
        // An empty list hides the banner without starting it.
        if (items.isEmpty()) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        // Only each item's image field goes to the banner; the full items go to the click
        // listener, with index 0 for the top banner and 1 for the small one.
        banner.setImages(items.map { it.i })
            .setImageLoader(GlideImageLoader())
            .setOnBannerListener(BannerClickListener(this, index, items))
            .start()
    }

    private fun showRebateModes(items: List<BannerDataBean.InnerBean>) {
        val box = findViewById<LinearLayout>(R.id.mRebateModeBox)
        box.removeAllViews()
        items.forEach {
            // Width 0 with weight 1 splits the row evenly: three entries take a third each.
            box.addView(entryView(it.n).apply { setOnClickListener(RebateModeClickListener(it, this@HomeRebateFirstPage)) },
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        box.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }

    fun requestHomeFlashSale() {
        // Also called for every FlashSaleEvent until destroy().
        presenter?.getFlashSaleData { data -> post { showFlashSale(data) } }
    }

    private fun showFlashSale(data: HomeFlashSaleData?) {
        val section = findViewById<View>(R.id.flashSaleBox)
        val goods = data?.spikeInTimeCommodityList ?: emptyList()
        if (data == null || goods.isEmpty()) {
            section.visibility = View.GONE
            return
        }
        section.visibility = View.VISIBLE
        fillGoods(findViewById(R.id.flashSaleGoods), goods)
        // parseTime gives 0 for a missing or unreadable time; then no count-down starts, though
        // the goods stay shown.
        val end = parseTime(data.endTimePoint)
        if (end > 0) FlashSaleCountDownAction(this, end).invoke(context)
    }

    private fun requestNewExclusive() {
        presenter?.getNewExclusiveData { data ->
            post {
                // Only valid activities count; if none are valid the section is hidden.
                val acts = data?.activities?.filter { it.valid } ?: emptyList()
                if (data == null || acts.isEmpty()) {
                    findViewById<View>(R.id.newExclusive).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.newExclusive).visibility = View.VISIBLE
                    // Cleared first so repeated loads do not stack items.
                    mNewExclusiveAdapter?.clear()
                    mNewExclusiveAdapter?.addNewDatas(acts)
                    // The end is now plus limitSeconds in ms: 3600 gives one hour after
                    // TimeManager's current time.
                    NewExclusiveCountDownAction(this, TimeManager.getInstance().currentTime() + data.limitSeconds * 1000).invoke(context)
                    // The guide waits 500 ms after the list is filled, and only when GuideFreebuy
                    // allows it.
                    if (GuideFreebuy.canShowStepGuide()) postDelayed(FreeBuyGuideRunnable(this), 500)
                }
            }
        }
    }

    private fun requestHotSell() {
        presenter?.getZtkForwardGroup { group ->
            post {
                val flipper = findViewById<ViewFlipper>(R.id.mPleaseVF)
                // Stopped and emptied before refilling so no lines from an earlier load remain.
                flipper.stopFlipping()
                flipper.removeAllViews()
                group?.sellwell?.products?.forEach { tbk ->
                    flipper.addView(entryView("${tbk.shortTitle}  ¥${tbk.payPrice}").apply {
                        setOnClickListener(HotSellClickListener(tbk, this@HomeRebateFirstPage))
                    })
                }
                // With no products the ticker is hidden.
                flipper.visibility = if (flipper.childCount == 0) View.GONE else View.VISIBLE
                resetVfStatus()
            }
        }
    }

    /** Fills the material (topic) entries; a tap opens the topic page. */
    fun paddingMaterials(datas: List<MasterMaterials>) {
        val box = findViewById<LinearLayout>(R.id.mMaterialsBox)
        box.removeAllViews()
        datas.forEach { data ->
            box.addView(entryView(data.name).apply { setOnClickListener(MaterialsAdapterOnClickListener(mMaterialsAdapter, data)) },
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        box.visibility = if (datas.isEmpty()) View.GONE else View.VISIBLE
        // The indicator follows the new entry count.
        initIndicatorProgerss()
    }

    /** Restarts the hot-sell ticker when it has more than one line. */
    fun resetVfStatus() {
        val flipper = findViewById<ViewFlipper>(R.id.mPleaseVF)
        // With zero or one line the ticker stays still.
        if (flipper.childCount > 1) flipper.startFlipping() else flipper.stopFlipping()
    }

    /** Sets the material indicator to the share of entries shown (all of them fit in one row). */
    fun initIndicatorProgerss() {
        val count = findViewById<LinearLayout>(R.id.mMaterialsBox).childCount
        findViewById<android.widget.ProgressBar>(R.id.materialsIndicator).apply {
            // max is at least 1: 4 entries give 4 of 4, while 0 entries give 0 of 1 and a hidden
            // bar.
            max = Math.max(count, 1)
            progress = count
            visibility = if (count == 0) View.GONE else View.VISIBLE
        }
    }

    fun destroy() {
        flashSaleTimer?.cancel()
        flashSaleTimer = null
        newExclusiveTimer?.cancel()
        newExclusiveTimer = null
        findViewById<ViewFlipper>(R.id.mPleaseVF).stopFlipping()
        findViewById<Banner>(R.id.mTopBannerView).stopAutoPlay()
        findViewById<Banner>(R.id.mSmallBannerView).stopAutoPlay()
        // After this, FlashSaleEvent no longer refreshes the strip.
        mFlashSaleDisposable?.dispose()
    }

    private fun fillGoods(box: LinearLayout, goods: List<TbkForward>) {
        box.removeAllViews()
        goods.forEach { tbk ->
            box.addView(entryView("${tbk.shortTitle}\n¥${tbk.payPrice}").apply {
                // The cast requires this page to be built with an Activity context.
                setOnClickListener { GoodsDetailActivity.launchDetail(context as Activity, tbk, DetailPageShowType.FLASH_SALE) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun entryView(text: String): TextView {
        return TextView(context).apply {
            this.text = text
            maxLines = 2
            gravity = android.view.Gravity.CENTER
            // 8 dp of padding on each side: 24 px at density 3.
            val pad = (8 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
    }

    /** Time points come as epoch milliseconds or as "yyyy-MM-dd HH:mm:ss". */
    private fun parseTime(value: String?): Long {
        if (value.isNullOrEmpty()) return 0L
        // All-digit text is taken as epoch ms; other text is parsed with the pattern in the
        // device's default time zone, and any parse failure gives 0.
        return value.toLongOrNull() ?: try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(value)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /** Opens a material's topic page. */
    inner class MaterialsAdapter {
        fun onItemClick(data: MasterMaterials) {
            // Like the goods click, this needs an Activity context.
            TbSubjectActivity.launch(context as Activity, data)
        }
    }
}
