/*
 * Binds each RebateItem into a row with a single layout. convert forwards to bindItem, which
 * writes the title, order count, amount and a record-type label straight into the item's views.
 */
package com.torromex.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torromex.R
import com.torromex.data.RebateItem

class RebateRecordAdapter2(layoutResId: Int, data: MutableList<RebateItem>) : BaseQuickAdapter<RebateItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: RebateItem?) {
        bindItem(holder, item)
    }

    protected fun bindItem(helper: BaseViewHolder, data: RebateItem?) {
        // A null item skips binding entirely.
        if (data == null) {
            return
        }
        helper.itemView?.apply {
            findViewById<TextView>(R.id.Title).text = data.title
            findViewById<TextView>(R.id.orderNum).text = data.orderCount.toString()
            findViewById<TextView>(R.id.amount).text = data.amount
            // A recordType of 0 is labeled as estimated income, and any other value as accumulated
            // income.
            findViewById<TextView>(R.id.rebateType).text = if (data.recordType == 0) "预估收益" else "累计收益"

        }
    }
}
