/*
 * Shows a paged list of goods search results for one keyword and platform, with sort buttons, a
 * coupon filter switch, filter and sort-way dialogs, and an optional header card for a single
 * guessed item. Taps and visibility changes reset the sort state and call requestGoods.
 * requestGoods sets the shared flags, optionally clears the list and posts a delayed
 * SearchRequestTask through a Handler. Results return through getMmmDatasSuc, which appends or
 * replaces rows, and setErrorSatua, which shows a placeholder row. Both reset mIsLoadingData and
 * mIsNeedClaer, which the load-more and scroll listeners read. newInstance must set the keyword,
 * platform and selection before onViewCreated issues the first request.
 */
package com.torromex.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.kyleduo.switchbutton.SwitchButton
import com.torromex.logging.logDebug
import com.torromex.logging.logInfo
import com.torromex.R
import com.torromex.activity.SearchGoodsActivity
import com.torromex.adapter.SearchGoodsResultAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.analytics.GaManager
import com.torromex.constant.Enums
import com.torromex.data.HighCommision
import com.torromex.data.SearchFilterResult
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.GoodsDetailSource
import com.torromex.data.enums.GoodsSort
import com.torromex.data.enums.Platform
import com.torromex.ext.calcSubsidizedPrice
import com.torromex.ext.dpToPx
import com.torromex.ext.fadeAlpha
import com.torromex.ext.getColorCompat
import com.torromex.ext.getDrawableCompat
import com.torromex.ext.lastClickTime
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getUserInfo
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.prependIconSpan
import com.torromex.ext.subtractSubsidy
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppPrefs
import com.torromex.manager.UmengManager
import com.torromex.presenter.SearchGoodsResultPresenter
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.presenter.contract.HighCommissionContract
import com.torromex.presenter.contract.SearchGoodsResultContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.DetailRefreshEvent
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.tbk.share.TBKShareActivity
import com.torromex.utils.NavBarUtils as FragmentUtils
import com.torromex.widget.TbAuthLoadingDialog
import com.torromex.widget.customview.MRecyclerView
import com.torromex.widget.novelreader.MLinearLayoutManager
import com.torromex.widget.search.ChooseSortWayDialog
import com.torromex.widget.search.FilterInterface
import com.torromex.widget.search.SearchFilterDialog
import com.torromex.widget.search.SortWayInterface
import com.torromex.widget.stringspan.RoundThinEdgeSpan
import com.torromex.widget.stringspan.VerticalImageSpan
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_search_goods_list.*
import kotlinx.android.synthetic.main.item_search_gooods_guessyou.view.*

class SearchGoodsResultFragment : Fragment(), View.OnClickListener, SearchGoodsResultContract.View {
    internal val mPageSize = 20
    // Page index passed to the next request; every sort change, the coupon switch and restSort
    // reset it to 1.
    internal var mPageNo = 1
    internal var mKeyWord = ""
    // Holds a GoodsSort type string; it is passed as the sort argument of every requestGoods call.
    internal var mSortType = GoodsSort.DEFAULT.type
    internal var mPlatform: Platform = Platform.PLATFORM_ANY
    // True when this fragment should load at once. restSearch sets it to false for a different
    // platform, so the reload waits until setUserVisibleHint sees the fragment become visible.
    private var mIsSelected = true
    // Set only in onViewCreated; loginedRefrash checks it so a visibility change before the views
    // exist never touches them.
    private var isCreated = false
    // Set by the RxBus refresh event and cleared after loginedRefrash has run, so a refresh that
    // arrives while hidden waits until the fragment is visible.
    private var isLogined = false
    // setErrorSatua sets this when the network is up. For PLATFORM_JD it makes requestGoods skip
    // later load-more calls until a request with needClear arrives.
    internal var mIsLoadComplete = false
    // True from requestGoods until a success or a load-more failure; the load-more and scroll
    // listeners skip requests while it is set.
    internal var mIsLoadingData = false
    // Remembers needClear of the latest request. The success callback uses it to replace or
    // append, and the error callback uses it to tell a first-page failure from a load-more
    // failure.
    internal var mIsNeedClaer = false
    // Makes the "search succeeded" analytics event fire only for the first successful response.
    internal var mIsFirstRequest = true
    private var mIsOnBottom = false
    private var mAuthLoadingDialog: TbAuthLoadingDialog? = null
    internal var mSearchGoodsResultPresenter: SearchGoodsResultPresenter? = null
    internal var mSearchSuggestionAdapter: SearchGoodsResultAdapter? = null
    private var mView: View? = null
    // Created lazily on the first requestGoods call and emptied in onDestroy; it holds at most one
    // pending search task.
    private var mHandler: Handler? = null
    private var mSearchResultLayoutManager: MLinearLayoutManager? = null
    private var uLandPresenter: UrlTransformPresenter? = null
    // RxBus subscription for DetailRefreshEvent; it is disposed before each resubscribe and in
    // onDestroy.
    private var refrashDis: Disposable? = null
    // Stays 0 unless changUI reads 1 from preferences while the platform is PLATFORM_ANY. The
    // value 1 hides the sales arrow and turns off scroll-triggered loading.
    private var unionSearchType = 0

