/*
 * Fills the inner flash-sale rows of the goods detail screen from TbkForward records. onCreate
 * inflates the inner goods layout. onBind then loads the white-background image, rounds its
 * corners, and sets the short title and the pay price with a yuan suffix.
 */
package com.torromex.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.TbkForward
import com.torromex.ext.dpToPx
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.toHttpUrl

class GoodsDetailFlashSaleInnerAdapter(mContext: Activity, mDatas: MutableList<TbkForward>) : CommonRecyclerAdapter<TbkForward>(mContext, mDatas) {

    private val activity: Activity

    init {
        this.activity = mContext
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater!!.inflate(R.layout.item_falsh_sale_inner_goods, null, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)

    override fun onBind(holder: RecyclerView.ViewHolder?, i: Int, data: TbkForward) {
        holder?.itemView?.let {
           it.findViewById<ImageView>(R.id.goodsImg).let {
               it.loadImageWithOptions(data.whiteImage.toHttpUrl() ,false ,R.drawable.image_default ,0, null ,0,0)
           }
            // The 5dp corner radius is converted to pixels through the activity before it is
            // applied to the image outline.
            it.findViewById<ImageView>(R.id.goodsImg).setRoundedOutline(activity.dpToPx(5f))
         it.findViewById<TextView>(R.id.goodsTitle).text = data.shortTitle
         // The price string is joined as given, with no rounding or formatting.
         it.findViewById<TextView>(R.id.msMoney).text =  data.payPrice+"元"
        }
    }
}
