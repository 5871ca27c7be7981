/*
 * Shows one home-screen tab's product list in a RecyclerView, paging results from ProductPresenter
 * into ProductAdapter. The first tab uses a one-column list and loads as soon as its view is
 * created; other tabs use a two-column grid and load when lazyLoadProductList is called. Every
 * request goes through getProductList, which allows one request at a time through isReq. The
 * presenter answers through getListCache, getListSuccess or getListFail; these update the adapter,
 * advance mPageIndex, release isReq and then run any refresh that setOnRefrash queued while busy.
 * A DetailRefreshEvent or the tab becoming visible can trigger a scroll-to-top refresh, and the
 * visibility callbacks report page start and end to analytics.
 */
package com.torromex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.torromex.logging.logEvent
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.adapter.ProductAdapter
import com.torromex.analytics.GaManager
import com.torromex.constant.Enums
import com.torromex.constant.ServerRetCode
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.ext.dpToPx
import com.torromex.ext.isNetworkAvailable
import com.torromex.manager.UmengManager
import com.torromex.presenter.ProductPresenter
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.presenter.contract.ProductContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.utils.LoginGuard
import com.torromex.utils.NavBarUtils
import com.torromex.widget.TbAuthLoadingDialog
import com.torromex.widget.customview.GridItemDecoration
import com.calsavik.base.util.RxTimerUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_goods_list.*
import org.jetbrains.anko.runOnUiThread

/**
 * 首页 tab商品列表
 */

class TabGoodsFragment : TabGoods(), ProductContract.View {


    /**
     * Created in initRv and again in onViewCreated, so the instance from initRv is replaced before
     * the first request is sent.
     */
    internal var mPproductPresenter: ProductPresenter? = null
    //当前tab对应的选定商品列表
    private var productList: MutableList<TbkForward> = mutableListOf()

    /**
     * The next page to request. It starts at 1, goes up by one after each non-empty success, and
     * setOnRefrash resets it to 1; page 1 results replace the adapter data, while later pages are
     * appended.
     */
    private var mPageIndex = 1
    //是否首个tab
    internal var mIsFirstTab = false
    /**
     * Category id sent with each request and passed as materialId to the detail screen;
     * newInstance overwrites this default.
     */
    internal var mCurCategory = 3756
    private var mTabText = ""
    private var mUrlTransformPresenter: UrlTransformPresenter? = null
    /**
     * True while a scroll-triggered prefetch is pending, so the load-more footer does not request
     * the same page again; both result callbacks clear it.
     */
    private var mIsAutoLoadMore = false
    private var mAuthLoadingDialog: TbAuthLoadingDialog? = null
    private var mGridItemDecoration: GridItemDecoration? = null
    private var mProductAdapter: ProductAdapter? = null
    private var mView: View? = null
    /**
     * Set only after onViewCreated has finished its setup, so loginedRefrash never touches
     * recyclerView before it exists.
     */
    private var mIsViewCreat = false
    private var mIsVisible2User = false
    /**
     * Becomes true the first time the tab is shown, so the hide branch never sends an onPageEnd
     * without an earlier onPageStart from setUserVisibleHint.
     */
    private var mIsFirstShow = false
    /**
     * Either "show" or "hide" once set, so onShow and onHide log only on a real transition; while
     * it is still empty, neither of them logs.
     */
    private var mState = ""
    private var refrashDis: Disposable? = null
    /**
     * Set by DetailRefreshEvent and kept until loginedRefrash can run, that is, when the tab is
     * visible and its view exists; setUserVisibleHint retries it.
     */
    private var logined = false
    /**
     * True from the moment a request is sent until getListSuccess or getListFail handles it.
     */
    private var isReq = false
    /**
     * Records a refresh asked for while a request was running; runPendingRefrash replays it once.
     */
    private var mRefreshPending = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is kept across view recreation and inflated without a parent, so the same
        // list and adapter state can be returned again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_goods_list, null)
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        val parent = mView?.getParent()
        if (parent is ViewGroup) {
            parent.removeView(mView)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRv()
        initAdapter()
        initListener()
        initRefresh()
        mIsViewCreat = true

        mPproductPresenter = ProductPresenter(this)
        // Sends a request only for the first tab; other tabs wait for lazyLoadProductList.
        LoadFirstTabProductList()

        // onViewCreated can run again for the cached view, so the old subscription is dropped
        // first; otherwise one event would trigger several refreshes.
        refrashDis?.dispose()
        refrashDis = RxBus.toFlowable(DetailRefreshEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<DetailRefreshEvent> {
                override fun accept(event: DetailRefreshEvent) {
                    logined = true
                    loginedRefrash()
                }
            })

    }

