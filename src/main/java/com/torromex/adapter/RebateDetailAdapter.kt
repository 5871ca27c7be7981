/*
 * Shows rebate detail rows, each with a source title, an amount and an order count. The base
 * CommonRecyclerAdapter drives onCreate and onBind, and onBind fills the row through bindDetail.
 */
package com.torromex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.DetailItem

class RebateDetailAdapter(var context: Context, var details: List<DetailItem>) :
    CommonRecyclerAdapter<DetailItem>(
        context,
        details
    ) {
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(mInflater!!.inflate(R.layout.item_rebate_detail, null, false))
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: DetailItem) {
        bindDetail(holder, position, data)
    }

    inner class ViewHolder(view: View) : Holder(view)

    fun bindDetail(holder: RecyclerView.ViewHolder?, i: Int, data: DetailItem) {
        holder?.itemView?.let { itemView ->
            itemView.findViewById<TextView>(R.id.sourceTitle)!!.text = data.title
            // Prefixes the amount with the yen sign, so an amount of 12.5 shows as ¥12.5.
            itemView.findViewById<TextView>(R.id.amount)!!.text =
                "\u00a5" + data.amount
            // The count gets the 笔 suffix, so 3 orders show as "3笔". Each findViewById carries a
            // non-null assertion and throws if the row layout lacks that id.
            itemView.findViewById<TextView>(R.id.orderNum)!!.text =
                data.orderCount.toString() + "笔"
        }
    }
}
