/*
 * Shows one tab of a paged order-record list that loads 20 records per page under pull-to-refresh
 * and load-more. A refresh or load-more waits briefly, then calls getRecordList, which builds a
 * signed JSON request and hands it to OrderRecordPresenter. The presenter answers through
 * getRecordSuccess or getRecordFail, which fill or append the adapter, advance mPageIndex and show
 * the empty or error view. The first automatic refresh runs only once the view exists, the tab is
 * visible and no load has yet succeeded. cutSouce changes the source and order-type filters and
 * reloads, and OrderItemClickListener reads currentOrderType to decide where a tapped row goes.
 */
package com.torromex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.torromex.R
import com.torromex.activity.HelpTaskActivity
import com.torromex.activity.OrderRecordActivity
import com.torromex.adapter.OrderRecordAdapter
import com.torromex.app.SharkApp
import com.torromex.constant.Enums
import com.torromex.constant.ServerRetCode
import com.torromex.data.OrderTab
import com.torromex.db.bean.OrderRecord
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.isNetworkAvailable
import com.torromex.manager.AppPrefs
import com.torromex.manager.OrderReportManager
import com.torromex.presenter.OrderRecordPresenter
import com.torromex.presenter.SearchGoodsResultPresenter
import com.torromex.presenter.contract.OrderRecordContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.utils.NavBarUtils
import com.calsavik.base.util.RxTimerUtil
import com.calsavik.base.util.TimeManager
import java.util.UUID
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 订单记录 tab
 */
class TabOrderFragment : BaseTabFragment(), OrderRecordContract.View {

    /**
     * Set by newInstance and passed to the presenter and OrderReportManager; stays -1 on an
     * instance built without it.
     */
    private var tabType = -1
    private var mView: View? = null
    private var presenter: OrderRecordPresenter? = null
    var mSearchGoodsResultPresenter: SearchGoodsResultPresenter? = null
    /**
     * Backing list shared by every adapter this fragment builds.
     */
    private val datas = ArrayList<OrderRecord>()
    private var mRecordAdapter = OrderRecordAdapter(R.layout.item_order_record_layout, datas)
    /**
     * Next page that load-more will request.
     */
    private var mPageIndex = 1
    /**
     * Page of the request in flight; the success callback uses it to choose between replacing and
     * appending.
     */
    private var mRequestPage = 1
    /**
     * Blocks overlapping requests; only getRecordSuccess and getRecordFail clear it.
     */
    private var mIsLoading = false
    private var mIsAutoLoadMore = false
    /**
     * 0 together with an unshared record makes a tap open the platform order page instead of goods
     * detail.
     */
    var currentOrderType: Int = 0
    private var currentSource:String = ""
    private var created = false
    private var loadSuc = false

    fun newInstance(tabType: Int): TabOrderFragment {
        val fragment = TabOrderFragment()
        fragment.tabType = tabType
        return fragment
    }

    override fun showFullScreen(fullScreen: Boolean) {
        // 不需要切换全屏显示
    }

    override fun windowPause() {
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root view is inflated once and reused when the view is recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_order_tab_list, null)
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        val p = mView!!.parent as? ViewGroup
        p?.removeView(mView)
        // A fresh adapter over the same datas list is built on each view creation; onViewCreated
        // attaches it and its listeners.
        mRecordAdapter = OrderRecordAdapter(R.layout.item_order_record_layout, datas)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = OrderRecordPresenter(this)
        mSearchGoodsResultPresenter = SearchGoodsResultPresenter()

