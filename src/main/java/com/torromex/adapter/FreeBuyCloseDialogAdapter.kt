/*
 * Binds free-buy goods into the rows of a close-dialog list, showing only the first image and the
 * pay price of each FreeBuy record. onCreate inflates the dialog item layout and onBind fills it
 * for each position.
 */
package com.torromex.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.FreeBuyBean
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.toHttpUrl

class FreeBuyCloseDialogAdapter(mContext: Activity, mDatas: MutableList<FreeBuyBean.FreeBuy>) : CommonRecyclerAdapter<FreeBuyBean.FreeBuy>(mContext, mDatas) {

    private val activity: Activity

    init {
        this.activity = mContext
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater!!.inflate(R.layout.item_freebuy_close_dialog, null, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)

    override fun onBind(holder: RecyclerView.ViewHolder?, i: Int, data: FreeBuyBean.FreeBuy) {
        if (data.imgs?.isNotEmpty() == true) {
            holder?.itemView?.findViewById<ImageView>(R.id.dataImg)?.let {
                it.loadImageWithPlaceholder(data.imgs!![0].toHttpUrl(), R.color.gray, false, 0, 0, false)
            }
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous item's image
            // when this item has none.
            holder?.itemView?.findViewById<ImageView>(R.id.dataImg)?.setImageDrawable(null)
        }
        /**
         * A null pay price is shown as 0.
         */
        holder?.itemView?.findViewById<TextView>(R.id.price)?.text = data.payPrice ?: "0"
    }

}
