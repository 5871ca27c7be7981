/*
 * Base for the help-task pages: a LinearLayout whose helper builds a two-column grid RecyclerView
 * that takes its recycled view pool from TabGoodsFragment.
 */
package com.torromex.ui.helptask

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torromex.data.TbkForward
import com.torromex.ext.dpToPx
import com.torromex.fragment.TabGoodsFragment
import com.torromex.widget.customview.GridItemDecoration

abstract class HelpTaskLayout(context: Context) : LinearLayout(context) {

    fun createSimList(data: List<TbkForward>): RecyclerView {
        var rv = RecyclerView(context)
        // Takes its view pool from TabGoodsFragment, so item views can be reused with other lists
        // that use the same pool.
        rv.setRecycledViewPool(TabGoodsFragment.getRecyclerViewPool())
        rv.setItemViewCacheSize(8)

        val mLayoutManager = GridLayoutManager(context, 2)
        // Children are recycled into that pool when the RecyclerView is detached from its window.
        mLayoutManager.setRecycleChildrenOnDetach(true)
        rv.layoutManager = mLayoutManager
        val spaceH = context.dpToPx(8f).toInt()
        val spaceV = context.dpToPx(8f).toInt()
        // The grid uses two columns with 8 dp gaps horizontally and vertically.
        rv.addItemDecoration(GridItemDecoration(2, spaceH, spaceV, true, false))
        return rv
    }

    fun createRebateView(onClick: OnClickListener) {

    }


}
