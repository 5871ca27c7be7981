/*
 * Shows a list of TbkForward items in a three-column grid and opens the goods detail page for a
 * tapped item. newInstance stores the page type and the list directly on the new instance, and
 * initFragment builds the adapter from that list. The adapter's click callback then launches the
 * detail page with the flash-sale show type.
 */
package com.torromex.ui.goodsdetail.view

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.GoodsDetailFlashSaleInnerAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.ext.dpToPx
import com.torromex.fragment.BaseFragment
import com.torromex.widget.customview.GridItemDecoration

class FlashSaleInnerFragment : BaseFragment() {
    private var pageType: Int = 0
    private var tbks: MutableList<TbkForward> = ArrayList<TbkForward>()
    private var mAdapter: GoodsDetailFlashSaleInnerAdapter? = null
    override fun setLayoutId(): Int {
        return R.layout.fragment_inner_flash_sale
    }

    companion object {
        fun newInstance(pageType: Int, tbks: MutableList<TbkForward>): FlashSaleInnerFragment {
            return FlashSaleInnerFragment().apply {
                this.pageType = pageType
                this.tbks = tbks
            }
        }
    }

    override fun initFragment() {
        initView()
    }

    /**
     * Must run after the fragment's view exists, since view!! below throws when it is null.
     */
    private fun initView() {
        // The adapter is created only while an activity is attached; otherwise mAdapter stays null
        // and the list gets no adapter or click listener.
        mAdapter = activity?.run {
            GoodsDetailFlashSaleInnerAdapter(this, tbks)
        }


        //初始化recyclerview
        view!!.findViewById<RecyclerView>(R.id.innerList).run {
            layoutManager = GridLayoutManager(this@FlashSaleInnerFragment.context as Activity, 3)
            // The decoration is given the same column count as the layout manager, with 10dp and
            // 3dp converted to pixels and truncated to Int.
            addItemDecoration(
                    GridItemDecoration(
                            3,
                            this@FlashSaleInnerFragment.context!!.dpToPx(10f).toInt(),
                            this@FlashSaleInnerFragment.context!!.dpToPx(3f).toInt(),
                            false,
                            false))

            adapter = mAdapter

            mAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<TbkForward> {
                override fun onItemClick(position: Int, data: TbkForward) {
                    GoodsDetailActivity.launchDetail(activity, data, DetailPageShowType.FLASH_SALE)
                }

                // Long presses are ignored.
                override fun onItemLongClick(position: Int, data: TbkForward) {

                }

            })
        }

    }
}
