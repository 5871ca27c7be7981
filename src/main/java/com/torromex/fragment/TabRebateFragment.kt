/*
 * Shows one tab of rebate records as a paged list with pull-to-refresh, backed by
 * RebateRecordPresenter. The first time the tab is visible it refreshes automatically, and each
 * refresh or load-more asks the presenter for one page. The presenter answers with showRebateFlow
 * on success or one of the fail methods on failure. Those callbacks create the header on first
 * use, fill in amounts, replace or append rows, advance mPageIndex and clear mIsLoading, which
 * keeps only one request in flight. mTabType picks the header and the empty layout: 0 for
 * estimated income and 1 for settled income, while -1 is handled like 0 in the empty view.
 */
package com.torromex.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torromex.R
import com.torromex.activity.RebateDetailActivity
import com.torromex.activity.RebateRecordActivity
import com.torromex.activity.SettleListDetailActvity
import com.torromex.adapter.OrderRecordAdapter
import com.torromex.app.SharkApp
import com.torromex.constant.Enums
import com.torromex.constant.ServerRetCode
import com.torromex.data.EstimateRebate
import com.torromex.data.RebateFlow
import com.torromex.data.RebateItem
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.lastClickTime
import com.torromex.presenter.RebateRecordPresenter
import com.torromex.presenter.contract.RebateRecordContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.utils.NavBarUtils
import com.torromex.widget.RebatePromptDialog
import com.calsavik.base.util.RxTimerUtil

class TabRebateFragment : BaseTabFragment(), View.OnClickListener, RebateRecordContract.View {

    /**
     * Selects the tab: 0 is estimated income and 1 is settled income, while showEstimated and
     * showEmptyView also handle -1. Set only through newInstance.
     */
    private var mTabType = 0

    /**
     * Public so RecordItemClickListener can read the tapped record from its data.
     */
    var mRebateRecordAdapter: OrderRecordAdapter? = null


    private var mSettledHeaderView: View? = null


    private var mEstimateHeaderView_current: View? = null
    private var mEstimateHeaderView_last: View? = null

    private var mPresenter: RebateRecordPresenter? = null

    private var mIsLoading = false

    private var mPageIndex = 1

    /**
     * The last non-null settled total from showCumulative, shown again by the settled empty view.
     */
    private var mLastCumulative = ""

    /**
     * The source filter sent with every page request; changed only by cutSource.
     */
    private var currentSource = ""

    private var mFrom = RebateRecordActivity.defaultFrom

    /**
     * The alert from the last showRebateFlow, reused by the empty view for tabs 0 and -1.
     */
    private var alertText = "";

    private var mIsAutoLoadMore = false

    /**
     * Builds and returns a new fragment with the given tab and origin; the fragment it is called
     * on is left unchanged.
     */
    fun newInstance(tabType: Int, from: String): TabRebateFragment{
        var f = TabRebateFragment()
        f.mTabType = tabType
        f.mFrom = from
        return f
    }

    override fun showFullScreen(fullScreen: Boolean) {
    }

    private var mView: View? = null
    /**
     * The view is inflated once and kept in mView, so a rebuilt view keeps its rows and headers.
     * It is detached from any previous parent first, because Android refuses to add a view that
     * already has a parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_rebate_tab_list, null)
        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    /**
     * The adapter must exist before the refresh listeners can load into it. created is set before
     * autoLoad because autoLoad checks it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycleView()
        initData()
        initRefresh()
        created = true

        autoLoad()
    }

    private fun initData() {
        Glide.with(SharkApp.requireTopActivity()).load(R.drawable.product_loading).into(requireView().findViewById<ImageView>(R.id.tabIvAnima))
        mPresenter = RebateRecordPresenter(this)
    }


    /**
     * Called from every response, success or failure, so the header is created lazily when the
     * first response arrives. Tab values other than 0 and 1 get no header. The click listeners are
     * set again on each call, replacing the previous ones.
     */
    private fun initHeadView() {
        mRebateRecordAdapter?.let {
            // Skips inflating when a header is already added, so a later response does not inflate
            // the header again.
            if (it.headerLayoutCount > 0) return@let
            when (mTabType) {
                0 -> {
                    mEstimateHeaderView_current = layoutInflater.inflate(R.layout.layout_headerview_rebate_estimate, null)
                    mRebateRecordAdapter?.addHeaderView(mEstimateHeaderView_current)

                    var textView = mEstimateHeaderView_current!!.findViewById<TextView>(R.id.tipText)
                    textView.text = "已付款订单预估收益"
                    mEstimateHeaderView_current!!.findViewById<ImageView>(R.id.iv_estimate_tip).apply {
                        setOnClickListener {
                            activity?.let { act->
                                RebatePromptDialog(act).show()
                            }
                        }
                    }

                }
                1 -> {
                    mSettledHeaderView = layoutInflater.inflate(R.layout.layout_headerview_rebate_settled, null)
                    mRebateRecordAdapter?.addHeaderView(mSettledHeaderView)
                }
            }
        }
        mSettledHeaderView?.findViewById<BLTextView>(R.id.toDetailList)?.setOnClickListener(this)
        mEstimateHeaderView_current?.findViewById<BLTextView>(R.id.toDetailPage)?.setOnClickListener(this)
    }


