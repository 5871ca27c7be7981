/*
 * Shows one flash-sale tab's product list in a pull-to-refresh layout, fetching pages through
 * FlashSalePresenter and drawing them with FlashSaleProductAdapter. Loading is lazy: onViewCreated
 * and setUserVisibleHint both call lazyLoad, which starts autoRefresh only once the view is set
 * up, the tab is visible and no page has loaded yet. The refresh, load-more and retry paths all go
 * through getData, which uses mReq so that only one list request runs at a time. The presenter
 * callbacks clear mReq, end the spinners and advance mCurPage. A successful subscription marks the
 * item and builds a calendar event, which is added at once or later through
 * dealCalendarPermission.
 */
package com.torromex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.torromex.R
import com.torromex.adapter.FlashSaleProductAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.FlashSaleTab
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.db.bean.CalendarEvent
import com.torromex.ext.requestCalendarPermission
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.CalendarManager
import com.torromex.presenter.FlashSalePresenter
import com.torromex.presenter.contract.FlashSaleContract
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.utils.NavBarUtils
import com.calsavik.base.util.TimeManager
import kotlinx.android.synthetic.main.fragment_flash_sale_goods_list.*
import kotlinx.android.synthetic.main.layout_flash_sale_product_empty.view.*
import java.util.ArrayList

/**
 * 描述：单一的商品Fragment
 */

class TabFlashFragmentGoodsFragment : TabGoods(), FlashSaleContract.GoodsView {
    override fun lazyLoadProductList() {
        //emptty
    }

    override fun onHide() {
        //empty
    }

    override fun onShow() {
        //empty
    }

    /**
     * Cached so that a recreated fragment view reuses the same inflated layout.
     */
    private var mView: View? = null
    private var mSales: MutableList<TbkForward> = ArrayList()
    private var mAdapter: FlashSaleProductAdapter? = null
    /**
     * True while a list request is in flight; set in getData and cleared only by getDatasSuc or
     * getDatasFail.
     */
    private var mReq = false
    private var mPresenter: FlashSalePresenter? = null
    /**
     * Next page to request; reset to 1 by refresh, retry and outRefrash, and incremented after
     * each successful response.
     */
    private var mCurPage = 1
    private var flashSaleTab: FlashSaleTab? = null
    private var isPrepared = false
    /**
     * Set after the first successful response, so lazyLoad never auto-refreshes again.
     */
    private var isLoadSuc = false
    private var pool: RecyclerView.RecycledViewPool? = null

    companion object {
        /**
         * Stores the tab and the optional shared pool directly on the instance; with no tab,
         * getData sends nothing.
         */
        fun newInstance(flashSaleTab: FlashSaleTab, pool: RecyclerView.RecycledViewPool? = null): TabFlashFragmentGoodsFragment {
            val insFragment = TabFlashFragmentGoodsFragment()
            insFragment.flashSaleTab = flashSaleTab
            insFragment.pool=pool
            return insFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_flash_sale_goods_list, null)
        }
        // The cached view may still be attached to an earlier container, and Android refuses to
        // add a child that already has a parent.
        mView!!.parent.let {
            if (it is ViewGroup) {
                it.removeView(mView)
            }
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initRefrash()
        // Set only after initView and initRefrash, so lazyLoad can rely on refrashLayout and
        // mPresenter existing.
        isPrepared = true
        lazyLoad()
    }


