/*
 * Shows a list of WebsiteBean entries as RecyclerView rows through CommonRecyclerAdapter, which
 * calls onCreate to inflate a row and onBind to fill it with a name and a logo. The row count is
 * capped, so a longer list shows only its leading entries.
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
import com.zalsara.util.AppUtils
import com.zalsara.util.ImageLoader
import com.zalsara.db.bean.WebsiteBean

class RecommendWebsiteAdapter(mContext: Context, mDatas: MutableList<WebsiteBean>) :
        CommonRecyclerAdapter<WebsiteBean>(mContext, mDatas) {

    /**
     * 最多返回15个
     */
    override fun getItemCount(): Int {
        val itemCount: Int = mDatas.size
        // With 20 entries this returns 15, and with 7 it returns 7, so only indexes 0 to 14 ever
        // get a row.
        return if (itemCount > 15) 15 else itemCount
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(inflater!!.inflate(R.layout.item_recommend_website, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, realPosition: Int, data: WebsiteBean) {
        val webname = AppUtils.formatText(data.webName)
        viewHolder?.itemView?.findViewById<TextView?>(R.id.text)?.text = webname
        viewHolder?.itemView?.findViewById<ImageView>(R.id.image)?.apply {
            ImageLoader.load(this, data.logo, animate = false)
        }
    }


    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)
}
