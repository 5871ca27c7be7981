/*
 * Shows one screen of rebate records that come from monthly statement requests made through the
 * presenter, with a month picker and a reset button. The results arrive through the contract's
 * success and fail callbacks. These callbacks fill the list adapter, or set an empty or error view
 * in its place. The loading flag and the page field are shared between the request and callback
 * methods and decide whether a request is sent and whether results replace or extend the list.
 * Tapping a row opens the detail screen for that item.
 */
package com.torromex.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.RebateRecordAdapter2
import com.torromex.constant.Enums
import com.torromex.constant.ServerRetCode
import com.torromex.data.EstimateRebate
import com.torromex.data.RebateFlow
import com.torromex.ext.isNetworkAvailable
import com.torromex.ext.logEvent
import com.torromex.presenter.RebateRecordPresenter
import com.torromex.presenter.contract.RebateRecordContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils

import java.util.Date

import jsc.kit.datetimepicker.widget.DateTimePicker

import kotlinx.android.synthetic.main.activity_settle_list_detail_actvity.*

/**
 * 返利记录在这个页面
 */
class SettleListDetailActvity : BaseActivity(), View.OnClickListener, RebateRecordContract.View {
    // Created in initPresenter, and it must exist before loadPage runs, because the safe call
    // would otherwise send no request at all.
    private var presenter: RebateRecordPresenter? = null

    private var adapter: RebateRecordAdapter2? = null
    // Blocks repeat requests from loadPage until a success or fail callback clears it; the reset
    // button and the month picker send requests without checking or setting it.
    private var loading = false
    // Compared with 1 in the callbacks to choose between replacing and appending rows and to
    // decide whether an empty or error view may be shown.
    private var page = 1

    // Passed unchanged to every statement request and to the detail screen.
    private var rebateType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle_list_detail_actvity)

        setSupportActionBar(toolbar)

        initViews()

        initPresenter()
        // The first request is sent only after the views and the presenter exist, because the
        // callbacks write into the adapter.
        loadPage(page)
    }

    private fun initPresenter() {
        presenter = RebateRecordPresenter(this)
    }

    private fun loadPage(page: Int) {
        if (loading) {
                return
        }

        loading = true
        // The first argument is the month filter; the month picker fills it with the picked date's
        // epoch milliseconds as a string.
        presenter?.getMonthlyStatements("", page, 1, rebateType)
    }

    private fun initViews() {
        resetBtn.setOnClickListener(this)
        dateBtn.setOnClickListener(this)

        adapter = RebateRecordAdapter2(R.layout.item_record_list, ArrayList())

        dataList.layoutManager = LinearLayoutManager(this)
        dataList.adapter = adapter
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Reads the row from this activity's own typed adapter instead of the callback's
                // untyped one, using the tapped position as an index into the current data.
                val item = this@SettleListDetailActvity.adapter?.getData()?.get(position)
                if (item != null) {
                    RebateDetailActivity.launch(this@SettleListDetailActvity, item, rebateType)
                    // Zero animation resources make the switch to the detail screen instant.
                    overridePendingTransition(0, 0)
                }
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null) {
            throw NullPointerException()
        }

        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * 返利记录接口返回的数据
     */
    override fun getMonthlyStatementsRecordSuccess(data: EstimateRebate, showReset: Boolean) {
        // The callback can arrive after the activity is finishing or destroyed, so no view work is
        // done then.
        if (!NavBarUtils.isActivityValid(this)) {
            return
        }

        if (showReset) {
            resetBtn?.visibility = View.VISIBLE
        } else {
            resetBtn?.visibility = View.GONE
        }

        adapter?.setNewData(ArrayList())
        if (!data.types.isNullOrEmpty()) {
            for (item in data.types!!) {
                // Every returned item is tagged with record type 1 before it reaches the adapter,
                // whatever the server sent.
                item.recordType = 1
            }

            // Page 1 replaces the list contents; any later page appends to them.
            if (page == 1) {
                adapter?.setNewData(data.types)
                loading = false
            }
            else {
                adapter?.addData(data.types!!)
                loading = false
            }
        }
        else {
            if (page == 1) {
                // An empty first page shows the empty view. An empty later page changes nothing
                // but the loading flag.
                showEmptyView(showReset)
            }

            loading = false
        }
    }

    override fun getMonthlyStatementsRecordFail(msg: String, code: String) {
        if (!NavBarUtils.isActivityValid(this)) {
            return
        }

        handleRequestFailure(code)
        loading = false
    }

    private fun handleRequestFailure(state: String) {
        if (!NavBarUtils.isActivityValid(this)) {
            return
        }

        // A null result means the adapter is missing, and this is treated like an empty list.
        val isEmpty = adapter?.getData()?.isEmpty()
        if (page == 1 && (isEmpty == null || isEmpty)) {
            // The empty view is shown only when the network is up and the server code is the empty
            // code. Any other code, or no network, shows the retry view. For example, the empty
            // code while offline still gives the error view.
            if (isNetworkAvailable() && state == ServerRetCode.RTCODE_EMPTY) {
                showEmptyView(false)
            }
            else {
                showErrorView()
            }
        }
    }

    private fun showErrorView() {
        val errorView = layoutInflater.inflate(R.layout.layout_product_net_erro, null)
        errorView.findViewById<TextView>(R.id.btnErrorRetry).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Retry restarts at page 1; the fail callback has already cleared loading, so
                // loadPage goes through.
                page = 1
                loadPage(page)
            }
        })
        adapter?.let { it.setEmptyView(errorView) }
    }

    private fun showEmptyView(isCurrentMonth: Boolean) {
        val emptyView = layoutInflater.inflate(R.layout.layout_rebate_empty, null)
        emptyView.findViewById<TextView>(R.id.btnEmptyRetry).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.Rebate))
                finish()
            }
        })
        emptyView.findViewById<TextView>(R.id.btnEmptyRetry).visibility = View.GONE
        emptyView.findViewById<LinearLayout>(R.id.ll_rebate_estimate).visibility = View.GONE
        emptyView.findViewById<LinearLayout>(R.id.ll_rebate_settled).visibility = View.GONE

        // The success callback passes its showReset value here, and the failure path passes false,
        // so the reset button follows that value.
        if (isCurrentMonth) {
            resetBtn?.visibility = View.VISIBLE
        } else {
            resetBtn?.visibility = View.GONE
        }
        adapter?.let { it.setEmptyView(emptyView) }
    }

    // These contract callbacks do nothing, because this screen only issues monthly statement
    // requests.
    override fun getPlanCommissionsRecordFail(msg: String, code: String) {
    }

    override fun getPlanCommissionsRecordSuccess(data: EstimateRebate) {
    }

    override fun showEstimated(amount: String?) {
    }

    override fun showCumulative(amount: String?) {
    }

    override fun showRebateFlow(data: RebateFlow) {
    }

    private fun reloadData() {
        presenter?.getMonthlyStatements("", page, 1, rebateType)
    }

    private fun showDatePicker() {
        DialogHelper.showMonthPicker(this, object: DateTimePicker.ResultHandler{
            override fun handle(date: Date?) {
                if (date != null) {
                    // The picked time in milliseconds is logged as the event before the request is
                    // sent.
                    this@SettleListDetailActvity.logEvent(date.time.toString())

                    presenter?.getMonthlyStatements(date.time.toString(), page, 1, rebateType)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // Views are matched by identity against the synthetic properties; any other view is
        // ignored.
        if (v == dateBtn) {
            showDatePicker()
        }
        else if (v == resetBtn) {
            reloadData()
        }
    }
}
