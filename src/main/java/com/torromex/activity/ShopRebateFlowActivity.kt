/*
 * Lists the shop rebate records that the presenter loads and shows the user's shop rebate balance,
 * which is read from the task manager's user info. Records reach showRecords as ShopRebateRecord
 * objects and are copied into FlowRecord objects for the adapter. The withdraw entry opens the
 * withdraw screen only when the balance parses above zero, and its clicks are debounced. The empty
 * layout appears when no records come back or the load fails.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.FlowRecordAdapter
import com.torromex.analytics.GaManager
import com.torromex.db.bean.FlowRecord
import com.torromex.db.bean.ShopRebateRecord
import com.torromex.ext.lastClickTime
import com.torromex.manager.task.TaskManager
import com.torromex.presenter.FlowRecordPresenter
import com.torromex.presenter.contract.FlowRecordContract

import kotlinx.android.synthetic.main.activity_shop_rebate_flow.*

/**
 * 店铺返利记录
 */
class ShopRebateFlowActivity : BaseActivity(), FlowRecordContract.ShopRebateRecordView {

    private var presenter: FlowRecordPresenter? = null
    private var adapter: FlowRecordAdapter? = null

    // The same list instance is handed to the adapter, which then changes its contents through
    // clear and addNewDatas.
    private var records: MutableList<FlowRecord> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_rebate_flow)

        setSupportActionBar(toolbar)
        setupViews()
    }

    private fun setupViews() {
        presenter = FlowRecordPresenter(this)
        adapter = FlowRecordAdapter(this, records)
        recordList.layoutManager = LinearLayoutManager(this)
        recordList.adapter = adapter
        // The load starts before the balance is read, and its result comes back later through
        // showRecords or showFail.
        presenter?.loadRecords()

        var userInfo = TaskManager.instance.getUserInfo()
        // Without user info or a balance, the amount text and the withdraw controls keep their
        // layout defaults.
        if (userInfo != null && userInfo.shopRebate != null) {
            tvAmount.text = userInfo.shopRebate

            val shopRebate = userInfo.shopRebate
            if(shopRebate.toDouble() > 0){
                toRebateWithdraw.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Ignore clicks that follow the previous one within 800 ms
                        if (System.currentTimeMillis() - lastClickTime >= 800) {
                            val intent = Intent(this@ShopRebateFlowActivity, RebateWithdrawActivity::class.java)
                            if (this@ShopRebateFlowActivity !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            startActivity(intent)
                            // The timestamp is updated only after a launch. With clicks at 0, 500
                            // and 900 ms, launches happen at 0 and 900.
                            lastClickTime = System.currentTimeMillis()
                        }
                    }
                })
            }else{
                // Both the withdraw entry and its icon are disabled, so neither responds to taps.
                toRebateWithdraw.setEnabled(false)
                iv_withdraw.setEnabled(false)
            }

        }
    }

    override fun onResume() {
        super.onResume()

        GaManager.sendScreenView("")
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

    override fun showRecords(datas: List<ShopRebateRecord>) {
        // The list is still cleared when the result is empty, so rows from an earlier result are
        // removed.
        if (datas.isEmpty()) {
            ll_empty_layout.visibility = View.VISIBLE
        } else {
            ll_empty_layout.visibility = View.GONE
        }


        val convertRecords = convertRecords(datas)

        adapter?.clear()
        adapter?.addNewDatas(convertRecords)
    }

    override fun showFail(msg: String, code: String) {
        // On failure the empty layout is shown, but rows already in the adapter stay in place.
        ll_empty_layout.visibility = View.VISIBLE
    }

    // Copies only amount, name and time, in input order; any other FlowRecord fields keep their
    // defaults.
    private fun convertRecords(datas: List<ShopRebateRecord>): List<FlowRecord> {
        val result = ArrayList<FlowRecord>()
        for (i in datas) {
            val item = FlowRecord()
            item.amount = i.amount
            item.name = i.name
            item.time = i.time;
            result.add(item)
        }

        return result
    }
}
