/*
 * Shows a two-column paged product list for a subsidy sale, with the user's available balance and
 * a countdown to the sale's end. Pull-to-refresh and load-more both go through loadPage, which
 * asks TljSalePresenter for a page. The presenter answers through getListSuccess or getListFail,
 * which clear the isLoading guard, and a success also advances the page counter. Each onResume
 * requests the sale status, which arrives in onSaleStatusChanged to start the countdown and show
 * the balance, sometimes after a dialog. Tapping a product opens its detail page only when the
 * balance covers its gold price.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.TljSaleAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.H5Type
import com.torromex.ext.dpToPx
import com.torromex.ext.getUserInfo
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.AppPrefs
import com.torromex.presenter.TljSalePresenter
import com.torromex.presenter.contract.ProductContract
import com.torromex.presenter.contract.TljSaleActContract
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.utils.DialogHelper
import com.torromex.widget.GetTljMoneyDialog
import com.torromex.widget.GoldTextview
import com.torromex.widget.customview.GridItemDecoration
import com.calsavik.base.util.TimeUtils

class TljSaleActivity : BaseActivity(), View.OnClickListener,
        ProductContract.View, TljSaleActContract.View {
    companion object {
        /**
         * Without a login token a login prompt is shown instead of the screen. A launch within 800
         * ms of the last recorded one is dropped, and lastClickTime is updated only when a launch
         * happens.
         */
        fun start(act: Activity) {
            if (AppPrefs.getLoginToken().isNullOrEmpty()) {
                DialogHelper.showNoLoginDialog(act)
            } else {
                val c: Context = act
                //防止重复点击
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    c.startActivity(Intent(c, TljSaleActivity::class.java))
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
    }

    private var presenter: TljSalePresenter? = null
    private var adapter: TljSaleAdapter? = null
    /**
     * Set when a page request is sent and cleared by either list callback, so overlapping refresh
     * and load-more requests are skipped.
     */
    private var isLoading: Boolean = false

    /**
     * Null means no countdown is running, which is what lets onSaleStatusChanged create a new one.
     */
    private var timer: CountDownTimer? = null

    /**
     * Next page to request; reset to 1 on refresh or empty-view retry and incremented after every
     * successful response, even an empty one.
     */
    private var page = 1

    //用户id
    private var userId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tlj_sale)
        // initViews must run first because initListeners attaches the item click listener to the
        // adapter created there; with the order swapped, adapter is still null and the listener is
        // never set.
        initViews()
        initListeners()

    }

    private fun initListeners() {
        findViewById<SmartRefreshLayout>(R.id.refrashLayout)?.apply {
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setEnableAutoLoadMore(true)
        }

        //加载中动画
        Glide.with(this)
                .load(R.drawable.product_loading)
                .into(findViewById<ImageView>(R.id.tabIvAnima))

        //刷新
        (findViewById<SmartRefreshLayout>(R.id.refrashLayout)).setOnRefreshListener {
            // Resetting to 1 makes getListSuccess replace the list instead of appending to it.
            page = 1
            loadPage(page)
        }
        //加载
        (findViewById<SmartRefreshLayout>(R.id.refrashLayout)).setOnLoadMoreListener {
            // No reset here, since getListSuccess has already moved page to the next one.
            loadPage(page)
        }
//item点击事件
        adapter?.setOnItemClickListener { adapter, _, position ->
            val tbk: TbkForward = adapter.getItem(position) as TbkForward
            GaManager.sendEvent("十亿补贴商品列表页", "十亿补贴_点击商品详情", tbk.shortTitle.toString())
            // Both stay 0.0 if parsing fails, so an unparsable gold price never blocks the item,
            // while an unparsable balance blocks any item priced above zero.
            var useGold: Double = 0.0
            var canUseMoney: Double = 0.0 //可用余额
            try {
                useGold = tbk.taoGoldPrice.toDouble()
            } catch (e: Exception) {

            }
            //再次获取可用余额进行判断，不直接取textview上的值
            try {
                canUseMoney = TljSalePresenter.getSaleTabsMoney(userId).toDouble()
            } catch (e: Exception) {

            }
            // Equal amounts pass: a balance of 5.0 with a gold price of 5.0 opens the detail page,
            // while 4.9 shows the toast.
            if (canUseMoney < useGold) {
                //余额不足
                showToastWithLayout("可用余额不足", gravity = Gravity.CENTER)
            } else {
                GoodsDetailActivity.launchDetail(this, tbk, DetailPageShowType.TLJ)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen fetches the status again.
        presenter?.loadSaleActivity(userId)
    }

    private fun initViews() {
        // The presenter is given this activity as its view and reports back through the callbacks
        // below.
        presenter = TljSalePresenter(this)

        adapter = TljSaleAdapter(R.layout.item_product_tlj_sale, ArrayList())
        //关闭界面
        (findViewById<ImageView>(R.id.closeAct)).setOnClickListener(this)
        //规则
        (findViewById<TextView>(R.id.ruleDesc)).setOnClickListener(this)

        //userid
        val userInfo = getUserInfo()

        // Falls back to an empty id when no user info is available, and that id is still passed to
        // the presenter.
        userId = userInfo?.userID ?: ""
        //列表
        val mLayoutManager = GridLayoutManager(this, 2)
        mLayoutManager.recycleChildrenOnDetach = true
        (findViewById<RecyclerView>(R.id.recyclerView)).layoutManager = mLayoutManager

        (findViewById<RecyclerView>(R.id.recyclerView)).addItemDecoration(GridItemDecoration(
                2,
                dpToPx(8f).toInt(),
                dpToPx(8f).toInt(),
                true, false))
        (findViewById<RecyclerView>(R.id.recyclerView)).adapter = adapter
        (findViewById<SmartRefreshLayout>(R.id.refrashLayout)).autoRefresh()
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by equality against the looked-up views; any other view does
        // nothing.
        when (v) {
            (findViewById<ImageView>(R.id.closeAct)) -> {
                this@TljSaleActivity.finish()
            }
            (findViewById<TextView>(R.id.ruleDesc)) -> {
                val h5b = Bundle()
                // The rule page opens in H5Activity, which receives its source type and URL as
                // extras.
                h5b.putSerializable("from", H5Type.TLJ_RULE)
                h5b.putString("url", "http://m.app.example/SQ/TaoGoldRule")
                startActivity(Intent(this@TljSaleActivity, H5Activity::class.java).putExtras(h5b))
            }

        }
    }


    private fun loadPage(page: Int) {

        // Drops the call while a request is in flight.
        if (isLoading) {
            return
        } else {
            presenter?.selectSaleTab(page)
            isLoading = true
        }
    }

    private fun showEmptyView() {
        // Inflated without a parent; its retry button restarts from page 1.
        val emptyView: View = layoutInflater.inflate(R.layout.layout_product_empty, null)
        emptyView.findViewById<TextView>(R.id.btnEmptyRetry).setOnClickListener {
            page = 1
            loadPage(page)
        }
        adapter?.setEmptyView(emptyView)
    }


    override fun getListSuccess(datas: List<TbkForward>) {
        isLoading = false
        runOnUiThread {
            //关闭刷新动画
            (findViewById<SmartRefreshLayout>(R.id.refrashLayout)).finishRefresh()
            (findViewById<SmartRefreshLayout>(R.id.refrashLayout)).finishLoadMore()
            // An empty first page clears the list and shows the empty view, while an empty later
            // page just appends nothing.
            if (datas.isEmpty() && page == 1) {
                adapter?.setNewData(datas)
                showEmptyView()
            } else {
                if (page == 1) {
                    adapter?.setNewData(datas)
                } else {
                    adapter?.addData(datas)
                }
            }
        }
        // Incremented outside the posted block, on empty results as well.
        page++
    }

    override fun getListFail(msg: String, code: String) {
        isLoading = false
        runOnUiThread {
            (findViewById<SmartRefreshLayout>(R.id.refrashLayout)).finishRefresh()
            (findViewById<SmartRefreshLayout>(R.id.refrashLayout)).finishLoadMore()
            // The empty view appears only when nothing is listed, so a failed load-more keeps the
            // items already shown.
            if (adapter?.getData()?.isEmpty() == true) {
                showEmptyView()
            }
        }
    }

    /**
     * Cached lists are ignored.
     */
    override fun getListCache(datas: List<TbkForward>) {

    }

    override fun onSaleStatusChanged(money: String, endTime: Long, showDialog: Boolean) {
        runOnUiThread {
            //需要弹窗时重置倒计时
            if (showDialog) {
                timer?.cancel()
                timer = null
            }

            if (timer == null) {
                // Remaining time is endTime minus now; an end 90 000 ms away gives a 90 s
                // countdown, shown as 00, 01, 30.
                timer = TimerCountDown(
                        endTime - System.currentTimeMillis(),
                        object : TimerCountDownCbk {
                            // Only hours, minutes and seconds are shown, each padded to two
                            // digits, and day is ignored.
                            override fun onTick(day: Long, hour: Long, min: Long, second: Long) {
                                runOnUiThread {
                                    findViewById<TextView>(R.id.timeHour).text = TimeUtils.padTwo(hour.toString())
                                    findViewById<TextView>(R.id.timeMinute).text = TimeUtils.padTwo(min.toString())
                                    findViewById<TextView>(R.id.timeSecond).text = TimeUtils.padTwo(second.toString())
                                }
                            }

                            override fun onFinish() {
                                // Clearing the field lets the status reload start a fresh
                                // countdown.
                                timer = null
                                presenter?.loadSaleActivity(userId)
                            }

                        })
                timer?.start()
            }

            // With the dialog, the balance is shown only after dismissal and only as an integer; a
            // non-integer string falls back to plain text. Without it, strings containing a dot
            // are shown as Double and others as Int.
            if (showDialog) {
                //领取补贴金的弹窗

                val dialog = GetTljMoneyDialog(this, money)
                dialog.show()
                dialog.setOnDismissListener {
                    try {
                        (findViewById<GoldTextview>(R.id.canUseMoney)).start(money.toInt())
                    } catch (e: Exception) {
                        (findViewById<GoldTextview>(R.id.canUseMoney)).text = money
                    }
                }
            } else {
                try {
                    if (money.contains(".")) {
                        (findViewById<GoldTextview>(R.id.canUseMoney)).start(money.toDouble())
                    } else {
                        (findViewById<GoldTextview>(R.id.canUseMoney)).start(money.toInt())
                    }
                } catch (e: Exception) {
                    (findViewById<GoldTextview>(R.id.canUseMoney)).text = money
                }
            }
        }

    }

    override fun onStop() {
        super.onStop()
        // Cancelling here and nulling the field means the status reload in onResume starts a new
        // countdown.
        timer?.cancel()
        timer = null
    }


}
