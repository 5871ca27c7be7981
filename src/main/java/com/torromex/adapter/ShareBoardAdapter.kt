/*
 * Fills each row of a share-target list with an icon and a label taken from a ShareBoardBean. The
 * base adapter supplies the inflater and calls onCreate to build rows from item_share, then
 * onBind, which passes straight to bindShareItem.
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
import com.torromex.widget.ShareBoardBean

class ShareBoardAdapter(mContext: Context, mDatas: MutableList<ShareBoardBean>) : CommonRecyclerAdapter<ShareBoardBean>(mContext, mDatas) {
    inner class ViewHolder(view: View) : Holder(view)

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: ShareBoardBean) {
        bindShareItem(holder, position, data)
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
                mInflater!!.inflate(
                        R.layout.item_share,
                        parent,
                        false
                )
        )
    }

    fun bindShareItem(holder: RecyclerView.ViewHolder?, position: Int, data: ShareBoardBean) {
        // Views are looked up again on every bind, and a null holder or a missing view just skips
        // that assignment.
        holder?.itemView?.findViewById<ImageView>(R.id.shareToIcon)?.setImageResource(data.drawableResId)
        holder?.itemView?.findViewById<TextView>(R.id.shareToText)?.text = data.text
    }
}
