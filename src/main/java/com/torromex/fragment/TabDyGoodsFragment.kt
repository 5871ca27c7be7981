/*
 * Shows a two-column staggered list of short-video product items that are fetched page by page
 * from HomeVideoDataManager, with pull-to-refresh, load-more, a cached first page and an optional
 * header. getDouHuoGoodsData blocks overlapping requests through mReqState. On page 1 it first
 * shows the cached list, read on a background thread, and then calls requestDouHuos. That call's
 * callbacks turn each TbkForward into a DouHuo, then replace or append the list, save page 1, move
 * mPageIndex and lastForward forward, and release the request state. onViewCreated must wire the
 * views before the first load, and visibility callbacks drive analytics and a deferred refresh
 * after login.
 */
package com.torromex.fragment

import android.annotation.SuppressLint
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.umeng.analytics.MobclickAgent
import com.torromex.logging.LogUtils
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.adapter.DyProductAdapter
import com.torromex.data.DouHuo
import com.torromex.data.DouHuoData
import com.torromex.data.TbkForward
import com.torromex.ext.dpToPx
import com.torromex.manager.AppPrefs
import com.torromex.manager.HomeVideoDataManager
import com.torromex.net.GsonHolder
import com.torromex.presenter.ProductPresenter
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.widget.browser.HomeRebateFirstPage
import com.torromex.widget.customview.SpacesItemDecoration
import com.calsavik.base.util.RxTimerUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.lang.reflect.Type

