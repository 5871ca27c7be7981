/*
 * Shows one category tab's product list in a RecyclerView, paging through a ProductPresenter whose
 * results come back through the ProductContract.View callbacks getListCache, getListSuccess and
 * getListFail. The first tab loads as soon as its view is created, and other tabs load when
 * lazyLoadProductList is called; both paths go through getProductList, whose isReq flag lets one
 * request run at a time until a result callback clears it. mPageIndex is the next page to request:
 * it starts at 1, grows after each non-empty page and goes back to 1 on refresh or retry. A
 * DetailRefreshEvent marks a login and reloads the list once the tab is visible, while page start
 * and end analytics follow mState.
 */
package com.torromex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.umeng.analytics.MobclickAgent
import com.torromex.logging.LogUtils
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.activity.Act618Activity
import com.torromex.adapter.HomeProductAdapter
import com.torromex.analytics.GaManager
import com.torromex.constant.Enums
import com.torromex.constant.ServerRetCode
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.data.enums.TbkProductType
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.dpToPx
import com.torromex.manager.UmengManager
import com.torromex.presenter.ProductPresenter
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.presenter.contract.ProductContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.utils.LoginGuard
import com.torromex.utils.NavBarUtils
import com.torromex.widget.TbAuthLoadingDialog
import com.torromex.widget.customview.GridItemDecoration
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.goodsdetail.view.WebGoodsDetailActivity
import com.calsavik.base.util.RxTimerUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_goods_list.*
import kotlinx.android.synthetic.main.layout_product_empty.view.*
import kotlinx.android.synthetic.main.layout_product_net_erro.view.*

import org.jetbrains.anko.runOnUiThread

class TabGoodsPyqFragment : TabGoods(), ProductContract.View {

    /**
     * Set by a DetailRefreshEvent and cleared after loginedRefrash reloads, so a login that
     * arrives while the tab is hidden is applied on the next setUserVisibleHint(true).
     */
    private var logined: Boolean = false
    private var mView: View? = null
    /**
     * Created in initRv, so it stays null until the view has been created.
     */
    var mPproductPresenter: ProductPresenter? = null
    private var mUrlTransformPresenter: UrlTransformPresenter? = null
    private var mProductAdapter: HomeProductAdapter? = null
    private var productList: MutableList<TbkForward> = mutableListOf()//商品列表
    /**
     * Next page to request, not the last page loaded: a page-1 success moves it to 2.
     */
    private var mPageIndex = 1
    var mCurCategory = 3756
    private var mTabText = ""
    /**
     * Holds "show", "hide" or "" before the first change; page start and end are logged only when
     * it flips, so repeated onShow or onHide calls are not reported twice.
     */
    private var mState = ""
    var mIsFirstTab = false
    /**
     * True from the start of getProductList until getListSuccess or getListFail clears it;
     * refresh, load-more and retry are ignored while it is set.
     */
    private var isReq = false
    private var mOperate: ProductContract.ClildOperate? = null

