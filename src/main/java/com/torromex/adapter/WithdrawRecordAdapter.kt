/*
 * Lists past withdrawal records, each row showing source, time, amount and a status icon. The base
 * adapter inflates rows through onCreate and binds each position through onBind into bindItem.
 * bindItem copies the record's fields straight into the row's views.
 */
package com.torromex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.db.bean.WithdrawRecord

class WithdrawRecordAdapter(mContext: Context, mDatas: MutableList<WithdrawRecord>) : CommonRecyclerAdapter<WithdrawRecord>(mContext, mDatas) {

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The view is inflated against the parent without attaching it, so the layout params from
        // the XML root are resolved and RecyclerView still adds the view itself.
        val view: View = mInflater!!.inflate(R.layout.item_withdraw_record_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: WithdrawRecord) {
        bindItem(holder, position, data)
    }

    /**
     * The holder adds nothing to the base Holder, so bindItem looks up each view by id on every
     * bind.
     */
    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)

    fun bindItem(holder: RecyclerView.ViewHolder?, position: Int, data: WithdrawRecord) {
        holder?.itemView?.findViewById<TextView>(R.id.source)?.text = data.source
        holder?.itemView?.findViewById<TextView>(R.id.time)?.text = data.time
        /**
         * The amount goes into the string as the record holds it, with "元" appended and no
         * formatting done here.
         */
        holder?.itemView?.findViewById<TextView>(R.id.money)?.text = "${data.amount}元"
        /**
         * Only statuses 0, 2, 4 and 5 set an icon. Any other status clears the image view.
         */
        when (data.status) {
            0 -> holder?.itemView?.findViewById<ImageView>(R.id.status)
                ?.setImageResource(R.drawable.icon_withdraw_status_audit)
            2 -> holder?.itemView?.findViewById<ImageView>(R.id.status)
                ?.setImageResource(R.drawable.icon_withdraw_status_refuse)
            4 -> holder?.itemView?.findViewById<ImageView>(R.id.status)
                ?.setImageResource(R.drawable.icon_withdraw_status_complete)
            5 -> holder?.itemView?.findViewById<ImageView>(R.id.status)
                ?.setImageResource(R.drawable.icon_withdraw_status_failure)
            else -> holder?.itemView?.findViewById<ImageView>(R.id.status)
                ?.setImageDrawable(null)
        }
    }

}
