/*
 * Binds SectionBean items to RecyclerView rows through CommonRecyclerAdapter. onCreate inflates
 * item_section, and onBind sets the label from the n field and loads the image from the i field
 * after passing i through AppUtils.formatText.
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
import com.zalsara.db.bean.SectionBean

class SectionAdapter(mContext: Context, mDatas: MutableList<SectionBean>) :
        CommonRecyclerAdapter<SectionBean>(mContext, mDatas) {

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself, while
        // parent still supplies the layout params.
        return ViewHolder(inflater!!.inflate(R.layout.item_section, parent, false))
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, realPosition: Int, data: SectionBean) {
        viewHolder?.itemView?.findViewById<TextView?>(R.id.text)?.text = data.n
        val formatText = AppUtils.formatText(data.i)
        viewHolder?.itemView?.findViewById<ImageView>(R.id.image)?.apply {
            ImageLoader.load(this, formatText, animate = false)
        }
    }


    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)
}
