/*
 * Renders a list of plain strings as drop-down rows. The base CommonRecyclerAdapter calls onCreate
 * and onBind, and onBind sets each row's text through bindSpinnerItem.
 */
package com.torromex.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter

class PullDownListAdapter(
    private val activity: Activity,
    mDatas: List<String>
) : CommonRecyclerAdapter<String>(activity, mDatas) {
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(mInflater!!.inflate(R.layout.item_spinner_list, null, false))
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: String) {
        bindSpinnerItem(holder, position, data)
    }

    inner class ViewHolder(view: View) : Holder(view)

    /**
     * The row at the last index of mDatas hides its divider and all other rows show it. Because
     * rows are recycled, the divider is set in both cases so a reused view never keeps a stale
     * state.
     */
    fun bindSpinnerItem(holder: RecyclerView.ViewHolder?, i: Int, data: String) {
        //最后一项隐藏分割线
        if (i == mDatas.size - 1) {
            holder?.itemView?.findViewById<TextView>(R.id.line)?.visibility = View.GONE
        } else {
            holder?.itemView?.findViewById<TextView>(R.id.line)?.visibility = View.VISIBLE
        }

        holder?.itemView?.findViewById<TextView>(R.id.text_view_spinner)?.text = data
    }
}