    // Item shown in the header card; setting it to null removes the header on the next
    // setSearchGuessYouBuy call.
    internal var mGuessData: TbkForward? = null

    /**
     * 猜你喜欢
     */
    private var guessHeader: View? = null

    // Both dialogs are built on the first tap of their button and reused after that.
    private var sortDialog: ChooseSortWayDialog? = null
    private var filterDialog: SearchFilterDialog? = null

    companion object {
        val PLATFORM_TB = 0

        /**
         * Assigns the fields directly on the new instance; onViewCreated and requestDataByKeyword
         * read them to build the first request.
         */
        fun newInstance(keyWord: String, platform: Platform, isSelected: Boolean): SearchGoodsResultFragment {
            val fragment = SearchGoodsResultFragment()
            fragment.mKeyWord = keyWord
            fragment.mPlatform = platform
            fragment.mIsSelected = isSelected
            return fragment
        }
    }


    // Inflates once and caches the view in mView. Detaching it from any previous parent avoids the
    // "child already has a parent" exception when the fragment returns this same view again.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_search_goods_list, null)
        }
        val group = mView!!.parent as? ViewGroup
        group?.removeView(mView)
        return mView
    }

    // The presenter is created before initView because changUI calls setSearchSource on it. Views
    // and listeners must exist before the first request runs.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mSearchGoodsResultPresenter = SearchGoodsResultPresenter(this)
        isCreated = true
        initView()
        initEvent()
        requestDataByKeyword()
    }

    // The pager may call this before the views exist. loginedRefrash guards itself with isCreated,
    // and in that case the adapter is null, so the first branch below is false.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        logInfo("9527", "isVisibleToUser:" + isVisibleToUser)
        if (isVisibleToUser) {
            loginedRefrash()
        }
        // 切换渠道类型(展示列表)
        if (isVisibleToUser && !mIsSelected && mSearchSuggestionAdapter?.datas?.isEmpty() == true) {
            requestGoods(mKeyWord, mPageNo, mSortType, true)
            mIsSelected = true
            return
        }
        // 切换渠道类型(展示默认排序)
        if (isVisibleToUser && !mIsSelected) {
            restSort()
            mIsSelected = true
        }
    }

    /**
     * 为了用来复位搜索的结果页
     *
     * @param keyWord
     * @param platform
     */
    fun restSearch(keyWord: String, platform: Platform) {
        // Handles a new keyword: clears the coupon switch and reloads now only if the platform
        // matches. A PLATFORM_TB page also accepts PLATFORM_TM. Otherwise mIsSelected stays false
        // and the reload waits for the next setUserVisibleHint(true).
        mIsSelected = false
        mKeyWord = keyWord
        view?.findViewById<SwitchButton>(R.id.couponSwitch)?.setCheckedImmediately(false)
        if (mPlatform == platform
                || (mPlatform == Platform.PLATFORM_TB && platform == Platform.PLATFORM_TM)) {
            mIsSelected = true
            restSort()
        }
    }

    // Direction is read from the button tag that sortGoods wrote on the previous tap. A tag of ""
    // (set by restSortBtn) takes the else branch.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.synthesize -> { //恢复常规排序
                restSort()
                GaManager.sendEvent(mPlatform.pName + "结果页", "点击综合排序")
                UmengManager.reportEvent("List_common")
            }
            R.id.sortSalesVolume -> {//销量排序
                mPageNo = 1
                // First tap (tag "") requests SALES_DES and stores tag "asc". The next tap
                // requests SALES_ASC and stores tag "dec", so the taps alternate.
                if (sortSalesVolume.tag == "asc") {
                    sortGoods(sortSalesVolume, true)
                    mSortType = GoodsSort.SALES_ASC.type
                    requestGoods(mKeyWord, mPageNo, mSortType, true)
                } else {
                    sortGoods(sortSalesVolume, false)
                    mSortType = GoodsSort.SALES_DES.type
                    requestGoods(mKeyWord, mPageNo, mSortType, true)
                }
                GaManager.sendEvent(mPlatform.pName + "结果页", "点击销量排序")
                UmengManager.reportEvent("List_sale")
            }
            R.id.sortpPrice -> {//价格排序
                mPageNo = 1
                // Reversed compared with sales: the first tap (tag "") requests PRICE_ASC and
                // stores "dec", and the second tap requests PRICE_DES and stores "asc".
                if (sortpPrice.tag == "dec") {
                    sortGoods(sortpPrice, false)
                    mSortType = GoodsSort.PRICE_DES.type
                    requestGoods(mKeyWord, mPageNo, mSortType, true)
                } else {
                    sortGoods(sortpPrice, true)
                    mSortType = GoodsSort.PRICE_ASC.type
                    requestGoods(mKeyWord, mPageNo, mSortType, true)
                }
                GaManager.sendEvent(mPlatform.pName + "结果页", "点击价格排序")
                UmengManager.reportEvent("List_price")
            }
            R.id.commission -> {//优惠券排序
                mPageNo = 1
                // Same toggling as sales: the first tap gives COUPON_DES, then COUPON_ASC,
                // alternating.
                if (commission.tag == "asc") {
                    sortGoods(commission, true)
                    mSortType = GoodsSort.COUPON_ASC.type
                    requestGoods(mKeyWord, mPageNo, mSortType, true)
                } else {
                    sortGoods(commission, false)
                    mSortType = GoodsSort.COUPON_DES.type
                    requestGoods(mKeyWord, mPageNo, mSortType, true)
                }
                GaManager.sendEvent(mPlatform.pName + "结果页", "点击优惠券金额排序")
            }
            R.id.couponFiltrate -> {//筛选无券商品
                // Flips the switch by hand, because the whole row is the click target, then
                // reloads from page 1 with the list cleared.
                couponSwitch.isChecked = !couponSwitch.isChecked
                mPageNo = 1
                requestGoods(mKeyWord, mPageNo, mSortType, true)
                GaManager.sendEvent(mPlatform.pName + "结果页", "点击过滤无券商品")
            }

            R.id.filterBtn ->{
                // Dims the background to half alpha over 200 ms; the dialog's onDismiss fades it
                // back.
                viewBg.fadeAlpha(0f, 0.5f, 200L)
                if ( filterDialog == null) {
                    filterDialog = SearchFilterDialog(activity!!, object : FilterInterface {
                        override fun onSelData(data: SearchFilterResult) {
                            // Only marks the filter button as selected; the chosen filter result
                            // is not used here.
                            setFilterBtnSel(true)
                        }

                        override fun onDismiss() {
                            viewBg.fadeAlpha(0.5f, 0f, 200L)
                        }
                    })
                }
                filterDialog?.show()
            }
            R.id.any_synthesize -> {
                viewBg.fadeAlpha(0f, 0.5f, 200L)
                if ( sortDialog == null) {
                    sortDialog = ChooseSortWayDialog(activity!!, object : SortWayInterface {
                        override fun onWayClick(way: String) {
                            // Writes the chosen label into the button text only; no request is
                            // made here.
                            any_synthesize.text = way
                        }

                        override fun onDismiss() {
                            viewBg.fadeAlpha(0.5f, 0f, 200L)
                        }
                    })
                }
                sortDialog?.show()
            }
            else -> {
            }
        }
    }

    // Picks the selected or normal icon. Bounds are set from the drawable's minimum size because
    // setCompoundDrawables draws nothing for a drawable without bounds.
    private fun setFilterBtnSel(select: Boolean){
        val drawable = when{
            select ->  resources.getDrawableCompat(R.drawable.search_icon_screen_sele)
            else -> resources.getDrawableCompat(R.drawable.search_icon_screen_nor)
        }
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        filterBtn.setCompoundDrawables(null, null, drawable, null)
    }

    // Refresh is disabled and only load-more is enabled. changUI runs before the adapter is
    // attached.
    private fun initView() {
        uLandPresenter = UrlTransformPresenter()
        loadmoreLayout.setEnableLoadMore(true)
        loadmoreLayout.setEnableRefresh(false)
        changUI()
        mSearchResultLayoutManager = MLinearLayoutManager(context)
        searchGoodsList.setLayoutManager(mSearchResultLayoutManager)
        mSearchSuggestionAdapter = context?.let { SearchGoodsResultAdapter(it, ArrayList()) }
        searchGoodsList.adapter = mSearchSuggestionAdapter
        (searchGoodsList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mSearchSuggestionAdapter?.setOnShareClickListener(ShareClickListener(this))
        searchGoodsList.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Each progress change rewrites the title with the new threshold and moves the
                // floating position label.
                seekTitle.text = "月销量≥$progress  (共1088个结果)"
                updateCurPosView(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                logDebug(this, "searchSeek", "onStartTrackingTouch")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                logDebug(this, "searchSeek", "onStopTrackingTouch")
            }

        })
    }

    private fun initEvent() {
        synthesize.setOnClickListener(this)
        sortSalesVolume.setOnClickListener(this)
        commission.setOnClickListener(this)
        sortpPrice.setOnClickListener(this)
        couponFiltrate.setOnClickListener(this)
        any_synthesize.setOnClickListener(this)
        filterBtn.setOnClickListener(this)

        // Opens SearchGoodsActivity with the current keyword. lastClickTime is shared with
        // shareProduct, so any two of these launches within 800 ms collapse into one. A
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        searchListInput?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("keyword", mKeyWord)
                context?.let {
                    if (System.currentTimeMillis() - lastClickTime < 800) {
                        return
                    }
                    val intent = Intent(it, SearchGoodsActivity::class.java)
                    intent.putExtras(bundle)
                    if (it !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    it.startActivity(intent)
                    lastClickTime = System.currentTimeMillis()
                }
            }
        })
        //添加更多
        loadmoreLayout.setOnLoadMoreListener {
            // Waits 200 ms, then appends the next page (needClear false) unless a request is
            // already in flight.
            loadmoreLayout.postDelayed({
                if (mIsLoadingData) {
                    return@postDelayed
                }
                requestGoods(mKeyWord, mPageNo, mSortType, false)
            }, 200)
        }

        // 列表剩余内容不足一屏时自动加载更多
        searchGoodsList.setScrollListener(object : MRecyclerView.OnScrollListener {
            override fun onScrolling(height: Int, scrollY: Int) {
                // Estimates the scroll position assuming every row is as tall as the first visible
                // one.
                val findFirstVisibleItemPosition = mSearchResultLayoutManager?.findFirstVisibleItemPosition() ?: 0
                val firstItemView = mSearchResultLayoutManager?.findViewByPosition(findFirstVisibleItemPosition)
                val itemHeight = firstItemView?.height ?: 0
                val itemTop = firstItemView?.top ?: 0
                val itemLen = findFirstVisibleItemPosition * itemHeight
                var totalLen = mSearchSuggestionAdapter?.itemCount ?: 0
                totalLen *= itemHeight
                // Example: first visible position 5, height 300 px, top -100 px gives len 1600.
                // With 10 items, totalLen is 3000, so 1400 px remain; on a 1920 px screen that
                // triggers a load.
                val len = itemLen - itemTop
                // Skipped while loading, in union search mode, or on PLATFORM_ANY.
                if (totalLen - len < context!!.getScreenHeight()&& !mIsLoadingData && unionSearchType != 1 && mPlatform != Platform.PLATFORM_ANY) {
                    requestGoods(mKeyWord, mPageNo, mSortType, false)
                }
            }
        })

        mSearchSuggestionAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<TbkForward> {
            override fun onItemClick(position: Int, data: TbkForward) {
                onSearchGoodsClick(data)
            }

            override fun onItemLongClick(position: Int, data: TbkForward) {
            }
        })

        // initEvent runs on every onViewCreated while the fragment instance may survive, so the
        // old subscription is dropped first to avoid duplicate refreshes.
        refrashDis?.dispose()
        refrashDis = RxBus.toFlowable(DetailRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    isLogined = true
                    loginedRefrash()
                }
    }

    // Runs only when the event flag, visibility and view creation are all true. Whichever of the
    // RxBus event or setUserVisibleHint comes last triggers it, and clearing isLogined makes it
    // run once per event.
    private fun loginedRefrash() {
        //修改登录状态
        if (isLogined && userVisibleHint && isCreated) {
            searchGoodsList.scrollToPosition(0)
            restSearch(mKeyWord, mPlatform)
            isLogined = false
        }
    }

    private fun onSearchGoodsClick(data: TbkForward, dType: DetailPageShowType = DetailPageShowType.TB) {
        try {
            // Placeholder rows inserted by setErrorSatua carry these tags in shortTitle and are
            // not clickable.
            if (data.shortTitle == SearchGoodsResultAdapter.emptyTag || data.shortTitle == SearchGoodsResultAdapter.timeoutTag) {
                return
            }
            activity?.let {
                GoodsDetailActivity.launchDetail(it, data, dType, GoodsDetailSource.SOURCE_SEARCH)
            }
            this@SearchGoodsResultFragment.let {
                GaManager.sendEvent(it.mPlatform.pName + "结果页", "搜索结果页_进入商品详情", data.categoryName ?: "")
                UmengManager.reportEvent("List_detail")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestDataByKeyword() {
        // Loads on creation only when selected; otherwise setUserVisibleHint loads later.
        if (mIsSelected) {
            requestGoods(mKeyWord, mPageNo, mSortType, true)
            mIsSelected = true
        }
    }

    /**
     * 开始调度请求分页搜索
     *
     * @param keyWord   搜索文本
     * @param pageIndex 请求页码
     * @param sort      排序规则
     * @param needClear 是否需要清除旧列表数据，刷新、切换渠道、切换排序规则需要清除
     */
    fun requestGoods(keyWord: String, pageIndex: Int, sort: String, needClear: Boolean) {
        // Returns without doing anything once the fragment is not alive, so a late call never
        // touches released views.
        if (!FragmentUtils.isAlive(this)) {
            return
        }
        logInfo("requestGoods", "pageNo:$pageIndex")
        // Tries to add the guess header whenever the adapter has none before a load.
        if (mSearchSuggestionAdapter?.hasHeader() == false) {
            setSearchGuessYouBuy()
        }
        // When a PLATFORM_JD load-more arrives after the end was reached, the spinner is closed at
        // once and no request is posted.
        if (mPlatform == Platform.PLATFORM_JD && !needClear && mIsLoadComplete) {
            loadmoreLayout?.finishLoadMore(true)
            return
        }
        mIsLoadComplete = false
        mIsLoadingData = true
        mIsNeedClaer = needClear
        // A clearing request empties the list and shows the loading box at once, before the
        // delayed task runs.
        if (mIsNeedClaer) {
            mSearchSuggestionAdapter?.clear()
            searchLoadingBox?.visibility = View.VISIBLE
        }
        // Handler() binds to the looper of the calling thread. Tasks still pending are removed,
        // so only the latest call within the 300 ms window runs its request.
        if (mHandler == null) {
            mHandler = Handler()
        }
        mHandler?.removeCallbacksAndMessages(null)
        mHandler?.postDelayed(SearchRequestTask(this, pageIndex, keyWord, sort), 300)
    }

    // dec true stores tag "dec" with the up icon, and false stores "asc" with the down icon. The
    // tapped button is highlighted, "synthesize" and the other two sort buttons are reset, and the
    // sales arrow stays hidden in union search mode.
    private fun sortGoods(btn: TextView, dec: Boolean) {
        mIsOnBottom = true
        var drawable = context?.let { ActivityCompat.getDrawable(it, R.drawable.icon_sort_below) }
        btn.tag = "asc"//从小到大
        if (dec) {//从大到小
            btn.tag = "dec"
            drawable = context?.let { ActivityCompat.getDrawable(it, R.drawable.icon_sort_up) }
        }
        drawable?.setBounds(0, 0, context!!.dpToPx(17), context!!.dpToPx(17))
        btn.setCompoundDrawables(null, null, if (btn == sortSalesVolume && unionSearchType == 1) null else drawable, null)
        btn.setTextColor(resources.getColorCompat(R.color.search_goods_sort_btn))
        synthesize.setTextColor(resources.getColorCompat(R.color.search_goods_result_sort_btn))
        when (btn) {
            sortpPrice -> {
                restSortBtn(sortSalesVolume)
                restSortBtn(commission)
            }
            sortSalesVolume -> {
                restSortBtn(sortpPrice)
                restSortBtn(commission)
            }
            commission -> {
                restSortBtn(sortSalesVolume)
                restSortBtn(sortpPrice)
            }
            else -> {
            }
        }
    }

    // Restores the neutral icon and color and sets the tag to "", so the next tap on this button
    // starts from onClick's else branch. If the context is gone, 10 px bounds are used.
    private fun restSortBtn(sortBtn: TextView) {
        var drawable = context?.let { ActivityCompat.getDrawable(it, R.drawable.icon_sort_nol) }
        drawable?.setBounds(0, 0, context?.dpToPx(17) ?: 10, context?.dpToPx(17) ?: 10)
        sortBtn.setCompoundDrawables(null, null, if (sortBtn == sortSalesVolume && unionSearchType == 1) null else drawable, null)
        sortBtn.setTextColor(resources.getColorCompat(R.color.search_goods_result_sort_btn))
        sortBtn.tag = ""
    }

    // Returns to the default sort on page 1, clears the list through requestGoods, highlights
    // "synthesize" and resets the three sort buttons.
    private fun restSort() {
        if (!FragmentUtils.isAlive(this)) {
            return
        }
        mPageNo = 1
        mSortType = GoodsSort.DEFAULT.type
        requestGoods(mKeyWord, mPageNo, mSortType, true)
        synthesize.setTextColor(resources.getColorCompat(R.color.search_goods_sort_btn))
        restSortBtn(sortSalesVolume)
        restSortBtn(sortpPrice)
        restSortBtn(commission)
    }

    /**
     * 获取淘宝商品联盟优惠券
     *
     * @param data
     */
    fun getConponUrlByZTK(data: TbkForward, type: Enums.UlandUrlType) {
        uLandPresenter?.getHighCommission(data.itemId.toString(), data.pid, data.itemUrl
                ?: "", type, object : HighCommissionContract.HighCommissionListener {
            override fun onCommissionSuccess(high: HighCommision, type: Enums.UlandUrlType) {
                data.couponShareUrl = high.couponClickUrl
                data.itemUrl = high.itemUrl
                data.pid = high.pid
                shareProduct(data)
            }

            override fun onUrlType(type: Enums.UlandUrlType) {
                shareProduct(data)
            }
        })
    }

    // Returns without opening anything when itemUrl is empty. The whole TbkForward is passed as a
    // Serializable under "tbk_share_key", with the same 800 ms click guard as the search input.
    fun shareProduct(data: TbkForward) {
        val shareUrl = if (data.couponShareUrl.isNullOrEmpty()) data.itemUrl else data.couponShareUrl
        val bundle = Bundle()
        if (data.itemUrl.isNullOrEmpty()) {
            return
        }
        bundle.putSerializable("tbk_share_key", data)
        context?.let {
            if (System.currentTimeMillis() - lastClickTime < 800) {
                return
            }
            val intent = Intent(it, TBKShareActivity::class.java)
            intent.putExtras(bundle)

            if (it !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            it.startActivity(intent)
            lastClickTime = System.currentTimeMillis()
        }
    }

    fun setErrorSatua() {
        if (!FragmentUtils.isAlive(this)) {
            return
        }
        searchLoadingBox?.visibility = View.GONE
        loadmoreLayout?.finishLoadMore(true)
        logInfo("setErrorSatua", "net：" + context!!.isNetworkAvailable())
        logInfo("setErrorSatua", "mIsNeedClaer：$mIsNeedClaer")
        // Network up and not a clearing request means a load-more failed: the existing rows are
        // kept, the end is marked reached, and loading is unblocked.
        if (context!!.isNetworkAvailable() && !mIsNeedClaer) {
            mIsLoadComplete = true
            mIsLoadingData = false
            // 加载更多失败
            return
        }
        UmengManager.reportEvent("Search_fail")
        // Offline gives the timeout placeholder. Online with a clearing request gives the empty
        // placeholder and marks loading complete.
        var tipText = SearchGoodsResultAdapter.timeoutTag
        if (context!!.isNetworkAvailable()) {
            mIsLoadComplete = true
            tipText = SearchGoodsResultAdapter.emptyTag
        }
        // After 200 ms the list is replaced by one placeholder row and load-more is disabled.
        // getMmmDatasSuc removes the row and enables load-more again.
        searchGoodsList?.postDelayed({
            mSearchSuggestionAdapter?.clear()
            searchGoodsList?.scrollToPosition(0)
            mSearchSuggestionAdapter?.addNewDatas(listOf(TbkForward(shortTitle = tipText)))
            loadmoreLayout?.setEnableLoadMore(false)
        }, 200)
    }

    // Stores the guessed item and adds, updates or removes the header to match; null removes it.
    fun setGuessData(guessData: TbkForward?) {
        mGuessData = guessData
        setSearchGuessYouBuy()
    }

    fun getGuessData(): TbkForward? {
        return mGuessData
    }

    /**
     * 设置或移除猜你喜欢头部View
     */
    private fun setSearchGuessYouBuy() {
        if (!FragmentUtils.isAlive(this)) {
            return
        }
        // With no guessed item, any existing header is removed.
        if (mGuessData == null
                && mSearchSuggestionAdapter?.hasHeader() == true) {
            mSearchSuggestionAdapter?.removeHeaderView()
        }
        mGuessData?.let { t ->
            logDebug("guessData", t.shortTitle)
            // If a header is already attached, it is rebound in place instead of being inflated
            // again.
            if (mSearchSuggestionAdapter?.hasHeader() == true) {
                updataHeader(mSearchSuggestionAdapter?.headerView, t)
                return
            }
            if (guessHeader == null) {
                // The header view is inflated once and kept in guessHeader for later reattachment.
                guessHeader = View.inflate(activity, R.layout.item_search_gooods_guessyou, null)
            }
            setDataToView(guessHeader, t)
            mSearchSuggestionAdapter?.setHeaderView(guessHeader)
            guessHeader?.setOnClickListener {
                // Items of the no-rebate type open the detail page in NO_REBATE mode; all others
                // open it in TB mode.
                onSearchGoodsClick(mGuessData!!, if (mGuessData!!.isNoRebateType!!) DetailPageShowType.NO_REBATE else DetailPageShowType.TB)
            }
        }
    }

    // Binds a TbkForward to the header card. Rebate and no-rebate items show different layouts,
    // and the price, cashback text, card height, coupon badge, platform icon and shop name are all
    // chosen from the item fields.
    private fun setDataToView(itemView: View?, data: TbkForward) {
        if (activity == null) {
            return
        }
        if (data.isNoRebateType!!) {
            itemView?.rebateLayout?.visibility = View.GONE
            itemView?.noRebateLayout?.visibility = View.VISIBLE
        } else {
            itemView?.rebateLayout?.visibility = View.VISIBLE
            itemView?.noRebateLayout?.visibility = View.GONE
        }
        itemView?.cover_image?.loadImageWithPlaceholder(data.whiteImage.toHttpUrl(), R.drawable.search_goods_result_item_img_bg, false, activity!!.dpToPx(110), activity!!.dpToPx(110))
        itemView?.payVolume?.text = String.format("已抢%s", data.volume.toString())

        itemView?.comparePriceTip?.text = "涉及比价的商品：自购无返现，分享有奖励".prependIconSpan(R.drawable.search_icon_exclamationpoint)

        // The subsidized price applies only to free-buy items for a user not marked isZeroShopped.
        val useSubsidy = data.freeBuy == true && getUserInfo()?.isZeroShopped != true

        // With the subsidy, the shown price is payPrice minus the subsidy from userCommission;
        // otherwise it is payPrice unchanged.
        val price = if (useSubsidy) data.payPrice.subtractSubsidy(data.userCommission) else data.payPrice
        val back = if (useSubsidy) "付" + data.payPrice + "元  返" + data.payPrice.calcSubsidizedPrice(data.userCommission) + "元" else "返" + data.userCommission + "元"

        if (useSubsidy)
            itemView?.fanhoujia?.visibility = View.GONE
        else itemView?.fanhoujia?.visibility = View.VISIBLE

        val params = itemView?.guessBgLayout?.layoutParams as? FrameLayout.LayoutParams

        // A PLATFORM_PDD item with isComparePrice set shows the extra tip line, so the card grows
        // from 153 dp to 173 dp.
        if(data.source == Platform.PLATFORM_PDD.cName && data.isComparePrice == true){
            itemView?.saveMoney?.text = "自购无返现".prependIconSpan(R.drawable.search_icon_exclamationpoint)
            itemView?.comparePriceTip?.visibility = View.VISIBLE
            params?.height = context?.dpToPx(173f)!!.toInt()
        }else {
            itemView?.saveMoney?.text = back
            itemView?.comparePriceTip?.visibility = View.GONE
            params?.height = context?.dpToPx(153f)!!.toInt()
        }
        itemView?.guessBgLayout?.layoutParams = params

        itemView?.finalPrice?.text = "¥$price" //有返利的实际显示价格
        itemView?.no_finalPrice?.text = "¥$price" //无返利的实际显示价格

        val couponPrice = data.couponAmount
        // Coupon badge and its spacer are hidden when the amount is empty or zero; the text is set
        // either way.
        if (couponPrice.isEmptyOrZero()) {
            itemView?.coupon?.visibility = View.GONE
            itemView?.tempVV?.visibility = View.GONE
        } else {
            itemView?.tempVV?.visibility = View.VISIBLE
            itemView?.coupon?.visibility = View.VISIBLE
        }
        itemView?.coupon?.text = String.format("%s元券", couponPrice)

        //平台标记
        var titleImgRes = R.drawable.icon_taobao_small
        var priceTag = Platform.PLATFORM_TB.pName
        if (data.source == Platform.PLATFORM_TB.cName) {
            titleImgRes = R.drawable.icon_taobao_small
            priceTag = Platform.PLATFORM_TB.pName
        } else if (data.source == Platform.PLATFORM_TM.cName) {
            titleImgRes = R.drawable.icon_tmall_small
            priceTag = Platform.PLATFORM_TM.pName
        } else if (data.source == Platform.PLATFORM_JD.cName) {
            titleImgRes = R.drawable.icon_jd_small
            priceTag = Platform.PLATFORM_JD.pName
        } else if (data.source == Platform.PLATFORM_PDD.cName) {
            titleImgRes = R.drawable.icon_pdd_small
            priceTag = Platform.PLATFORM_PDD.pName
        }

        itemView?.reservePrice?.text =priceTag + "¥" + data.zkFinalPrice
        // Two leading spaces let the image span replace the first character, so the platform icon
        // sits before the title with a gap.
        val sequence = "  " + data.shortTitle
        val spn = SpannableString(sequence)
        val span = activity?.let { VerticalImageSpan(it, titleImgRes) }
        spn.setSpan(span, 0, 1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        itemView?.goods_title?.text = spn
        // Self-operated PLATFORM_JD items get the two-character prefix drawn small inside a
        // rounded-edge span; the three spaces after it separate it from the shop name.
        if (data.isJdSale == TbkForward.JDSALE_YES) {
            val shopName = "自营   " + data.shopName
            val storeNameSp = SpannableString(shopName)
            storeNameSp.setSpan(AbsoluteSizeSpan(activity!!.dpToPx(10)), 0, 2, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val bgColor = Color.parseColor("#ef3d3d")
            val trColor = Color.parseColor("#ef3d3d")
            storeNameSp.setSpan(RoundThinEdgeSpan(bgColor, trColor, activity!!.dpToPx(4f)), 0, 2, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView?.storeName?.text = storeNameSp
            itemView?.no_storeName?.text = storeNameSp
        } else {
            itemView?.storeName?.text = data.shopName //有返利的商品店铺名称
            itemView?.no_storeName?.text = data.shopName //无返利的商品店铺名称
        }

    }

    // Rebinds an attached header with new data; does nothing if headerView is null.
    private fun updataHeader(headerView: View?, tbK: TbkForward) {
        headerView?.apply {
            setDataToView(headerView, tbK)
        }
    }

    override fun onResume() {
        super.onResume()
        GaManager.sendScreenView(mPlatform.pName + "频道页")
    }

    override fun onPause() {
        super.onPause()
        // Dismisses and drops the auth loading dialog so it never outlives the visible screen.
        if (mAuthLoadingDialog != null) {
            mAuthLoadingDialog?.dismiss()
            mAuthLoadingDialog = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mAuthLoadingDialog != null) {
            mAuthLoadingDialog?.dismiss()
            mAuthLoadingDialog = null
        }
        // Drops any pending search task so none runs after destroy, then disposes the refresh
        // subscription.
        mHandler?.removeCallbacksAndMessages(null)
        if (refrashDis != null && refrashDis?.isDisposed == false) {
            refrashDis?.dispose()
        }
    }

    private fun changUI() {
        // PLATFORM_JD hides the coupon sort button and its spacer.
        commission?.visibility = if (mPlatform == Platform.PLATFORM_JD) View.GONE else View.VISIBLE
        commissionWeight?.visibility = if (mPlatform == Platform.PLATFORM_JD) View.GONE else View.VISIBLE
        val searchtype = AppPrefs.instance.getLabelInt("key_union_searchtype", 0)
        // A stored union search type of 1 on PLATFORM_ANY switches the presenter to the MMM source
        // and hides the coupon sort, the coupon filter and the sales arrow.
        if (searchtype == 1 && mPlatform == Platform.PLATFORM_ANY) {
            unionSearchType = searchtype
            mSearchGoodsResultPresenter?.setSearchSource(SearchGoodsResultPresenter.SearchAnySource.MMM)
            commission?.visibility = View.GONE
            commissionWeight?.visibility = View.GONE
            sortSalesVolume?.setCompoundDrawables(null, null, null, null)
            couponFiltrate?.visibility = View.GONE
            couponFiltrateWeight?.visibility = View.GONE
        }

        // Checking the box shows the seekbar at progress 100; unchecking only hides it.
        any_rx_CheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                seekBarLayout?.visibility = View.VISIBLE
                updateCurPosView()
                seekbar.progress = 100
            }else{
                seekBarLayout?.visibility = View.GONE
            }
        }

    }

    // Each call appends one item. A leftover placeholder row is removed first, and for a clearing
    // request the list is emptied and scrolled to the top before the append.
    override fun getMmmDatasSuc(data: TbkForward) {
        if (!FragmentUtils.isAlive(this)) {
            return
        }
        if (mIsFirstRequest) {
            GaManager.sendEvent("搜索" + mPlatform.pName + "商品", "搜索成功")
            mIsFirstRequest = false
        }
        val oldDatas = mSearchSuggestionAdapter?.datas
        // Re-enables load-more, which setErrorSatua turns off when it shows a placeholder.
        loadmoreLayout?.setEnableLoadMore(true)
        if (oldDatas != null && oldDatas.size == 1
                && (oldDatas[0].shortTitle == SearchGoodsResultAdapter.emptyTag
                        || oldDatas[0].shortTitle == SearchGoodsResultAdapter.timeoutTag)) {
            mSearchSuggestionAdapter?.clear()
        }
        if (mIsNeedClaer) {
            searchGoodsList?.scrollToPosition(0)
            mSearchSuggestionAdapter?.clear()
            searchLoadingBox?.visibility = View.GONE
        }
        mSearchSuggestionAdapter?.addMoreDatas(ArrayList<TbkForward>().apply { this.add(data) })
        loadmoreLayout?.finishLoadMore(true)
        mIsNeedClaer = false
        mIsLoadingData = false
        UmengManager.reportEvent("Search_success")
    }

    // Posted so the seekbar has been laid out and its progress drawable has bounds.
    private fun updateCurPosView(progress: Int=100) {
        seekbar.post{
            if(context == null){
                return@post
            }
            curPos.text = progress.toString()
            val progressValue =  progress.toFloat()

            // Example: progress 50, max 100 and a 600 px track give a 300 px offset from the track
            // start.
            val offset = (progressValue/seekbar.max) * (seekbar.progressDrawable.bounds.width())

            // 让 posView 跟随滑块位置
            val cur = offset + context!!.dpToPx(28f) -  posView.width/2  +  context!!.dpToPx(5f)

            posView.x = cur

            logDebug(this@SearchGoodsResultFragment, "searchSeek", "cur->${cur}")
        }
    }
}
