/*
 * Shows ActivityHallBean rows with name and description text. Every row gets the same fixed
 * default icon.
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
import com.torromex.db.bean.ActivityHallBean

class ActivityHallAdapter(mContext: Activity, mDatas: List<ActivityHallBean>) : CommonRecyclerAdapter<Any?>(mContext, mDatas) {
    inner class ViewHolder(view: View) : Holder(view)

    private val activity = mContext
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null parent drops the layout_* attributes on the row layout's root.
        val view = mInflater.inflate(R.layout.item_activity_hall, null, false)
        return ViewHolder(view)
    }

    fun bindActivity(holder: RecyclerView.ViewHolder?, i: Int, data: ActivityHallBean) {
        holder?.itemView?.findViewById<TextView>(R.id.actName)?.text = data.name
        holder?.itemView?.findViewById<TextView>(R.id.actDesp)?.text = data.description
        // No image field of the bean is read. The icon is always R.drawable.image_default.
        holder?.itemView?.findViewById<ImageView>(R.id.actIcon)?.setImageDrawable(activity.resources.getDrawable(R.drawable.image_default))
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, i: Int, o: Any?) {
        // Every item must be an ActivityHallBean, or this cast throws ClassCastException.
        bindActivity(holder, i, o as ActivityHallBean)
    }
}
