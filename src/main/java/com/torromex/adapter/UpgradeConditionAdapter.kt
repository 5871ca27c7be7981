/*
 * Shows a list of VIP upgrade conditions. Each row has a name, a progress bar, a current/max count
 * with its unit, and an action button. The base adapter calls onCreate to inflate each row and
 * onBind for each position, and onBind hands the work to bindItem. A tap on the button goes back
 * to the ButtonClick given to the constructor.
 */
package com.torromex.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.VipInfoData
import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

class UpgradeConditionAdapter(
    mContext: Activity,
    mDatas: List<VipInfoData.Condition>,
    cbk: ButtonClick
) : CommonRecyclerAdapter<VipInfoData.Condition>(mContext, mDatas) {

    private val activity = mContext

    private val buttonClick = cbk

    interface ButtonClick {
        fun onConditionClick(condition: VipInfoData.Condition)
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: VipInfoData.Condition) {
        bindItem(holder, position, data)
    }

    fun getButtonClick(): ButtonClick {
        return buttonClick
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val item = mInflater!!.inflate(R.layout.item_upgrade_conditon, parent, false)
        return ViewHolder(item)
    }

    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)

    fun bindItem(holder: RecyclerView.ViewHolder?, position: Int, data: VipInfoData.Condition) {
        holder?.itemView?.findViewById<TextView>(R.id.Name)?.text = data.threadName
        /**
         * Both numbers are floored to ints before the math, and the multiply happens before the
         * integer divide. For example, value 37.8 and max 150.9 become 37 and 150, and 3700 / 150
         * gives 24. When max floors to 0 (say 0.5), the bar is set to 0 instead of dividing by
         * zero.
         */
        holder?.itemView?.findViewById<ZzHorizontalProgressBar>(R.id.ProgressBar)
            ?.setProgress(if (Math.floor(data.max).toInt() != 0) Math.floor(data.value).toInt() * 100 / Math.floor(data.max).toInt() else 0)
        holder?.itemView?.findViewById<TextView>(R.id.Current)?.text = "${Math.floor(data.value).toInt()}/"
        holder?.itemView?.findViewById<TextView>(R.id.Max)?.text = "${Math.floor(data.max).toInt()}(${data.unit})"
        /**
         * A threadType other than 1 or 2 leaves the button text as the view already holds it.
         */
        if (data.threadType == 1) {
            holder?.itemView?.findViewById<TextView>(R.id.Button)?.text = "去邀请"
        } else if (data.threadType == 2) {
            holder?.itemView?.findViewById<TextView>(R.id.Button)?.text = "去购物"
        }
        /**
         * The listener is set again on every bind, so a tap reports the data item bound to this
         * row most recently.
         */
        holder?.itemView?.findViewById<TextView>(R.id.Button)?.setOnClickListener {
            getButtonClick().onConditionClick(data)
        }
    }

}
