/*
 * Shows one row per IssueInfo with a title followed by a colon, the order count, and own and fans
 * commission. A null commission shows as empty text. The divider is hidden on the row for the
 * list's last element.
 */
package com.torromex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.IssueInfo

class FansDetailInfoAdapter(mContext: Context, mDatas: List<*>) : CommonRecyclerAdapter<Any?>(mContext, mDatas) {
    inner class ViewHolder(view: View) : Holder(view)

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        /**
         * Passing parent with attachToRoot false keeps the row root's layout params without
         * attaching the view yet.
         */
        val view: View = mInflater.inflate(R.layout.item_fans_detail_orderinfo, parent, false)
        return ViewHolder(view)
    }

    fun bindIssue(holder: RecyclerView.ViewHolder?, i: Int, data: IssueInfo) {
        holder?.itemView?.let {
            it.findViewById<TextView>(R.id.monthTitle).text = data.title+":"
            it.findViewById<TextView>(R.id.orderNum).text = data.orderCount.toString()
            it.findViewById<TextView>(R.id.myOrderMoney).text = data.selfCommission?:""
            it.findViewById<TextView>(R.id.fansOrderMoney).text = data.fansCommission?:""
            // The check uses equals against mDatas.last(), so the final row has no divider. The
            // else branch restores the divider on recycled rows.
            if (mDatas.last()==data) it.findViewById<TextView>(R.id.line).visibility = View.GONE
            else it.findViewById<TextView>(R.id.line).visibility = View.VISIBLE
        }
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, i: Int, o: Any?) {
        // Every item must be an IssueInfo, or this cast throws ClassCastException.
        bindIssue(holder, i, o as IssueInfo)
    }
}
