/*
 * Shows withdrawal amounts as selectable tiles, each with its denomination and a condition label.
 * The chosen tile is marked by its tag field. selectItem rewrites tag on every item in datas and
 * then refreshes the whole list. bindItem then picks each tile's background from the updated tags.
 */
package com.torromex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.db.bean.WithdrawBean

class WithdrawChooseMoneyAdapter(mContext: Context, mDatas: List<WithdrawBean>) : CommonRecyclerAdapter<WithdrawBean>(mContext, mDatas) {

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: WithdrawBean) {
        bindItem(holder, position, data)
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater!!.inflate(R.layout.item_withdraw_choose_money, null, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)

    fun bindItem(holder: RecyclerView.ViewHolder?, position: Int, data: WithdrawBean) {
        holder?.itemView?.findViewById<TextView>(R.id.chooseMoneyText)?.text = "${data.denomination}元"
        /**
         * A null or empty typeName shows the fixed "无条件" label instead of a blank.
         */
        holder?.itemView?.findViewById<TextView>(R.id.typeName)?.text =
            if (data.typeName.isNullOrEmpty()) "无条件" else data.typeName
        /**
         * The branch order matters, because tag 0 is checked before isOneOff. An unselected
         * one-off item gets the plain background. With tag 1, a one-off item gets
         * icon_money_choose_new and any other item gets icon_money_choose_sel.
         */
        when {
            data.tag == 0 -> holder?.itemView?.findViewById<RelativeLayout>(R.id.layout)
                ?.setBackgroundResource(R.drawable.icon_money_choose_nol)
            data.isOneOff -> holder?.itemView?.findViewById<RelativeLayout>(R.id.layout)
                ?.setBackgroundResource(R.drawable.icon_money_choose_new)
            else -> holder?.itemView?.findViewById<RelativeLayout>(R.id.layout)
                ?.setBackgroundResource(R.drawable.icon_money_choose_sel)
        }
    }

    /**
     * Items are matched by id, not by reference. Every item whose id equals data.id gets tag 1, so
     * duplicate ids are all selected. If no id matches, every tag becomes 0. The full refresh
     * rebinds every visible tile so its background follows the new tags.
     */
    fun selectItem(data: WithdrawBean) {
        for (mDatum in datas) {
            if (data.id == mDatum.id) {
                mDatum.tag = 1
            } else {
                mDatum.tag = 0
            }
        }
        notifyDataSetChanged()
    }


}
