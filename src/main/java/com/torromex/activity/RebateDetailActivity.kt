/*
 * Shows the rebate breakdown for one RebateItem passed in through launch, in the estimated layout
 * (recordType 0) or the cumulative layout (other values), and lets the user filter it. initData
 * reads the extras, stores the item's starting type and date, and asks RebateDetailPresenter for
 * data. Results come back through showRebateDetail or showRebateError. The filter icon opens a
 * dialog chosen by recordType, and its RebateFilterListener changes item, updates the header,
 * re-requests data, and on reset restores the stored starting values.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.RebateDetailAdapter
import com.torromex.data.RebateDetail
import com.torromex.data.RebateItem
import com.torromex.ext.fadeAlpha
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToastWithLayout
import com.torromex.presenter.RebateDetailPresenter
import com.torromex.presenter.contract.RebateDetailContract
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.widget.rebate_dialog.FilterDialog
import com.torromex.widget.rebate_dialog.FilterLeijiDialog
import com.torromex.widget.rebate_dialog.FilterYuguDialog
import jsc.kit.datetimepicker.widget.DateTimePicker

class RebateDetailActivity : BaseActivity(), View.OnClickListener, RebateDetailContract.View {

    private var presenter: RebateDetailPresenter? = null
    private var adapter: RebateDetailAdapter? = null
    /**
     * Starting filter values, copied from the item in initData; resetClick restores them, so later
     * filtering must not change these fields.
     */
    private var type: Int = 0
    private var source: String = ""
    /**
     * Overwritten in initData whenever an item is present, so this current-time default remains
     * only without one.
     */
    private var date: String = System.currentTimeMillis().toString()
    private var item: RebateItem? = null

    companion object {
        val keyItem: String = "item"
        val KEY_SOURCE: String = "source"

        /**
         * Callable from any Context; it shares the lastClickTime gate with other screens through
         * the same top-level property.
         */
        fun launch(context: Context, item: RebateItem, source: String) {
            val bundle = Bundle()
            bundle.putSerializable(keyItem, item)
            bundle.putString(KEY_SOURCE, source)
            // ignore clicks that come within 800 ms of the last launch
            if (System.currentTimeMillis() - lastClickTime >= 800) {
                val intent = Intent(context, RebateDetailActivity::class.java)
                intent.putExtras(bundle)
                if (context !is Activity) {
                    // Starting an activity from a context that is not an Activity requires a new
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rebate_detail)
        setSupportActionBar(findViewById(R.id.toolbar))
        initRecyclerView()
        initData()
    }

    private fun initRecyclerView() {
        findViewById<ImageView>(R.id.iv_filter).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.dataList).layoutManager = LinearLayoutManager(this)
        adapter = RebateDetailAdapter(this, mutableListOf())
        findViewById<RecyclerView>(R.id.dataList).adapter = adapter
    }

    private fun initData() {
        intent?.extras?.let {
            item = it.getSerializable(keyItem) as RebateItem
            source = it.getString(KEY_SOURCE, "")
        }
        presenter = RebateDetailPresenter(this)
        item?.let {
            // These captured values are what resetClick returns to, and the request below uses the
            // same fallbacks of an empty date and type 0.
            date = it.date ?: ""
            type = it.type ?: 0
            presenter?.getRebateDetail(it.recordType, it.date ?: "", source, it.type ?: 0)
            it.recordType.let { type ->
                if (type == 0) {
                    findViewById<TextView>(R.id.Title).text = it.title
                    findViewById<TextView>(R.id.rebateType).text = "预估收益"
                } else {
                    findViewById<TextView>(R.id.Title).visibility = View.GONE
                    findViewById<TextView>(R.id.line).visibility = View.GONE
                    findViewById<TextView>(R.id.titleName).text = it.title + "累计收益"
                    findViewById<TextView>(R.id.rebateType).text = "累计收益"
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) {
            this.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        when (v) {
            // Matches against a fresh lookup of the filter icon; recordType values other than 0
            // and 1 open no dialog.
            findViewById<ImageView>(R.id.iv_filter) -> {
                if (item?.recordType == 1) {
                    FilterLeijiDialog(this).apply {
                        setClickListener(RebateFilterListener(1))
                        // The cumulative dialog is seeded with the current date, and the estimated
                        // one below with the current type as text.
                        show(item?.date)
                    }
                } else if (item?.recordType == 0) {
                    FilterYuguDialog(this).apply {
                        setClickListener(RebateFilterListener(0))
                        show((item?.type ?: 0).toString())
                    }
                }
            }
        }
    }

    override fun showRebateDetail(detail: RebateDetail?) {
        // Nothing is drawn when the activity check fails or the detail is null, so previously
        // shown data stays on screen.
        if (!NavBarUtils.isActivityValid(this) || detail == null) return
        findViewById<TextView>(R.id.amount).text = detail.amount
        findViewById<TextView>(R.id.orderNum).text = detail.orderCount.toString()
        // Rows are replaced rather than appended, because each filter change fetches a fresh
        // detail.
        adapter?.clear()
        adapter?.addNewDatas(detail.types)
    }

    override fun showRebateError(status: String, msg: String) {
        showToastWithLayout(msg)
    }

    /**
     * type selects which filter this listener serves (0 estimated, 1 cumulative) and shadows the
     * activity's own type; the class is inner so it can reach item, presenter and the views.
     */
    inner class RebateFilterListener(var type: Int) : FilterDialog.ClickListener {
        override fun dateClick(dialog: FilterDialog) {
            // Inside the lambda, date is the picked value, not the activity field; it is shown
            // again on the dialog cast to FilterLeijiDialog, so this path expects the cumulative
            // dialog.
            DialogHelper.showMonthPicker(this@RebateDetailActivity, DateTimePicker.ResultHandler { date ->
                date?.let {
                    (dialog as FilterLeijiDialog).show(it.time.toString())
                }
            })
        }

        override fun confirmClick(param: String?) {
            when (type) {
                0 -> {
                    // param is read as value|label: "2|Label" sets the type to 2 and shows Label
                    // in Title. The first part must parse as an Int, and a null param gives type 0
                    // and an empty title.
                    val newType = param?.split("|")?.get(0)?.toInt() ?: 0
                    item?.type = newType
                    findViewById<TextView>(R.id.Title).text = param?.split("|")?.get(1) ?: ""
                }
                1 -> {
                    // For the cumulative filter the first part becomes the date text unchanged,
                    // and the second part becomes the header prefix.
                    val newDate = param?.split("|")?.get(0) ?: ""
                    item?.date = newDate
                    findViewById<TextView>(R.id.titleName).text = (param?.split("|")?.get(1) ?: "") + "累计收益"
                }
            }
            // Every confirm re-requests data using the item's updated fields.
            item?.let {
                presenter?.getRebateDetail(it.recordType, it.date ?: "", source, it.type ?: 0)
            }
        }

        override fun resetClick() {
            when (type) {
                0 -> {
                    // Qualified so that it reaches the activity's stored starting type rather than
                    // this listener's type.
                    item?.type = this@RebateDetailActivity.type
                }
                1 -> {
                    item?.date = date
                }
            }
            item?.let {
                presenter?.getRebateDetail(it.recordType, it.date ?: "", source, it.type ?: 0)
                if (it.recordType == 0) {
                    findViewById<TextView>(R.id.Title).text = it.title
                } else {
                    findViewById<TextView>(R.id.titleName).text = it.title + "累计收益"
                    // Title is hidden in this layout, but its text is still cleared.
                    findViewById<TextView>(R.id.Title).text = ""
                }
            }
        }

        override fun bgViewChange(lucency: Boolean) {
            // When lucency is true the background fades from alpha 0 to 0.5, otherwise back from
            // 0.5 to 0, with 200 as the duration argument.
            findViewById<View>(R.id.bgView).fadeAlpha(if (lucency) 0.5f else 0f, if (lucency) 0f else 0.5f, 200)
        }
    }
}
