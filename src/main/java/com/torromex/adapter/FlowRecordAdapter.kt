/*
 * Lists fund and coin flow records in a RecyclerView: onCreate inflates the record row layout, and
 * onBind casts each entry to FlowRecord and passes it to bindRecord. bindRecord fills the source
 * name and time, then a signed, coloured amount, shown in yuan when the record has a cash amount
 * and otherwise as its gold value in coins.
 */
package com.torromex.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.db.bean.FlowRecord

/**
 * 资金流水记录
 */
class FlowRecordAdapter(mContext: Context, mDatas: List<*>) :
        CommonRecyclerAdapter<Any?>(mContext, mDatas) {
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater!!.inflate(R.layout.item_flow_record_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * The list is typed as Any?, so any entry that is not a FlowRecord, including null, makes this
     * cast throw.
     */
    override fun onBind(holder: RecyclerView.ViewHolder?, i: Int, param: Any?) {
        bindRecord(holder, i, param as FlowRecord)
    }

    fun bindRecord(holder: RecyclerView.ViewHolder?, i: Int, data: FlowRecord) {
        holder?.itemView?.findViewById<TextView>(R.id.source)?.text = data.name
        holder?.itemView?.findViewById<TextView>(R.id.time)?.text = data.time
        // A non-null amount takes precedence over gold; zero counts as non-negative and gets a
        // "+", while negative values already carry their minus sign from toString, so -3.5 shows
        // as "-3.5元" in green.
        if (data.amount != null) {
            if (data.amount!! >= 0) {
                holder?.itemView?.findViewById<TextView>(R.id.money)?.text = "+" + data.amount + "元"
                holder?.itemView?.findViewById<TextView>(R.id.money)?.setTextColor(Color.parseColor("#FF3A3A"))
            } else {
                holder?.itemView?.findViewById<TextView>(R.id.money)?.text = data.amount.toString() + "元"
                holder?.itemView?.findViewById<TextView>(R.id.money)?.setTextColor(Color.parseColor("#00B21A"))
            }
        } else {
            // Coins follow the same sign rule, judged on gold.toInt(), with red for gains and blue
            // for losses.
            if (data.gold.toInt() >= 0) {
                holder?.itemView?.findViewById<TextView>(R.id.money)?.text = "+" + data.gold + "金币"
                holder?.itemView?.findViewById<TextView>(R.id.money)?.setTextColor(Color.parseColor("#ff3a3a"))
            } else {
                holder?.itemView?.findViewById<TextView>(R.id.money)?.text = data.gold.toString() + "金币"
                holder?.itemView?.findViewById<TextView>(R.id.money)?.setTextColor(Color.parseColor("#0091ff"))
            }
        }
    }


    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)
}