    private fun initRecycleView() {
        // A view rebuilt after a load keeps the adapter with its rows and headers.
        mRebateRecordAdapter = mRebateRecordAdapter ?: OrderRecordAdapter(R.layout.item_order_record_layout, arrayListOf())

        requireView().findViewById<RecyclerView>(R.id.recordList).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recordList).adapter = mRebateRecordAdapter
        mRebateRecordAdapter?.setOnItemClickListener(RecordItemClickListener(this))
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableRefresh(true)

        Glide.with(context!!).load(R.drawable.product_loading).into(requireView().findViewById<ImageView>(R.id.tabIvAnima))
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout) != null) {
            // Both listeners wait 200 ms before requesting. Refresh resets to page 1, while load
            // more requests mPageIndex as showRebateFlow last left it; for example, after page 1
            // succeeds it is 2.
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setOnRefreshListener {
                RxTimerUtil.startTimer(200, object : RxTimerUtil.IRxNext {
                    override fun onTick(l: Long) {
                        mPageIndex = 1
                        getRecordList(mPageIndex)
                    }
                })
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setOnLoadMoreListener {
                RxTimerUtil.startTimer(200, object : RxTimerUtil.IRxNext {
                    override fun onTick(l: Long) {
                        getRecordList(mPageIndex)
                    }
                })
            }
        }
    }

    /**
     * Drops the call while a request is in flight. The flag is cleared by showRebateFlow or by
     * either fail callback.
     */
    @Synchronized
    private fun getRecordList(index: Int) {
        if (mIsLoading)
            return
        mIsLoading = true
        mPresenter?.getRebateFlow(index, mTabType, source = currentSource)
    }

    @Synchronized
    override fun getPlanCommissionsRecordSuccess(recordData: EstimateRebate) {
    }

    /**
     * On failure the indicators stop, and only an empty first page gets the empty or error view.
     * mPageIndex is not advanced, so load more asks for the same page again.
     */
    override fun getPlanCommissionsRecordFail(message: String, code: String) {
        if (!isAdded || activity == null) return
        initHeadView()
        finishRefreshOrLoad()
        showFailView(code)
        mIsLoading = false
    }

    @Synchronized
    override fun getMonthlyStatementsRecordSuccess(pageData: EstimateRebate, isLastPage: Boolean) {
    }

    override fun getMonthlyStatementsRecordFail(message: String, code: String) {
        if (!isAdded || activity == null) return
        initHeadView()
        finishRefreshOrLoad()
        showFailView(code)
        mIsLoading = false
    }


    /**
     * Stops both indicators, whichever one was running.
     */
    private fun finishRefreshOrLoad() {
        mIsAutoLoadMore = false
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).finishLoadMore()
        }
    }

    /**
     * 显示预估收益
     */
    override fun showEstimated(money: String?) {
        // Tab -1 uses mEstimateHeaderView_last and every other tab uses the current estimate
        // header. A null or empty amount shows the no_money string; otherwise, for example, "12.5"
        // becomes "¥12.5元".
        if (!isAdded || activity == null) return
        val headerView = if (mTabType == -1) {
            mEstimateHeaderView_last
        } else {
            mEstimateHeaderView_current
        }
        if (headerView != null) {
            if (money.isNullOrEmpty()) {
                headerView.findViewById<TextView>(R.id.tv_estimate).text = getString(R.string.no_money)
            } else {
                headerView.findViewById<TextView>(R.id.tv_estimate).text = "¥" + money + "元"

            }
        }
        mRebateRecordAdapter?.notifyDataSetChanged()
    }


    override fun showCumulative(money: String?) {
        if (!isAdded || activity == null) return
        // An empty string is still stored, and the settled empty view then shows it as no_money.
        if (money != null) {
            mLastCumulative = money
        }
        if (mSettledHeaderView != null) {

            if (money.isNullOrEmpty()) {
                mSettledHeaderView?.findViewById<TextView>(R.id.tv_settled)?.text = getString(R.string.no_money)
            } else {
                mSettledHeaderView?.findViewById<TextView>(R.id.tv_settled)?.text = "¥" + money + "元"
            }
        }
        mRebateRecordAdapter?.notifyDataSetChanged()
    }


    override fun showRebateFlow(data: RebateFlow) {
        if (!isAdded || activity == null) return
        // Creates the header on the first response, before any header view is touched below.
        initHeadView()

        if (data.alert != null && data.alert.isNullOrEmpty()) {
            mEstimateHeaderView_current?.findViewById<BLLinearLayout>(R.id.alertLayout)?.visibility = View.GONE
        } else {
            alertText = data.alert ?: ""
            mEstimateHeaderView_current?.findViewById<BLLinearLayout>(R.id.alertLayout)?.visibility = View.VISIBLE
            mEstimateHeaderView_current?.findViewById<TextView>(R.id.alertText)?.text = data.alert
        }

        // A null amount shows as "¥0.0"; unlike showEstimated, no "元" suffix is added.
        when (mTabType) {
            0 -> {
                //这里展示的是预估收益的钱
                mEstimateHeaderView_current?.findViewById<TextView>(R.id.tv_estimate)?.let {
                    it.text = "¥" + (data.amount ?: "0.0")
                }
            }
            1 -> {
                //显示已结算的钱
                mSettledHeaderView?.findViewById<TextView>(R.id.tv_settled)?.let {
                    it.text = "¥" + (data.amount ?: "0.0")
                }
            }
        }
        val flows = data.flows
        if (flows != null && flows.isNotEmpty()) {
            // The detail buttons appear only when the first page has rows. Page 1 replaces the
            // list and later pages are appended.
            if (mPageIndex == 1) {
                when (mTabType) {
                    0 -> {
                        mEstimateHeaderView_current?.findViewById<BLTextView>(R.id.toDetailPage)?.visibility = View.VISIBLE
                    }
                    1 -> {

                        mSettledHeaderView?.findViewById<BLTextView>(R.id.toDetailList)?.visibility = View.VISIBLE
                    }
                }
                mRebateRecordAdapter?.setNewData(flows)
            } else {
                mRebateRecordAdapter?.addData(flows)
            }
        } else {
            //如果没有数据  显示的是空
            if (mPageIndex == 1){
                showEmptyView(false)
            }
        }
        // Advanced after every successful response, including an empty one, so the next load more
        // asks for the following page.
        mPageIndex ++
        mIsLoading = false
        // Stops autoLoad from refreshing again when the tab becomes visible later.
        firstLoadSuc = true
        // Turns the gestures back on after showErrorView disabled them.
        requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableRefresh(true)
        finishRefreshOrLoad()
    }

    /**
     * Only an empty list on page 1 gets a replacement view, so a failed later page leaves the
     * loaded rows on screen. The empty-data code with the network available shows the empty view;
     * every other case shows the retry view.
     */
    private fun showFailView(code: String) {
        if (!NavBarUtils.isAlive(this)) return
        val isEmpty = mRebateRecordAdapter?.data?.isEmpty()
        if (mPageIndex == 1 && (isEmpty == null || isEmpty)) {
            val context = requireActivity()
            if (context.isNetworkAvailable() && code == ServerRetCode.RTCODE_EMPTY) {
                showEmptyView(false)
            } else {
                showErrorView()
            }
        }
    }

    /**
     * Both pull gestures are turned off, so the retry button requests page 1 directly. The next
     * successful load turns them on again.
     */
    private fun showErrorView() {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableLoadMore(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableRefresh(false)
        }
        // Set as the adapter's empty view, so it appears only while the list has no rows.
        val errorView = layoutInflater.inflate(R.layout.layout_product_net_erro, null)
        errorView.findViewById<TextView>(R.id.btnErrorRetry).setOnClickListener {
            mPageIndex = 1
            getRecordList(mPageIndex)
        }
        mRebateRecordAdapter?.setEmptyView(errorView)
    }


    private fun showEmptyView(show_reset: Boolean = false) {
        // The button posts an event for the main screen's Rebate page and then finishes the
        // hosting activity.
        val emptyHeaderView = layoutInflater.inflate(R.layout.layout_rebate_empty, null)
        emptyHeaderView.findViewById<TextView>(R.id.btnEmptyRetry).setOnClickListener {
            RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.Rebate))
            activity?.finish()
        }

        if (mTabType == 0 || mTabType == -1) {//本月和上月显示预估收益,以及前缀文字引导
            emptyHeaderView.findViewById<LinearLayout>(R.id.ll_rebate_estimate)?.let {
                it.visibility = View.VISIBLE

                // The alert line is hidden when the last response left alertText empty.
                emptyHeaderView.findViewById<View>(R.id.emptyHeader).apply {
                    findViewById<TextView>(R.id.alertText)?.let {
                        it.text = alertText
                        it.visibility = if(alertText.isEmpty()) View.GONE else View.VISIBLE
                    }
                }

                emptyHeaderView.findViewById<LinearLayout>(R.id.ll_rebate_settled)?.let {
                    it.visibility = View.GONE
                }
                emptyHeaderView.findViewById<TextView>(R.id.btnEmptyRetry).apply {
                    visibility = View.VISIBLE
                }
                it.findViewById<TextView>(R.id.tv_estimate).let {
                    it.text = getString(R.string.no_money)
                }
                it.findViewById<TextView>(R.id.tipText).let {
                    it.text = if (mTabType == -1) {
                        "上月内创建的所有订单预估收益"
                    } else {
                        "本月内创建的所有订单预估收益"
                    }
                }
                it.findViewById<ImageView>(R.id.iv_estimate_tip).apply {
                    setOnClickListener {
                        activity?.let { act->
                            RebatePromptDialog(act).show()
                        }
                    }
                }
            }
        } else {
            // Other tabs hide the estimate block and the button, and show the settled block with
            // mLastCumulative; for example, "30" shows as "¥30元".
            emptyHeaderView.findViewById<LinearLayout>(R.id.ll_rebate_estimate)?.let {
                it.visibility = View.GONE
            }
            emptyHeaderView.findViewById<TextView>(R.id.btnEmptyRetry).apply {
                visibility = View.GONE
            }
            emptyHeaderView.findViewById<LinearLayout>(R.id.ll_rebate_settled)?.let {
                it.visibility = View.VISIBLE
                if (mLastCumulative.isEmpty()) {
                    it.findViewById<TextView>(R.id.tv_settled).let {
                        it.text = getString(R.string.no_money)
                    }
                } else {
                    it.findViewById<TextView>(R.id.tv_settled).let {
                        it.text = "¥" + mLastCumulative + "元"
                    }
                }
            }
        }
        mRebateRecordAdapter?.setEmptyView(emptyHeaderView)
    }

    /**
     * Clears the rows and restarts paging at page 1 with the new source filter.
     */
    fun cutSource(source: String) {
        if (!NavBarUtils.isAlive(this)) return

        mRebateRecordAdapter?.setNewData(null)
        currentSource = source
        mPageIndex = 1
        getRecordList(mPageIndex)
    }


    override fun onClick(v: View?) {
        if (v == requireView().findViewById<BLTextView>(R.id.toDetailList)) {
            activity?.let {
                // lastClickTime is shared state. Clicks within 800 ms of the last accepted one are
                // ignored, and only an accepted click updates it.
                val isLastClickEnable = (System.currentTimeMillis() - lastClickTime >= 800)
                if (isLastClickEnable) {
                    val intent = Intent(it, SettleListDetailActvity::class.java)
                    if (it !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    it.startActivity(intent)
                    lastClickTime = System.currentTimeMillis()
                }
            }
        } else if (v == requireView().findViewById<BLTextView>(R.id.toDetailPage)) {
            activity?.let {
                // Opens the detail page with a record of type 0 and the current source filter.
                val rebateItem = RebateItem()
                rebateItem.recordType = 0
                rebateItem.title = "即将到账总收益"
                RebateDetailActivity.launch(it, rebateItem, currentSource)
            }
        }
    }

    override fun windowPause() {

    }

    private var visible2User = false
    /**
     * Visibility may arrive before or after onViewCreated, so both call autoLoad and each relies
     * on the other's flag.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visible2User = isVisibleToUser

        if (isVisibleToUser)
            autoLoad()

    }

    private var created = false

    /**
     * Clearing created keeps autoLoad from reaching for a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        created = false
    }

    /**
     * autoRefresh fires the refresh listener, which loads page 1. It runs only when the view
     * exists, the tab is visible and no load has succeeded yet.
     */
    private fun autoLoad(){
        if (created && visible2User && !firstLoadSuc){
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout)?.autoRefresh()
        }
    }

    /**
     * Kept for the fragment's whole life, so a rebuilt view does not reload automatically.
     */
    private var firstLoadSuc = false

}
