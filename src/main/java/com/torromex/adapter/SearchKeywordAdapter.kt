/*
 * Lists plain keyword strings, and onBind casts each item to String. Each row shows the keyword,
 * and tapping its goto button passes that keyword to the registered OnClickCallback.
 * setKeyImgVisible decides whether binding hides the keyImg icon.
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

class SearchKeywordAdapter(mContext: Context, mDatas: List<*>) :
    CommonRecyclerAdapter<Any?>(mContext, mDatas) {

    private var showKeyImg: Boolean = true
    private var callback: OnClickCallback? = null

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, item: Any?) {
        bindKeyword(holder, position, item as String)
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater!!.inflate(R.layout.item_search_keyword, parent, false)
        return ViewHolder(view)
    }

    fun bindKeyword(holder: RecyclerView.ViewHolder?, position: Int, data: String) {
        holder?.itemView?.findViewById<TextView>(R.id.keyword)?.setText(data)

        // The listener is replaced on every bind so it captures this row's keyword. A tap before
        // setOnClickCallback is ignored.
        holder?.itemView?.findViewById<ImageView>(R.id.gotoBtn)?.setOnClickListener {
            callback?.onKeywordClick(data)
        }
        // This branch only hides the icon. When showKeyImg is true, visibility is left as the
        // layout or an earlier bind set it, so the flag should be set before rows are bound.
        if (!showKeyImg) {
            holder?.itemView?.findViewById<ImageView>(R.id.keyImg)?.visibility = View.GONE
        }
    }

    fun setOnClickCallback(callback: OnClickCallback) {
        this.callback = callback
    }

    fun setKeyImgVisible(visible: Boolean) {
        showKeyImg = visible
    }

    inner class ViewHolder(view: View) : Holder(view) {
    }

    interface OnClickCallback {
        fun onKeywordClick(keyword: String)
    }
}
