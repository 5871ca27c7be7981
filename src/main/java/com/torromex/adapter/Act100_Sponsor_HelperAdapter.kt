/*
 * Binds each AwardLog row with the sponsor nickname, its desc text and a circular avatar, using
 * the default head image as placeholder. onBind casts each item and delegates to bindSponsor.
 */
package com.torromex.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.Act100DetailData
import com.torromex.ext.loadImageWithOptions
import com.torromex.widget.CircleImageView

class Act100_Sponsor_HelperAdapter(mContext: Activity, mDataSponsors: List<Act100DetailData.AwardLog>) : CommonRecyclerAdapter<Any?>(mContext, mDataSponsors) {
    private val activity = mContext

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null parent drops the layout_* attributes on the row layout's root.
        val view = mInflater.inflate(R.layout.item_act100_sponsor_helper, null, false)
        return ViewHolder(view)
    }

    fun bindSponsor(holder: RecyclerView.ViewHolder?, position: Int, dataSponsor: Act100DetailData.AwardLog) {
        holder?.itemView?.findViewById<TextView>(R.id.helperNick)?.text = dataSponsor.title
        holder?.itemView?.findViewById<TextView>(R.id.helperdesc)?.text = dataSponsor.desc
        holder?.itemView?.findViewById<CircleImageView>(R.id.helperIcon)?.let {
            // Unlike the helper list, the icon is passed as-is, without mapping null to an empty
            // string.
            it.loadImageWithOptions(
                dataSponsor.icon,
                placeHolder = R.drawable.icon_default_head
            )
        }
    }

    inner class ViewHolder(view: View) : Holder(view) {

    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, o: Any?) {
        // Every item must be an AwardLog, or this cast throws ClassCastException.
        bindSponsor(holder, position, o as Act100DetailData.AwardLog)
    }
}