    companion object {
        fun newInstance(
            curCategory: Int,
            tabText: String,
            mIsFirstTab: Boolean,
            operate: ProductContract.ClildOperate
        ): TabGoodsPyqFragment {
            // Values are assigned straight to the new instance's fields; operate receives toTop
            // calls from the back-to-top button.
            val fragment = TabGoodsPyqFragment()
            fragment.mCurCategory = curCategory
            fragment.mTabText = tabText
            fragment.mIsFirstTab = mIsFirstTab
            fragment.mOperate = operate
            LogUtils.log(this, "tabgoodspyq", "newInstance")
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and returned again on later calls, so it must be detached from
        // its previous parent first, or adding it to a new container throws IllegalStateException.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_goods_list, null)
        }
        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    /**
     * initAdapter must run before initListener, because the click listener is set through
     * mProductAdapter?. and would be skipped if the adapter were still null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRv()
        initAdapter()
        initListener()
        initRefresh()
        mIsViewCreat = true
        LogUtils.log(this, "tabgoodspyq", "onViewCreated")
        LoadFirstTabProductList();
        // Drops any earlier subscription, because onViewCreated can run again on the reused view
        // and only one listener should stay live.
        refrashDis?.dispose()
        refrashDis = RxBus.toFlowable(DetailRefreshEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()) // ui线程中进行控件更新
            .subscribe(object : Consumer<Any> {
                override fun accept(any: Any) {
                    handleRefresh(any as DetailRefreshEvent)
                }

                private fun handleRefresh(detailRefreshEvent: DetailRefreshEvent?) {
                    logined = true
                    //登录成功后滚动到顶部
                    loginedRefrash()
                }
            });
    }

    private var refrashDis: Disposable? = null

    /**
     * 登录成功后刷新列表
     */
    private fun loginedRefrash() {
        // All three must hold; otherwise logined stays true and the reload waits for a later
        // visibility change.
        if (logined && userVisibleHint && mIsViewCreat) {
            recyclerView.scrollToPosition(0)
            // setOnRefrash does nothing while a request is running, but logined is cleared anyway.
            setOnRefrash()
            logined = false
        }
    }

    private fun initListener() {
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lManager = recyclerView.layoutManager as LinearLayoutManager
                val lastTtem = lManager.findLastVisibleItemPosition()
                // The back-to-top button appears once the last visible position is 6 or more
                // (position 7 visible shows it, 5 hides it); the visibility checks avoid
                // reassigning it on every scroll event.
                if (lastTtem >= 6) {
                    if (toTop.visibility != View.VISIBLE)
                        toTop.visibility = View.VISIBLE
                } else {
                    if (toTop.visibility != View.GONE)
                        toTop.visibility = View.GONE
                }

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的itemPositions
                    val manager = (recyclerView.layoutManager as LinearLayoutManager)
                    val lastVisibleItem = manager.findLastCompletelyVisibleItemPosition()
                    LogUtils.log(this, "getProductList", "$lastVisibleItem====${mProductAdapter!!.itemCount}")
                    if (lastVisibleItem >= (mProductAdapter!!.itemCount - 10) && !mIsAutoLoadMore) {
                    }
                }
            }

        });
        mProductAdapter?.setClickListener(ProductClickListener())
        // Scrolls this list to the top and tells mOperate so the parent can react too.
        toTop.setOnClickListener {
            recyclerView.scrollToPosition(0)
            mOperate?.toTop()
        }

    }

    private var mGridItemDecoration: GridItemDecoration? = null
    private var mIsAutoLoadMore = false
    private fun initRv() {
        mPproductPresenter = ProductPresenter(this)
        mUrlTransformPresenter = UrlTransformPresenter()
        // Any exception from laying out children is caught and ignored, so that layout pass does
        // not throw out of the RecyclerView.
        val layoutManager = object : LinearLayoutManager(activity) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: Exception) {

                }
            }
        }
        // Child views go back to the recycled pool when the RecyclerView detaches from its window.
        layoutManager.recycleChildrenOnDetach = true
        recyclerView.layoutManager = layoutManager
        context?.let {
            val rectPx = it.dpToPx(5f)
            goodsListBox.setRoundedOutline(rectPx)
        }
        // Removes the previous decoration before adding a new one, so running initRv again on the
        // reused view does not stack extra spacing.
        mGridItemDecoration?.let { recyclerView.removeItemDecoration(it) }
        mGridItemDecoration = restItemDecoration(mIsFirstTab)
        recyclerView.addItemDecoration(mGridItemDecoration!!)
        // A zero change duration makes item-change animations finish at once.
        var itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            itemAnimator?.changeDuration = 0
        }

    }

    private var mIsFirstShow = false

    private fun initAdapter() {
        // productList is only the starting list; setNewData later replaces the adapter's data.
        mProductAdapter = HomeProductAdapter(R.layout.item_home_pyq_gooods, productList)
        recyclerView.adapter = mProductAdapter
        // The loading layout stays as the empty view until data arrives or showEmptyView or
        // showErrorView replaces it.
        mProductAdapter?.setEmptyView(R.layout.product_list_loading_layout, recyclerView)
    }

    /**
     * One span when the argument is true (the first tab) and two otherwise; both spacings are 8dp
     * in pixels, e.g. 24px at density 3. Needs an attached context because of context!!.
     */
    private fun restItemDecoration(hasHeader: Boolean): GridItemDecoration {
        val spanCount = if (hasHeader) 1 else 2
        val verticalSpace = context!!.dpToPx(8f).toInt()
        val spaceBeyond = context!!.dpToPx(8f).toInt()
        val spaceBothEnds = true
        val hasHeader = false
        return GridItemDecoration(
            spanCount,
            verticalSpace,
            spaceBeyond,
            spaceBothEnds,
            hasHeader
        )
    }

    private fun initRefresh() {
        // Pull-down refresh is off, so reloading page 1 only happens through setOnRefrash or the
        // retry buttons; load-more is skipped while mIsAutoLoadMore is set.
        refrashLayout!!.setEnableAutoLoadMore(true)//开启自动加载更多
        refrashLayout!!.setEnableRefresh(false)//关闭下拉刷新
        refrashLayout!!.setOnLoadMoreListener {
            if (!mIsAutoLoadMore) {
                // mPageIndex already points past the last loaded page, so this asks for the next
                // one.
                this.getProductList(mPageIndex, "setOnLoadMoreListener");
            }
        }
    }

    override fun setOnRefrash() {
        if (isReq) return
        // Resetting to 1 makes the next success replace the list through setNewData instead of
        // appending.
        mPageIndex = 1;
        this.getProductList(mPageIndex, "setOnRefreshListener");
    }

    private fun getProductList(pageNo: Int, source: String) {
        if (isReq) {
            return
        }
        isReq = true
        LogUtils.log(this, "getProductList", source)
        // Turns load-more back on after a failed first page on a non-first tab has turned it off.
        refrashLayout.setEnableLoadMore(true)
        //获取精选列表
        var hasCache = false
        // hasCache is true only for the first tab while its adapter holds no items, e.g. on first
        // open; other tabs and later loads pass false.
        if (mIsFirstTab && mProductAdapter?.data?.isEmpty() == true) {
            hasCache = true
        }
        mPproductPresenter?.getProductList("", mCurCategory, pageNo, hasCache, mIsFirstTab);
    }

    /**
     * 第一个tab获取商品列表
     */
    private fun LoadFirstTabProductList() {
        // Other tabs wait for lazyLoadProductList; this only starts the first tab's first page.
        if (mPageIndex == 1 && mIsFirstTab)
            getProductList(mPageIndex, "LoadFirstTabProductList");
    }

    /**
     * 懒加载获取商品列表
     */
    override fun lazyLoadProductList() {
        // A null context means the fragment is detached. The first tab has already loaded from
        // onViewCreated, and once mPageIndex passes 1 nothing is fetched. A page 1 that came back
        // empty or failed leaves the index at 1, so the next call tries again.
        if (context == null) {
            return
        }
        if (mPageIndex == 1 && mIsFirstTab)
            return;

        if (mPageIndex == 1) {
            getProductList(mPageIndex, "lazyLoadProductList");
        }
    }

    override fun getListCache(datas: List<TbkForward>) {
        // Results that arrive after the fragment stops being active are dropped.
        if (NavBarUtils.isFragmentActive(this).not()) {
            //如果不在显示状态，不处理
            return
        }
        // An empty list is ignored, so the loading or current view stays.
        if (datas.isEmpty()) {
            return
        }
        // Cached data replaces the adapter's items but leaves mPageIndex and isReq unchanged.
        context?.let { it.runOnUiThread {
            refrashLayout?.finishRefresh()
            refrashLayout?.finishLoadMore()
            mProductAdapter?.setNewData(datas)
            LogUtils.log(it, "tabgoodspyq", "使用了缓存+${mProductAdapter}")
        } }
    }

    override fun getListSuccess(datas: List<TbkForward>) {

        if (NavBarUtils.isFragmentActive(this).not()) {
            //如果不在显示状态，不处理
            return
        }

        // context!! requires the fragment to be attached; isFragmentActive is checked before this.
        this.context!!.runOnUiThread {
            LogUtils.log(this, "tabgoodspyq", "使用了网络+${mProductAdapter}")
            mIsAutoLoadMore = false
            refrashLayout?.finishRefresh()
            refrashLayout?.finishLoadMore()
            // A non-empty page 1 replaces the list and later pages append; e.g. 20 items on page 1
            // move mPageIndex to 2. An empty later page leaves the list and index unchanged, so
            // the next load-more asks for the same page again.
            if (datas.isNotEmpty()) {
                if (mPageIndex == 1) {
                    try {
                        mProductAdapter?.setNewData(datas)
                    } catch (e: Exception) {

                    }
                } else {
                    mProductAdapter?.addData(datas)
                }
                mPageIndex++;
            } else {//数据为空
                // The first tab never shows the empty view here, so its loading layout stays
                // instead.
                if (mPageIndex == 1 && !mIsFirstTab) {
                    showEmptyView()
                }
            }
        }
        // Cleared outside the UI block, so another request may start as soon as this callback
        // returns.
        isReq = false
    }

    override fun getListFail(msg: String, code: String) {

        if (NavBarUtils.isFragmentActive(this).not()) {
            //如果不在显示状态，不处理
            return
        }
        mIsAutoLoadMore = false
        refrashLayout?.finishRefresh(false)
        refrashLayout?.finishLoadMore(false)
        // A first-page failure with nothing shown: a null adapter also counts, because of !=
        // false. The first tab just clears isReq and keeps its current view. Other tabs turn off
        // load-more and show the empty view only when the network is up and the code is
        // RTCODE_EMPTY; any other failure shows the error view.
        if (mPageIndex == 1 && mProductAdapter?.data?.isEmpty() != false) {//第一页加载网络错误
            if (mIsFirstTab) {
                isReq = false
                return;
            }
            refrashLayout.setEnableLoadMore(false); //禁止上拉
            if (activity!!.isNetworkAvailable() && code == ServerRetCode.RTCODE_EMPTY) {
                showEmptyView()
            } else {
                showErrorView()
            }
        } else {
            // With items already shown, the list stays and mPageIndex is unchanged, so the next
            // load-more retries the same page.
            refrashLayout.setEnableLoadMore(true);
        }
        isReq = false
    }

    /**
     * Retry reloads from page 1 and is ignored while a request is running; the inflated view
     * replaces the adapter's empty view.
     */
    private fun showErrorView() {
        val errorView = layoutInflater.inflate(R.layout.layout_product_net_erro, null)
        errorView.btnErrorRetry.setOnClickListener {
            if (isReq) return@setOnClickListener
            mPageIndex = 1;
            getProductList(mPageIndex, "lazyLoadProductList");
        }
        mProductAdapter?.setEmptyView(errorView)
    }

    /**
     * Same retry behaviour as showErrorView, but using the empty-result layout.
     */
    private fun showEmptyView() {
        val errorView = layoutInflater.inflate(R.layout.layout_product_empty, null)
        errorView.btnEmptyRetry.setOnClickListener {
            if (isReq) return@setOnClickListener
            mPageIndex = 1;
            getProductList(mPageIndex, "showEmptyView");
        }
        mProductAdapter?.setEmptyView(errorView)
    }

    private var mIsVisible2User = false

    /**
     * mIsFirstShow makes sure onPageEnd is only logged after a page start has been logged;
     * becoming visible also applies a pending login refresh.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.mIsVisible2User = isVisibleToUser

        if (isVisibleToUser) {
            loginedRefrash()//登录也需要刷新
            mIsFirstShow = true
            LogUtils.log(this, "tabgoogs--onResume", mTabText)
            MobclickAgent.onPageStart(mTabText)
            mState = "show"
        } else if (mIsFirstShow) {
            LogUtils.log(this, "tabgoogs--onPause", mTabText)
            MobclickAgent.onPageEnd(mTabText)
            mState = "hide"
        }
    }


    private var mAuthLoadingDialog: TbAuthLoadingDialog? = null

    override fun loginSucRefrash() {

    }

    /**
     * Dismisses any auth loading dialog when the fragment resumes and drops the reference.
     */
    override fun onResume() {
        super.onResume()
        mAuthLoadingDialog?.let { it.dismiss();mAuthLoadingDialog = null }
    }

    /**
     * Cancels the timer, removes scroll listeners and disposes the RxBus subscription, so
     * DetailRefreshEvent no longer reaches this fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAuthLoadingDialog?.let { it.dismiss();mAuthLoadingDialog = null }
        RxTimerUtil.cancelTimer()
        recyclerView?.clearOnScrollListeners()
        if (refrashDis != null && refrashDis?.isDisposed?.not() == true) {
            refrashDis?.dispose()
        }
    }

    /**
     * Paired with onHide through mState; a first onShow while mState is still "" records "show"
     * without logging a page start.
     */
    override fun onShow() {
        if (mState == "hide") {
            LogUtils.log(this, "tabgoogs--onResume", mTabText)
            MobclickAgent.onPageStart(mTabText)
        }
        mState = "show"
    }

    override fun onHide() {
        if (mState == "show") {
            LogUtils.log(this, "tabgoogs--onPause", mTabText)
            MobclickAgent.onPageEnd(mTabText)
        }
        mState = "hide"
    }

    /**
     * Set in onViewCreated; loginedRefrash checks it so recyclerView is only used after the view
     * exists.
     */
    private var mIsViewCreat = false

    inner class ProductClickListener : HomeProductAdapter.MOnClickListener {
        /**
         * Requires login first. If both coupon URLs are empty, getConponUrlByZTK is called with
         * the SHARE type; otherwise the product is shared directly. The event is reported on every
         * tap, whether or not login goes through.
         */
        override fun onShare(data: TbkForward) {
            activity?.let {
                LoginGuard.requireLogin(it) {
                    if (data.couponClickUrl.isNullOrEmpty() && data.couponShareUrl.isNullOrEmpty()) {
                        getConponUrlByZTK(data, Enums.UlandUrlType.SHARE)
                    } else {
                        shareProduct(data)
                    }
                }
            }
            UmengManager.reportEvent("Selection")
        }

        /**
         * Chooses a screen by productType: WEB_RECOMMEND opens Act618Activity with url and pid,
         * the three article types open the article page, and all other types open the native
         * detail with mCurCategory as materialId.
         */
        override fun onDetail(data: TbkForward) {
            activity?.let { context ->
                if (data.productType == TbkProductType.WEB_RECOMMEND.type) {
                    val bundle = Bundle()
                    bundle.putString("url", data.clickUrl)
                    bundle.putString("pid", data.pid)
                    Act618Activity.launch(context, false, bundle)
                } else if (data.productType == TbkProductType.SOFT_NEWS.type
                    || data.productType == TbkProductType.XIANBAO.type
                    || data.productType == TbkProductType.CUSTOM_ARTICLE.type
                ) {
                    WebGoodsDetailActivity.openArticle(context, data)
                } else {
                    GoodsDetailActivity.launchDetail(
                        context,
                        data = data,
                        materialId = mCurCategory.toString()
                    )
                }
                // On the first tab only, an analytics event is sent and the presenter is asked to
                // search the product; the id is clickUrl for PLATFORM_JD sources and itemId as
                // text for every other source.
                if (mIsFirstTab) {
                    if (data.productType == TbkProductType.DISCOUNTS_GOODS.type) {
                        GaManager.sendEvent("首页", "首页_指尖推荐自传商品", "${data.shortTitle}")
                    } else {
                        GaManager.sendEvent("首页", "点击商品详情", data.categoryName)
                    }
                    val id =
                        if (data.source == Platform.PLATFORM_JD.cName) data.clickUrl else "${data.itemId}"
                    mPproductPresenter?.getProductSearch(id, data.source ?: "", data.productType)
                }
            }
            UmengManager.reportEvent("Selection")
        }

    }
}