    /**
     * Scrolls to the top and reloads page 1 only when a login event is pending, the tab is visible
     * and the view is ready; otherwise the flag stays set for a later attempt.
     */
    private fun loginedRefrash() {
        if (logined && userVisibleHint && mIsViewCreat) {
            recyclerView.scrollToPosition(0)
            setOnRefrash()
            logined = false
        }
    }

    private fun initListener() {
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val ly = recyclerView.layoutManager as LinearLayoutManager
                // GridLayoutManager extends LinearLayoutManager, so this cast works for both tab
                // types. The top button appears once the last visible position reaches 3 in the
                // one-column list, or 8 in the grid.
                if (ly.findLastVisibleItemPosition() >= if (mIsFirstTab) 3 else 8) {
                    if (toTop.getVisibility() !== View.VISIBLE) {
                        toTop.setVisibility(View.VISIBLE)
                    }
                } else {
                    if (toTop.getVisibility() !== View.GONE) {
                        toTop.setVisibility(View.GONE)
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //SCROLL_STATE_IDLE表示静止状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    // Prefetches when the last fully visible item is within 10 of the end: with 30
                    // items, stopping at position 20 or later requests mPageIndex. With fewer than
                    // 10 items the threshold is negative, so any stop triggers a request.
                    if (lastPosition >= mProductAdapter!!.itemCount - 10 && !mIsAutoLoadMore) {
                        mIsAutoLoadMore = true
                        getProductList(mPageIndex)
                    }
                }
            }
        })

        // initAdapter runs before initListener in onViewCreated, so the adapter exists when the
        // click listener is attached.
        mProductAdapter?.setMOnClickListener(ProductClickListener())

        toTop.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    recyclerView.scrollToPosition(0)
                    // Also tells the owner of this tab, given to newInstance, that the list went
                    // back to the top.
                    mOperate?.toTop()
                }
            })
    }

    private var mOperate: ProductContract.ClildOperate? = null


    companion object {

        /**
         * The pool lives in the companion object, so every tab instance shares the same recycled
         * views.
         */
        fun getRecyclerViewPool(): RecyclerView.RecycledViewPool {
            return mRecyclerViewPool
        }

        /**
         * Stores its arguments straight into fields; initRv and initAdapter read them, so they
         * must be set before the view is created.
         */
        fun newInstance(
            category: Int, tabText: String, isFirstTab: Boolean,
            operate: ProductContract.ClildOperate
        ): TabGoodsFragment {
            val fragmentFirst = TabGoodsFragment()
            fragmentFirst.mCurCategory = category
            fragmentFirst.mTabText = tabText
            fragmentFirst.mIsFirstTab = isFirstTab
            fragmentFirst.mOperate = operate
            return fragmentFirst
        }

        private val mRecyclerViewPool = RecyclerView.RecycledViewPool()

    }

    private fun initRv() {
        //此处注意fragment 重用 可能需要将presenter中的view取消关联
        mPproductPresenter = ProductPresenter(this)
        mUrlTransformPresenter = UrlTransformPresenter()
        recyclerView.setRecycledViewPool(mRecyclerViewPool)
        recyclerView.setItemViewCacheSize(8)
        // The first tab gets a single-column list and the others a two-column grid; the item
        // decoration and adapter layout follow the same flag.
        val mLayoutManager =
            if (mIsFirstTab) LinearLayoutManager(activity) else GridLayoutManager(
                activity,
                2
            )

        mLayoutManager.setRecycleChildrenOnDetach(true)
        recyclerView.setLayoutManager(mLayoutManager)
        context?.let {
            val radius = it.dpToPx(5f)
            goodsListBox.setRoundedOutline(radius)
        }
        // Removes the decoration from an earlier initRv call so spacing does not pile up when the
        // cached view is set up again.
        mGridItemDecoration?.let { recyclerView.removeItemDecoration(it) }
        mGridItemDecoration = restItemDecoration(mIsFirstTab)
        recyclerView.addItemDecoration(mGridItemDecoration!!)
    }

    private fun initAdapter() {
        mProductAdapter =
            if (mIsFirstTab) ProductAdapter(
                R.layout.item_home_pyq_gooods,
                productList
            ) else ProductAdapter(
                R.layout.item_product,
                productList
            )
        recyclerView.setAdapter(mProductAdapter)
        // The loading layout stays visible while the adapter holds no data.
        mProductAdapter?.setEmptyView(R.layout.product_list_loading_layout, recyclerView)
    }

    /**
     * For the first tab this gives 1 column with top spacing; for other tabs it gives 2 columns
     * without it. Both use 8dp gaps with edge spacing.
     */
    private fun restItemDecoration(hasHeader: Boolean): GridItemDecoration {
        //结构 占列数 咦间距大小 边缘是否附加间距 顶部是否附加间距
        return GridItemDecoration(
            if (hasHeader) 1 else 2,
            context!!.dpToPx(8f).toInt(),
            context!!.dpToPx(8f).toInt(), true, hasHeader
        );
    }


    private fun initRefresh() {
        // Pull-to-refresh is turned off; only the load-more footer and the scroll prefetch fetch
        // pages.
        refrashLayout.setEnableRefresh(false)
        refrashLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Skipped while a scroll-triggered prefetch is pending.
                if (!mIsAutoLoadMore)
                    getProductList(mPageIndex)
            }
        })
    }

    override fun setOnRefrash() {
        // The list restarts from page 1. If a request is already running, the refresh runs once it finishes.
        if (isReq) {
            mRefreshPending = true
            return
        }
        // Resetting to page 1 makes the next success replace the whole list instead of appending
        // to it.
        mPageIndex = 1
        getProductList(mPageIndex)
    }

    /**
     * Posting to the list view defers the refresh until the current callback has returned, so
     * isReq is already false when setOnRefrash checks it; the flag is cleared even if no view is
     * left to post to.
     */
    private fun runPendingRefrash() {
        if (mRefreshPending) {
            mRefreshPending = false
            recyclerView?.post { setOnRefrash() }
        }
    }

    private fun getProductList(pageNo: Int) {
        // Only one request runs at a time, so overlapping calls (scroll prefetch, load-more
        // footer) are dropped; a refresh or retry waits in setOnRefrash instead. isReq is cleared
        // again in getListSuccess and getListFail.
        if (isReq) {
            return
        }
        isReq = true
        // Load-more is turned back on because getListFail turns it off after an empty first page.
        refrashLayout.setEnableLoadMore(true)
        // True only for the first tab while its adapter still has no data.
        val isAddFooter = mIsFirstTab && mProductAdapter?.getData()?.isEmpty() == true
        mPproductPresenter?.getProductList(
            "",
            mCurCategory,
            pageNo,
            isAddFooter,
            mIsFirstTab
        )
    }

    /*
   * 首页第一页判断是否加载
   * */
    private fun LoadFirstTabProductList() {
        // Only the first tab, and only before its first page has arrived, loads from here.
        if (mPageIndex != 1 || !mIsFirstTab) {
            return
        }
        getProductList(mPageIndex)
    }

    /**
     * The two conditions together mean: not the first tab, and page 1. For example, a grid tab at
     * page 1 requests it, a grid tab at page 3 does nothing, and the first tab never loads here.
     */
    override fun lazyLoadProductList() {
        if (context == null) return
        if (mPageIndex != 1 || !mIsFirstTab) {
            if (mPageIndex == 1) {
                getProductList(mPageIndex)
            }
        }
    }

    /**
     * Shows cached items without changing mPageIndex or isReq; an empty cache is ignored, so the
     * loading view stays until the network result arrives.
     */
    override fun getListCache(datas: List<TbkForward>) {
        if (!NavBarUtils.isAlive(this)) {
            return
        }
        if (datas.isEmpty()) {
            return
        }
        context?.runOnUiThread {
            refrashLayout?.finishRefresh()
            refrashLayout?.finishLoadMore()
            mProductAdapter?.setNewData(datas)
        }

    }

    override fun getListSuccess(datas: List<TbkForward>) {
        if (!NavBarUtils.isAlive(this)) {
            return
        }
        context!!.runOnUiThread {
            mIsAutoLoadMore = false
            refrashLayout?.finishRefresh()
            refrashLayout?.finishLoadMore()

            if (datas.isNotEmpty()) {
                if (mPageIndex == 1) {
                    // Grid tabs may be showing an empty or error footer from an earlier failure,
                    // so it is removed before fresh data is shown.
                    if (!mIsFirstTab) mProductAdapter?.removeAllFooterView()
                    mProductAdapter?.setNewData(datas)
                } else {
                    mProductAdapter?.addData(datas)
                }
                //页号加一
                mPageIndex++
            } else {
                // An empty later page leaves mPageIndex unchanged, so the next load-more asks for
                // the same page again.
                if (mPageIndex == 1 && !mIsFirstTab) {
                    showEmptyView()
                }
            }
        }
        isReq = false
        runPendingRefrash()
    }

    /**
     * When page 1 failed with nothing on screen, the first tab just releases the request and keeps
     * its loading view. Grid tabs turn off load-more and show the empty footer if the network is
     * up and the server code means an empty result, and the error footer otherwise. Any other
     * failure keeps load-more on, so the same page can be tried again.
     */
    override fun getListFail(msg: String, code: String) {
        if (!NavBarUtils.isAlive(this)) {
            return
        }
        mIsAutoLoadMore = false
        refrashLayout.finishRefresh(false)
        refrashLayout.finishLoadMore(false)

        val isEmptyResult = mProductAdapter?.getData()?.isEmpty()
        // A missing adapter counts as empty here.
        if (mPageIndex == 1 && (isEmptyResult == null || isEmptyResult)) {
            if (mIsFirstTab) {
                isReq = false
                runPendingRefrash()
                return
            }

            refrashLayout.setEnableLoadMore(false)
            if (activity!!.isNetworkAvailable() && code == ServerRetCode.RTCODE_EMPTY)
                showEmptyView()
            else
                showErrorView()
        } else {
            refrashLayout.setEnableLoadMore(true)
        }
        isReq = false
        runPendingRefrash()
    }


    /**
     * Replaces any footer with a retry view; the retry button reloads from page 1 through
     * setOnRefrash.
     */
    private fun showErrorView() {
        val errorView = layoutInflater.inflate(R.layout.layout_product_net_erro, null)
        errorView.findViewById<TextView>(R.id.btnErrorRetry)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    setOnRefrash()
                }
            })
        mProductAdapter?.removeAllFooterView()
        mProductAdapter?.addFooterView(
            errorView
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        mAuthLoadingDialog?.dismiss()
        mAuthLoadingDialog = null
        RxTimerUtil.cancelTimer()
        recyclerView?.clearOnScrollListeners()
        // Ends the DetailRefreshEvent subscription so a destroyed fragment no longer reacts to it.
        refrashDis?.let {
            if (!it.isDisposed)
                it.dispose()
        }
    }

    /**
     * Same pattern as showErrorView, with the empty-result layout.
     */
    private fun showEmptyView() {
        val errorView = layoutInflater.inflate(R.layout.layout_product_empty, null)
        errorView.findViewById<TextView>(R.id.btnEmptyRetry)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    setOnRefrash()
                }
            })
        mProductAdapter?.removeAllFooterView()
        mProductAdapter?.addFooterView(
            errorView
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisible2User = isVisibleToUser
        if (isVisibleToUser) {
            // super has already updated userVisibleHint, which loginedRefrash checks, so a pending
            // login refresh can run now.
            loginedRefrash()
            mIsFirstShow = true
            logEvent("tabgoogs--onResume", mTabText)
            MobclickAgent.onPageStart("$mTabText")
            mState = "show"
        } else {
            if (mIsFirstShow) {
                logEvent("tabgoogs--onPause", mTabText)
                MobclickAgent.onPageEnd("$mTabText")
                mState = "hide"
            }
        }
    }

    override fun loginSucRefrash() {
    }

    override fun onStop() {
        super.onStop()
        // Clears the pool shared by all tab instances, not only this tab's views.
        mRecyclerViewPool.clear()
    }

    override fun onResume() {
        super.onResume()
        mAuthLoadingDialog?.dismiss()
        mAuthLoadingDialog = null
    }

    /**
     * Logs a page start only when coming back from "hide", so repeated onShow calls are not
     * counted twice.
     */
    override fun onShow() {
        if (mState == "hide") {
            logEvent("tabgoogs--onResume", mTabText)
            MobclickAgent.onPageStart("$mTabText")
        }
        mState = "show"
    }

    /**
     * Mirrors onShow: a page end is logged only after a "show".
     */
    override fun onHide() {
        if (mState == "show") {
            logEvent("tabgoogs--onPause", mTabText)
            MobclickAgent.onPageEnd("$mTabText")
        }
        mState = "hide"
    }


    inner class ProductClickListener : ProductAdapter.MOnClickListener {
        override fun onShareClick(data: TbkForward) {
            activity?.let {
                LoginGuard.checkLogin(it) {
                    // When both coupon links are empty, a coupon link is fetched first; otherwise
                    // the product is shared at once. Either way, the login check must pass.
                    if (data.couponClickUrl.isNullOrEmpty() && data.couponShareUrl.isNullOrEmpty()) {
                        getConponUrlByZTK(data, Enums.UlandUrlType.SHARE)
                    } else {
                        shareProduct(data)
                    }
                }
            }
            // Reported on every share tap, whether or not the login check passes.
            UmengManager.reportEvent("Selection")
        }

        override fun onItemClick(data: TbkForward) {
            activity?.let {
                GoodsDetailActivity.launchDetail(it, data, materialId = mCurCategory.toString())
                if (mIsFirstTab) {
                    // JD items are looked up by their click URL, and items from other sources by
                    // their item id.
                    val keyword =
                        if (data.source == Platform.PLATFORM_JD.cName) data.clickUrl else data.itemId.toString()
                    mPproductPresenter?.getProductSearch(keyword, data.source ?: "", data.productType)
                }
            }
            UmengManager.reportEvent("Selection")
            GaManager.sendEvent("首页", "点击商品详情", data.categoryName)

        }
    }


}
