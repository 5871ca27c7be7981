/*
 * Supplies RecyclerView rows for a list of MenuBean entries, which is handed to
 * CommonRecyclerAdapter. onCreate inflates one row layout for every view type, and onBind copies
 * each entry's text, icon, enabled and checked flags and notify dot into that row.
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
import com.zalsara.widget.MenuBean

class HomeMenuAdapter(mContext: Context,
                      mDatas: MutableList<MenuBean>) : CommonRecyclerAdapter<MenuBean>(mContext, mDatas) {
    /**
     * viewType is ignored, so every row uses the same layout. Passing parent with attachToRoot
     * false sizes the row against the RecyclerView without adding it.
     */
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater!!.inflate(R.layout.item_home_menu, parent, false)
        return ViewHolder(view)
    }

    /**
     * Text and image get the same enabled and pressed states, with pressed carrying the checked
     * flag, so both react alike to state-based styling. The red dot is GONE rather than INVISIBLE,
     * so it takes no space.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder?, realPosition: Int, data: MenuBean) {
        viewHolder?.itemView?.findViewById<TextView>(R.id.menuText)?.text = data.text
        viewHolder?.itemView?.findViewById<TextView>(R.id.menuText)?.isEnabled = data.enable
        viewHolder?.itemView?.findViewById<TextView>(R.id.menuText)?.isPressed = data.checked
        viewHolder?.itemView?.findViewById<ImageView>(R.id.menuImage)?.setImageResource(data.drawableResId)
        viewHolder?.itemView?.findViewById<ImageView>(R.id.menuImage)?.isEnabled = data.enable
        viewHolder?.itemView?.findViewById<ImageView>(R.id.menuImage)?.isPressed = data.checked
        viewHolder?.itemView?.findViewById<ImageView>(R.id.redDot)?.visibility=if (data.notify) View.VISIBLE else View.GONE
    }

    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)
}
