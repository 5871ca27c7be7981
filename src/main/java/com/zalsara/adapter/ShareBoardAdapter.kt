/*
 * Shows share targets in a RecyclerView through CommonRecyclerAdapter, inflating item_share for
 * each row and binding each ShareBoardBean's drawable resource and text.
 */
package com.zalsara.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalsara.R
import com.zalsara.adapter.base.CommonRecyclerAdapter
import com.zalsara.widget.ShareBoardBean

class ShareBoardAdapter(mContext: Context, mDatas: MutableList<ShareBoardBean>) :
        CommonRecyclerAdapter<ShareBoardBean>(mContext, mDatas) {

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(inflater!!.inflate(R.layout.item_share, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, realPosition: Int, data: ShareBoardBean) {
        // The icon is set straight from a local drawable resource id, so unlike the other adapters
        // no ImageLoader call or URL is involved.
        viewHolder?.itemView?.findViewById<ImageView?>(R.id.shareToIcon)?.apply {
            setImageResource(data.drawableResId)
        }
        viewHolder?.itemView?.findViewById<TextView?>(R.id.shareToText)?.apply {
            text = data.text
        }
    }


    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)
}
