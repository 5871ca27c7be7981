/*
 * Shows a list of product spec groups as a name above a FlowLayout of selectable value chips.
 * bindSpec rebuilds the chips on every bind, and createSpecItemView gives each chip a click
 * handler. That handler keeps at most one chip per group selected and reports the tapped value to
 * the PropClick callback.
 */
package com.torromex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.Items
import com.torromex.data.SpecItems
import com.torromex.widget.customview.FlowLayout

class QiangSpecAdapter(private val context: Context, mDatas: List<SpecItems?>) :
    CommonRecyclerAdapter<SpecItems?>(context, mDatas) {

    interface PropClick {
        fun onItemSelected(item: Items)
    }

    /**
     * A single callback set through setPropClick; while it is null, chip taps still change the
     * selection but report nothing.
     */
    private var propClick: PropClick? = null
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(mInflater!!.inflate(R.layout.item_buying_spec, parent, false))
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: SpecItems?) {
        // A null entry in the data list throws at this assertion.
        bindSpec(holder, position, data!!)
    }

    inner class ViewHolder(view: View) : Holder(view)

    fun setPropClick(cbk: PropClick) {
        this.propClick = cbk
    }

    /**
     * Clearing the FlowLayout first stops chips from a recycled row piling up. When values is
     * null, the group shows only its name and no chips.
     */
    fun bindSpec(holder: RecyclerView.ViewHolder?, i: Int, data: SpecItems) {
        holder?.itemView?.let { itemView ->
            itemView.findViewById<TextView>(R.id.specName).text = data.name
            itemView.findViewById<TextView>(R.id.specName).tag = data
            itemView.findViewById<FlowLayout>(R.id.specItems).removeAllViews()
            val values = data.values ?: return
            for (specValue in values) {
                val view = createSpecItemView(specValue, itemView.findViewById<FlowLayout>(R.id.specItems))
                itemView.findViewById<FlowLayout>(R.id.specItems).addView(view)
            }
        }
    }

    private fun createSpecItemView(specValue: Items, group: FlowLayout): View {
        val item: BLTextView
        // The chip is inflated without a parent, so it gets explicit wrap-content margin params
        // before it is added to the FlowLayout.
        val view = mInflater!!.inflate(R.layout.item_buying_spec_item, null)!!
        view.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        )
        item = view.findViewById(R.id.itemName)
        item.text = specValue.name
        item.tag = specValue
        item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Tapping the selected chip clears the whole group, leaving nothing selected.
                // Tapping another chip clears its siblings and selects it. The callback fires in
                // both cases, even on deselection.
                if (item.isSelected) {
                    for (i in 0 until group.childCount) {
                        (group.getChildAt(i).findViewById<View>(R.id.itemName) as BLTextView?)?.isSelected =
                            false
                    }
                } else {
                    for (i in 0 until group.childCount) {
                        (group.getChildAt(i).findViewById<View>(R.id.itemName) as BLTextView?)?.isSelected =
                            false
                    }
                    item.isSelected = true
                }
                if (propClick != null) {
                    propClick!!.onItemSelected(specValue)
                }
            }
        })
        return view
    }
}
