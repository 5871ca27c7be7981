/*
 * Binds each AwardLog row with nickname, time, a rounded icon and an amount with a 元 suffix. When
 * showTip is 1 it also shows a "best luck" tip that starts with a crown image. onBind casts each
 * item and hands it to bindHelper, which does all the view work.
 */
package com.torromex.adapter

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.app.SharkApp
import com.torromex.data.Act100DetailData
import com.torromex.ext.loadImageWithOptions
import com.torromex.widget.stringspan.VerticalImageSpan

class Act100_Helper_HelperAdapter(mContext: Activity, datas: List<Act100DetailData.AwardLog>) : CommonRecyclerAdapter<Any?>(mContext, datas) {
    private val activity = mContext
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null parent drops the layout_* attributes on the row layout's root.
        val view = mInflater.inflate(R.layout.item_act100_helper_helper, null, false)
        return ViewHolder(view)
    }
    fun bindHelper(holder: RecyclerView.ViewHolder?, position: Int, data: Act100DetailData.AwardLog){
        holder?.itemView?.findViewById<TextView>(R.id.helperNick)?.text = data.title
        holder?.itemView?.findViewById<TextView>(R.id.helpTime)?.text = data.createTime
        holder?.itemView?.findViewById<ImageView>(R.id.helperIcon)?.let {
            // A null icon is passed as an empty string, so the default head placeholder shows
            // instead.
            it.loadImageWithOptions(
                data.icon?:"",
                placeHolder = R.drawable.icon_default_head,
                bitmapRadius = 4
            )
        }

        holder?.itemView?.findViewById<TextView>(R.id.helpMoney)?.text = data.desc+"元"
        // Only a showTip of exactly 1 shows the tip. The else branch must hide it again, because a
        // recycled row may still be visible from an earlier item.
        if (data.showTip==1){
            holder?.itemView?.findViewById<TextView>(R.id.tipText)?.visibility = View.VISIBLE
            // The span covers index 0 to 1, so the first space is replaced by the crown image and
            // the second space stays as a gap before the text.
            val string = SpannableString("  手气最佳")
            string.setSpan(
                VerticalImageSpan(SharkApp.app(),R.drawable.icon_crown_best),
                0,1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder?.itemView?.findViewById<TextView>(R.id.tipText)?.text = string
        }else{
            holder?.itemView?.findViewById<TextView>(R.id.tipText)?.visibility = View.GONE
        }
    }
    inner class ViewHolder(view: View) : Holder(view) {
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, o: Any?) {
        // Every item must be an AwardLog, or this cast throws ClassCastException.
        bindHelper(holder,position,o as Act100DetailData.AwardLog)
    }
}
