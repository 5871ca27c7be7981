/*
 * Binds free-buy goods into RecyclerView rows for the shared base adapter. onCreate inflates each
 * row from the free-buy goods layout. onBind then fills that row from one FreeBuy record: cover
 * image, title, a price label that depends on the source, the struck-through reserve price, the
 * pay price and the sold count. The row view last bound at position 0 is exposed through itemView
 * for callers outside the adapter.
 */
package com.torromex.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.FreeBuyBean
import com.torromex.data.enums.Platform
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.toHttpUrl

class FreeBuyAdapter : CommonRecyclerAdapter<FreeBuyBean.FreeBuy> {

    // View of the item at position 0, kept from the last bind of that position
    var itemView: View? = null
        private set

    private val context: Context


    constructor(context: Context, mDatas: MutableList<FreeBuyBean.FreeBuy>) : super(context, mDatas) {
        this.context = context
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Passing the parent with attachToRoot false gives the row layout parameters from the
        // RecyclerView but leaves attaching it to the RecyclerView itself.
        val view = mInflater!!.inflate(R.layout.item_freebuy_gooods, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)

    override fun onBind(holder: RecyclerView.ViewHolder?, i: Int, data: FreeBuyBean.FreeBuy) {
        if (i == 0) {
            itemView = holder?.itemView
        }

        /**
         * Only the first image is shown. A null or empty list sets the gray color resource, so a
         * recycled row does not keep the previous item's cover.
         */
        if (data.imgs?.isNotEmpty() == true) {
            holder?.itemView?.findViewById<ImageView>(R.id.cover_image)?.let {
                it.loadImageWithPlaceholder(data.imgs!![0].toHttpUrl(), R.color.gray, false, 0, 0, false)
            }
        } else {
            holder?.itemView?.findViewById<ImageView>(R.id.cover_image)?.setImageResource(R.color.gray)
        }

        //首层 基本信息
        holder?.itemView?.findViewById<TextView>(R.id.goods_title)?.text = data.title

        /**
         * The JD and Tmall platform names pick their own labels. Any other source value, including
         * null, falls back to the Taobao label.
         */
        holder?.itemView?.findViewById<TextView>(R.id.souceName)?.text = if (data.source == Platform.PLATFORM_JD.cName) "京东价" else if (data.source == Platform.PLATFORM_TM.cName) "天猫价" else "淘宝价"
        /**
         * An exception while filling these fields is logged. Any fields not yet reached keep what
         * the recycled view last showed.
         */
        try {

            // Adds the strike-through flag, keeping the paint's existing flags.
            holder?.itemView?.findViewById<TextView>(R.id.reservePrice)?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }

            holder?.itemView?.findViewById<TextView>(R.id.reservePrice)?.text = data.zkFinalPrice

            holder?.itemView?.findViewById<TextView>(R.id.price)?.text = data.payPrice ?: "0"

            holder?.itemView?.findViewById<TextView>(R.id.payNum)?.text = String.format("已抢%s", data.volume)

        } catch (e: Exception) {
            LogUtils.log(this, "FreeBuyAdapter", e.toString())
        }
    }

}