        requireView().findViewById<RecyclerView>(R.id.recordList).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recordList).adapter = mRecordAdapter
        setItemClick()
        initRefresh()
        Glide.with(SharkApp.appContext).load(R.drawable.product_loading).into(requireView().findViewById<ImageView>(R.id.tabIvAnima))
        // Starting at page 1 and marking the view as created lets autoRefrash run now if the tab
        // is already visible; later visibility is handled by setUserVisibleHint.
        mPageIndex = 1
        created = true
        autoRefrash()
    }

    private fun autoRefrash(){
        // Example: the tab becomes visible before onViewCreated, so created is false and nothing
        // runs; onViewCreated then calls this again with created true and triggers the refresh.
        if(created && userVisibleHint && !loadSuc){
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).autoRefresh()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            autoRefrash()
        }
    }

    /**
     * 点击进入详情
     */
    private fun setItemClick() {
        mRecordAdapter.setOnItemClickListener(OrderItemClickListener(this))
        mRecordAdapter?.setCallback(object : OrderRecordAdapter.HelpClick {
            override fun onHelpClick(orderId: String) {
                // A non-numeric order id leaves id at 0, and HelpTaskActivity is still started
                // with it.
                var id = 0L
                try {
                    id = orderId.toLong()
                } catch (t: Exception) {
                }
                context?.let { HelpTaskActivity.start(it, id) }
            }

        })
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh and load-more both wait 200 ms before requesting. Refresh requests page
                // 1, while load-more requests mPageIndex, which a successful load has already
                // moved to the next page.
                RxTimerUtil.startTimer(200, object : RxTimerUtil.IRxNext {
                    override fun onTick(t: Long) {
                        getRecordList(1)
                    }
                })
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                RxTimerUtil.startTimer(200, object : RxTimerUtil.IRxNext {
                    override fun onTick(t: Long) {
                        getRecordList(mPageIndex)
                    }
                })
            }
        })
    }

    /**
     * Together with the mIsLoading check, a call made while a request is outstanding, such as a
     * retry tap during a load, returns without sending anything.
     */
    @Synchronized
    private fun getRecordList(pageIndex: Int) {
        if (mIsLoading) return
        mIsLoading = true
        mRequestPage = pageIndex
        // The same timestamp and guid strings go into the JSON body and into buildSignedUrl, and
        // the signature is computed over the same JSON text sent as the body.
        val timestamp = TimeManager.getInstance().timestamp.toString()
        val guid = UUID.randomUUID().toString()
        var json = JSONObject()
        json.put("Timestamp", timestamp)
        json.put("Guid", guid)
        json.put("UserToken", AppPrefs.loginToken)
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), json.toString())
        var baseParmas = json.toString()
        val sign = activity?.let { buildSignedUrl(it, timestamp, guid, "https://app.mall.example/plus/ShoppingMall/order", baseParmas,"POST") }
                ?: ""
        // Page size is fixed at 20, and the tab, source and order-type filters go along with it.
        presenter?.getRecordList(requestBody, timestamp, sign, pageIndex, 20, tabType,currentSource,currentOrderType )
    }

    @Synchronized
    override fun getRecordSuccess(datas: List<OrderRecord>) {
        // A detached fragment returns before the view or the loading flags are touched.
        if (!isAdded || activity == null) return
        finishRefreshOrLoad()
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).isEnabled = true
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableLoadMore(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableRefresh(true)
        }
        // Example: page 1 returns 20 records, which replace the list, and mPageIndex becomes 2;
        // load-more then gets 5, which are appended, and mPageIndex becomes 3.
        if (datas.isNotEmpty()) {
            if (mRequestPage == 1) {
                mRecordAdapter.setNewData(datas)
            } else {
                mRecordAdapter.addData(datas as Collection<OrderRecord>)
            }
            mPageIndex = mRequestPage + 1
        } else {
            // An empty later page leaves mPageIndex unchanged, so the next load-more asks for the
            // same page again; an empty first page clears the list and shows the empty view.
            if (mRequestPage == 1) {
                mPageIndex = 1
                mRecordAdapter.setNewData(null)
                showEmptyView()
            }
        }
        mIsLoading = false
        // Once set, autoRefrash does nothing until cutSouce clears this flag.
        loadSuc = true
        OrderReportManager.recordSeeTime(tabType)
    }

    override fun getRecordFail(msg: String, code: String) {
        if (!isAdded || activity == null) return
        finishRefreshOrLoad()
        // A failure does not set loadSuc, so the tab refreshes automatically again when it next
        // becomes visible.
        showFailView(code)
        mIsLoading = false
    }

    override fun getTabsSuccess(tabs: List<OrderTab>) {
        ((activity as? OrderRecordActivity))?.setTabs(tabs)
    }

    private fun finishRefreshOrLoad() {
        mIsAutoLoadMore = false
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).finishLoadMore()
        }
    }

    private fun showFailView(code: String) {
        var isEmpty = mRecordAdapter.data.isEmpty()
        if (!isAdded || activity == null) return
        // The full-page view appears only while on page 1 with an empty list. The empty view needs
        // both a network connection and the RTCODE_EMPTY code, and anything else shows the error
        // view. A failed load-more keeps the rows and re-enables both gestures.
        if (mPageIndex == 1 && isEmpty) {
            if (requireActivity().isNetworkAvailable() && code == ServerRetCode.RTCODE_EMPTY) {
                showEmptyView()
            } else {
                showErrorView()
            }
        } else {
            if (requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout) != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableLoadMore(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableRefresh(true)
            }
        }
    }

    private fun showEmptyView() {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout) != null) {
            // Disabling the whole layout turns off pull-to-refresh, leaving the retry button as
            // the way to reload; getRecordSuccess enables it again.
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).isEnabled = false
        }
        val emptyView = layoutInflater.inflate(R.layout.layout_order_empty, null)
        emptyView.findViewById<TextView>(R.id.btnEmptyRetry).setOnClickListener {
            mPageIndex = 1
            getRecordList(mPageIndex)
        }
        mRecordAdapter.setEmptyView(emptyView)
    }

    private fun showErrorView() {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout) != null) {
            // The error view turns off both gestures but leaves the layout enabled, and a
            // successful retry turns them back on.
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableLoadMore(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refrashLayout).setEnableRefresh(false)
        }
        val erroView = layoutInflater.inflate(R.layout.layout_product_net_erro, null)
        erroView.findViewById<TextView>(R.id.btnErrorRetry).setOnClickListener {
            mPageIndex = 1
            getRecordList(mPageIndex)
        }
        mRecordAdapter.setEmptyView(erroView)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending delayed load so it cannot reach getRecordList after destruction.
        RxTimerUtil.cancelTimer()
        mRecordAdapter?.cancelTimers()

    }

    /**
     * 页面加载完成后主动切换筛选条件
     */
    fun cutSouce(souce:String, type:Int) {
        // On a fragment that fails this check the call is ignored entirely, and the filters stay
        // unchanged.
        if(NavBarUtils.isFragmentValid(this)){
            loadSuc = false
            // Clearing the list and loadSuc lets autoRefrash reload at once if the tab is visible;
            // otherwise the reload waits for setUserVisibleHint(true).
            mRecordAdapter.setNewData(null)
            currentSource = souce
            currentOrderType = type
            mPageIndex = 1
            autoRefrash()
        }
    }

    /**
     * 页面加载前主动切换筛选条件
     */
    fun setDefaultOrderType(type: Int) {
        // Only stores the filter, which the next getRecordList sends; nothing is reloaded here.
        this.currentOrderType = type
    }
}
