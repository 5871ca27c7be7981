/*
 * Shows a list of plain strings, one per row, in a single text view.
 */
package com.torromex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter

class ChooseUserInfoAdapter(mContext: Context, mDatas: List<*>) : CommonRecyclerAdapter<Any?>(mContext, mDatas) {
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false keeps the row root's layout params without
        // attaching the view yet.
        val view: View = mInflater.inflate(R.layout.item_user_choose_info, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : Holder(view)



    override fun onBind(holder: RecyclerView.ViewHolder?, i: Int, o: Any?) {
        /**
         * Every item must be a String, or this cast throws ClassCastException.
         */
        bindUserInfo(holder,i,o as String)
    }

    fun bindUserInfo(holder: RecyclerView.ViewHolder?, i: Int, data: String) {
        holder?.itemView?.findViewById<TextView>(R.id.itmeConent)?.text = data
    }
}