    private fun lazyLoad() {
        // If the tab becomes visible before its view exists, this returns early because isPrepared
        // is false, and onViewCreated retries later.
        if (!userVisibleHint || !isPrepared || isLoadSuc) {
            return
        }
        refrashLayout?.autoRefresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoad()
        }
    }


    private fun initRefrash() {
        refrashLayout?.let {
            it.setEnableLoadMore(true)
            it.setEnableRefresh(true)
            it.setEnableAutoLoadMore(true)
        }
        Glide.with(activity!!).load(R.drawable.product_loading).into(tabIvAnima)
        refrashLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A refresh during a running request just closes the spinner instead of starting a
                // second request.
                if (mReq) {
                    it.finishRefresh()
                    return
                }
                mCurPage = 1
                getData(mCurPage)
            }
        })

        refrashLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Relies on mCurPage having been advanced by the last success; for example, after
                // page 1 loads, this requests page 2.
                getData(mCurPage)
            }

        })
    }

    private fun getData(mCurPage: Int) {
        if (mReq) return
        flashSaleTab?.let {
            mReq = true
            mPresenter?.loadTabs(it.subTitle, it.timeRange, mCurPage)
        }
    }

    private fun initView() {
        // Keeps the previous adapter's list when the view is rebuilt, otherwise uses mSales; stays
        // null if no activity is attached.
        mAdapter = activity?.let { FlashSaleProductAdapter(it, R.layout.item_product_flash_sale, mAdapter?.data ?: mSales) }



        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.isNestedScrollingEnabled=true
        pool?.let {
            recyclerView?.setRecycledViewPool(it)
        }
        recyclerView.adapter = mAdapter

        // Created here, so any getData call made before initView reaches no presenter.
        mPresenter = FlashSalePresenter(this)
        mAdapter?.setMOnClickListener(object : FlashSaleProductAdapter.MOnClickListener {
            override fun onItemClick(data: TbkForward, position: Int) {
                // The value passed as position selects the action: 1 opens the item, 2 subscribes
                // to it, and anything else shows the already-subscribed toast.
                when (position) {
                    1 -> {
                        // 自传商品已开抢时先查询库存，否则直接进入详情
                        if (data.id > 0) {
                            // A missing start time becomes 0 and counts as already started, so the
                            // stock is queried first.
                            val rushStartTime = data.extendInfo?.spikeInTimeExtendBo?.rushStartTime ?: 0
                            val timeManager = TimeManager.getInstance()
                            if (rushStartTime < timeManager.getCurrentTime()) {
                                mPresenter?.queryRepertory(data)
                            } else {
                                GoodsDetailActivity.launchDetail(activity, data, DetailPageShowType.FLASH_SALE)
                            }
                        } else {
                            GoodsDetailActivity.launchDetail(activity, data, DetailPageShowType.FLASH_SALE)
                        }

                        if (data.id > 0) {
                            GaManager.sendEvent("限时秒杀", "限时秒杀_点击自传商品", data.shortTitle)
                        } else {
                            GaManager.sendEvent("限时秒杀", "限时秒杀_点击商品", data.shortTitle)
                        }
                    }
                    2 -> {
                        // 预约商品
                        flashSaleTab?.let {
                            mPresenter?.subscribeFlashSaleGoods(data, it.timePoint, data.itemId.toString(), 0)
                        }
                    }

                    else -> {
                        activity?.let { it.showToastWithLayout("您已预约，记得来抢购哦~") }
                    }
                }
            }

        })
    }

    override fun getDatasSuc(datas: List<TbkForward>) {
        // Results that arrive after the fragment is gone are dropped.
        if (!NavBarUtils.isFragmentAlive(this)) return
        mReq = false
        activity?.runOnUiThread {
            refrashLayout.finishRefresh()
            refrashLayout.finishLoadMore()
            // An empty first page clears the list and shows the retry view; the return leaves only
            // the posted block, so isLoadSuc and mCurPage are still updated below.
            if (mCurPage == 1&&datas.isEmpty()) {
                mAdapter?.setNewData(datas)
                showEmptyView()
                return@runOnUiThread
            }
            if (mCurPage == 1) {
                mAdapter?.setNewData(datas)
            } else {
                mAdapter?.addData(datas)
            }
        }
        isLoadSuc = true
        mCurPage++
    }

    override fun getDatasFail(status: String, msg: String) {
        if (!NavBarUtils.isFragmentAlive(this)) return
        mReq = false
        activity?.runOnUiThread {
            refrashLayout.finishRefresh()
            refrashLayout.finishLoadMore()
            // Rows already shown are kept on failure, and because mCurPage is unchanged the next
            // load-more asks for the same page.
            if (mAdapter?.data?.isEmpty() == true) {
                showEmptyView()
            }
        }
    }

    override fun subscribeSuc(data: TbkForward) {
        if (!NavBarUtils.isFragmentAlive(this)) return
        // Sets reserveStatus to 3 and then redraws that row.
        data.extendInfo?.spikeInTimeExtendBo?.reserveStatus = 3
        var index = mAdapter?.data?.indexOf(data)
        // The index is null only when the adapter or its data is missing; in that case the whole
        // list is redrawn.
        if (index == null) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemChanged(index)
        }
        activity?.let { it.showToastWithLayout("预约成功，开抢前3分钟会提醒您") }

        // The event lasts one minute; for example, a start of 1,000,000 gives an end of 1,060,000.
        val startMills = (data.extendInfo?.spikeInTimeExtendBo?.rushStartTime ?: 0).toLong()
        val endMills = startMills + 60 * 1000
        calendarEvent = CalendarEvent()
        calendarEvent?.eventId = data.itemId
        calendarEvent?.endTime = endMills
        calendarEvent?.startTime = startMills
        calendarEvent?.title = "【手慢无】打开好价精选抢秒杀数量有限！！"
        calendarEvent?.description = "【限量100件】「${data.shortTitle}」"

        // When requestCalendarPermission returns false, the event stays in calendarEvent for
        // dealCalendarPermission to add.
        activity?.let { act ->
            if (act.requestCalendarPermission()) {
                activity?.let {
                    CalendarManager.addEvent(it, calendarEvent!!)
                }
            }
        }
    }

    /**
     * Holds the event from the latest successful subscription; each success overwrites it.
     */
    private var calendarEvent: CalendarEvent? = null

    /**
     * The item's status is left unchanged; the row is only redrawn.
     */
    override fun subscribeFail(data: TbkForward, status: String, msg: String) {
        activity?.let { it.showToastWithLayout("预约失败:${msg}") }
        var index = mAdapter?.data?.indexOf(data)
        if (index == null) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemChanged(index)
        }
    }

    override fun queryRepertorySuc(leftStoke: Int, rushedStatus: Int, tbkForward: TbkForward) {
        // Falls back to row 0 when the adapter or its data is missing.
        var index = mAdapter?.data?.indexOf(tbkForward) ?: 0
        try {
            // 按已抢数量计算进度百分比（取整数部分）
            val allStoke = tbkForward.extendInfo?.spikeInTimeExtendBo?.limitBuyCount ?: 1
            val sold = allStoke - leftStoke
            if (allStoke > 0) {
                var bar = (sold.toDouble() / allStoke.toDouble() * 100).toString().split(".")[0].toInt()
                tbkForward.extendInfo?.spikeInTimeExtendBo?.progressBar = bar
            }
        } catch (e: Exception) {
        }
        mAdapter?.notifyItemChanged(index)
        // The detail page opens only while stock remains; otherwise a sold-out toast is shown.
        if (leftStoke > 0) {
            GoodsDetailActivity.launchDetail(activity, tbkForward, DetailPageShowType.FLASH_SALE)
        } else {
            context?.let { it.showToastWithLayout("该商品已抢光，下次尽早哦~") }
        }
    }

    private fun showEmptyView() {
        // A new empty view is built on each call, and its retry button restarts from page 1.
        var view = layoutInflater.inflate(R.layout.layout_flash_sale_product_empty, null)
        view.btnEmptyRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mCurPage = 1
                getData(mCurPage)
            }

        })
        mAdapter?.setEmptyView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pool passed in through newInstance when this fragment is destroyed.
        pool?.clear()
    }

    /**
     * Lets the owner reload the first page; this is ignored while a request is running.
     */
    fun outRefrash() {
        mCurPage = 1
        getData(mCurPage)
    }

    /**
     * Adds the event saved by the latest subscribeSuc and does nothing if there is none.
     */
    fun dealCalendarPermission() {
        calendarEvent?.let {
            activity?.let {act->
                CalendarManager.addEvent(act,it)
            }
        }
    }
}
