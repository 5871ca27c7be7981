/*
 * Shows a list of strings in a dialog near the top of the screen and reports the tapped string
 * through ItemClick. onCreate positions the window, then binds a PullDownListAdapter over the list
 * passed in. Taps forward only the item's text, and long presses do nothing.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.torromex.R
import com.torromex.adapter.PullDownListAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.ext.dpToPx
import kotlinx.android.synthetic.main.dialog_pull_down.*

class PullDownDialog(val activity: Activity, val mutableList: MutableList<String>, val itemclick: ItemClick) :
    Dialog(activity, R.style.PullDownDialog) {

    private var mAdapter: PullDownListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pull_down)

        window?.setGravity(Gravity.TOP)
        // With Gravity TOP, y is an offset from the top edge, so the dialog sits 70dp below it;
        // reassigning attributes on the next line applies the change.
        window?.attributes?.y = activity.dpToPx(70)
        window?.attributes = window?.attributes
        dataList.layoutManager = LinearLayoutManager(activity)
        mAdapter = PullDownListAdapter(activity, mutableList)
        dataList.adapter = mAdapter

        mAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<String> {
            override fun onItemClick(position: Int, data: String) {
                itemclick.itemClick(data)
            }

            override fun onItemLongClick(position: Int, data: String) {

            }

        })
    }
}