import kotlinx.android.synthetic.main.fragment_dygoods_list.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TabDyGoodsFragment : TabGoods() {
    private var mDyProductAdapter: DyProductAdapter? = null
    /**
     * Next page to request; 1 means the result replaces the list and is cached, and it only
     * advances after a non-empty result.
     */
    private var mPageIndex = 1
    private var mTabText = ""
    /**
     * Holds "show" or "hide" so that onPageStart and onPageEnd alternate; while still empty,
     * onShow sends nothing.
     */
    private var mState = ""
    /**
     * Set on the first visible hint so onPageEnd is never sent before an onPageStart.
     */
    private var mIsFirstShow = false
    private var mIsVisible2User = false
    private var mFirstPage: HomeRebateFirstPage? = null
    private var mGridItemDecoration: SpacesItemDecoration? = null
    private var mView: View? = null
    private val productList: MutableList<DouHuo> = ArrayList()
    /**
     * Once the cached list has been shown, later page-1 requests skip reading the cache.
     */
    private var mLoadCacheComplete = false
    /**
     * REQTING blocks new requests until a callback sets COMPLETE or ERROR.
     */
    private var mReqState = ReqState.UNREQ
    private var isCreated = false
    /**
     * Set by a DetailRefreshEvent and cleared only after loginedRefrash actually reloads, so a
     * refresh that arrives while hidden waits for visibility.
     */
    private var isLogined = false
    private var inCludeHead = false
    private var refrashDis: Disposable? = null
    /**
     * Last raw item of the last non-empty result; it is the cursor for later pages, and once set
     * it keeps the cached list from being shown.
     */
    private var lastForward: TbkForward? = null
    private val componentCallbacks = NoOpComponentCallbacks()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept and reused when the view is created again, and it is inflated
        // without a parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_dygoods_list, null)
        }
        // A view can have only one parent, so the reused view is detached from the old container
        // before it is returned.
        if (mView!!.getParent() is ViewGroup) {
            (mView!!.getParent() as ViewGroup).removeView(mView)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: initListener reads the layout manager set by initRv and configures the
        // adapter created by initAdapter.
        initRv()
        initAdapter()
        initListener()
        initRefresh()
        LoadFirstTabProductList()
        isCreated = true
        // onViewCreated can run again with the reused view, so the old subscription is dropped
        // first to avoid duplicate refreshes.
        refrashDis?.dispose()
        refrashDis = RxBus.toFlowable(DetailRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    isLogined = true
                    loginedRefrash()
                }
    }

    private fun loginedRefrash() {
        // Runs only when the view exists and the tab is visible; otherwise isLogined stays true
        // and setUserVisibleHint(true) finishes it later.
        if (isLogined && userVisibleHint && isCreated) {
            recyclerView.scrollToPosition(0)
            mPageIndex = 1
            getDouHuoGoodsData()
            isLogined = false
        }
    }

    private fun initListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Read when the listener is built, so the layout manager must already be set.
            val staggeredLayoutManager: StaggeredGridLayoutManager = recyclerView
                    ?.layoutManager as StaggeredGridLayoutManager
            var lastFirstVisible = 1
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setItemWebpStopOrPlay(lastFirstVisible)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Returns one position per span, or NO_POSITION (-1) for a span with no fully
                // visible item; after sorting, any -1 comes first, hence the fallback to the last
                // entry. Example: [5, -1] sorts to [-1, 5], so 5 is used.
                val into = staggeredLayoutManager.findFirstCompletelyVisibleItemPositions(null)
                into?.sort()
                if (into == null) {
                    return
                }
                var lastVisibleItem = into.first()
                if (lastVisibleItem == RecyclerView.NO_POSITION) {
                    lastVisibleItem = into.last()
                }
                if (lastVisibleItem == RecyclerView.NO_POSITION) {
                    return
                }
                // Positions are adapter positions, so a header counts as one item when present.
                if (lastVisibleItem >= 3) {
                    // "Show scroll button"
                    if (toTop.visibility != View.VISIBLE) toTop.visibility = View.VISIBLE
                } else {
                    // "Hide scroll button"
                    if (toTop.visibility != View.GONE) toTop.visibility = View.GONE
                }
                // Position 0 never replaces the stored value, so scrolling back to the top keeps
                // the previous index (initially 1) for the animation update.
                if (lastVisibleItem < 1) return
                lastFirstVisible = lastVisibleItem
            }
        })

        mDyProductAdapter?.apply {
            // The footer view is the same for loading, end and failure, so the adapter shows no
            // load-more indicator of its own.
            setLoadMoreView(EmptyLoadMoreView())
            setPreLoadNumber(10)
            // Both this listener and the refresh layout's load-more call getDouHuoGoodsData;
            // mReqState keeps only one request in flight.
            setOnLoadMoreListener({
                getDouHuoGoodsData()
                LogUtils.logInfo(this@TabDyGoodsFragment, "tabdouf", "setOnLoadMoreListener")
            }, recyclerView)
            setOnItemClickListener(NoOpItemClickListener)
        }

        toTop.setOnClickListener {
            it?.visibility = View.GONE
            try {
                recyclerView.scrollToPosition(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Unregistering first keeps repeated calls from registering the same callbacks twice.
        context?.unregisterComponentCallbacks(componentCallbacks)
        context?.registerComponentCallbacks(componentCallbacks)
    }



    /**
     * 绑定rv
     */

    private fun initRv() {
        //设置列数高度不同
        val gridLayoutManager: StaggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        recyclerView.layoutManager = gridLayoutManager

        context?.let {
            val round = it.dpToPx(5f)
            goodsListBox.setRoundedOutline(round)
        }
        // The spacing is 10 dp, and inCludeHead is passed as the decoration's flag.
        mGridItemDecoration = restItemDecoration()
        recyclerView.addItemDecoration(mGridItemDecoration!!)
    }

    /**
     * 绑定 mAdapter
     */
    private fun initAdapter() {
        mDyProductAdapter = DyProductAdapter(R.layout.item_product_dy, productList)
        recyclerView.adapter = mDyProductAdapter
        mDyProductAdapter?.setEmptyView(R.layout.product_douhuo_list_loading_layout, recyclerView)
    }

    /**
     * 初始化首页头部，出错时改用无头部的分割
     */
    private fun initHomeRebateFirstPage() {
        // The header is only built or refreshed for a first-page load.
        if (mPageIndex != 1) return
        if (inCludeHead) {
            try {
                // The first call creates the header and adds it; later page-1 loads refresh it in
                // place, so it is never added twice.
                if (mFirstPage == null) {
                    mFirstPage = context?.let { HomeRebateFirstPage(it, ProductPresenter()) }
                    mDyProductAdapter?.addHeaderView(mFirstPage)
                } else {
                    mFirstPage?.refreshAllData()
                }
            } catch (e: Exception) {
                // If building the header throws, the current decoration is removed before a new 10
                // dp one is added, so only one stays attached.
                mGridItemDecoration?.also {
                    recyclerView?.removeItemDecoration(it)
                }

                mGridItemDecoration = SpacesItemDecoration(context!!.dpToPx(10), true)
                recyclerView?.apply {
                    mGridItemDecoration!!.let { addItemDecoration(it) }
                }
                LogUtils.logError(this, "HomeRebateFirstPage", "error" + e.message)
            }
        }
    }

    /**
     * 重置分割
     */
    private fun restItemDecoration() = SpacesItemDecoration(context!!.dpToPx(10), inCludeHead)

    private fun initRefresh() {
        refrashLayout?.setEnableLoadMore(true)
        refrashLayout?.setEnableRefresh(true)
        // Loads the loading animation drawable into tabIvAnima.
        Glide.with(context!!).load(R.drawable.product_loading).into(tabIvAnima)
        refrashLayout?.setOnRefreshListener {
            // A pull refresh resets to page 1, and requestDouHuos captures that page before the
            // header refresh runs.
            mPageIndex = 1
            getDouHuoGoodsData()
            LogUtils.logInfo(this@TabDyGoodsFragment, "tabdouf", "setOnRefreshListener")
            initHomeRebateFirstPage()
        }
        refrashLayout?.setOnLoadMoreListener {
            LogUtils.logInfo(this@TabDyGoodsFragment, "tabdouf", "setOnLoadMoreListener")
            getDouHuoGoodsData()
        }
    }

    /**
     * 加载第一个的产品数据
     */
    private fun LoadFirstTabProductList() {
        if (mPageIndex == 1) {
            initHomeRebateFirstPage()
            getDouHuoGoodsData()
            LogUtils.logInfo(this@TabDyGoodsFragment, "tabdouf", "LoadFirstTabProductList")
        }
    }

    private val turnsType: Type = ProductListType().type

    private fun getDouHuoGoodsData() {
        // Drops the call while a request is in flight; loadForCache acts only on page 1 before the
        // cache has been shown.
        if (mReqState == ReqState.REQTING) return
        mReqState = ReqState.REQTING
        loadForCache()
        requestDouHuos()
    }

    /**
     * Page 1 asks for the newest videos, a later page for the ones after the last video shown.
     * Each result is shown, page 1 is cached, and the request state is released.
     */
    private fun requestDouHuos() {
        // The page is captured so the callbacks act on the page that was requested even if
        // mPageIndex is reset meanwhile. Page 1 passes a null cursor and 0, and later pages pass
        // lastForward and 1.
        val page = mPageIndex
        HomeVideoDataManager.requestDouHuos(if (page == 1) null else lastForward, 0L, if (page == 1) 0 else 1, object : HomeVideoDataManager.DataCbk {
            override fun onData(data: DouHuoData) {
                // A result for a detached fragment is dropped, and ERROR is set so the next call
                // is not blocked.
                if (!isAdded) {
                    mReqState = ReqState.ERROR
                    return
                }
                val list = data.addDouHuos.map { toDouHuo(it) }.toMutableList()
                // Loaders are finished before the empty check, so spinners stop even for an empty
                // page; an empty page leaves mPageIndex and lastForward unchanged, so the next
                // load repeats the same request.
                restLoadState(true)
                if (list.isEmpty()) {
                    if (page == 1 && productList.isEmpty()) showEmptyView()
                    return
                }
                // Taken from the raw list, whose last element maps to the last shown item.
                lastForward = data.addDouHuos.last()
                if (page == 1) {
                    mDyProductAdapter?.setNewData(list)
                    saveToCache(list)
                } else {
                    mDyProductAdapter?.addData(list)
                }
                // Example: a successful page 1 sets mPageIndex to 2, and the next request passes
                // lastForward.
                mPageIndex = page + 1
            }

            override fun onError(status: String, msg: String) {
                if (!isAdded) {
                    mReqState = ReqState.ERROR
                    return
                }
                restLoadState(false)
                // The error view replaces the list only when nothing is shown yet; otherwise the
                // current items stay.
                if (page == 1 && productList.isEmpty()) showErrorView()
            }
        })
    }

    /**
     * Maps one raw item to a list entry; the image falls back to whiteImage when the extend info
     * has no image URL.
     */
    private fun toDouHuo(f: TbkForward): DouHuo {
        val info = f.extendInfo?.douHuoExtendBo
        return DouHuo(id = f.id.toInt(), descr = info?.douHuoVideoDesc, videoUrl = f.zhiboUrl, videoCover = f.zhiboPic,
            imgWidth = f.zhiboPicWidth, imgHeight = f.zhiboPicHeight, imgUrl = info?.douHuoImgUrl ?: f.whiteImage,
            headIcon = info?.headIcon, nick = info?.publisherNick, volume = f.volume, title = f.shortTitle,
            productId = f.itemId.toString(), productUrl = f.clickUrl, productImg = f.whiteImage,
            zkFinalPrice = f.zkFinalPrice, payPrice = f.payPrice, userCommission = f.userCommission,
            productSource = f.source, couponFee = f.couponAmount, couponStartTime = f.couponStartTime,
            couponEndTime = f.couponEndTime)
    }

    /**
     * Finishes both the adapter's and the refresh layout's loaders whichever one started the
     * request.
     */
    private fun restLoadState(sucsses: Boolean) {
        mDyProductAdapter?.loadMoreComplete()
        refrashLayout?.finishLoadMore(sucsses)
        refrashLayout?.finishRefresh(sucsses)
        mReqState = if (sucsses) ReqState.COMPLETE else ReqState.ERROR
    }

    private fun loadForCache() {
        // Reads the cached JSON on a background thread and applies it on the UI thread.
        if (!mLoadCacheComplete && mPageIndex == 1) {
            doAsync {
                var str: String? = AppPrefs.getLabelValue(KEY_DYPROJECT_CACHE)
                val gson = GsonHolder.getGson()
                var bagInfo = gson?.fromJson<MutableList<DouHuo>>(str, turnsType)
                bagInfo?.let { cacheList ->
                    uiThread {
                        // Applied only if it is non-empty and no network result has arrived yet,
                        // so a faster response is never overwritten by stale cache; an empty cache
                        // is retried on the next page-1 request.
                        if (!cacheList.isEmpty() && lastForward == null) {
                            mDyProductAdapter?.setNewData(cacheList)
                            mDyProductAdapter?.loadMoreComplete()
                            mLoadCacheComplete = true
                        }
                    }
                }
            }
        }
    }

    private fun saveToCache(list: MutableList<DouHuo>) {
        // Serializes with the same type token that loadForCache uses, on a background thread; only
        // page 1 is saved, and each save replaces the previous one.
        doAsync {
            val gson = GsonHolder.getGson()
            gson?.let {
                val infoStr = gson?.toJson(list, turnsType)
                if (infoStr != null) {
                    AppPrefs.setLabelString(KEY_DYPROJECT_CACHE, infoStr)
                }
            }
        }
    }

    override fun lazyLoadProductList() {
        if (context == null) return
        if (mPageIndex == 1) return

        if (mPageIndex == 1) {
            refrashLayout.autoRefresh()
        }
    }

    /**
     * 网络错误
     */
    private fun showErrorView() {
        @SuppressLint("InflateParams") val errorView = layoutInflater.inflate(R.layout.layout_product_net_erro, null)
        // Retry restarts from page 1; the adapter shows this view in place of an empty list.
        errorView.findViewById<TextView>(R.id.btnErrorRetry).setOnClickListener { mPageIndex = 1; getDouHuoGoodsData() }
        if (mDyProductAdapter != null) {
            mDyProductAdapter!!.setEmptyView(errorView)
        }
    }

    /**
     * 没有数据
     */
    private fun showEmptyView() {
        @SuppressLint("InflateParams") val emptyView = layoutInflater.inflate(R.layout.layout_product_empty, null)
        emptyView.findViewById<TextView>(R.id.btnEmptyRetry).setOnClickListener { mPageIndex = 1; getDouHuoGoodsData() }
        if (mDyProductAdapter != null) {
            mDyProductAdapter!!.setEmptyView(emptyView)
        }
    }

    /**
     * Every state maps to R.id.empty inside R.layout.view_empty.
     */
    class EmptyLoadMoreView : LoadMoreView() {
        override fun getLayoutId(): Int {
            return R.layout.view_empty
        }

        override fun getLoadingViewId(): Int {
            return R.id.empty
        }

        override fun getLoadEndViewId(): Int {
            return R.id.empty
        }

        override fun getLoadFailViewId(): Int {
            return R.id.empty
        }
    }

    /**
     * 统计 页面展示
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisible2User = isVisibleToUser
        // Besides analytics, becoming visible completes any refresh deferred by a login event.
        if (isVisibleToUser) {
            loginedRefrash()
            mIsFirstShow = true
            MobclickAgent.onPageStart(mTabText)
            mState = "show"
        } else if (mIsFirstShow) {
            MobclickAgent.onPageEnd(mTabText)
            mState = "hide"
        }
    }

    override fun onResume() {
        super.onResume()
        // Lets the header reset its state and indicator when the screen resumes.
        mFirstPage?.resetVfStatus()
        mFirstPage?.initIndicatorProgerss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the timer, scroll listeners, component callbacks and event subscription that
        // were set up while the view was created.
        RxTimerUtil.cancelTimer()
        recyclerView?.clearOnScrollListeners()
        context?.unregisterComponentCallbacks(componentCallbacks)
        refrashDis?.also {
            if (!it.isDisposed) it.dispose()
        }
    }

    override fun onShow() {
        // Only a change from "hide" starts a page, so repeated onShow calls send one start.
        if (mState == "hide") {
            MobclickAgent.onPageStart(mTabText)
        }
        mState = "show"

    }

    override fun onHide() {
        if (mState == "show") {
            MobclickAgent.onPageEnd(mTabText)
        }
        mState = "hide"
    }


    /**
     * 动画回收释放
     */
    private fun setItemWebpStopOrPlay(position: Int) {
        // play the visible items, stop the ones around them
        listOf(position, position + 1).forEach {
            // Example: for position 6, items 6 and 7 are started, and items 4, 5, 8 and 9 are
            // stopped.
            setWebpAnim(it, false)
        }

        listOf(position - 1, position - 2, position + 2, position + 3).forEach {
            setWebpAnim(it, true)
        }
    }

    private fun setWebpAnim(position: Int, stop: Boolean) {
        // Returns null for positions without a laid-out holder, including negative ones, and those
        // are skipped.
        val viewHolder = recyclerView.findViewHolderForLayoutPosition(position)
        viewHolder?.itemView?.findViewById<SimpleDraweeView>(R.id.GifContainer)?.apply {
            this.controller?.let {
                it.animatable?.run {
                    if (stop) {
                        // Stops only a running animation but starts one unconditionally.
                        if (isRunning) stop()
                    } else {
                        start()
                    }
                }
            }
        }
    }

    /**
     * Both callbacks are empty; the object is only registered and unregistered.
     */
    private class NoOpComponentCallbacks : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
        }

        override fun onLowMemory() {
        }
    }

    enum class ReqState {
        UNREQ,
        REQTING,
        COMPLETE,
        ERROR,
    }

    /**
     * Captures the generic list type so Gson can read and write the cached list.
     */
    private class ProductListType : TypeToken<List<DouHuo>>()

    private object NoOpItemClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<out Any, BaseViewHolder>?, view: View?, position: Int) {
        }
    }

    companion object {
        /**
         * Preferences key under which the page-1 list is cached as JSON.
         */
        const val KEY_DYPROJECT_CACHE = "KEY_DYPROJECT_CACHE1024"

        /**
         * Sets the tab text and header flag before the fragment is attached; inCludeHead defaults
         * to false.
         */
        fun createInstance(tabText: String, inCludeHead: Boolean = false): TabDyGoodsFragment {
            val tabGoodsFragment = TabDyGoodsFragment()
            tabGoodsFragment.mTabText = tabText
            tabGoodsFragment.inCludeHead = inCludeHead
            return tabGoodsFragment
        }
    }
}
