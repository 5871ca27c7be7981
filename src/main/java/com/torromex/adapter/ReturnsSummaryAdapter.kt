/*
 * Shows a list of Summary rows on top of CommonRecyclerAdapter. onCreate inflates the summary
 * layout into a ViewHolder. onBind casts each element to Summary and hands it to bindSummary,
 * which fills in the title and a yen-prefixed fee amount.
 */
package com.torromex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.Summary

class ReturnsSummaryAdapter(context: Context, data: List<Summary>) : CommonRecyclerAdapter<Any?>(context, data) {

    var summaries: List<Summary> = data


    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // With a null parent, the root's layout params are not taken from the RecyclerView.
        val itemView = mInflater!!.inflate(R.layout.item_returns_summary, null, false)
        return ViewHolder(itemView)
    }


    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: Any?) {
        // The cast throws ClassCastException if an element is not a Summary.
        bindSummary(holder, position, data as Summary)
    }

    fun bindSummary(holder: RecyclerView.ViewHolder?, position: Int, data: Summary) {
        holder?.itemView?.apply {
            findViewById<TextView>(R.id.title).text = data.title
            // feeAmount is appended after the ¥ sign, so 12.5 shows as ¥12.5.
            findViewById<TextView>(R.id.returnsMoney).text = "¥" + data.feeAmount
        }

    }

    inner class ViewHolder(itemView: View) : CommonRecyclerAdapter.Holder(itemView)
}
